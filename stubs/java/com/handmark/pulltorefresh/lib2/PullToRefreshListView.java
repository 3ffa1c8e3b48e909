// Stand-in for the pull-to-refresh library (lib2, not served): see PullToRefreshBase.
package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener onScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
        addLoadingRow();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLoadingRow();
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        addLoadingRow();
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        addLoadingRow();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return a(context, attrs);
    }

    /** The library's list keeps its loading layout in a header row: the adapter's rows come one position after it. */
    private void addLoadingRow() {
        getRefreshableView().addHeaderView(new android.widget.FrameLayout(getContext()), null, false);
    }

    /** Makes the list (the library's own name for it, which subclasses override). */
    protected ListView a(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** The list's scrolls go to this view first, which hands them on to listener. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
