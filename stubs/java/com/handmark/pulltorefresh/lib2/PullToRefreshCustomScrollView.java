// The pull-to-refresh library's (lib2, not served: see stubs/) variant around the fund app's
// CustomScrollView, whose scroll listener the home page sets on it.
package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import com.evtanix.android.fundtrade.view.CustomScrollView;

public class PullToRefreshCustomScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshCustomScrollView(Context context) {
        super(context);
    }

    public PullToRefreshCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshCustomScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshCustomScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain CustomScrollView; setOnScrollListener below casts the refreshable view back to
        // CustomScrollView and depends on this method making one.
        CustomScrollView scroll = new CustomScrollView(context, attrs);
        scroll.setId(android.R.id.content);
        return scroll;
    }

    public void setOnScrollListener(CustomScrollView.OnScrollListener listener) {
        ((CustomScrollView) getRefreshableView()).setOnScrollListener(listener);
    }
}
