// The pull-to-refresh library's (lib2, not served: see stubs/) variant around the fund app's
// CustomScrollView, whose scroll listener the home page sets on it.
package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;
import com.evtanix.android.fundtrade.view.CustomScrollView;

public class PullToRefreshCustomScrollView extends PullToRefreshBase<CustomScrollView> {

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
    protected CustomScrollView createRefreshableView(Context context, AttributeSet attrs) {
        CustomScrollView scroll = new CustomScrollView(context, attrs);
        scroll.setId(android.R.id.content);
        return scroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        CustomScrollView scroll = getRefreshableView();
        android.view.View child = scroll.getChildAt(0);
        return child == null || scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
    }

    private boolean customPaddingTop;
    private boolean showViewWhileRefreshing;

    /** Whether the content keeps its own top padding under the (not drawn) header. */
    public void setCustomPaddingTop(boolean custom) {
        customPaddingTop = custom;
    }

    /** Whether the content stays shown during a refresh. */
    public void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    public void setOnScrollListener(CustomScrollView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }
}
