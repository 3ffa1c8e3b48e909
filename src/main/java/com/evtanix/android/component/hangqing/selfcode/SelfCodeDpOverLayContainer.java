/*
 * Keeps the stock that the page's runtime param carries, clears it on removal, and lets a tap
 * reach the curve listener only between onOpenGuzhiOverlay and onCloseGuzhiOverlay.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ComponentPage;
import unnamed.CurveZone;
import unnamed.RuntimeParam;
import unnamed.StockInfo;

/** The larger fenshi overlay of a valuation row: holds the stock it is opened for; a tap goes to the zone listener. */
public class SelfCodeDpOverLayContainer extends FrameLayout implements ComponentPage {
    private StockInfo stockInfo;
    private boolean overlayOpen;

    public SelfCodeDpOverLayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null param, or data that is not a StockInfo, leaves the container with no stock.
        stockInfo = param != null && param.getData() instanceof StockInfo ? (StockInfo) param.getData() : null;
    }

    public void onOpenGuzhiOverlay() {
        overlayOpen = true;
    }

    public void onCloseGuzhiOverlay() {
        overlayOpen = false;
    }

    public void setOnCurveZoneClickListener(final CurveZone.OnZoneClickListener listener) {
        // Passing null removes the tap handler altogether.
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the overlay is closed the tap is swallowed, and the listener hears
                // nothing.
                if (overlayOpen) {
                    listener.onCurveClick();
                }
            }
        });
    }

    @Override
    public void onRemove() {
        stockInfo = null;
    }
}
