package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The pie of the capital distribution (MyTradeCaptialZijinFenBu): one slice a size, in its share
 * of the whole, each with its label and percentage in the slice's colour beside the pie.
 */
public class PieView extends View {

    private static final int[] COLORS = { 0xffe93030, 0xfff5a623, 0xff4a90e2, 0xff7ed321, 0xff9013fe, 0xff8b8b8b };

    private final int[] sizes;
    private final String[] labels;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieView(Context context, int[] sizes, String[] labels) {
        super(context);
        this.sizes = sizes;
        this.labels = labels;
        setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = 0;
        for (int size : sizes) {
            total += size;
        }
        if (total <= 0) {
            return;
        }
        float diameter = Math.min(getWidth() / 2f, getHeight()) - 8;
        oval.set(4, 4, 4 + diameter, 4 + diameter);
        paint.setTextSize(diameter / 10);
        float start = -90;
        for (int i = 0; i < sizes.length; i++) {
            float sweep = 360f * sizes[i] / total;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
            float y = 8 + diameter / 10 + i * diameter / 8;
            canvas.drawRect(diameter + 16, y - diameter / 12, diameter + 16 + diameter / 12, y, paint);
            paint.setColor(Color.DKGRAY);
            String label = i < labels.length ? labels[i] : "";
            canvas.drawText(label + " " + (100 * sizes[i] / total) + "%", diameter + 24 + diameter / 12, y, paint);
        }
    }
}
