/*
 * A view that draws a crosshair cursor at the point given by setPoint, using the paint inherited
 * from AndroidComponent. The vertical line through the point's x is drawn whenever both
 * coordinates are positive. In mode 1 it also draws a horizontal line and a circle at the point.
 * Mode, color and circle radius are read from styled attributes in initPaint.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import unnamed.CursorComponent;
import unnamed.StyleableAttrs;

public class AndroidCursorCtrl
        extends AndroidComponent implements CursorComponent {

    private float pointX;
    private float pointY;
    private float radius;
    private int cursorMode;

    public AndroidCursorCtrl(Context context) {
        super(context);
    }

    public AndroidCursorCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidCursorCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint(context, attrs);
    }

    /**
     * Defaults are mode 1, then indexes 0, 1 and 2 of CURSOR_CTRL supply mode, color (white if
     * absent) and radius (0 if absent); the single-Context constructor skips this method.
     */
    private void initPaint(Context context, AttributeSet attrs) {
        cursorMode = 1;

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.7f);

        if (context != null && attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.CURSOR_CTRL);
            cursorMode = attributes.getInt(0, 1);
            int color = attributes.getColor(1, Color.WHITE);
            paint.setColor(color);
            radius = attributes.getFloat(2, 0);
            attributes.recycle();
        }
    }

    @Override
    public int getClassType() {
        return 34;
    }

    @Override
    public String getReqStr() {
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both coordinates start at 0, so nothing is drawn until setPoint supplies a positive x
        // and y.
        if (pointX > 0 && pointY > 0) {
            final int top = getPaddingTop();
            // The lines span the padded content area, from top padding to measured height minus
            // bottom padding.
            final int bottom = getMeasuredHeight() - getPaddingBottom();
            canvas.drawLine(pointX, top, pointX, bottom, paint);

            // mode 1 also draws the horizontal line and the point marker
            if (cursorMode == 1) {
                final int left = getPaddingLeft(), right = getMeasuredWidth() - getPaddingRight();
                canvas.drawLine(left, pointY, right, pointY, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(pointX, pointY, radius, paint);
            }
        }
    }

    public void setCursorMode(int cursorMode) {
        this.cursorMode = cursorMode;
    }

    public void setPoint(float pX, float pY) {
        // Only a change of x stores the point and redraws; setPoint(10, 5) then setPoint(10, 20)
        // keeps pointY at 5.
        if (pX != pointX) {
            pointX = pX;
            pointY = pY;
            invalidate();
        }
    }

}
