package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.curve.view.CurveSurfaceView;

import unnamed.KlineUnit;
import unnamed.PageLifecycle;

/**
 * The chip distribution beside a K line (a projection screen cell's chip button): how many of the
 * chart's K lines closed at each price band, as bars from the right edge, the band of the latest
 * close marked. It reads the prices of the K-line chart it was given (init).
 */
public class PSJetonView extends View implements PageLifecycle {

    private static final int BANDS = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CurveSurfaceView curveView;
    private KlineUnit klineUnit;
    private boolean show;
    private int[] counts = new int[BANDS];
    private int lastBand = -1;

    public PSJetonView(Context context) {
        super(context);
    }

    public PSJetonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The K-line chart whose prices it counts (null: none). */
    public void init(CurveSurfaceView curveView) {
        this.curveView = curveView;
        cleanCacheData();
    }

    public void registeJetonListener(KlineUnit unit) {
        this.klineUnit = unit;
    }

    public void removeJetonListener(KlineUnit unit) {
        if (this.klineUnit == unit) {
            this.klineUnit = null;
        }
    }

    public void notifyJetonShow(boolean show) {
        this.show = show;
        setVisibility(show ? VISIBLE : GONE);
        invalidate();
    }

    public boolean isShow() {
        return show;
    }

    /** The cell changed its chart: the chips of the new one. */
    public void notifyReplaceSurfaceView(CurveSurfaceView curveView) {
        init(curveView);
    }

    /** Counts the chart's prices again at the next drawing. */
    public void cleanCacheData() {
        counts = new int[BANDS];
        lastBand = -1;
        invalidate();
    }

    public void clean() {
        curveView = null;
        klineUnit = null;
        cleanCacheData();
    }

    private void count() {
        double[] prices = curveView == null ? new double[0] : curveView.getPrices();
        counts = new int[BANDS];
        lastBand = -1;
        if (prices.length == 0) {
            return;
        }
        double min = prices[0];
        double max = prices[0];
        for (double price : prices) {
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        for (double price : prices) {
            counts[band(price, min, max)]++;
        }
        lastBand = band(prices[prices.length - 1], min, max);
    }

    private static int band(double price, double min, double max) {
        return max == min ? 0 : (int) Math.min(BANDS - 1, (price - min) / (max - min) * BANDS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        count();
        int most = 1;
        for (int c : counts) {
            most = Math.max(most, c);
        }
        float bandHeight = getHeight() / (float) BANDS;
        for (int i = 0; i < BANDS; i++) {
            float length = getWidth() * counts[i] / (float) most;
            float bottom = getHeight() - i * bandHeight;
            paint.setColor(i == lastBand ? 0xFFE93030 : 0xFF3D8BFF);
            canvas.drawRect(getWidth() - length, bottom - bandHeight + 1, getWidth(), bottom, paint);
        }
    }
}
