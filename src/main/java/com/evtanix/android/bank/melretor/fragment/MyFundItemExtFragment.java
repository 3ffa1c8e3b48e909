/*
 * Shows the user's fund list in a pull-to-refresh list whose header and rows scroll sideways
 * together. initMyFundView makes this fragment the list's pull and scroll listener and seeds
 * mDragableScrollViews with the header scroll view. addHViews then adds each row's scroll view and
 * moves it to the current offset, and onScrollChanged copies one view's offset to all the others.
 * The adapter is created on the first data update and reused after that. The two state flags
 * trigger a row refresh once a pull returns to rest or a list scroll goes idle.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.fundtrade.view.myfund.DragableScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigUtils;
import unnamed.MyFundAdapter;
import unnamed.ResourceIds;

/**
 * 我的基金界面 fragment
 */
public class MyFundItemExtFragment extends MyFundBaseFragment implements AbsListView.OnScrollListener,
        PullToRefreshBase.OnPullEventListener<ListView>, DragableScrollView.OnScrollChangedListener {

    /**
     * Passed to the MyFundAdapter constructor when the adapter is first created; it is 0 here and
     * 1 in MyFundItemFragment.
     */
    private int mFundType = 0;

    /**
     * Views kept at the same horizontal offset. After initMyFundView the header is entry 0, and
     * addHViews adds no view twice, by identity.
     */
    protected List<DragableScrollView> mDragableScrollViews = new ArrayList<DragableScrollView>();

    private DragableScrollView mHeadDragableScrollView = null;

    /**
     * Re-entrancy guard for onScrollChanged. It is false while an offset is being copied out, so
     * scroll callbacks that arrive during that loop return at once instead of broadcasting again.
     */
    private boolean interceptScroll = true;

    /**
     * Set when a pull enters PULL_TO_REFRESH, so a later RESET refreshes rows only after an actual
     * pull.
     */
    private boolean mIsHasPullDown = false;

    // 是否滚动

    private boolean mIsListScroll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView survives view recreation, so it must leave its old parent before being
        // returned. Android throws if a view that already has a parent is added to another
        // container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated and initialised only once; later calls reuse the same tree and skip init.
            rootView = inflater.inflate(
                    ResourceIds.Layout2.my_fund_item_ext, null);
            init(rootView);
        }
        return rootView;
    }

    @Override
    protected void init(View view) {
        super.init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references to the synced views together with the adapter.
        mDragableScrollViews.clear();
        mMyFundAdapter = null;
    }

    /**
     * 初始化基金列表界面
     */
    @Override
    protected void initMyFundView(View view) {
        super.initMyFundView(view);
        mPullToRefreshListView.setOnPullEventListener(this);
        mPullToRefreshListView.setOnScrollListener(this);// 监听listview的滚动恢复表体上下滚轴
        mHeadDragableScrollView = (DragableScrollView) view
                .findViewById(ResourceIds.Id.my_fund_head_dragablescrollview);
        mHeadDragableScrollView.init(this);
        // Cleared before the header is added, so re-initialising keeps no stale views and the
        // header stays at index 0.
        mDragableScrollViews.clear();
        mDragableScrollViews.add(mHeadDragableScrollView);
    }

    /**
     * 添加需要同步横向滚动的视图，并滚动到当前位置
     */
    public void addHViews(final DragableScrollView scrollView) {
        // All synced views share one offset, so the last one gives the current position. For
        // example, with the header scrolled to 120, the new view is scrolled to 120 by a Runnable
        // posted to the list's queue. The scroll therefore runs on a later pass, not inside this
        // call.
        if (!mDragableScrollViews.isEmpty()) {
            int size = mDragableScrollViews.size();
            final int scrollX = mDragableScrollViews.get(size - 1).getScrollX();
            // At offset 0 nothing is posted.
            if (scrollX != 0) {
                mPullToRefreshListView.getRefreshableView().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(scrollX, 0);
                            }
                        });
            }
            // A linear identity scan; the same view may be passed in again, and it must be stored
            // only once.
            int mViewCount = mDragableScrollViews.size();
            boolean isHadItem = false;
            for (int i = 0; i < mViewCount; i++) {
                DragableScrollView target = mDragableScrollViews.get(i);
                if (scrollView == target) {
                    isHadItem = true;
                    break;
                }
            }
            if (!isHadItem) {
                mDragableScrollViews.add(scrollView);
            }
        } else {
            mDragableScrollViews.add(scrollView);
        }
    }

    /**
     * 导航栏滚动监听
     *
     * @see DragableScrollView.OnScrollChangedListener#onScrollChanged(DragableScrollView, int,
     *      int, int, int)
     */
    @Override
    public void onScrollChanged(DragableScrollView source, int l, int t,
                                int oldl, int oldt) {
        // 屏蔽同步滚动情况下的滚轴
        if (!interceptScroll) {
            return;
        }
        // Loop runs with the guard down; the guard is raised again after the loop.
        interceptScroll = false;

        for (DragableScrollView scrollView : mDragableScrollViews) {
            if (scrollView != source) {
                // Views already at (l, t) are skipped, so no redundant smooth scroll is started on
                // them.
                if (scrollView.getScrollX() != l
                        || scrollView.getScrollY() != t) {
                    scrollView.smoothScrollTo(l, t);
                }
            }
        }
        interceptScroll = true;
    }

    /**
     * 填充数据到界面上
     */
    @Override
    protected void updateAdapterData() {
        // First call creates the adapter and attaches it to the list; both branches then hand it
        // the current mFundInfos.
        if (mMyFundAdapter == null) {
            mMyFundAdapter = new MyFundAdapter(this, mFundType);
            mPullToRefreshListView.setAdapter(mMyFundAdapter);
            mMyFundAdapter.setData(mFundInfos);
        } else {
            mMyFundAdapter.setData(mFundInfos);
        }
    }

    /**
     * 监听刷新
     */
    @Override
    public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                            PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // Only a direct PULL_TO_REFRESH then RESET sequence notifies the adapter, because any
        // other state in between clears the flag. RESET does not clear the flag, and a RESET with
        // no prior pull does nothing.
        if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
            mIsHasPullDown = true;
        } else if (state == PullToRefreshBase.State.RESET && mIsHasPullDown) {
            if (mMyFundAdapter != null) {
                mMyFundAdapter.notifyDataSetChanged();
            }
        } else {
            mIsHasPullDown = false;
        }
    }

    /**
     * 停止滚动
     *
     * @see AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling or touch scroll sets the flag, and a later IDLE redraws the rows once the
        // adapter exists. IDLE leaves the flag set; any other state value clears it.
        if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState
                || AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            mIsListScroll = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mIsListScroll && mMyFundAdapter != null) {
                mMyFundAdapter.notifyDataSetChanged();
            }
        } else {
            mIsListScroll = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public boolean onBackPressed() {
        // The back press is always consumed, since true is returned. The activity is finished only
        // when ConfigUtils.canExit() allows it.
        if (ConfigUtils.canExit()) {
            getActivity().finish();
        }
        return true;
    }
}
