/*
 * Header strip for one stock that shows eight quote fields and an add-to-self-selection button.
 * parseRuntimeParam supplies the StockInfo. request then sends its code, and receive collects the
 * returned columns into a HeadlineUpdateTask posted to this view. The static helpers let outside
 * code fill the columns and reach the views. pageState links the lifecycle callbacks: 1 in
 * foreground, 3 in background, and 2 once clear runs while in background, which makes the next
 * onForeground reset the columns to "--". The add button and the name column both add the current
 * stock to the self-selection list. The self-stock listener is registered only while the view is
 * in foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.SelfStockChangeListener;
import unnamed.SelfStockChangeTask;
import unnamed.HeadlineUpdateTask;
import unnamed.HeadlineClickListener;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.StockInfo;

public class GuzhiHeadline extends LinearLayout implements SelfStockChangeListener, View.OnClickListener, Component,PacketReceiver{
	
	/**
	 * Matches COLUMN_IDS by index, so the view at position i shows field COLUMN_IDS[i]. Both
	 * arrays hold eight entries.
	 */
	private final int[] columnViewIds = new int[] { R.id.col_0, R.id.col_1,R.id.col_2,R.id.col_3,R.id.col_4,R.id.col_5,R.id.col_6,R.id.col_7,  };
	
	/**
	 * Id 4 is read as a single value in receive, and the other ids as column arrays.
	 */
	private final static int[] COLUMN_IDS = new int[]{
		10,   //股票名称
		34318, //涨跌额	
		34315,//现价	
		55,    //代码		
		4,     //股票中文全名
		92,    //昨收			
		661,   //市值
		19,	   //买入价
	}; 
	
	private TextView col3View;
	private ImageView addButton;
	private TextView col2View;
	private StockInfo stockInfo;
	/**
	 * 0 until the first onForeground. While it stays 0, clear only shows the add button again.
	 */
	private int pageState;
	
	
	public GuzhiHeadline(Context context) {
		super(context);
	}

	public GuzhiHeadline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Falls back to 0 when no id can be obtained.
	 */
	private int getInstanceId() {
		int instanceId = 0;
		try {
			instanceId = InstanceManager.obtainInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * 供外部读取代码栏目view
	 */
	public static TextView getCol3View(GuzhiHeadline headline) {
		return headline.col3View;
	}

	/**
	 * 供外部填充八个栏目view
	 */
	public static void fillColumns(GuzhiHeadline headline, String[][] allColumnValues, int[][] allColumnColors) {
		headline.fillColumns(allColumnValues, allColumnColors);
	}

	/**
	 * 供外部读取自选按钮
	 */
	public static ImageView getAddButton(GuzhiHeadline headline) {
		return headline.addButton;
	}

	/**
	 * 供外部读取当前股票信息
	 */
	public static StockInfo getStockInfo(GuzhiHeadline headline) {
		return headline.stockInfo;
	}
	
	@Override
	protected void onFinishInflate() {
		
		col3View = (TextView) findViewById(R.id.col_3);
		
		addButton = (ImageView) findViewById(R.id.add);
		addButton.setOnClickListener(this);
		
		col2View = (TextView) findViewById(R.id.col_2);
		col2View.setOnClickListener(this);
		
		super.onFinishInflate();	
	}
	
	/**
	 * 填充八个栏目view
	 * @param allColumnValues 栏目值二维数组
	 * @param allColumnColors 栏目颜色二维数组
	 */
	private void fillColumns(String[][] allColumnValues, int[][] allColumnColors) {
		// Both arrays need at least eight entries. A view that is not a TextView, or a field with
		// an empty value or color array, is left unchanged. Only element 0 of each field is shown.
		for (int i = 0; i < COLUMN_IDS.length; i++) {
			View view = findViewById(columnViewIds[i]);
			if (view instanceof TextView) {
				if((allColumnValues[i] != null) && (allColumnValues[i].length > 0) && 
						(allColumnColors[i] != null) && (allColumnColors[i].length > 0)){
					TextView tv = (TextView) view;
					
					String columnValue = allColumnValues[i][0];
					tv.setText(columnValue);
					
					int columnColor = allColumnColors[i][0];
					tv.setTextColor(columnColor);
				}
			}
		}
		
		// hideAddButton
		if(stockInfo != null){
			String stockCode = stockInfo.stockCode;
			if (stockCode == null || "".equals(stockCode)) {
				return;
			}
			
			boolean hasSelected = AppCore.isSelfStock(stockCode);
			if (addButton != null && hasSelected) {
				addButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 绑定股票分时图页面跳转事件
	 */
	private void bindClickListener() {
		setOnClickListener(new HeadlineClickListener(this));
	}
	
	/**
	 * 重置八个栏目view
	 */
	private void resetColumns() {
		// Color -1 is the int with every bit set, the same value as 0xffffffff used for field 4 in
		// receive.
		String[][] allColumns = { 
				{ "--" }, 
				{ "--" }, 
				{ "--" },
				{ "--" }, 
				{ "--" }, 
				{ "--" }, 
				{ "--" }, 
				{ "--" } };

		int[][] allColumnColors = { 
				{ -1 }, 
				{ -1 }, 
				{ -1 },
				{ -1 }, 
				{ -1 }, 
				{ -1 }, 
				{ -1 }, 
				{ -1 } };
		
		fillColumns(allColumns, allColumnColors);
	}
	
	/**
	 * 自选按钮拦截回调，当发现自选股发生变化
	 */
	@Override
	public void selfStockChange() {
		Logger.d("KOP", "StockHeadline selfStockChange");
		
		// Without a stock set by parseRuntimeParam there is nothing to recheck, so the change is
		// ignored.
		if(stockInfo != null){
			String stockCode = stockInfo.stockCode;
			String marketId = stockInfo.marketId;
			post(new SelfStockChangeTask(this, stockCode, marketId));	
		}
	}
	
	/**
	 * 当导航条在re-click的时候需要clear头部颜色
	 */
	public void clear() {
		// In foreground the columns are reset now. In background the reset is deferred by setting
		// state 2, which onForeground checks. The add button is shown again in every state.
		if (pageState == 1) {
			resetColumns();
		} else if (pageState == 3) {
			pageState = 2;
		}
		if (addButton != null)
			addButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 股票头部资料请求
	 * 请求返回后会回调receive
	 */
	@Override
	 public void request() {
		// No request is sent until parseRuntimeParam has supplied a stock with a non-empty code.
		if(stockInfo != null){
			String stockCode = stockInfo.stockCode;
			if (stockCode == null || "".equals(stockCode)) {
				return;
			}
			
			StringBuilder params = new StringBuilder();
			// The parameter text begins with "\r\n" before "stockcode=".
			params.append("\r\n").append("stockcode=").append(stockCode);
			AppCore.request(2210, 1263, getInstanceId(), params.toString());
		}
	}

	/**
	 * 回调
	 */
	@Override
	public void receive(Message2 message2) {
		// Field 4 is read with getValue as one string and always colored 0xffffffff. Every other
		// field takes the whole column of values and colors from the message.
		if (null == message2 || !(message2 instanceof DataMessage)) {
			return;
		}
		
		DataMessage msg = (DataMessage) message2;
		
		String[][] allColumnValues = new String[COLUMN_IDS.length][];
		int[][] allColumnColors = new int[COLUMN_IDS.length][];
		
		for (int i = 0; i < COLUMN_IDS.length; i++) {
			if(COLUMN_IDS[i] == 4){
				String[] columnValues = new String[1];
				columnValues [0] = msg.getValue(COLUMN_IDS[i]);
				allColumnValues[i] = columnValues;
				
				int[] columnColors = new int[1];
				columnColors [0] = 0xffffffff;
				allColumnColors[i] = columnColors;
			}else{
				allColumnValues[i] = msg.getColumnValues(COLUMN_IDS[i]);
				allColumnColors[i] = msg.getColumnColors(COLUMN_IDS[i]);
			}
		}
		
		post(new HeadlineUpdateTask(this, allColumnValues, allColumnColors));
	}
	
	
	/**
	 * Both the add button and the name column send clicks here, so either one adds the current
	 * stock. The button is hidden and the code column recolored right away, before listeners are
	 * notified.
	 */
	@Override
	public void onClick(View v) {
		if(stockInfo != null){
			String stockCode = stockInfo.stockCode;
			String marketId = stockInfo.marketId;
			if (stockCode == null || "".equals(stockCode)) {
				return;
			}

			AppCore.addSelfStock(2210, getInstanceId(),stockCode, marketId);
			
			addButton.setVisibility(View.INVISIBLE);
			col3View.setTextColor(0xffffe485);
			
			// If this view is registered, the notification reaches its own selfStockChange as
			// well.
			AppCore.notifySelfStockChanged();
		}
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}
	
	/**
	 * 再次打开tab刷新
	 */
	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
		// Unregistering while in background means self-stock changes made elsewhere are not
		// applied until onForeground registers again.
		AppCore.removeSelfStockChangeListener(this);
		pageState = 3;
	}

	@Override
	public void onForeground() {
		AppCore.addSelfStockChangeListener(this);
		
		// State 2 means clear ran while in background, so the reset happens on return.
		if (pageState == 2) {
			resetColumns();
		}
		pageState = 1;
	}

	@Override
	public void onRemove() {
		Logger.d("GuzhiHeadline", "onRemove");
		InstanceManager.releaseInstanceId(this);
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam tmpParam) {
		// A null parameter or one that is not a StockInfo keeps any earlier stockInfo.
		if(tmpParam == null){
			Logger.d("KOP", "param is null stockInfo==null" );
		}
		
		if (tmpParam == null) {
			return;
		}
		Object object = tmpParam.getValue();
		if (!(object instanceof StockInfo))
			return;
		stockInfo = (StockInfo) object;
		Logger.d("KOP", "GuzhiHeadline stockCode" + stockInfo.stockCode);
		// Each accepted parameter replaces the whole-view click listener with one built for this
		// view.
		bindClickListener();
	}

	@Override
	public void onPageFinishInflate() {
		
	}
}
