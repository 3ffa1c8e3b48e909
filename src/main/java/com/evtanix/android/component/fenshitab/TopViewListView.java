/*
 * A CompactListView that implements TopViewCallback by passing the top-view mode and parent
 * over-scroll notifications to a TopViewHelper. This class creates the helper only in
 * onFinishInflate, which the framework calls after inflating the view from XML, so the notify
 * methods are expected to run after inflation.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.TopViewCallback;
import unnamed.TopViewHelper;

/**
 * 支持通知是否置顶模式的 CompactListView
 */
public class TopViewListView extends CompactListView implements TopViewCallback {

    public TopViewListView(Context context) {
        super(context);
    }
    
    public TopViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TopViewListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created after super.onFinishInflate so the helper receives a view that has finished
        // inflating.
        topViewHelper = new TopViewHelper(this);
    }
    
    @Override
    public void notifyTopViewMode(boolean isTopViewMode) {
        ((TopViewHelper) topViewHelper).setTopViewMode(isTopViewMode);
    }

    @Override
    public void notifyParentOverScroll(boolean isParentOverScroll) {
        ((TopViewHelper) topViewHelper).setParentOverScroll(isParentOverScroll);
    }
    
}
