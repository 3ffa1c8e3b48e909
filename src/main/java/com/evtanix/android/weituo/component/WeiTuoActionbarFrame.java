package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.ComponentContainer;
import unnamed.RequestParams;

/**
 * The base of a trading page that shows under the title bar (buy, sell, transfers, options): the
 * frame manager drives it as a page (ComponentContainer: its title bar struct, the bottom bar,
 * its lifecycle), and a page that runs a request of its own from a notice (title, content and the
 * request's parameters) does it in handleRequest, after the base, which handles none.
 */
public class WeiTuoActionbarFrame extends RelativeLayout implements ComponentContainer {

    public WeiTuoActionbarFrame(Context context) {
        super(context);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Runs the request that a notice asks for; true when it was handled. The base handles none. */
    protected boolean handleRequest(String title, String content, RequestParams params) {
        return false;
    }
}
