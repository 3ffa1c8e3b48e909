package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The operations notice of the trading pages under the name they use: WeiTuoYunyinNotice, with the
 * page it shows on (showAt, YYWConstant.PageShowNotice), a forced hide (the first page's top bar),
 * the stock that the page trades, and a listener of the notices all closed or shown again.
 */
public class WeiTuoYunyingNotice extends WeiTuoYunyinNotice {

    /** Hears the notice view hide (all notices closed) or show again. */
    public interface OnAllClosedListener {
        void onAllClosed(boolean visible);
    }

    private int showPage;
    private boolean forceHide;
    private int wantedVisibility = VISIBLE;
    private String stockCode;
    private OnAllClosedListener allClosedListener;

    public WeiTuoYunyingNotice(Context context) {
        super(context);
    }

    public WeiTuoYunyingNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page the notice stands on. */
    public void showAt(int page) {
        showPage = page;
    }

    public int getShowPage() {
        return showPage;
    }

    /** While forced, the view stays hidden whatever notices come; unforced, it shows as they want. */
    public void setForceHide(boolean forceHide) {
        this.forceHide = forceHide;
        super.setVisibility(forceHide ? GONE : wantedVisibility);
    }

    @Override
    public void setVisibility(int visibility) {
        wantedVisibility = visibility;
        int shown = forceHide ? GONE : visibility;
        boolean changed = shown != getVisibility();
        super.setVisibility(shown);
        if (changed && allClosedListener != null) {
            allClosedListener.onAllClosed(shown == VISIBLE);
        }
    }

    /** The stock that the page trades: the notices are fetched again for it. */
    public void handleStockCode(String code) {
        stockCode = code;
        notifyNativeDataChanged();
    }

    public String getStockCode() {
        return stockCode;
    }

    /** The user's stocks changed: the notices are fetched again. */
    public void notifyStockListChanged() {
        notifyNativeDataChanged();
    }

    public void registerOnAllClosedListener(OnAllClosedListener listener) {
        allClosedListener = listener;
    }

    public void removeOnAllClosedListener() {
        allClosedListener = null;
    }
}
