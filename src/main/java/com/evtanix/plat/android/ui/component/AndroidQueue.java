/*
 * Draws a grid of labelled cells, four per row, from a Vector of String arrays whose element 0 is
 * the label and element 1 a number. A cell whose number parses to a positive int gets a filled
 * rectangle with an outline in the configured colors, and every cell gets its label. onMeasure
 * makes the view one text line tall per row, and setValues swaps the data, re-measures and
 * redraws.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evtanix.plat.android.R;

import java.util.Vector;

import unnamed.StyleableAttrs;

public class AndroidQueue extends View {

    /**
     * Each element is cast to String[] in onDraw, so it must be an array whose first entry is the
     * label.
     */
    private Vector values = new Vector();
    private Paint textPaint = new Paint();

    private Paint fillPaint;

    private int fillColor;

    private int strokeColor;

    public AndroidQueue(Context context) {
        this(context, null, 0);
    }

    public AndroidQueue(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidQueue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextSize(getResources()
                .getDimension(R.dimen.font_smaller));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrs.queueAttrs);
        // Attribute 0 of queueAttrs is the fill color and attribute 1 the outline and text color;
        // both default to 0.
        fillColor = a.getInteger(0, 0);
        strokeColor = a.getInteger(1, 0);
        a.recycle();
        fillPaint.setColor(fillColor);
        textPaint.setColor(strokeColor);
    }

    private int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Row height runs from the font's top to its descent, rounded up, so tall and descending
        // glyphs both fit.
        return (int) Math.ceil(fm.descent - fm.top);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("kop", "mmdl_queue");
        int x1, x2, y1, y2, idx, padding_left, padding_top;
        String[] s;
        padding_left = getPaddingLeft();
        y1 = padding_top = getPaddingTop();
        // x1 is the content width; x2, a quarter of it, is the width of one cell.
        x1 = getWidth() - getPaddingLeft() - getPaddingRight();
        y2 = getTextHeight(textPaint) + 0;
        x2 = x1 / 4;
        int value = 0;
        boolean linebreak = false;
        // Null or empty data draws nothing.
        if (values == null || values.size() < 1) {
            return;
        }
        // four cells per row
        for (idx = 0; idx < values.size(); idx++) {
            linebreak = false;
            // The fourth cell of each row (idx 3, 7, ...) ends it, so y1 moves down one row after
            // that cell is drawn.
            if (idx % 4 + 1 == 4) {
                linebreak = true;
            }
            s = (String[]) values.get(idx);
            try {
                // A non-numeric or missing second element counts as 0 and leaves the cell
                // unfilled.
                value = Integer.parseInt(s[1]);
            } catch (Exception e) {
                value = 0;
            }
            if (value > 0) {
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setColor(fillColor);
                // The column is idx % 4: idx 6 with a cell width of 50 and 10 px left padding
                // spans x 110 to 160.
                canvas.drawRect(x2 * ((idx % 4 + 1) - 1) + padding_left
                        , y1, x2 * (idx % 4 + 1) + padding_left, y1
                        + y2, fillPaint);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(strokeColor);
                // The outline is inset half a pixel at the top-left and one pixel at the
                // bottom-right so the stroke stays inside the filled cell.
                canvas.drawRect(x2 * ((idx % 4 + 1) - 1) + padding_left
                                + 0.5f, y1 + 0.5f, x2 * (idx % 4 + 1) + padding_left
                                - 1f, y1 + y2 - 1f, fillPaint);
            }
            // The label starts 2 px to the right of the cell's left edge and its baseline sits 4
            // px above the row's bottom.
            canvas.drawText(s[0], x1 * ((idx % 4 + 1) - 1) / 4 + padding_left
                    + 2, y1 + y2 - 0 - 4, textPaint);
            if (linebreak) {
                y1 += y2;
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width, height, px;
        // Width is taken from the spec size whatever the measure mode.
        width = MeasureSpec.getSize(widthMeasureSpec);
        px = getTextHeight(textPaint) + 0;
        // Rows are the item count divided by four, rounded up: 9 items give 3 rows.
        height = px * (values.size() % 4 == 0 ? values.size() / 4 : values
                .size() / 4 + 1) + 0 + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    public void setValues(Vector values) {
        this.values = values;
        // The height depends on the item count, so a new layout pass is needed before the redraw.
        this.requestLayout();
        postInvalidate();
    }
}
