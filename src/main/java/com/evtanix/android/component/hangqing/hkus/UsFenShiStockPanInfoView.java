package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.MarketUtils;
import unnamed.ThemeColors;

/**
 * The strip under a US stock's time-share head line with its pre- and after-market figures. It
 * shows only for a US stock; no market id of this build names the US market (MarketUtils), so it
 * stays hidden and its head line keeps its height (the listener hears the small head line).
 */
public class UsFenShiStockPanInfoView extends TextView {

    /** Hears whether the head line above the strip is to be the small one. */
    public interface UsChangeHeadlineHeightListener {
        void changeFenShiHeadlineHeight(boolean isSmallHeadLine);
    }

    private UsChangeHeadlineHeightListener listener;
    private EQBasicStockInfo stockInfo;

    public UsFenShiStockPanInfoView(Context context) {
        super(context);
    }

    public UsFenShiStockPanInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmUsChangeHeadlineHeightListener(UsChangeHeadlineHeightListener listener) {
        this.listener = listener;
    }

    /** Shows the strip for a US stock; for any other stock it hides. */
    public void setStockInfoAndRequest(EQBasicStockInfo stockInfo, int frameId) {
        this.stockInfo = stockInfo;
        boolean us = stockInfo != null && MarketUtils.isOverseasMarket(stockInfo.mMarket);
        setVisibility(us ? VISIBLE : GONE);
        if (listener != null) {
            listener.changeFenShiHeadlineHeight(us);
        }
    }

    public void removeRequestClient() {
        stockInfo = null;
    }

    public void initTheme() {
        setTextColor(ThemeColors.textColor);
    }
}
