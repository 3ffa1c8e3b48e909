package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class AutoScrollViewPager extends androidx.viewpager.widget.ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
