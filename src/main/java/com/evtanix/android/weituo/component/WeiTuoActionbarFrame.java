package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ComponentContainer;
import unnamed.RefreshClickHandler;
import unnamed.RequestParams;
import unnamed.UiManager;

/**
 * The base of a trading page that shows under the title bar (buy, sell, transfers, options): the
 * frame manager drives it as a page (ComponentContainer: its title bar struct, the bottom bar,
 * its lifecycle), and a page that runs a request of its own from a notice (title, content and the
 * request's parameters) does it in handleRequest, after the base, which handles none.
 */
public class WeiTuoActionbarFrame extends RelativeLayout implements ComponentContainer {

    /** The title's refresh button's click throttle, made and released by the page. */
    protected RefreshClickHandler refreshClickHandler;
    /** The title's side views that the page hands to its title struct. */
    protected View titleLeftView;
    protected View titleRightView;

    public WeiTuoActionbarFrame(Context context) {
        super(context);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoActionbarFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The title's switch to the other trade (buy to sell ...): the base has none. */
    protected void openRelatedTrade() {
    }

    /** Hides the page's own keyboard; true when one was showing. The base has none. */
    public boolean hideSoftKeyboard() {
        return false;
    }

    /** The user pressed the home key while the page was in front (Hexin tells the page). */
    public void homeKeyClick() {
    }

    /** Shows the page's top view: the title bar above it. */
    public void showTopView() {
        setTopViewVisibility(VISIBLE);
    }

    /** Hides the page's top view; the next page's title bar shows again when it comes forward. */
    public void hideTopView() {
        setTopViewVisibility(GONE);
    }

    private static void setTopViewVisibility(int visibility) {
        UiManager uiManager = MiddlewareProxy.getUiManager();
        View titleBar = uiManager == null ? null : uiManager.getTitleBar();
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
    }

    /** Runs the request that a notice asks for; true when it was handled. The base handles none. */
    protected boolean handleRequest(String title, String content, RequestParams params) {
        return false;
    }
}
