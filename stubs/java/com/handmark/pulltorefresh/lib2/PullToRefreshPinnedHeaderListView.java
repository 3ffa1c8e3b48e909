// Stand-in for the pull-to-refresh library (lib2, not served): see PullToRefreshBase.
package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class PullToRefreshPinnedHeaderListView extends PullToRefreshBase<PinnedHeaderListView> {

    public PullToRefreshPinnedHeaderListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshPinnedHeaderListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshPinnedHeaderListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderListView list = new PinnedHeaderListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
