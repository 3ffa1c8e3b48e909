/*
 * Shows a row of tabs that share the width equally and keeps one of them selected. setItems builds
 * the tabs from the titles, using a text size set beforehand, and marks the starting tab without
 * telling anyone. Each tab's tap goes through select, which moves the selection and calls the
 * listener only when the selection really changes.
 */
package com.evtanix.android.component.fenshitab.fund.analysis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResourceUtil;

/** A row of tabs of equal width; one is selected, and a tap on another selects it and tells the listener. */
public class FundAnalysisTabBar extends LinearLayout {

    public interface OnTabClickListener {
        void onTabSelected(int position, String selected);
    }

    private OnTabClickListener listener;
    private float textSize;
    private int selected;

    public FundAnalysisTabBar(Context context) {
        super(context);
    }

    public FundAnalysisTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar's background of the current theme. */
    public void setBackground() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.fund_tab_bar_bg));
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        textSize = size;
    }

    /**
     * Replaces every tab, so setTextSize must be called before this to take effect. A width of
     * zero with weight 1 splits the row evenly among the tabs.
     */
    public void setItems(String[] titles, int selected) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            if (textSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            final int index = i;
            tab.setOnClickListener(v -> select(index, true));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(selected, false);
    }

    /**
     * An index outside the tabs is ignored, so an empty title list selects nothing. With titles A,
     * B and C and 1 selected, tapping C tells the listener (2, "C"), and tapping C again tells it
     * nothing.
     */
    private void select(int index, boolean tell) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        boolean changed = index != selected;
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (tell && changed && listener != null) {
            listener.onTabSelected(index, ((TextView) getChildAt(index)).getText().toString());
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
