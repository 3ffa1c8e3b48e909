/*
 * A compact panel showing a stock's plate name and one further field. Once parseRuntimeParam has
 * stored a StockInfo, request buffers a query carrying its code. receive unpacks the
 * StuffTableStruct reply, keeps the returned stock code for clicks, and posts an
 * IndustryUpdateTask holding the extracted text and colours. updateViews writes them into the two
 * value views. A click opens frame 2210 for the code from the latest reply.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import unnamed.ComponentException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

import unnamed.GotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.IndustryUpdateTask;
import unnamed.InstanceIdManager;
import unnamed.LogUtil;
import unnamed.NetworkClient;
import unnamed.PageComponent;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.DataStruct;

public class SimpleIndustry extends RelativeLayout implements View.OnClickListener, PageComponent, NetworkClient {

	/**
	 * Position i pairs with valueViewIds[i]. Index 0 is the plate name, which is shortened before
	 * display.
	 */
	private static final int[] fieldIds = { 55, 34818 };

	private final int[] valueViewIds = { R.id.plate_value1, R.id.plate_value2 };

	private StockInfo stockData;

	private String stockCode;

	/**
	 * Static entry point that lets the posted task apply the extracted data to a given panel.
	 */
	public static void updateIndustry(SimpleIndustry simpleIndustry, String[][] tableData, int[][] color) {
		simpleIndustry.updateViews(tableData, color);
	}

	public SimpleIndustry(Context context) {
		super(context);
	}

	public SimpleIndustry(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SimpleIndustry(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The whole panel is clickable, not a child view.
		setOnClickListener(this);
	}

	public int getinstanceid() {
		// Registers on every call and returns 0 if registration throws.
		int id = 0;
		try {
			id = InstanceIdManager.register(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public void receive(DataStruct stuffBaseStruct) {
		if (stuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct stuffTable = (StuffTableStruct) stuffBaseStruct;
			int length = fieldIds.length;
			// Column 4 carries the stock code. It becomes null when absent, and onClick then sends
			// a null code.
			String[] stockCodes = stuffTable.getData(4);
			if (stockCodes != null && stockCodes.length > 0) {
				stockCode = stockCodes[0];
			} else {
				stockCode = null;
			}
			String[][] tableData = new String[length][];
			int[][] color = new int[length][];
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					String[] platenameData = stuffTable.getData(fieldIds[i]);
					// If the name field is missing, row 0 and its colour stay null and updateViews
					// leaves that view untouched.
					if (platenameData != null) {
						String plateName = shortenName(platenameData[0]);
						tableData[i] = new String[] { plateName };
						color[i] = stuffTable.getDataColor(fieldIds[i]);
					}
				} else {
					tableData[i] = stuffTable.getData(fieldIds[i]);
					color[i] = stuffTable.getDataColor(fieldIds[i]);
				}
			}
			// post queues the view update on the view's UI thread instead of touching views inside
			// receive.
			post(new IndustryUpdateTask(this, tableData, color));
			LogUtil.logComponentEvent(2205, 1213, stuffBaseStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}

	/**
	 * 如果板块名字长度超过了7个字符，就获取前6个字符 + ...
	 */
	private String shortenName(String plateName) {
		if (plateName != null) {
			// A name of 8 or more characters becomes its first 6 plus "...", for example
			// "ABCDEFGH" gives "ABCDEF...". A 7-character name is kept whole, and null becomes
			// "--".
			if (plateName.length() > 7) {
				return plateName.substring(0, 6) + "...";
			} else {
				return plateName;
			}
		} else {
			return "--";
		}
	}

	private void updateViews(String[][] tableData, int[][] color) {
		// tableData must have no more rows than valueViewIds has entries (2). A row is shown only
		// when it has a first value, whose colour is taken from the first entry of its colour row
		// and converted by HexinUtils.
		int length = tableData.length;
		TextView valueView = null;
		for (int i = 0; i < length; i++) {
			valueView = (TextView) findViewById(valueViewIds[i]);
			if (valueView != null) {
				String[] values = tableData[i];
				if (values != null && values.length > 0 && color != null && color.length > 0) {
					valueView.setText(values[0]);
					valueView.setTextColor(HexinUtils.getTransformedColor(color[i][0], getContext()));
				}
			}
		}
	}

	@Override
	public void request() {
		// Nothing is sent until parseRuntimeParam has stored a stock, and an empty code is skipped
		// too.
		if (stockData != null) {
			String stockCode = stockData.stockCode;
			if (stockCode != null && !"".equals(stockCode)) {
				String editStr = "\r\nstockcode=" + stockCode;
				MiddlewareProxy.addRequestToBuffer(2205, 1213, getinstanceid(), editStr);
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		// The background is resolved from the current theme each time the panel comes to the
		// foreground.
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.plate_container_bg));
	}

	@Override
	public void onRemove() {
		// Releases the registration made in getinstanceid.
		InstanceIdManager.unregister(this);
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
			Object obj = param.getValue();
			if (obj instanceof StockInfo) {
				stockData = (StockInfo) obj;
			}
		}
	}

	public void clear() {
		showPlaceholder();
	}

	private void showPlaceholder() {
		// Resets both rows to "--" with a colour value of -1, which is passed through the same
		// colour conversion.
		updateViews(new String[][] { { "--" }, { "--" } }, new int[][] { { -1 }, { -1 } });
	}

	@Override
	public void onClick(View view) {
		// Uses stockCode from the latest reply, not the StockInfo given at setup.
		GotoFrameAction action = new GotoFrameAction(1, 2210, (byte) 1, null);
		StockInfo coreData = new StockInfo(null, stockCode);
		action.setParam(new EQGotoParam(1, coreData));
		MiddlewareProxy.executorAction(action);
	}

}
