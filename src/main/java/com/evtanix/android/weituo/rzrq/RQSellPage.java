/*
 * Configures the shared buy-or-sell trading page for the sell side. Each override returns a
 * constant: sell state, page index 1 and holding type 1, with both the market-order option and the
 * liability display turned off.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

/**融券卖出
 * 
 *
 */
public class RQSellPage extends RZRQBuyOrSellPage {

    public RQSellPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RQSellPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RQSellPage(Context context) {
        super(context);
    }

    @Override
    public boolean hasShowMarketOrder() {
        return false;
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
        return false;
    }
    
    @Override
    public int getPageIndex() {
        return 1;
    }

}
