/*
 * Configures the shared buy-or-sell trading page for selling at page index 2 with holding type 1.
 * Both the market-order option and the liability display are on, and every request also queues one
 * extra query.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * 卖出券换出资金
 * 
 *
 */
public class RZRQSellTicketToRefund extends RZRQBuyOrSellPage{

    public RZRQSellTicketToRefund(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }

    public RZRQSellTicketToRefund(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQSellTicketToRefund(Context context) {
        super(context);
    }

    @Override
    public boolean hasShowMarketOrder() {
        return true;
    }

    @Override
    public boolean hasShowRZLiability() {
        return true;
    }

    @Override
    public int getChiCangType() {
        return 1;
    }

    @Override
    public boolean isBuyState() {
        return false;
    }
    
    @Override
    public int getPageIndex() {
        return 2;
    }
    
    @Override
    public void request() {
        // The base request runs first. A second query with ids 2848 and 1966 and control 5118 is
        // then added to the middleware buffer, so each call issues both.
        super.request();
        MiddlewareProxy.addRequestToBuffer(2848, 1966, getInstanceId(),
                "reqctrl=5118");
    }
}
