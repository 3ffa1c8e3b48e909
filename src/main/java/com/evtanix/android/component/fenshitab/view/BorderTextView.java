/*
 * Draws a rounded border around the text, in the text's current colour, on top of what TextView
 * draws.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tag: its text framed by a border in the text's colour. */
public class BorderTextView extends TextView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF border = new RectF();

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one density-independent pixel wide.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole line inside the view, which would otherwise
        // clip it. The corner radius comes to twice the stroke, 2dp at any density.
        float half = borderPaint.getStrokeWidth() / 2;
        border.set(half, half, getWidth() - half, getHeight() - half);
        borderPaint.setColor(getCurrentTextColor());
        canvas.drawRoundRect(border, half * 4, half * 4, borderPaint);
    }
}
