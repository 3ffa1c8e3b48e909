/*
 * Configures the shared buy-or-sell trading page for buying at page index 3 with holding type 3.
 * Each override returns a constant, turning both the market-order option and the liability display
 * on.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 买券还券
 * 
 *
 */
public class RZRQBuyTicketToRepayTicket extends RZRQBuyOrSellPage{

    public RZRQBuyTicketToRepayTicket(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RZRQBuyTicketToRepayTicket(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQBuyTicketToRepayTicket(Context context) {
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
        return 3;
    }

    @Override
    public boolean isBuyState() {
        return true;
    }

    @Override
    public int getPageIndex() {
        return 3;
    }


}
