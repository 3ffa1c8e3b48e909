/*
 * Draws a horizontally centred row of fixed-width bars from a float array, with each bar's raw
 * value printed beside it, followed by a row of labels and a legend. Positive values are red and
 * rise above a middle axis. Zero or negative values are green and hang below it. setData stores
 * the raw values and labels, scales the values by the largest magnitude so each lies in -1..1,
 * builds the paints and requests a redraw. onDraw reads those fields and returns early until the
 * scaled array exists and is non-empty. The paints are built only once data has been set, so
 * drawing depends on setData having run first.
 */
package com.evtanix.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtil;

public class BarChart extends View {
    private Paint barPaint = null;
    private Paint axisTextPaint = null;
    private Paint positiveValuePaint = null;
    private Paint negativeValuePaint = null;
    /**
     * Each entry is rawData[i] divided by the largest absolute value, so it lies in -1..1; null
     * until setData runs.
     */
    private float[] normalizedData = null;
    private String[] labels = null;
    /**
     * The exact array passed to setData, held by reference, whose values are printed as text
     * beside each bar.
     */
    private float[] rawData = null;
    private int viewWidth;
    private int viewHeight;

    public BarChart(Context context) {
        super(context);
        // Returns at once here because no data exists yet; the paints are created when setData
        // calls initPaints again.
        initPaints();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (normalizedData == null || normalizedData.length == 0) {
            return;
        }

        // Size is read on every draw, so layout changes take effect without extra bookkeeping.
        viewWidth = getWidth();
        viewHeight = getHeight();

        int gap = DensityUtil.dip2px(getContext(), 10f);
        int valueGap = DensityUtil.dip2px(getContext(), 12f);
        int barWidth = DensityUtil.dip2px(getContext(), 55f);
        // The bars form one block centred on the view: with 4 bars of 55dp, temp is 2 and edge is
        // half the width minus two bar widths, so the block spans the middle four bar widths; the
        // int cast drops any fractional pixel.
        float temp = (normalizedData.length * 1.0f) / 2;
        float edge = (int) (viewWidth / 2 - temp * barWidth);
        // Integer arithmetic: the usable height is the view height minus three gaps, the axis sits
        // halfway down it, and a full-scale bar (value ±1) reaches half that distance from the
        // axis; e.g. height 330px and gap 30px give axis 120 and barHeight 60.
        float xAxis = (viewHeight - gap * 3) / 2;
        float barHeight = (viewHeight - gap * 3) / 2 / 2;
        float top;
        float bottom;
        for (int i = 0; i < normalizedData.length; i++) {
            float left = edge + i * barWidth;
            float right = edge + (i + 1) * barWidth;
            // Zero falls into the else branch, so it is drawn as a green 1px line just below the
            // axis.
            if (normalizedData[i] > 0) {
                barPaint.setColor(0xffe23c67);
                // Bars whose scaled height is at most one pixel are drawn as a 1px sliver, so a
                // tiny value still leaves a visible mark.
                if (Math.abs(normalizedData[i] * barHeight) <= 1) {
                    top = xAxis - 1;
                    bottom = xAxis;
                    canvas.drawRect(left, top, right, bottom, barPaint);
                    canvas.drawText("" + rawData[i], left + 2, top - valueGap, positiveValuePaint);
                } else {
                    // top lies value × barHeight above the axis; e.g. 0.5 with barHeight 60 puts
                    // top 30px above the axis, and the value text sits valueGap above that.
                    top = xAxis - normalizedData[i] * barHeight;
                    bottom = xAxis;
                    canvas.drawRect(left, top, right, bottom, barPaint);
                    canvas.drawText("" + rawData[i], left + 2, top - valueGap, positiveValuePaint);
                }
            } else {
                barPaint.setColor(0xff27c29c);
                if (Math.abs(normalizedData[i] * barHeight) <= 1) {
                    top = xAxis;
                    bottom = xAxis + 1;
                    canvas.drawRect(left, top, right, bottom, barPaint);
                    // Negative values print their text below the bar, one valueGap under its
                    // bottom edge.
                    canvas.drawText("" + rawData[i], left + 2, bottom + valueGap, negativeValuePaint);
                } else {
                    top = xAxis;
                    // The value is negative here, so subtracting its product moves bottom below
                    // the axis; e.g. -1 with barHeight 60 gives bottom 60px under it.
                    bottom = xAxis - normalizedData[i] * barHeight;
                    canvas.drawRect(left, top, right, bottom, barPaint);
                    canvas.drawText("" + rawData[i], left + 2, bottom + valueGap, negativeValuePaint);
                }
            }
        }

        // labels must be non-null here; each label starts at its bar's left edge, and it may hold
        // a different count from the data.
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i] + "", edge + i * barWidth, viewHeight - gap * 3, axisTextPaint);
        }

        // The legend starts 2.5 bar widths left of centre and places its three entries two bar
        // widths apart; the circles reuse the value paints, so their colours match the bars.
        float legendLeft = (int) (viewWidth / 2 - barWidth * 2.5f);
        int legendWidth = DensityUtil.dip2px(getContext(), 3f);
        int legendRightGap = DensityUtil.dip2px(getContext(), 5f);
        // legendWidth / 2 is integer division, so an odd pixel size rounds down.
        canvas.drawCircle(legendLeft, viewHeight - gap + legendWidth / 2, legendWidth, positiveValuePaint);
        canvas.drawText("净申购", legendLeft + legendRightGap, viewHeight - gap + legendRightGap, axisTextPaint);
        canvas.drawCircle(legendLeft + barWidth * 2, viewHeight - gap + legendWidth / 2, legendWidth, negativeValuePaint);
        canvas.drawText("净赎回", legendLeft + barWidth * 2 + legendRightGap, viewHeight - gap + legendRightGap, axisTextPaint);
        canvas.drawText("单位（万元）", legendLeft + barWidth * 4, viewHeight - gap + legendRightGap, axisTextPaint);
    }

    private void initPaints() {
        // Precondition for building the paints: data must already be set.
        if (normalizedData == null || normalizedData.length == 0) {
            return;
        }
        float radius = 1.0f;
        // Inner blur with radius 1 softens the bar edges from inside.
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER);
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(4f);
        barPaint.setMaskFilter(filter);

        positiveValuePaint = new Paint();
        positiveValuePaint.setColor(0xffe23c67);
        positiveValuePaint.setAntiAlias(true);
        positiveValuePaint.setStyle(Paint.Style.FILL);
        positiveValuePaint.setTextSize(DensityUtil.dip2px(getContext(), 12f));

        negativeValuePaint = new Paint();
        negativeValuePaint.setColor(0xff27c29c);
        negativeValuePaint.setAntiAlias(true);
        negativeValuePaint.setStyle(Paint.Style.FILL);
        negativeValuePaint.setTextSize(DensityUtil.dip2px(getContext(), 12f));

        axisTextPaint = new Paint();
        axisTextPaint.setColor(0xff323232);
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setStyle(Paint.Style.FILL);
        axisTextPaint.setTextSize(DensityUtil.dip2px(getContext(), 12f));
    }

    /**
     * srcData must be non-null, because normalize reads its length; the paints are rebuilt before
     * invalidate so that the queued onDraw finds them.
     */
    public void setData(float[] srcData, String[] labels) {
        rawData = srcData;
        this.labels = labels;
        this.normalizedData = normalize(srcData);
        initPaints();
        invalidate();
    }

    /**
     * Example: {2, -4, 1} has maximum magnitude 4 and gives {0.5, -1, 0.25}; when every value is
     * zero, the maximum is 0 and each result is 0 rather than a division by zero.
     */
    private float[] normalize(float[] srcData) {
        float maxData = getMaxData(srcData);
        float[] result = new float[srcData.length];
        for (int i = 0; i < srcData.length; i++) {
            result[i] = maxData == 0 ? 0 : srcData[i] / maxData;
        }
        return result;
    }

    /**
     * Returns the largest absolute value, which is never negative, and 0 for an empty array.
     */
    public float getMaxData(float[] data) {
        float max = 0;
        for (int i = 0; i < data.length; i++) {
            if (Math.abs(data[i]) > Math.abs(max)) {
                max = Math.abs(data[i]);
            }
        }
        return max;
    }
}
