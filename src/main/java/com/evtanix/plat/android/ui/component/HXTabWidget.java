/*
 * Shows a horizontal row of tab indicator views and keeps the index of the selected one in
 * currentTab. Each setTextImage call inflates and appends one indicator, with a click adapter and
 * this widget as its focus listener. Focus on the row is passed to the selected child, and focus
 * landing on a child makes it current through setCurrentTab. setCurrentTab updates the children's
 * selected state and then forwards the index to the tab host given through setTabHost.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.TabClickListener;
import unnamed.TabClickAdapter;

public class HXTabWidget extends LinearLayout implements android.view.View.OnFocusChangeListener {

    private TabHost tabHost;
    private int currentTab;
    private TabWidget tabWidget;
    private TabClickListener tabClickListener;

    public HXTabWidget(Context context) {
        this(context, null);
    }

    public HXTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.tabWidgetStyle);
    }

    public HXTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        currentTab = 0;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    public static int getCurrentTab(HXTabWidget widget) {
        return widget.currentTab;
    }

    public void childDrawableStateChanged(View view) {
        // Only the current tab's state change triggers a redraw of the whole row, because that tab
        // is painted over its overlapping neighbours.
        if (view == getChildAt(currentTab)) {
            invalidate();
        }
        super.childDrawableStateChanged(view);
    }

    // The selected tab is drawn last so that it overlaps its neighbours
    protected int getChildDrawingOrder(int childCount, int i) {
        // Example with childCount 4 and currentTab 1: i=0→0, i=1→2, i=2→3, i=3→1, so every other
        // child keeps its relative order.
        if (i == childCount - 1) {
            return currentTab;
        }
        if (i >= currentTab) {
            return i + 1;
        } else {
            return i;
        }
    }

    public void onFocusChange(View view, boolean flag) {
        // Focus on the row itself is handed to the selected tab; focus gained by a child instead
        // selects that child, found by a linear search over the children.
        if (view == this && flag) {
            getChildAt(currentTab).requestFocus();
        } else if (flag) {
            int n = getChildCount();
            for (int i = 0; i < n; i++) {
                if (getChildAt(i) == view) {
                    setCurrentTab(i);
                    return;
                }
            }
        }
    }

    public void setCurrentTab(int index) {
        try {
            // The old tab is deselected before currentTab changes. A failure anywhere in this
            // block is caught and printed, so earlier steps stay applied.
            getChildAt(currentTab).setSelected(false);
            currentTab = index;
            getChildAt(currentTab).setSelected(true);
            tabHost.setCurrentTab(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setTextImage(String title, Drawable drawable) {
        // attachToRoot is false, so the indicator is appended explicitly by addView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, this, false);
        if (view.getLayoutParams() == null) {
        	// Width 0 with weight 1 shares the row equally among tabs, and the -4 margins make
        	// neighbours overlap by 4 px on each side.
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 50, 1f);
            layoutParams.setMargins(-4, 0, -4, 0);
            view.setLayoutParams(layoutParams);
        }
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((ImageView) view.findViewById(R.id.icon)).setBackgroundDrawable(drawable);
        view.setFocusable(true);
        view.setClickable(true);
        addView(view);
        // getChildCount() - 1 is read after addView, so it is the new indicator's own index, e.g.
        // 2 for the third tab.
        view.setOnClickListener(new TabClickAdapter(this, getChildCount() - 1, null));
        view.setOnFocusChangeListener(this);
    }

    public void setHXTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public static TabClickListener getTabClickListener(HXTabWidget widget) {
        return widget.tabClickListener;
    }

    public void setTabHost(TabHost tabHost) {
        this.tabHost = tabHost;
    }

    public void setTabWidget(TabWidget tabWidget) {
        this.tabWidget = tabWidget;
    }

}
