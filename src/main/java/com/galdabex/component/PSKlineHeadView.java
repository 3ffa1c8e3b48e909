/*
 * Draws a one-line K-line header from a HeadTextModel along a shared running x, left to right. It
 * draws a fixed "现" label with the value for the first id in drawIds, then label/value items for
 * the ids from index 4 onward. Labels use the typeface the paint had when drawing began, and
 * values use the digital typeface. From index 6 on, after each item the next one is checked for
 * room, and if it would overflow, three white dots end the line. setHeadTextModel and setDrawIds
 * must both be called first, with at least six ids, before a draw that has a model.
 */
package com.galdabex.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DeviceUtils;
import unnamed.HeadTextItem;
import unnamed.HeadTextModel;
import unnamed.PriceColors;
import unnamed.ThemeColors;

public class PSKlineHeadView extends View {
    /**
     * Read once at construction; onDraw sets it on the paint each time, so setTextSize takes
     * effect on the next draw.
     */
    private float textSize = getResources().getDimensionPixelSize(R.dimen.ps_kline_head_text_size);
    /**
     * Static, so one value is shared by every instance; each init overwrites it with the
     * item-spacing dimension. It separates each label from its value.
     */
    private static float itemSpacing = 5.0f;
    protected Paint paint = new Paint();

    protected float scale = DeviceUtils.getScale(MiddlewareProxy.getCurrentActivity());
    protected int labelWidth = 0;
    protected int valueWidth = 0;
    protected int gapWidth = 0;
    protected int unitWidth = 0;
    protected int headMarginLeft = 0;
    protected int headMarginRight = 0;

    HeadTextModel headTextModel;
    /**
     * Left edge for the next text; reset in onDraw and advanced by each drawn item.
     */
    private float currentX;
    /**
     * Paint typeface captured at the start of each draw; used for labels and restored at the end.
     */
    private Typeface savedTypeface;
    private Typeface digitalTypeface;
    /**
     * Model item ids in draw order; index 0 feeds the "现" value and drawn items start at index 4.
     */
    private int[] drawIds;
    /**
     * Space after each value before the next label; init replaces the default 15 with the
     * text-size dimension.
     */
    protected float gap = 15;

    public PSKlineHeadView(Context context) {
        super(context);
        init();
    }

