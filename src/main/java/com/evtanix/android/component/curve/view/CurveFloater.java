package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Locale;

import unnamed.ViewLayout;

/**
 * The value where the cursor's line crosses a unit's scale, with decimals places, on the chart's
 * left or right while enabled.
 */
public class CurveFloater extends ViewLayout {

    public enum FloaterAlign {
        LEFT, RIGHT
    }

    private final int type;
    private int decimals;
    private boolean enabled;
    private FloaterAlign floaterAlign = FloaterAlign.LEFT;

    /** type 0: the value at the cursor. */
    public CurveFloater(int type) {
        this.type = type;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFloaterAlign(FloaterAlign align) {
        this.floaterAlign = align;
    }

    /** Writes value at height y of the chart frame. */
    public void show(Canvas canvas, Rect frame, float y, double value) {
        if (!enabled || type != 0) {
            return;
        }
        String text = String.format(Locale.ROOT, "%." + decimals + "f", value);
        float x = floaterAlign == FloaterAlign.RIGHT ? frame.right - paint.measureText(text) : frame.left;
        canvas.drawText(text, x, y, paint);
    }
}
