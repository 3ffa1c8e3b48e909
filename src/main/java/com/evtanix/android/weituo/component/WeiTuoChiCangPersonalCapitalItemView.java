package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * The account's capital above the holdings: total assets, market value, available money, total
 * profit and today's profit. IDS are the capital's field ids in the trading server's answers (the
 * holdings answer's controls, frame 2605 page 1807).
 */
public class WeiTuoChiCangPersonalCapitalItemView extends TextView {

    /** Total assets, market value, available money, total profit, today's profit. */
    public static final int[] IDS = { 36624, 36627, 36625, 36628, 36633 };
    private static final String[] LABELS = { "总资产", "总市值", "可用", "总盈亏", "当日盈亏" };

    public WeiTuoChiCangPersonalCapitalItemView(Context context) {
        super(context);
    }

    public WeiTuoChiCangPersonalCapitalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The values in the order of IDS ("--" for one that is missing). */
    public void setValues(String... values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LABELS.length; i++) {
            String value = values != null && i < values.length && values[i] != null ? values[i] : "--";
            text.append(i == 0 ? "" : "  ").append(String.format(Locale.ROOT, "%s %s", LABELS[i], value));
        }
        setText(text);
    }
}