    public PSKlineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public PSKlineHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        headMarginLeft = getContext().getResources().getDimensionPixelSize(R.dimen.ps_kline_head_margin_left);
        headMarginRight = getContext().getResources().getDimensionPixelSize(R.dimen.ps_kline_head_margin_left);
        itemSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.ps_kline_head_item_spacing);
        labelWidth = getContext().getResources().getDimensionPixelSize(R.dimen.ps_trade_SYLKN);
        valueWidth = getContext().getResources().getDimensionPixelSize(R.dimen.ps_trade_SYL);
        gapWidth = getContext().getResources().getDimensionPixelSize(R.dimen.ps_ins_HEADLINEGAP);
        unitWidth = getContext().getResources().getDimensionPixelSize(R.dimen.ps_ins_kchartUNITWIDTH);
        gap = getContext().getResources().getDimensionPixelSize(R.dimen.ps_kline_head_text_size);
        // The digital typeface is cached on the application object, so the font file is loaded
        // from assets only by a view that finds no cached one.
        digitalTypeface = ((HexinApplication) getContext().getApplicationContext()).getDigitalTypeface();
        if (digitalTypeface == null) {
            digitalTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
            ((HexinApplication) getContext().getApplicationContext()).setDigitalTypeface(digitalTypeface);
        }
    }

    /**
     * Takes the spec sizes as the final size whatever their mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both exits restore this save, so the translation by conMarginLeft does not carry over to
        // later drawing on the canvas.
        canvas.save();
        int conMarginLeft = HexinApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.ps_granary_head_text_padding);
        canvas.translate(conMarginLeft, 0);
        HeadTextModel headTextModel = this.headTextModel;
        if (headTextModel == null) {
            canvas.restore();
            return;
        }
        // Width available between the head margins; the fit check compares it with currentX, which
        // already starts at headMarginLeft.
        int wholeWidth = getWidth() - headMarginLeft - headMarginRight;
        savedTypeface = paint.getTypeface();
        paint.setTextSize(textSize);
        currentX = headMarginLeft;
        FontMetrics fm = paint.getFontMetrics();
        Rect rect = new Rect(0, 0, 1000, getHeight());
        // Baseline that centers the text box vertically: height 40, ascent -10 and descent 3 give
        // y = 20 + 6.5 - 3 = 23.5.
        float y = rect.centerY() + (fm.descent - fm.ascent) / 2 - fm.descent;
        HeadTextItem item = getTextAt(drawIds[0]);
        String value = getValueText(item);
        paint.setColor(ThemeColors.labelColor);
        paint.setTypeface(digitalTypeface);
        canvas.drawText("现", currentX, y, paint);

        currentX += measureWidth("现") + itemSpacing;
        paint.setColor(item.getValueColor());
        canvas.drawText(value, currentX, y, paint);

        currentX += measureWidth(value) + gap;

        getTextAt(drawIds[1]);
        getTextAt(drawIds[2]);
        getTextAt(drawIds[3]);

        // Items use the original typeface for labels; drawItem switches to the digital one for
        // values.
        paint.setTypeface(savedTypeface);
        drawItem(canvas, getTextAt(drawIds[4]), y);
        drawItem(canvas, getTextAt(drawIds[5]), y);

        // 下标在循环体内递增
        for (int i = 6; i < drawIds.length; ) {
            if (i < drawIds.length) {
                drawItem(canvas, getTextAt(drawIds[i]), y);
                i++;
            }
            if (i >= drawIds.length) {
                break;
            }
            item = getTextAt(drawIds[i]);
            String label = item.getLabel() == null ? "--" : item.getLabel();
            value = item.getValue() == null ? "--" : item.getValue();
            /*
             * 如果现在剩余的空间不够显示名称和数值，则显示分隔符，指示更多的内容。
			 */
            float remain = wholeWidth - measureWidth(label) - itemSpacing
                    - measureWidth(value) - currentX;
            // Example: wholeWidth 600, label 40, itemSpacing 5, value 60 and currentX 520 give
            // remain -25, so the dots are drawn instead.
            if (remain < 0) {
                rect = new Rect(0, 0, 1000, getHeight());
                // Backs up over the gap after the last value so the dots sit 5 px apart right
                // after it: from 300 with gap 15 they land at 290, 295 and 300.
                currentX -= gap;
                paint.setStrokeWidth(2);
                paint.setColor(Color.WHITE);
                for (int index = 0; index < 3; index++) {
                    currentX += 5;
                    canvas.drawPoint(currentX, rect.centerY(), paint);
                }
                break;
            }
        }
        paint.setTypeface(savedTypeface);
        canvas.restore();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setHeadTextModel(HeadTextModel headTextModel) {
        this.headTextModel = headTextModel;
    }

    public HeadTextModel getHeadTextModel() {
        return this.headTextModel;
    }

    public void setDrawIds(int[] drawIds) {
        this.drawIds = drawIds;
    }

    /**
     * Height of one text line rounded up, using the text size and typeface the paint currently
     * has.
     */
    public float getFontHeight() {
        FontMetrics fm = paint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Needs a non-null model; a missing item becomes a placeholder with "--" as label and value,
     * in the color PriceColors gives for -1.
     */
    private HeadTextItem getTextAt(int index) {
        HeadTextItem item = headTextModel.getItem(index);
        if (item == null) {
            int color = PriceColors.getColor(-1);
            item = new HeadTextItem("--", color, "--", color);
        }
        return item;
    }

    /**
     * Advances currentX by label width, itemSpacing, value width and gap; a null label or value is
     * drawn as "--".
     */
    private void drawItem(Canvas canvas, HeadTextItem item, float y) {
        if (item == null)
            return;
        paint.setColor(item.getLabelColor());
        String label = item.getLabel() == null ? "--" : item.getLabel();
        String value = item.getValue() == null ? "--" : item.getValue();
        paint.setTypeface(savedTypeface);
        float length = measureWidth(label);
        canvas.drawText(label, currentX, y, paint);

        paint.setColor(item.getValueColor());
        paint.setTypeface(digitalTypeface);
        currentX += length + itemSpacing;
        canvas.drawText(value, currentX, y, paint);

        currentX += measureWidth(value) + gap;
    }

    /**
     * Null or empty text measures as 0 without calling the paint.
     */
    private float measureWidth(String text) {
        if (text == null || "".equals(text))
            return 0;
        return paint.measureText(text);
    }

    /**
     * A null item gives an empty string, and a null value gives "--".
     */
    private String getValueText(HeadTextItem item) {
        if (item == null) {
            return "";
        }
        return item.getValue() == null ? "--" : item.getValue();
    }
}
