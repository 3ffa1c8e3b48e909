/*
 * TextView that sizes itself from the window width rather than the width its parent offers. After
 * the normal measure, once a Layout exists, it sets its width to the window width minus a fixed
 * parent padding and its own horizontal margins. Its height becomes the height of at most maxLines
 * lines, estimated from the measured length of the current text. Paint size, color and font
 * metrics are read once at construction, while the text itself is re-read on each measure.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

public class GSZBContentTextView extends TextView {
    private int maxLines = 2;
    private int lineCount = maxLines;
    private TextPaint paint;
    //默认没有设置行间距
    private boolean lineSpacingEnabled = false;
    private String text;
    private float lineSpacing = 0;
    /**
     * Gap between the font's bottom and descent, used only to shrink the usable width when
     * lineSpacingEnabled is true.
     */
    private float descentOffset = 0;
    private float fontSpacing = 0;
    private int measuredWidth=0;
    private int measuredHeight=0;
    private float textSize;
    private int textColor;

    public GSZBContentTextView(Context context) {
        this(context, null);
    }

    public GSZBContentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSZBContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        lineSpacing = HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.on_sw360dp_default_value_8dp);
        paint = getPaint();
        text = getText().toString();
        textSize = getTextSize();
        textColor = getTextColors().getDefaultColor();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        updateFontMetrics();
    }

    private void updateFontMetrics() {
        fontSpacing = paint.getFontSpacing();
        descentOffset = paint.getFontMetrics().bottom - paint.getFontMetrics().descent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a Layout, the size from TextView's own measure is kept.
        if (getLayout() != null){
            measuredWidth = getTextViewWidth();
            measuredHeight = getMeasuredMaxHeight();
            setMeasuredDimension(measuredWidth,measuredHeight);
        }
    }

    /**
     * 获取文本真实行数
     */
    private int getTextLineCount() {
        int textW = getTextViewWidth();
        if (lineSpacingEnabled) {//有行间距，去掉算作行间距的部分
            textW = (int) (textW - 2 * descentOffset);
        }
        float textLength = getPaint().measureText(getText().toString());
        // For example, 500px of text in a 320px width gives ceil(1.56) = 2 lines, while 1000px
        // would give 4, capped to maxLines (2).
        lineCount = (int) Math.ceil(textLength / textW);
        if (lineCount > maxLines) {
            lineCount = maxLines;
        }
        return lineCount;
    }

    /**
     * 获取文本真实高度
     */
    private int getMeasuredMaxHeight() {
        int measureHeight;
        int lineCount = getTextLineCount();
        // Empty text measures 0 wide and so has 0 lines, giving a height of 0.
        if (lineCount <= 0) {
            return 0;
        }
        if (lineSpacingEnabled) {//有行间距
            float everyLineHeigth = getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top;
            measureHeight = (int) (everyLineHeigth * lineCount + lineSpacing * (lineCount - 1));
        } else {
            float everyLineHeigth = getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent;
            // With 2 lines, a 20px line height and 8px lineSpacing, this gives 20*2 + 8*1 = 48px.
            measureHeight = (int) (everyLineHeigth * lineCount + lineSpacing * (lineCount - 1));
        }
        return measureHeight;
    }

    private int getTextViewWidth(){
        int windowWidth =HexinUtils.getWindowWidth();
        // The cast requires the view to sit in a LinearLayout, since any other layout params would
        // throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        return windowWidth - getParentPadding() - params.leftMargin - params.rightMargin ;
    }

    private int getParentPadding(){
        // The 16dp dimension resource counted twice, subtracted whatever padding the parent really
        // sets.
        return  HexinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.on_sw360dp_default_value_16dp) *2;
    }

}
