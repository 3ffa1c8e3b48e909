/*
 * Shows six quote fields for one stock in a bottom bar. request() sends a query built from the
 * stock code that parseRuntimeParam stored. receive() takes the first value and colour of each
 * field from a StuffTableStruct reply, and showValues writes them into six TextViews on the UI
 * thread. The state field ties the page lifecycle to clear(): while the page is in front the "--"
 * placeholders are shown at once, and while it is in the background they wait for the next
 * onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ComponentException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.Logger;

/**
 * 个股详情页 - 个股页面底部的数据栏，显示请求到的各项数据
 */
public class StockBottom extends RelativeLayout implements ComponentPage, DataReceiver2 {

	/* 请求的数据项 id */
	private static final int[] fieldIds = { 8, 9, 7, 13, 34312, 34311 };
	/* 显示各数据项的控件 id */
	private final int[] columnViews = new int[fieldIds.length];
	/**
	 * 个股数据的必备参数，存放着股票代码
	 */
	private StockInfo stockInfo;
	/* 界面显示状态，用于标志器onForeground、onBackground所需 */
	private int state;

	public StockBottom(Context context) {
		super(context);
		// Slot i shows fieldIds[i], so this order must match fieldIds; each constructor fills it
		// the same way.
		columnViews[0] = R.id.col_0;
		columnViews[1] = R.id.col_1;
		columnViews[2] = R.id.col_2;
		columnViews[3] = R.id.col_3;
		columnViews[4] = R.id.col_4;
		columnViews[5] = R.id.col_5;
	}

	public StockBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnViews[0] = R.id.col_0;
		columnViews[1] = R.id.col_1;
		columnViews[2] = R.id.col_2;
		columnViews[3] = R.id.col_3;
		columnViews[4] = R.id.col_4;
		columnViews[5] = R.id.col_5;
	}

	public StockBottom(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		columnViews[0] = R.id.col_0;
		columnViews[1] = R.id.col_1;
		columnViews[2] = R.id.col_2;
		columnViews[3] = R.id.col_3;
		columnViews[4] = R.id.col_4;
		columnViews[5] = R.id.col_5;
	}

	/**
	 * 获取该组件的实例ID
	 * @return 该组件的实例ID
	 */
	private int getInstanceid() {
		// Falls back to 0 when InstanceManager cannot resolve this view, so the request is still
		// sent, with instance id 0.
		int instanceid = 0;
		try {
			instanceid = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			Logger.printStackTrace(e);
		}
		return instanceid;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * The field arrays are read on the delivering thread and only the view update is posted to the
	 * UI thread; replies of any other DataStruct type are ignored.
	 */
	@Override
	public void receive(DataStruct data) {
		if (data instanceof StuffTableStruct) {
			final StuffTableStruct struct = (StuffTableStruct) data;
			int rows = fieldIds.length;
			final String[][] values = new String[rows][];
			final int[][] colors = new int[rows][];
			for (int i = 0; i < rows; i++) {
				values[i] = struct.getData(fieldIds[i]);
				colors[i] = struct.getDataColor(fieldIds[i]);
			}
			post(new Runnable() {

				@Override
				public void run() {
					showValues(values, colors);
				}

			});
			Logger.logEvent(2205, 1261, data.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}

	/**
	 * 将各数据项的第一个值及其颜色显示到对应控件上
	 * 
	 * @param v
	 * @param colors
	 */
	private void showValues(String[][] v, int[][] colors) {
		// A row is left unchanged when its view is missing, its value array is null or empty, or
		// the whole colour array is null or empty; the text is still set when only that row's
		// colour is missing, keeping the previous colour.
		int rows = v.length;
		for (int i = 0; i < rows; i++) {
			TextView tv = (TextView) findViewById(columnViews[i]);
			if (tv != null
					&& v[i] != null
					&& v[i].length > 0
					&& colors != null && colors.length > 0) {
				tv.setText(v[i][0]);
				if (colors[i] != null && colors[i].length > 0) {
					tv.setTextColor(colors[i][0]);
				}
			}
		}
	}

	@Override
	public void request() {
		// Nothing is sent without stockInfo or with an empty code; a code of 600000 gives the
		// content "\r\nstockcode=600000".
		String content = "";
		String stockCode = "";
		if (stockInfo != null) {
			stockCode = stockInfo.stockCode;
			if (stockCode != null && !"".equals(stockCode)) {
				content = "\r\n" + "stockcode=" + stockCode;
				MiddlewareProxy.addRequestToBuffer(2205, 1269,
						getInstanceid(), content);
			}
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String rightId) {
		return 0;
	}

	@Override
	public void onBackground() {
		// States used here: 1 in front, 3 in background, 2 in background with a pending clear; the
		// initial 0 makes clear() do nothing.
		state = 3;
	}

	@Override
	public void onForeground() {
		// Applies the placeholders that clear() deferred while the page was in the background.
		if (state == 2) {
			showPlaceholders();
		}
		state = 1;
	}

	@Override
	public void onRemove() {
		InstanceManager.removeInstance(this);
	}

	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object value = param.getValue();
			if (value instanceof StockInfo) {
				stockInfo = (StockInfo) value;
			}
		}
	}

	/**
	 * 清空 \ 显示占位符
	 */
	public void clear() {
		if (state == 1) {
			showPlaceholders();
		} else if (state == 3) {
			state = 2;
		}
	}

	/**
	 * 显示控件占位符
	 */
	private void showPlaceholders() {
		// One "--" row per fieldIds entry, each with colour -1, so all six columns are reset.
		String[][] v = new String[][] { { "--" }, { "--" }, { "--" },
				{ "--" }, { "--" }, { "--" } };

		int[][] colors = new int[][] { { -1 }, { -1 }, { -1 }, { -1 }, { -1 },
				{ -1 } };
		showValues(v, colors);
	}
}
