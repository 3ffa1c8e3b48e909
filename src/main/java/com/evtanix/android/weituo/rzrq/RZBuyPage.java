/*
 * Configures the shared buy-or-sell trading page for the buy side at page index 0 with holding
 * type 1. Each override returns a constant, turning the market-order option on and the liability
 * display off.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 融资买入
 * 
 *
 */
public class RZBuyPage extends RZRQBuyOrSellPage{

    public RZBuyPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RZBuyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZBuyPage(Context context) {
        super(context);
    }
    
    @Override
    public boolean hasShowMarketOrder() {
        return true;
    }
    
    @Override
    public boolean hasShowRZLiability() {
        return false;
    }

    @Override
    public int getChiCangType() {
        return 1;
    }

    @Override
    public boolean isBuyState() {
        return true;
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

}
