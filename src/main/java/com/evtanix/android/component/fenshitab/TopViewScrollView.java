/*
 * A CompactScrollView that implements TopViewCallback by passing the top-view mode and parent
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
 * 支持通知是否置顶模式的 CompactScrollView
 */
public class TopViewScrollView extends CompactScrollView implements TopViewCallback {

    public TopViewScrollView(Context context) {
        super(context);
    }
    
    public TopViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TopViewScrollView(Context context, AttributeSet attrs, int defStyle) {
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
