/*
 * Draws a bar chart of fund values for up to four periods around a horizontal axis near mid
 * height. setMultiDayFundFlowData stores the data and redraws. onFinishInflate builds the Paint
 * and an empty FundFlowData, so the first draw has data to read. For each entry, onDraw draws a
 * digital-font value on the side of the axis opposite its bar, a day label along the bottom, and a
 * bar that getBarLength scales against the data's max. Periods without data get a "0" placeholder
 * and no bar.
 */
package com.evtanix.android.component.fenshitab.fund.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.util.HexinUtils;

import unnamed.FundFlowData;

public class MultiDayFundFlowView extends View {

    //parameters for the initial define the label title of 3,5,10,20 days
    private static final String[] dayLabels = {"3日","5日","10日","20日",};
    private float textSize;
    private Paint paint;
    private FundFlowData flowData;

    public MultiDayFundFlowView(Context context) {
        super(context);
    }

    public MultiDayFundFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiDayFundFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPaint();
        flowData = new FundFlowData();
    }

    private void initPaint() {
        textSize = getResources().getDimensionPixelSize(R.dimen.font_22px);
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flowData == null) {
            return;
        }

        int color = ThemeManager.getColor(getContext(), R.color.white_FFFFFF);
        int lineColor = ThemeManager.getColor(getContext(), R.color.gray_dedede);
        int cHeight = getHeight();
        int width = getWidth();
        // The axis sits where a line of text would be centred: height 200 and font height 20 put
        // it at y 90.
        float baseLine = (cHeight - getFontHeight())/2;
        paint.setColor(lineColor);
        //draw x axis
        canvas.drawLine(0, baseLine, width, baseLine, paint);

        // The strings in labels are drawn as the value text beside each bar, while the fixed
        // dayLabels go along the bottom. fundValues must have at least as many entries as labels.
        String[] labels = flowData.getDayLabels();
        double[] fundValues = flowData.getValues();

        int hPadding = getResources().getDimensionPixelOffset(R.dimen.margin_12px);
        float verticalPadding = 10.0F;

        float initX = hPadding;
        // Four bars with one empty column between each take seven column widths. Width 712 and
        // padding 12 give 688 / 7 ≈ 98.3px per column, and each pass moves initX on by two of
        // them.
        float columnWidth = (width - hPadding * 2) / 7f;
        // draw existed label
        for (int i = 0; i < labels.length; i++) {
            //draw value and day label
            paint.setColor(color);
            // The value uses the digital face, but the day label switches to the default face, so
            // the digital face is set again on every pass.
            Typeface typeface = getTypeFace();
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(labels[i], initX + columnWidth / 2, getLabelY(baseLine, fundValues[i]), paint);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(dayLabels[i], initX + columnWidth / 2, cHeight - getResources().getDimensionPixelOffset(R.dimen.font_2px) - verticalPadding, paint);

            // Positive values grow upward from the axis; zero and negative values grow downward,
            // and zero gives an empty bar.
            if (fundValues[i] > 0) {
                paint.setColor(getBarColor(fundValues[i]));
                canvas.drawRect(initX, baseLine - getBarLength(fundValues[i]),
                                initX + columnWidth,
                                baseLine, 
                                paint);
            } else {
                paint.setColor(getBarColor(fundValues[i]));
                canvas.drawRect(initX, baseLine, 
                							initX + columnWidth, 
                							baseLine + getBarLength(fundValues[i]), 
                							paint);
            }

            // move to the next column
            initX += columnWidth * 2;
        }

        // draw Non-existing day label from the point of initX
        for (int i = labels.length; i < 4; i++) {
            //draw placeholder value and day label
            paint.setColor(color);
            Typeface typeface = getTypeFace();
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Missing periods still get their day label and a "0" value, placed above the axis as
            // a non-positive value would be.
            canvas.drawText("0", initX + columnWidth / 2, getLabelY(baseLine, 0), paint);
            paint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(dayLabels[i], initX + columnWidth / 2, cHeight - getResources().getDimensionPixelOffset(R.dimen.font_2px) - verticalPadding, paint);
            initX += columnWidth * 2;
        }
    }

    public void setMultiDayFundFlowData(FundFlowData flowData) {
        this.flowData = flowData;
        invalidate();
    }

    private Typeface getTypeFace() {
        return HexinUtils.getTypeFace(getContext(), "fonts/digital.ttf");
    }

    private float getBarLength(double fundValue) {
        if (flowData == null) {
            return 0;
        }
        // A zero max returns 0, so the division below never runs with a zero divisor.
        double max_value = flowData.getMaxValue();
        if (max_value == 0) {
            return 0;
        }

        // The longest bar is half the usable height. With height 200, font height 20, no padding
        // and a 2px font_2px, the usable height is 136, so a value of -50 against a max of 100
        // gives 34px.
        float validSpace = getHeight() - 40.0F - getFontHeight() - getPaddingBottom() - getPaddingTop() -
                getResources().getDimensionPixelOffset(R.dimen.font_2px) * 2;
        return (float) ((Math.abs(fundValue) / max_value) * (validSpace / 2));
    }

    private float getFontHeight() {
        return paint.descent() - paint.ascent();
    }

    private int getBarColor(double fundValue) {
        return fundValue > 0 ? ThemeManager.getColor(getContext(), R.color.bella_ray_de2820) :
                ThemeManager.getColor(getContext(), R.color.bella_ray_00c500);
    }

    private float getLabelY(float baseLine, double value){
        // A positive value puts its number below the axis, under its upward bar. Other values put
        // it above, raised by the font height and then lowered by 20px.
        return value > 0 ? baseLine + getResources().getDimensionPixelOffset(R.dimen.font_2px) + getFontHeight()
                : baseLine - getResources().getDimensionPixelOffset(R.dimen.font_2px) -  getFontHeight() + 20.0F;

    }

    public void clearData() {
        // Resets the held data without calling invalidate, and needs flowData to be non-null.
        flowData.reset();
    }
}
