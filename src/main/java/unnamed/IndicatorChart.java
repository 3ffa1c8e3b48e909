/*
 * Draws one line through the prices that the last data change brought. onDataChanged takes them
 * from a KlineUnit's data set, and onDraw scales them between their lowest and highest value into
 * the area below the title band.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Arrays;

/**
 * The K line's chart: the closing prices of its unit's K lines, scaled between their lowest and
 * highest, under a title line; the data ids name the lines that the chart overlays (its market's
 * set: the moving averages and the index).
 */
public class IndicatorChart extends ViewLayout implements ChartUnit.DataChangeListener {

    private int[] dataIds = new int[0];
    private int titlePadding;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double[] prices = new double[0];

    public IndicatorChart(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        paint.setColor(0xff2f7fd8);
    }

    public void setDataIds(int[] dataIds) {
        this.dataIds = dataIds.clone();
    }

    public void setTitleTextSize(int size) {
        titlePaint.setTextSize(size);
    }

    public void setTitlePadding(int titlePadding) {
        this.titlePadding = titlePadding;
    }

    @Override
    public void onDataChanged(ChartUnit unit) {
        KlineDataSet dataSet = unit instanceof KlineUnit ? ((KlineUnit) unit).getDataSet() : null;
        // A unit that is not a KlineUnit, or one without a data set, empties the prices, so the
        // next onDraw draws nothing.
        prices = dataSet == null ? new double[0] : dataSet.getPrices();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no prices there is nothing to scale, and getAsDouble below would throw on an empty
        // stream.
        if (prices.length == 0) {
            return;
        }
        double min = Arrays.stream(prices).min().getAsDouble();
        double max = Arrays.stream(prices).max().getAsDouble();
        // The plot starts below a band one title text size plus titlePadding tall.
        float top = bounds.top + titlePaint.getTextSize() + titlePadding;
        float height = bounds.bottom - top;
        // Points spread over the full width: 5 prices in 400 px give a step of 100. A single price
        // gets step 0 and only a moveTo.
        float step = prices.length < 2 ? 0 : (float) bounds.width() / (prices.length - 1);
        Path path = new Path();
        for (int i = 0; i < prices.length; i++) {
            // Equal min and max would divide by zero, so a flat series sits at mid-height.
            // Otherwise min lands on bounds.bottom and max on top.
            float y = max == min ? top + height / 2 : (float) (bounds.bottom - (prices[i] - min) / (max - min) * height);
            if (i == 0) {
                path.moveTo(bounds.left, y);
            } else {
                path.lineTo(bounds.left + i * step, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
