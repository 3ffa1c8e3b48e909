/*
 * Adds paging and empty and error views to a RecyclerView. An observer on the current adapter
 * calls updateViews whenever rows change, are inserted or are removed, so the empty view follows
 * the row count. setAdapter moves that observer from the old adapter to the new one. A downward
 * scroll that reaches the last row fires onLoadMore once; later loads stay blocked until
 * loadMoreComplete or setIsNoMore clears the flag. refreshComplete and refreshFailed set the
 * failed flag, which decides between the error view and the empty view.
 */
package com.evtanix.android.weituo.conditionorder.utils.recycleview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The my-orders lists' RecyclerView: a refresh (autoRefresh) and a load of
 * more rows when the last row shows go to the loading listener, which ends them (refreshComplete,
 * refreshFailed, loadMoreComplete, setIsNoMore). The empty view shows while there are no rows, the
 * error view after a refresh failed.
 */
public class RefreshRecyclerView extends RecyclerView {

    /** Hears a refresh and a load of more rows. */
    public interface LoadingListener {
        /**
         * autoRefresh always passes false here.
         */
        void onRefresh(boolean isPullDown);

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private View emptyView;
    private View errorView;
    private boolean loadingMoreEnabled = true;
    private boolean noMore;
    /**
     * Set when onLoadMore fires and cleared only by loadMoreComplete or setIsNoMore; while it is
     * set, no further load fires.
     */
    private boolean loadingMore;
    private boolean failed;

    /**
     * Only these three callbacks are heard, because they are the ones that can change the row
     * count.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateViews();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateViews();
        }
    };

    public RefreshRecyclerView(@NonNull Context context) {
        super(context);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        // The old adapter stops updating this view's empty and error views.
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Registering gives no first callback, so the views are set for the new adapter's count
        // here.
        updateViews();
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateViews();
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        updateViews();
    }

    /** Refreshes as a pull would, without one. */
    public void autoRefresh() {
        if (loadingListener != null) {
            // A refresh clears noMore, so loading more works again afterwards.
            noMore = false;
            loadingListener.onRefresh(false);
        }
    }

    public void refreshComplete() {
        failed = false;
        updateViews();
    }

    public void refreshFailed() {
        failed = true;
        updateViews();
    }

    public void loadMoreComplete() {
        // updateViews is not called here; new rows update the views through the adapter's own
        // notifications.
        loadingMore = false;
    }

    public void setIsNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        // Example: with 20 rows, a downward scroll (dy > 0) whose last visible position is 19
        // reaches 19 >= 20 - 1 and fires a load. Other layout managers never load more.
        if (dy > 0 && loadingMoreEnabled && !noMore && !loadingMore && loadingListener != null
                && manager instanceof LinearLayoutManager && adapter != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
            // The flag is set before the call, so a scroll during the listener cannot fire a
            // second load.
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    private void updateViews() {
        // A missing adapter counts as empty.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (errorView != null) {
            errorView.setVisibility(failed ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            // After a failure only the error view shows, even with no rows.
            emptyView.setVisibility(empty && !failed ? VISIBLE : GONE);
        }
    }
}
