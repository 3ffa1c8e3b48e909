package com.evtanix.android.component.fenshitab.danmaku.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The entry of the danmaku's operations activity beside the input box. Operations activities
 * come from the operations service, which is not rebuilt: there is none, so the entry stays
 * hidden; asked once for a stock until the page marks it unasked again.
 */
public class DanmakuActEnter extends ImageView {

    private boolean requested;

    public DanmakuActEnter(Context context) {
        super(context);
    }

    public DanmakuActEnter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(EQBasicStockInfo stock) {
        if (!requested) {
            setVisibility(GONE);
        }
    }

    public void setIsRequested(boolean requested) {
        this.requested = requested;
    }
}
