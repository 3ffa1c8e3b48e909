/*
 * A pull-to-refresh list with pinned section headers that shows trade details through an adapter
 * created in every constructor. setSybTradeReq hands the section keys, their per-section contents
 * and the fund type to that adapter and then redraws. How sections and rows are built is left
 * entirely to the adapter.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshPinnedHeaderListView;

import java.util.List;
import java.util.Map;

import unnamed.SybTradeAdapter;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 交易明细列表
 */
public class SybTradeDetailListView extends PullToRefreshPinnedHeaderListView {

	private SybTradeAdapter adapter = null;
	private Context context = null;

	/**
	 * 构造
	 */
	public SybTradeDetailListView(Context ctx) {
		super(ctx);
		context = ctx;
		initView();
	}

	/**
	 * 构造
	 */
	public SybTradeDetailListView(Context ctx, int type) {
		super(ctx);
		context = ctx;
		initView();
	}

	/**
	 * 构造
	 */
	public SybTradeDetailListView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		context = ctx;
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Both pull directions are enabled, and the adapter is attached to the inner pinned-header
		// list rather than to this wrapper.
		setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new SybTradeAdapter(context);
		((PinnedHeaderListView) getRefreshableView()).setAdapter(adapter);
	}

	/**
	 * 通知刷新
	 */
	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 状态重置
	 */
	public void setRest(boolean reset) {
		// False is ignored; only true restores the base widget's default mode.
		if (reset) {
			super.setDefaultMode();
		}
	}

	/**
	 * 设置数据源
	 */
	public void setSybTradeReq(List times, Map contents, String fundType) {
		if (adapter != null) {
			adapter.setData(times, contents, fundType);
			notifyDataSetChanged();
		}
	}
}
