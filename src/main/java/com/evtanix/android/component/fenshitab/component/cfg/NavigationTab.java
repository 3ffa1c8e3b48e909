package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ResourceUtil;

/** The composite stock's tabs (组合股): its child views are the tabs; a tap chooses one and tells the listener its index. */
public class NavigationTab extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int idx);
    }

    private OnTabClickListener listener;

    public NavigationTab(Context context) {
        super(context);
    }

    public NavigationTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> {
                for (int j = 0; j < getChildCount(); j++) {
                    getChildAt(j).setSelected(j == index);
                }
                if (listener != null) {
                    listener.onTabClick(index);
                }
            });
        }
    }

    public void setOnTabClick(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void initTheme() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.PageBackGroundColor));
    }
}
