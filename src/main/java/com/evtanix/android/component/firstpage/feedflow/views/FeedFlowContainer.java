package com.evtanix.android.component.firstpage.feedflow.views;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.firstpage.FirstpageItemsNode;

import java.util.List;

/**
 * The first page's news feed (node type 18), the last node of the page: the news that its server
 * answers. Its first tab shows when the news arrive; the listener (the fold screen's time-share
 * container) hears the tab.
 */
public class FeedFlowContainer extends FirstpageItemsNode {

    /** Hears the feed's tab that shows. */
    public interface OnTabChangedListener {
        void onTabChanged(int tab);
    }

    private OnTabChangedListener onTabChangedListener;

    public FeedFlowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        onTabChangedListener = listener;
    }

    @Override
    protected void layoutItems(Object data) {
        super.layoutItems(data);
        if (onTabChangedListener != null && data instanceof List && !((List<?>) data).isEmpty()) {
            onTabChangedListener.onTabChanged(0);
        }
    }
}
