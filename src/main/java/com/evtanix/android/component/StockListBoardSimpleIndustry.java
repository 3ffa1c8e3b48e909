/*
 * Shows one row of board data for a stock in two text views and opens another frame when tapped.
 * parseRuntimeParam() must supply a StockInfo first, since request() sends nothing without one.
 * receive() copies the DataMessage into a BoardAdapter that it creates once and then reuses, and
 * posts a BoardUpdateRunnable. The static refresh() runs updateTextViews(), which shows row 0 of
 * columns 55 and 34818. onClick() sends row 0's column 55 and column 4 values to frame 2210.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppCore;
import unnamed.BoardAdapter;
import unnamed.BoardUpdateRunnable;
import unnamed.Component;
import unnamed.ComponentException;
import unnamed.DataMessage;
import unnamed.FrameOperation;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.PacketReceiver;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;

public class StockListBoardSimpleIndustry extends RelativeLayout implements View.OnClickListener,
				Component, PacketReceiver {
	/**
	 * Column order here sets the column index in the arrays receive() builds; the adapter stores
	 * this array when it is created.
	 */
	private static final int[] columnIds = { 55, 34818,
			4 };
	private StockInfo stockInfo;
	private Handler handler;
	private List itemViews;
	private BoardAdapter adapter;

	public StockListBoardSimpleIndustry(Context context) {
		super(context);
		handler = new Handler();
		init();
	}

	public StockListBoardSimpleIndustry(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
		init();
	}

	public StockListBoardSimpleIndustry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
		init();
	}

	/**
	 * Each constructor calls this after creating handler, so itemViews exists before any child is
	 * added.
	 */
	private final void init() {
		itemViews = new ArrayList();
		setOnClickListener(this);
	}

	public int OnNotifyProcess(String notice) {
		return 0;
	}

	/**
	 * Static entry point that rewrites the two text views from the adapter's current row 0.
	 */
	public static void refresh(StockListBoardSimpleIndustry sl) {
		sl.updateTextViews();
	}

	/**
	 * Values are looked up by column id, not column index; a null value shows as "--", and the
	 * color is applied either way.
	 */
	private void updateTextViews() {
		if (adapter != null) {
			String value = adapter.getText(0, 55);
			int color = adapter.getColor(0, 55);
			TextView tv = (TextView) findViewById(R.id.text_left);
			if (tv != null) {
				tv.setText(value == null ? "--" : value);
				tv.setTextColor(color);
			}

			value = adapter.getText(0, 34818);
			color = adapter.getColor(0, 34818);
			tv = (TextView) findViewById(R.id.text_right);
			if (tv != null) {
				tv.setText(value == null ? "--" : value);
				tv.setTextColor(color);
			}
		}
	}

	/**
	 * Needs stockInfo to be set, which request() checks first. It always asks for 40 rows from row
	 * 0, and a null code is sent as an empty stockcode= line.
	 */
	private String buildRequestParams() {
		StringBuilder builder = new StringBuilder();
		String code = stockInfo.stockCode;
		String startRow = "0", rowCount = "40";
		if (code == null) code = "";
		builder.append("stockcode=").append(code).append("\n").append
			("rowcount=").append(rowCount).append("\n").append
			("startrow=").append(startRow).append("\n");
		return builder.toString();
	}

	/**
	 * Every TextView child is also collected into itemViews, including children added during
	 * inflation, before the normal add.
	 */
	public void addView(View view, int index, ViewGroup.LayoutParams params) {
		if (view instanceof TextView) itemViews.add((TextView) view);
		super.addView(view, index, params);
	}

	public void lock() {
	}

	public void onActivity() {
	}

	public void onBackground() {
	}

	/**
	 * Nothing happens until a message has filled the adapter's texts.
	 */
	public void onClick(View view) {
		if (adapter != null) {
			if (adapter.texts != null) {
				String stockName = adapter.getText(0, 55);
				String stockCode = adapter.getText(0, 4);
				FrameOperation request = new FrameOperation(1, 2210);
				StockInfo stockInfo = new StockInfo(stockName, stockCode);
				ParamPair pair = new ParamPair(1, stockInfo);
				pair.prepare();
				request.addParam(pair);
				AppCore.execute(request);
			}
		}
	}

	public void onForeground() {
	}

	public void onPageFinishInflate() {
	}

	/**
	 * Deregisters the instance and drops the adapter, so later clicks and refreshes do nothing.
	 */
	public void onRemove() {
		InstanceManager.removeInstance(this);
		if (adapter != null) {
			adapter = null;
		}
	}

	public void parseRuntimeParam(RuntimeParam param) {
		int type = param.getType();
		// Only runtime parameters of type 1 or 21 carry the StockInfo; other types leave it
		// unchanged.
		if (type == 1 || type == 21) {
			this.stockInfo = (StockInfo) param.getValue();
		}
	}

	public void receive(Message2 message) {
		if (message != null && message instanceof DataMessage) { 
			if (columnIds != null) {
				DataMessage dataMsg = (DataMessage) message;
				int rowCount = dataMsg.getRowCount();
				int totalRows = dataMsg.getTotalRowCount();
				int columnCount = columnIds.length;
				// A column with missing values or colors keeps null text and color 0 in every row.
				String texts[][] = new String[rowCount][columnCount];
				int textColors[][] = new int[rowCount][columnCount];
				String headers[] = dataMsg.getHeaders();
				for (int i = 0; i < columnCount && i < columnIds.length; i++) {
					int columnId = columnIds[i];
					String values[] = dataMsg.getData(columnId);
					int colors[] = dataMsg.getColors(columnId);
					if (values != null && colors != null) {
						for (int j = 0; j < rowCount; j++) {
							texts[j][i] = values[j];
							textColors[j][i] = colors[j];
						}
					}
				}

				// Unlike a per-message model, the adapter is created on the first message and its
				// fields are overwritten on every later one.
				BoardAdapter adapter = this.adapter;
				if (adapter == null)  {
					adapter = new BoardAdapter(this);
					adapter.columnIds = columnIds;
					this.adapter = adapter;
				}
				
				adapter.count = rowCount;
				adapter.totalRows = totalRows;
				adapter.texts = texts;
				adapter.colors = textColors;
				adapter.headers = headers;
				// As with 34055 below, the value is read as an Integer only when the type bits
				// masked by 0x7000 equal 0x2000.
				if ((dataMsg.getDataType(34056) & 0x7000) == 8192) {
					Integer result = (Integer) dataMsg.getDataValue(34056);
					adapter.sortType = result != null ? result.intValue() : 0;
				}
				if ((dataMsg.getDataType(34055) & 0x7000) == 8192) {
					Integer result = (Integer) dataMsg.getDataValue(34055);
					adapter.startRow = result != null ? result.intValue() : 0;
				}
				// The text views are updated on handler's thread once the adapter fields are in
				// place.
				handler.post(new BoardUpdateRunnable(this));
			}
		}
	}

	public void request() {
		if (stockInfo != null) {
			int userInfo = -1;
			try {
				userInfo = InstanceManager.getInstanceId(this);
			} catch (ComponentException ce) {
				ce.printStackTrace();
			}
			// The instance id falls back to -1 if the lookup fails.
			AppCore.sendRequest(2221,
					1243, userInfo, buildRequestParams());
		}
	}

	public void unlock() {
	}
}
