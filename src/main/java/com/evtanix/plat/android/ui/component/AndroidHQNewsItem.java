/*
 * Draws one news row as two left-aligned text lines onto its own canvas: a white title above a
 * grey source. setEqModel copies the title, source and sub text out of a NewsItemModel and
 * schedules a redraw. onDraw then paints the stored strings with two paints that the constructor
 * builds once. The text size setters change both the stored size and the matching paint, so a new
 * size shows on the next draw.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.NewsItemModel;

public class AndroidHQNewsItem extends View implements EqView {

    protected String description = "AndroidHQNewsItem";

    private String itemName = "hq_news_item";

    /** 标题 */
    private String titleText;
    /** 标题画笔 */
    private Paint titlePaint;
    /** 标题大小 */
    private float titleTextSize = 16;

    /** 来源 */
    private String sourceText;
    /** 来源画笔 */
    private Paint sourcePaint;
    /** 来源大小 */
    private float sourceTextSize = 14;

    /** 说明 */
    private String subText;

    /** top padding */
    private int topPadding = 5;
    /** bottom padding */
    private int bottomPadding = 5;
    /** left padding */
    private int leftPadding = 5;
    /** right padding */
    private int rightPadding = 5;

    /** text line spacing */
    private int lineSpacing = 5;

    /** 模型 */
    private NewsItemModel eqModel;

    public AndroidHQNewsItem(Context context) {
        this(context, null, 0);
    }

    public AndroidHQNewsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and the paints must exist before any text size setter runs,
     * because those setters write straight into them.
     */
    public AndroidHQNewsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(getTitleTextSize());
        titlePaint.setColor(Color.WHITE);

        sourcePaint = new Paint();
        sourcePaint.setAntiAlias(true);
        sourcePaint.setTextSize(getSourceTextSize());
        sourcePaint.setColor(0xff808080);
    }

    @Override
    public int getClassType() {
        return 0;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public EqModel getEqModel() {
        return eqModel;
    }

    @Override
    public String getReqStr() {
        return null;
    }

    public float getSourceTextSize() {
        return sourceTextSize;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw title & source
        int left = leftPadding;
        int verticalPadding = topPadding;
        int youXiaoWidth = this.getWidth() - leftPadding - rightPadding;

        // The title's top edge sits one title text size above the vertical middle, so the source
        // line falls below the middle. Example: height 45 and size 16 give top 22 - 16 = 6 with
        // integer division. The baseline is 6 plus the ascent distance, because drawText places
        // text by baseline and ascent is negative.
        int top = (int) (this.getHeight() / 2 - titlePaint.getTextSize());
        int offset = -(int) titlePaint.ascent();
        // Null strings are drawn as empty text, so a row with no model still draws.
        canvas.drawText(titleText == null ? "" : titleText, left, top + offset, titlePaint);

        // The source line starts one title size plus the line spacing lower; with the numbers
        // above that is 6 + 16 + 5 = 27.
        top = (int) (top + titlePaint.getTextSize() + lineSpacing);
        offset = -(int) sourcePaint.ascent();
        canvas.drawText(sourceText == null ? "" : sourceText, left, top + offset, sourcePaint);

        top = (int) (top + sourcePaint.getTextSize() + bottomPadding);
    }

    @Override
    public void setDescription(String descrip) {
        description = descrip;
    }

    @Override
    public void setEqModel(EqModel model) {
        // Models of any other type are ignored and the current text stays. postInvalidate queues
        // the redraw on the UI thread, so this method may be called from another thread.
        if (model instanceof NewsItemModel) {
            eqModel = (NewsItemModel) model;

            titleText = eqModel.getTitle();
            sourceText = eqModel.getSource();
            subText = eqModel.getSubText();

            postInvalidate();
        }
    }

    @Override
    public void updateModel(EqModel model) {
        // not update
    }

    public void setSourceTextSize(float sourceTextSize) {
        this.sourceTextSize = sourceTextSize;
        sourcePaint.setTextSize(this.sourceTextSize);
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        titlePaint.setTextSize(this.titleTextSize);
    }
}
