/*
 * Shows the headline row of a stock detail page: eight columns, an add button and a name view,
 * filled from data messages for the current StockInfo. parseRuntimeParam supplies the stock and
 * wires the left and right areas. request() asks for data using that stock's code. receive()
 * copies each column's first value and colour into arrays and posts them to the UI thread, where
 * they reach setColumns. The state field ties clear(), onForeground() and onBackground() together,
 * so a clear made in the background delays the column reset until the view is back in the
 * foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.ComponentException;
import unnamed.Component;
import unnamed.DataMessage;
import unnamed.FillColumnsTask;
import unnamed.InstanceManager;
import unnamed.LeftClickListener;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.PacketReceiver;
import unnamed.PageComponent;
import unnamed.RightClickListener;
import unnamed.RuntimeParam;
import unnamed.SelfStockChangeListener;
import unnamed.SelfStockChangeTask;
import unnamed.StockInfo;

/** 股票详情页当前属性控件类 ：标题 **/
public class StockHeadline extends LinearLayout implements Component,
		PageComponent, PacketReceiver, View.OnClickListener, SelfStockChangeListener {

	/**
	 * Set only by parseRuntimeParam; while it is null, request() sends nothing, onClick() does
	 * nothing and selfStockChange() only logs.
	 */
	private StockInfo stockInfo;
	
	/**
	 * 添加自选股按钮
	 */
	private ImageView addButton;
	
	/**
	 * Bound to col_2 and sent to onClick just like the add button, so tapping it also adds the
	 * stock.
	 */
	private TextView infoView;
	
	/**
	 * Bound to col_3, the same view that setColumns fills from slot 3; onClick recolours it after
	 * an add.
	 */
	private TextView nameView;
	
	// 1 前台，2 需重置，3 后台
	private int state;

	/**
	 * Field ids read from each DataMessage: position i feeds the view viewIds[i], so both arrays
	 * must keep the same order, and viewIds must have at least this many entries. Id 4 is read as
	 * extra data instead of as a column.
	 */
	private static final int[] COLUMN_IDS = new int[] { 10, 34318, 34315,
			55, 4, 1110, 34307,
			34304 };

	private final int[] viewIds = new int[] { R.id.col_0, R.id.col_1, R.id.col_2,
			R.id.col_3, R.id.col_4, R.id.col_5, R.id.col_6, R.id.col_7 };

	public StockHeadline(Context context) {
		super(context);
	}

	public StockHeadline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int instanceId;
	/**
	 * Looks the id up again on every call and caches it; if the lookup throws, the last cached
	 * value is returned, which is 0 if no lookup has succeeded.
	 */
	private int getInstanceId(){
		try {
			instanceId = InstanceManager.getInstanceId(
					this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Only element 0 of values[i] and colors[i] is used. A StarLine takes values[i][0] as an
	 * integer star count; a null row or an unparsable value leaves that view unchanged. A TextView
	 * is updated only when both its value and colour arrays are non-empty.
	 */
	private void setColumns(String[][] values, int[][] colors) {

		for (int i = 0; i < COLUMN_IDS.length; i++) {
			View view = findViewById(viewIds[i]);
			if (view instanceof StarLine) {
				StarLine star = (StarLine) view;
				try {
					star.setStarCount(Integer.parseInt(values[i][0]));
				} catch (Exception e) {
					continue;
				}
			} else if (view instanceof TextView && values[i] != null
					&& values[i].length > 0 && colors[i] != null
					&& colors[i].length > 0) {
				TextView tv = (TextView) view;
				tv.setText(values[i][0]);
				tv.setTextColor(colors[i][0]);
			}
		}
		
		if (stockInfo != null && stockInfo.stockCode != null && !"".equals(stockInfo.stockCode)) {
			 boolean isIndex = AppCore.isIndex(stockInfo.stockCode);
			// INVISIBLE keeps the button's space. Index codes cannot be added as
			// self stocks, and clear() shows the button again before the next fill.
			if (addButton != null && isIndex) {
				addButton.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	/**
	 * Runs each time parseRuntimeParam accepts a StockInfo, so new listener objects replace the
	 * earlier ones; a missing left or right area is skipped.
	 */
	private void initClickListeners() {
		RelativeLayout left = (RelativeLayout) this.findViewById(R.id.left);
		if (left != null) {
			left.setOnClickListener(new LeftClickListener(this));
		}
		RelativeLayout right = (RelativeLayout) this.findViewById(R.id.right);
		if (right != null) {
			right.setOnClickListener(new RightClickListener(this));
		}
	}

	/**
	 * In state 1 the columns reset at once. In state 3 the reset is delayed by moving to state 2,
	 * which onForeground then handles. In state 0, before the first foreground, nothing is reset.
	 * The add button is shown again in every case.
	 */
	public void clear() {
		Logger.debug("kop","stockheadline clear data!");
		Logger.traceBegin("StockHeadline", "clear()");
		
		if(state==1){
			resetColumns();
		}else if(state == 3){
			state = 2;
		}

		if (addButton != null) {
			addButton.setVisibility(View.VISIBLE);
		}
		Logger.traceEnd("StockHeadline", "clear()");
	}

	private void resetColumns() {
		// Placeholder row: "--" in each text slot, and "0" in slot 5 so that a StarLine there
		// still parses to zero stars. Colour -1 is opaque white as an ARGB int.
		String def[][] = new String[][] { { "--" }, { "--" }, { "--" },
				{ "--" }, { "--" }, { "0" }, { "--" }, { "--" } };
		int color[][] = new int[][] { { -1 }, { -1 }, { -1 }, { -1 }, { -1 },
				{ -1 }, { -1 }, { -1 } };
		setColumns(def, color);
	}

	@Override
	public void lock() {
	}

	/**
	 * 接收DataMessage解析数据
	 * 
	 * @param message
	 */
	public void receive(Message2 message) {

		// No view is touched here; the arrays go to FillColumnsTask through post, so the update
		// runs on the UI thread.
		if (message != null && message instanceof DataMessage) {
			DataMessage dm = (DataMessage) message;
			String row[][] = new String[COLUMN_IDS.length][];
			int rowColor[][] = new int[COLUMN_IDS.length][];
			for (int i = 0; i < COLUMN_IDS.length; i++) {

				// Id 4 becomes a one-element array with colour -1, holding null if the extra is
				// missing. The other ids take the message's arrays as they are, and setColumns
				// skips any that are null.
				if (COLUMN_IDS[i] == 4) {
					row[i] = new String[1];
					Object data = dm.getExtraData(COLUMN_IDS[i]);
					if (data != null) {
						row[i][0] = data + "";
					}
					rowColor[i] = new int[1];
					rowColor[i][0] = -1;
				} else {
					row[i] = dm.getData(COLUMN_IDS[i]);
					rowColor[i] = dm.getDataColor(COLUMN_IDS[i]);
				}
			}
			post(new FillColumnsTask(this, row, rowColor));
		}
	}

	/**
	 * 拼接股票代码请求数据并发送
	 */
	public void request() {
		if (stockInfo != null) {
			String stockcode = stockInfo.stockCode;
			if (stockcode != null && !"".equals(stockcode)) {
				StringBuilder content = new StringBuilder();
				// For the code X1 the body is "\r\nstockcode=X1".
				content.append("\r\n").append("stockcode=" + stockcode);
				AppCore.sendRequest(2205, 1260, getInstanceId(), content.toString());
			}
		}
	}

	@Override
	public void onRemove() {
		Logger.debug("StockHeadline", "onRemove");
		InstanceManager.removeInstance(this);
	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void onBackground() {
		// Stops listener callbacks and enters state 3, so a clear() before the next onForeground
		// only marks the reset as pending.
		AppCore.unregisterListener(this);
		state = 3;
	}

	@Override
	public void onClick(View v) {
		if (stockInfo != null) {
			String InnerCode = stockInfo.stockCode;
			String stockName = stockInfo.stockName;

			Toast.makeText(
					getContext(),
					getContext().getResources().getString(
							R.string.selfstock_add_succ), Toast.LENGTH_LONG)
					.show();

			if (InnerCode != null && !"".equals(InnerCode)) {
				AppCore.addSelfStock(2205, getInstanceId(), InnerCode, stockName);
				addButton.setVisibility(View.INVISIBLE);
				nameView.setTextColor(0xffffe485);
				AppCore.refreshSelfStocks();
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param==null){
			Logger.debug("KOP", "param is null stockInfo==null");
		}
		if (param != null) {
			Object tempObject = param.getValue();
			// Any value that is not a StockInfo leaves the previous stock and its listeners as
			// they were.
			if (tempObject instanceof StockInfo) {
				stockInfo = (StockInfo) tempObject;
				initClickListeners();
			}
		}
	}

	@Override
	public void selfStockChange() {
		Logger.debug("KOP","GuzhiHeadline selfStockChange");
		if(stockInfo!=null){
			String code = stockInfo.stockCode;
			String name = stockInfo.stockName;
			post(new SelfStockChangeTask(this, code, name));
		}else{
			Logger.debug("KOP","GuzhiHeadline selfStockChange stockInfo is null");
		}
		
	}

	@Override
	public void onForeground() {
		AppCore.registerListener(this);
		if (state == 2) {
			resetColumns();
		}
		state = 1;
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	protected void onFinishInflate() {
		// addButton and infoView are dereferenced at once, so the layout must contain add and
		// col_2.
		nameView = (TextView) findViewById(R.id.col_3);
		addButton = (ImageView) findViewById(R.id.add);
		addButton.setOnClickListener(this);
		infoView = (TextView) findViewById(R.id.col_2);
		infoView.setOnClickListener(this);
		
		Logger.debug("SotckHeadline", "onFinishInflate");
		super.onFinishInflate();
	}
	
	/**
	 * Static accessors that let other classes reach the private views, the stock and setColumns.
	 */
	public static TextView getNameView(StockHeadline stockHeadline){
		return stockHeadline.nameView;
	}

	public static void updateColumns(StockHeadline stockHeadline,
			String[][] values, int[][] colors){
		stockHeadline.setColumns(values, colors);
	}

	public static StockInfo getStockInfo(StockHeadline stockHeadline){
		
		return stockHeadline.stockInfo;
	}

	public static ImageView getAddButton(StockHeadline stockHeadline){
		return stockHeadline.addButton;
	}

}
