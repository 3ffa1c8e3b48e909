/*
 * Stores the cursor point and redraws. onDraw draws a vertical line at x over the whole height
 * and, only when y is not negative, a horizontal line at y across the whole width.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A chart unit's cursor: a cross through the point that the finger chose; none at (-1, -1). */
public class CurveCursorCtrl extends View {

    private final Paint paint = new Paint();
    private float x = -1;
    private int y = -1;

    public CurveCursorCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xC0, 0xC0, 0xC0));
    }

    public void setPoint(int x, int y) {
        setPoint((float) x, y);
    }

    public void setPoint(float x, int y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A negative x hides the whole cross, so (-1, 5) draws nothing, while (30, -1) draws only
        // the vertical line.
        if (x < 0) {
            return;
        }
        canvas.drawLine(x, 0, x, getHeight(), paint);
        if (y >= 0) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
