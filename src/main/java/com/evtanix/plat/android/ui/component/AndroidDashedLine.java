/*
 * Draws one dashed dark-grey horizontal line across the padded width, half a pixel below the top
 * padding, and always measures one pixel tall.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在viewgroup中绘制一根虚线，用于分割界面UI等
 */
public class AndroidDashedLine extends View {

    public AndroidDashedLine(Context context) {
        this(context, null, 0);
    }

    public AndroidDashedLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidDashedLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A new Paint and Path are built on each draw; the dash pattern is 3px on, 3px off, with phase
     * 1.
     */
    private void drawDashedLine(Canvas canvas, float startx, float starty,
            float endx, float endy) {
        Paint paint;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.8f);
        paint.setAntiAlias(true);
        paint.setColor(Color.DKGRAY);
        Path dPath = new Path();
        dPath.moveTo(startx, starty);
        dPath.lineTo(endx, endy);
        paint.setPathEffect(new DashPathEffect(new float[] { 3, 3, 3, 3 }, 1));
        canvas.drawPath(dPath, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // right here is the inner width, so left + right ends on the right padding edge, e.g.
        // width 100 with paddings 10 and 5 runs from 10 to 95.
        int right = getWidth() - getPaddingLeft() - getPaddingRight();
        // The 0.5 offset centres the 0.8px stroke inside the pixel row below the top padding.
        drawDashedLine(canvas, left, top + 0.5f, left + right, top + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to 1 whatever the spec says, and width is taken from the spec size even
        // when the mode is not EXACTLY.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec), 1);
    }

}
