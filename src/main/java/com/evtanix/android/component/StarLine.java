/*
 * Draws starCount five-pointed stars side by side, each in a square as tall as the view, in one
 * orange paint. setStarCount clamps negative counts to zero and redraws.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A row of stars (the stock's rating in StockHeadline's column 1110): as many filled stars as the count, in a line. */
public class StarLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int starCount;

    public StarLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
    }

    public void setStarCount(int count) {
        starCount = Math.max(0, count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        for (int i = 0; i < starCount; i++) {
            Path star = new Path();
            for (int p = 0; p < 10; p++) {
                // Ten points alternate between tip and inner corner, 36 degrees apart, starting
                // straight up. For example, p=0 is the top tip at radius size/2 and p=1 an inner
                // corner at size/5.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float radius = p % 2 == 0 ? size / 2 : size / 5;
                // Star i is centred at size*i + size/2, so in a view 20px high the stars' centres
                // fall at 10, 30 and 50.
                float x = size * i + size / 2 + (float) (radius * Math.cos(angle));
                float y = size / 2 + (float) (radius * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            canvas.drawPath(star, paint);
        }
    }
}
