package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.HXNoScrollListView;

/**
 * The list of the new-share query page (WeituoStockApplyQuery): a list that is as tall as all its
 * rows and its footer (HXNoScrollListView), so that the page's scroll view scrolls it with the
 * account line above.
 */
public class ApplyQueryList extends HXNoScrollListView {

    public ApplyQueryList(Context context) {
        super(context);
    }

    public ApplyQueryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
