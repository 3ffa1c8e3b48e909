package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The lines behind a chart unit's graph: its frame, and rows - 1 lines between the rows (CurveUnit sets the rows to its scale's labels). */
public class CurveGrid extends View {

    private final Paint paint = new Paint();
    private int rows = 4;

    public CurveGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x60, 0x60, 0x60));
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRow(int rows) {
        if (rows > 0 && rows != this.rows) {
            this.rows = rows;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float bottom = getHeight() - getPaddingBottom() - 1;
        canvas.drawRect(0, getPaddingTop(), getWidth() - 1, bottom, paint);
        for (int i = 1; i < rows; i++) {
            float y = getPaddingTop() + (bottom - getPaddingTop()) * i / rows;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
