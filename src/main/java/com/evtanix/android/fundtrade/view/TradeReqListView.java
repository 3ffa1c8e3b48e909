/*
 * Wraps a PinnedHeaderListView in the pull-to-refresh container and passes adapter, item-click,
 * selection and scroll calls through to that inner list, so callers never have to fetch the
 * refreshable view themselves.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshPinnedHeaderListView;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class TradeReqListView extends PullToRefreshPinnedHeaderListView {

	/**
	 * Each constructor sets the mode to BOTH, so a refresh can be pulled from either end of the
	 * list.
	 */
	public TradeReqListView(Context context) {
		super(context);
		setMode(PullToRefreshBase.Mode.BOTH);
	}

	public TradeReqListView(Context context, int pinnedHeaderHeight) {
		super(context);
		setMode(PullToRefreshBase.Mode.BOTH);
	}

	public TradeReqListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * The inner view is a PinnedHeaderListView, but callers get it typed as a plain ListView.
	 */
	public ListView getListView() {
		return getRefreshableView();
	}

	public void setAdapter(BaseAdapter adapter) {
		PinnedHeaderListView listView = getRefreshableView();
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		PinnedHeaderListView listView = getRefreshableView();
		listView.setOnItemClickListener(listener);
	}

	public void setSelection(int index) {
		PinnedHeaderListView listView = getRefreshableView();
		listView.setSelection(index);
	}

	public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
		PinnedHeaderListView listView = getRefreshableView();
		listView.setOnScrollListener(listener);
	}

	/**
	 * Only true has an effect and hands off to the parent's default-mode setter; false leaves the
	 * current mode as it is.
	 */
	public void setRest(boolean rest) {
		if (rest) {
			super.setDefaultMode();
		}
	}

}
