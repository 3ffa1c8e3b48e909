/*
 * Shows a list of markets and opens a matching frame when one is tapped. The names and codes come
 * from one of two pairs of string array resources, chosen by the integer config value
 * "double_authentication". The adapter is built with this view and can read both arrays back
 * through the static getters. A tap uses the row position as an index into the code array and
 * compares that code with the seven constants. Every Component callback is empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.GlobalMarketAdapter;
import unnamed.Component;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

public class GlobalMarket extends ListView implements AdapterView.OnItemClickListener, Component{
	private String[] marketNames; 
	private String[] marketCodes; 
	/**
	 * Each constant is compared with entries of the code resource array. A code that matches none
	 * of them makes a tap do nothing.
	 */
	public static final String KFSJJ = "gm_kfsjj";
	public static final String GZQH = "gm_gzqh";
	public static final String GNQH = "gm_gnqh";
	public static final String WHHQ = "gm_whhq";
	public static final String XGZQ = "gm_xgzq";
	public static final String MGZQ = "gm_mgzq";
	public static final String WPQH = "gm_wpqh";
	
	public GlobalMarket(Context context) {
		this(context, null);
	}
	
	public GlobalMarket(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMarketData();
	}
	
	public GlobalMarket(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadMarketData();
	}
	
	/**
	 * 载入资料
	 */
	private void loadMarketData() {
		Context context = this.getContext();
		// Only the values 0 and 10000 load arrays. Any other value leaves both marketNames and
		// marketCodes null.
		int authentication = AppCore.getConfig().getInt("double_authentication", 0);
		if (authentication == 0) {
			// The name array and the code array are read by the same row index, so the two
			// resources must list markets in the same order.
			marketNames = context.getResources().getStringArray(R.array.global_market_name);// 获取资源文件中marketNames数据
			marketCodes = context.getResources().getStringArray(R.array.global_market_code);// 获取资源文件中marketCodes数据
		} else if (authentication == 10000) {
			marketNames = context.getResources().getStringArray(R.array.global_market_name_qs);// 获取资源文件中marketNames数据
			marketCodes = context.getResources().getStringArray(R.array.global_market_code_qs);// 获取资源文件中marketCodes数据
		}
		// The arrays are loaded before the adapter is created, because the adapter is given this
		// view and reads them back through getMarketNames and getMarketCodes.
		setAdapter(new GlobalMarketAdapter(this, null));
		setOnItemClickListener(this);
	}

	/**
	 * 供适配器读取市场名称
	 */
	public static String[] getMarketNames(GlobalMarket market) {
		return market.marketNames;
	}

	/**
	 * 供适配器读取市场代码
	 */
	public static String[] getMarketCodes(GlobalMarket market) {
		return market.marketCodes;
	}
	
	/**
	 * 再次打开tab不进行refresh
	 */
	@Override
	public void onActivity() {
		
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}


	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * 全球市场 table item on-click listener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is used directly as the array index. For example, if the code at
		// position 3 is "gm_whhq", only the WHHQ branch matches and frame 2275 opens. Each check
		// is a separate if, so codes that match no constant open nothing.
		String mCode = marketCodes[position];
		if (KFSJJ.equals(mCode))//开放式基金
			AppCore.gotoFrame(new FrameOperation(1, 2272));
		if (GZQH.equals(mCode))//国债期货
			AppCore.gotoFrame(new FrameOperation(1, 2273));
		if (GNQH.equals(mCode))//国内期货
			AppCore.gotoFrame(new FrameOperation(1, 2274));

		if (WHHQ.equals(mCode)) {
			AppCore.gotoFrame(new FrameOperation(1, 2275));
		}
		if (XGZQ.equals(mCode)) {
			AppCore.gotoFrame(new FrameOperation(1, 2276));
		}
		if (MGZQ.equals(mCode)) {
			AppCore.gotoFrame(new FrameOperation(1, 2277));
		}
		if(WPQH.equals(mCode)){
			AppCore.gotoFrame(new FrameOperation(1, 2278));
		}
	}

	/**
	 * 一般表格跳转频道或个股时不用到参数，此方法忽略
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam tmpParam) {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

}
