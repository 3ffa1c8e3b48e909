/*
 * Pull-to-refresh wrapper around a pinned-header list of a product's past performance, with
 * pulling enabled from both ends in every constructor. The adapter, click, scroll and selection
 * methods all forward to the inner view from getRefreshableView, cast to PinnedHeaderListView.
 * They therefore depend on the parent class creating that type.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshPinnedHeaderListView;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * @Description:产品详情历史业绩listView
 */
public class HistoryProfitListView extends PullToRefreshPinnedHeaderListView {

	public HistoryProfitListView(Context context) {
		super(context);
		this.setMode(PullToRefreshBase.Mode.BOTH);	
	}

	/**
	 * defStyle is ignored; this behaves like the context-only constructor.
	 */
	public HistoryProfitListView(Context context, int defStyle) {
		super(context);
		this.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public HistoryProfitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	public ListView getListView() {
		return (ListView)getRefreshableView();
	}
	
	public void setAdapter(BaseAdapter adapter) {
		PinnedHeaderListView listView = (PinnedHeaderListView) getRefreshableView();
		listView.setAdapter(adapter);
	}

	/**
	 * Takes the pinned-header list's own listener type rather than the plain AdapterView one.
	 */
	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		PinnedHeaderListView listView = (PinnedHeaderListView) getRefreshableView();
		listView.setOnItemClickListener(listener);
	}

	public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
		PinnedHeaderListView listView = (PinnedHeaderListView) getRefreshableView();
		listView.setOnScrollListener(listener);
	}
	
	/**
	 * Only true has an effect, calling the parent's setDefaultMode; false leaves the view
	 * unchanged.
	 */
	public void setRest(boolean reset) {
		if (reset) {
			super.setDefaultMode();
		}
	}
	
	/**
	 * Selects the position on the inner pinned-header list.
	 */
	public void setSelection(int position) {
		PinnedHeaderListView listView = (PinnedHeaderListView) getRefreshableView();
		listView.setSelection(position);
	}


}
