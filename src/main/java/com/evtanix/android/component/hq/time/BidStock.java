package com.evtanix.android.component.hq.time;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.common.BaseLinearComponent;

/** The bidding card's stock-bid tab (BidItem.TYPE_STOCK_BID): a page of its layout. */
public class BidStock extends BaseLinearComponent {

    public BidStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
