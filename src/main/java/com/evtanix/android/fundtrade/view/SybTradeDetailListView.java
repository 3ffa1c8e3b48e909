/*
 * Shows sectioned trade records in a pull-to-refresh list with pinned headers, which can be pulled
 * from both ends. The list delegates rows to a SybTradeAdapter that is created and attached once
 * in every constructor. Data goes in through setSybTradeReq, which refreshes the list immediately.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshPinnedHeaderListView;
import com.evtanix.android.fundtrade.obj.SybTradeReq;

import java.util.List;
import java.util.Map;

import unnamed.SybTradeAdapter;

/**
 * 理财交易记录，sectionedadapter
 * 
 */
public class SybTradeDetailListView extends PullToRefreshPinnedHeaderListView {

	private SybTradeAdapter adapter = null;
	private Context context = null;
	

	public SybTradeDetailListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SybTradeDetailListView(Context context, int a) {
		super(context);
		this.context = context;
		initView();
	}

	public SybTradeDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * 初始化ui数据
	 * @param reqList
	 * @param reqMap
	 * @param title
	 * @return void
	 */
	public void setSybTradeReq(List<String> reqList, Map<String, List<SybTradeReq>> reqMap, String title) {
		if (adapter != null) {
			adapter.setData(reqList, reqMap, title);
			notifyDataSetChanged();
		}
	}

	private void initView() {
		this.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new SybTradeAdapter(context);
		this.getRefreshableView().setAdapter(adapter);
	}

	/**
	 * 刷新界面
	 * @return void
	 */
	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置是否复位
	 * @param flag
	 * @return void
	 */
	public void setRest(boolean flag){
		if(flag){
			super.setDefaultMode();
		}
	}
	
	
	
}
