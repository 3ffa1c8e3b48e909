/*
 * A pull-to-refresh wrapper around a pinned-header list that enables pulling at both ends in each
 * constructor. It forwards adapter, item-click, scroll-listener and selection calls to the inner
 * list. It holds no data of its own; callers supply the adapter and listeners.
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
 * 下拉列表
 */
public class TradeReqListView extends PullToRefreshPinnedHeaderListView {

	/**
	 * 构造
	 */
	public TradeReqListView(Context ctx) {
		super(ctx);
		setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 构造
	 */
	public TradeReqListView(Context ctx, int type) {
		super(ctx);
		setMode(PullToRefreshBase.Mode.BOTH);

	}

	/**
	 * 构造
	 */
	public TradeReqListView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Casts the inner pinned-header list to ListView for callers that need plain list methods.
	 */
	public ListView getListView() {
		return (ListView) getRefreshableView();
	}

	public void setAdapter(BaseAdapter adapter) {
		((PinnedHeaderListView) getRefreshableView()).setAdapter(adapter);
	}

	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		((PinnedHeaderListView) getRefreshableView())
				.setOnItemClickListener(listener);
	}

	/**
	 * The listener is set on the inner list, so it receives that list's own scroll events.
	 */
	public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
		((PinnedHeaderListView) getRefreshableView())
				.setOnScrollListener(listener);
	}

	/**
	 * 状态重置
	 */
	public void setRest(boolean reset) {
		// False is ignored; only true returns the widget to its default mode.
		if (reset) {
			super.setDefaultMode();
		}
	}

	/**
	 * 设置索引
	 */
	public void setSelection(int position) {
		((PinnedHeaderListView) getRefreshableView()).setSelection(position);
	}
}
