package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import unnamed.KlineUnit;
import unnamed.ViewLayout;

/**
 * A unit's scale on the K-line page: lineCount labels spread along the chart, of the unit's values
 * from the highest to the lowest (a vertical scale) or of its first and last K line's time
 * (horizontal: the first label the first line's, the others the last line's; none before the K
 * lines come), on the chart's left or right; a secondary scale is the second indicator's.
 */
public class CurveScale extends ViewLayout {

    public enum ScaleOrientation {
        VERTICAL, HORIZONTAL
    }

    public enum ScaleAlign {
        LEFT, RIGHT
    }

    private final ScaleOrientation scaleOrientation;
    private final boolean showText;
    private final boolean percent;
    private int lineCount;
    private ScaleAlign scaleAlign = ScaleAlign.LEFT;
    private boolean showEdge;
    private boolean secondary;

    public CurveScale(int lineCount, ScaleOrientation orientation, boolean showText, boolean percent) {
        this.lineCount = lineCount;
        this.scaleOrientation = orientation;
        this.showText = showText;
        this.percent = percent;
    }

    public void setScaleAlign(ScaleAlign align) {
        this.scaleAlign = align;
    }

    public void setTextAlign(Paint.Align align) {
        paint.setTextAlign(align);
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    /** Whether the first and last labels stand on the chart's edges. */
    public void setShowEdge(boolean showEdge) {
        this.showEdge = showEdge;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!showText || unit == null || lineCount < 1) {
            return;
        }
        double max = unit.getMaxValue();
        double min = unit.getMinValue();
        Long[] times = scaleOrientation == ScaleOrientation.HORIZONTAL && unit instanceof KlineUnit
                && ((KlineUnit) unit).getDataSet() != null ? ((KlineUnit) unit).getDataSet().getTimeRange() : null;
        if (scaleOrientation == ScaleOrientation.HORIZONTAL && times == null) {
            return;
        }
        int steps = Math.max(1, lineCount - 1);
        for (int i = 0; i < lineCount; i++) {
            double value = lineCount == 1 ? max : max - (max - min) * i / steps;
            String text = times != null ? String.valueOf(times[i == 0 ? 0 : 1])
                    : percent && min != 0 ? String.format("%.2f%%", (value - min) * 100 / min)
                    : String.format("%.2f", value);
            if (scaleOrientation == ScaleOrientation.VERTICAL) {
                float y = bounds.top + (float) bounds.height() * i / steps - (i == 0 ? paint.ascent() : 0);
                float x = scaleAlign == ScaleAlign.LEFT ? bounds.left : bounds.right - paint.measureText(text);
                canvas.drawText(text, x, y, paint);
            } else {
                float x = showEdge ? bounds.left + (float) bounds.width() * i / steps
                        : bounds.left + (float) bounds.width() * (i + 1) / (lineCount + 1);
                canvas.drawText(text, x, bounds.bottom, paint);
            }
        }
    }
}
