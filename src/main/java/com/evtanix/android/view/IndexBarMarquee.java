package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.IndexBarHandle;
import com.evtanix.plat.android.ui.component.AndroidMarquee;

/**
 * The index bar's marquee in the handle of the home page's drawer (SlidePageDrawer): plat's
 * AndroidMarquee, which turns to the stock that the drawer's curve shows.
 */
public class IndexBarMarquee extends AndroidMarquee implements IndexBarHandle.StockChangeListener {

    public IndexBarMarquee(Context context) {
        super(context);
    }

    public IndexBarMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
