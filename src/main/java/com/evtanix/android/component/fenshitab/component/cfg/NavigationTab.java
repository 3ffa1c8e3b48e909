package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.fenshitab.TabBar;

import unnamed.TabClickListener;

/** The composite stock's tabs (组合股): a tab bar (its child views are the tabs) whose listener hears the index of each tab tapped. */
public class NavigationTab extends TabBar {

    public interface OnTabClickListener {
        void onTabClick(int idx);
    }

    public NavigationTab(Context context) {
        super(context);
    }

    public NavigationTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabClick(final OnTabClickListener listener) {
        addTabClickListener(new TabClickListener() {
            @Override
            public void onTabClick(View tabBar, int index) {
                listener.onTabClick(index);
            }

            @Override
            public void onTabChange(View tabBar, int lastIndex, int newIndex) {
                listener.onTabClick(newIndex);
            }
        });
    }
}
