package com.evtanix.android.component.hq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.common.BaseLinearComponent;

/** The bidding card's bid-change tab (BidItem.TYPE_BID_CHANGE): a page of its layout. */
public class BidChangeItem extends BaseLinearComponent {

    public BidChangeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The market clock's state (MarketTimer.TimeState); the page shows nothing by it. */
    public void setTimeStatus(int state) {
    }
}
