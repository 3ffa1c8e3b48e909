package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.view.IndexBarMarquee;
import com.evtanix.plat.android.R;

import unnamed.StockInfoListener;

/**
 * The index bar in the handle of the drawer (SlidePageDrawer): it holds the marquee of the indexes
 * (R.id.marquee), which flips while the page is in front.
 */
public class IndexBarHandle extends LinearLayout {

    /** Hears the stock that the drawer's curve turns to (the marquee). */
    public interface StockChangeListener extends StockInfoListener {
    }

    public IndexBarHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexBarMarquee getMarquee() {
        return (IndexBarMarquee) findViewById(R.id.marquee);
    }

    public void onForeground() {
        setFlipping(true);
    }

    public void onBackground() {
        setFlipping(false);
    }

    public void onRemove() {
        setFlipping(false);
    }

    private void setFlipping(boolean flipping) {
        IndexBarMarquee marquee = getMarquee();
        if (marquee != null) {
            marquee.setFlipping(flipping);
        }
    }
}
