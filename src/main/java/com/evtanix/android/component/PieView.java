package com.evtanix.android.component;

import android.content.Context;

import com.evtanix.android.bank.widget.PieChart;

/**
 * The pie of the capital distribution (MyTradeCaptialZijinFenBu): the fund app's PieChart with one
 * slice a size, in its share of the whole, each with its label and percentage.
 */
public class PieView extends PieChart {

    private static final int[] COLORS = { 0xffe93030, 0xfff5a623, 0xff4a90e2, 0xff7ed321, 0xff9013fe, 0xff8b8b8b };

    public PieView(Context context, int[] sizes, String[] labels) {
        super(context);
        setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
        int total = 0;
        for (int size : sizes) {
            total += size;
        }
        float[] percents = new float[sizes.length];
        int[] colors = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            percents[i] = total > 0 ? 100f * sizes[i] / total : 0;
            colors[i] = COLORS[i % COLORS.length];
        }
        setData("", "", percents, labels, colors);
    }
}
