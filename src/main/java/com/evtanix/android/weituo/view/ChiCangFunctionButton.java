/*
 * Builds a horizontal row of five equal-width text buttons, one per label, where each button's
 * index is the action constant reported to the listener. The row keeps a single position, set by
 * its owner, and reports whichever position was set last when a button is tapped. Theme colours
 * are applied at construction and again on each later call to initTheme.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * The actions under a holding row: buy (0), sell (1), quote (2), detail (3) and condition order
 * (4). A tap tells the listener the row's position and the action.
 */
public class ChiCangFunctionButton extends LinearLayout {

    public static final int BUY = 0;
    public static final int SELL = 1;
    public static final int QUOTE = 2;
    public static final int DETAIL = 3;
    public static final int CONDITION_ORDER = 4;
    private static final String[] LABELS = { "买入", "卖出", "行情", "明细", "条件单" };

    /**
     * Indexed by the action constants, so BUY to CONDITION_ORDER must stay equal to their label's
     * index in LABELS.
     */
    private final TextView[] buttons = new TextView[LABELS.length];
    private int position;
    private OnChicangFunctionClickListener listener;

    public ChiCangFunctionButton(Context context) {
        this(context, null);
    }

    public ChiCangFunctionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 40 dp in pixels; for example, density 2.0 gives 80 px.
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied per iteration so each button reports its own index, while position and
            // listener are read at tap time, so later setters still reach existing buttons.
            final int type = i;
            TextView button = new TextView(context);
            button.setText(LABELS[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFunctionClick(position, type);
                }
            });
            // Width 0 with weight 1 splits the row equally, and a button set to GONE gives its
            // share to the others.
            addView(button, new LayoutParams(0, height, 1f));
            buttons[i] = button;
        }
        initTheme();
    }

    public void setOnChicangFunctionClickListener(OnChicangFunctionClickListener listener) {
        this.listener = listener;
    }

    /** The row whose actions these are. */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setDetailVisibility(int visibility) {
        buttons[DETAIL].setVisibility(visibility);
    }

    public void setTjdVisibility(int visibility) {
        buttons[CONDITION_ORDER].setVisibility(visibility);
    }

    public void initTheme() {
        boolean night = ThemeManager.getCurrentTheme() == ThemeManager.NIGHT;
        setBackgroundColor(night ? 0xFF26262B : 0xFFF5F5F5);
        buttons[BUY].setTextColor(0xFFE93030);
        buttons[SELL].setTextColor(0xFF1E6FD9);
        // Starts at QUOTE so every action but buy and sell takes the theme's neutral colour.
        for (int i = QUOTE; i < buttons.length; i++) {
            buttons[i].setTextColor(night ? 0xFFCCCCCC : 0xFF333333);
        }
    }

    public interface OnChicangFunctionClickListener {
        void onFunctionClick(int position, int type);
    }

    public interface FunctionClickListener extends OnChicangFunctionClickListener {
    }
}
