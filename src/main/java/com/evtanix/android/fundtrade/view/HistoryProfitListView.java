/*
 * Pull-to-refresh wrapper around a pinned-header list, with pulling at both ends enabled by every
 * constructor. The helper methods pass adapter, item-click, selection and scroll calls through to
 * the wrapped refreshable view.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.lib2.PullToRefreshPinnedHeaderListView;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Description: 历史收益分栏+listview 下拉的view
 */
public class HistoryProfitListView extends PullToRefreshPinnedHeaderListView {

	public HistoryProfitListView(Context context) {
		super(context);
		this.setMode(com.handmark.pulltorefresh.lib2.PullToRefreshBase.Mode.BOTH);
	}

	public HistoryProfitListView(Context context, int i) {
		super(context);
		this.setMode(com.handmark.pulltorefresh.lib2.PullToRefreshBase.Mode.BOTH);
	}

	public HistoryProfitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setMode(com.handmark.pulltorefresh.lib2.PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * The cast requires the refreshable view to be a ListView.
	 */
	public ListView getListView() {
		return (ListView) getRefreshableView();
	}

	public void setAdapter(BaseAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(
			PinnedHeaderListView.OnItemClickListener listener) {
		getRefreshableView()
				.setOnItemClickListener(listener);
	}

	public void setSelection(int i) {
		getRefreshableView().setSelection(i);
	}

	public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * Only true has an effect, returning the parent to its default mode; false leaves the current
	 * mode in place.
	 */
	public void setRest(boolean isTrue) {
		if (isTrue) {
			super.setDefaultMode();
		}
	}
}
