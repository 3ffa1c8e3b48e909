/*
 * Displays a fixed panel of quote values for the stock passed in through parseRuntimeParam.
 * request sends that stock's code with the ids 2227 and 1253. receive copies the value and color
 * arrays from the DataMessage for each entry of columnCodes, then posts HANDLER_UPDATE to a
 * TableHandler. refreshValues applies element 0 of each pair to the matching TextView via
 * setColumnText. The close button posts ClickMessage(1), and onRemove unregisters the view from
 * InstanceManager.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.TableHandler;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.ClickMessage;
import unnamed.RuntimeParam;
import unnamed.StockInfo;

public class GZDetailPriceTable extends RelativeLayout implements View.OnClickListener, Component, PacketReceiver {
	public static final int HANDLER_UPDATE = 1;

	/**
	 * Row i holds what getData returned for columnCodes[i]. It may be null, and only element 0 is
	 * displayed.
	 */
	protected String[][] columnValues;
	/**
	 * Uses the same indexing as columnValues. A null row here also keeps that column from being
	 * shown.
	 */
	protected int[][] columnColors;
	protected int[] columnCodes;
	
	/**
	 * Every constructor creates this through initHandler, before any reply can arrive.
	 */
	private TableHandler handler;

	private Button closeButton;
	private StockInfo stockInfo;

	public GZDetailPriceTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHandler();
	}

	public GZDetailPriceTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	public GZDetailPriceTable(Context context) {
		super(context);
		initHandler();
	}	

	public int OnNotifyProcess(String value) {
		return 0;
	}
	
	/**
	 * Lists nineteen codes, each with a case in setColumnText. A code's position is its row in
	 * columnValues and columnColors, so both arrays follow this order.
	 */
	protected void initColumnCodes() {
		columnCodes = new int[] {
				34311, 
				6, 
				34312, 
				7, 
				50, 
				8,
				13, 
				9, 
				19, 
				54, 
				34352, 
				38, 
				22, 
				37, 
				23, 
				39, 
				90, 
				661, 
				92 }; 
	}

	/**
	 * Each call looks the view up again. Every id named here must be in the inflated layout,
	 * because the result is used without a null check. A code with no case leaves every view
	 * unchanged.
	 */
	protected void setColumnText(int columnCode, String value, int color) {
		switch (columnCode) {
		case 34311:
			TextView liangbiValue = (TextView) findViewById(R.id.liangbi_value);
			liangbiValue.setText(value);
			liangbiValue.setTextColor(color);
			break;
		
		case 6:
			TextView zuoshouValue = (TextView) findViewById(R.id.zuoshou_value);
			zuoshouValue.setText(value);
			zuoshouValue.setTextColor(color);
			break;
			
		case 34312:
			TextView huanshouValue = (TextView) findViewById(R.id.huanshou_value);
			huanshouValue.setText(value);
			huanshouValue.setTextColor(color);
			break;

		case 7:
			TextView kaipanValue = (TextView) findViewById(R.id.kaipan_value);
			kaipanValue.setText(value);
			kaipanValue.setTextColor(color);
			break;

		case 50:
			TextView zhenfuValue = (TextView) findViewById(R.id.zhenfu_value);
			zhenfuValue.setText(value);
			zhenfuValue.setTextColor(color);
			break;

		case 8:
			TextView zuigaoValue = (TextView) findViewById(R.id.zuigao_value);
			zuigaoValue.setText(value);
			zuigaoValue.setTextColor(color);
			break;

		case 9:
			TextView zuidiValue = (TextView) findViewById(R.id.zuidi_value);
			zuidiValue.setText(value);
			zuidiValue.setTextColor(color);
			break;

		case 19:
			TextView jineValue = (TextView) findViewById(R.id.jine_value);
			jineValue.setText(value);
			jineValue.setTextColor(color);
			break;

		case 13:
			TextView zongshouValue = (TextView) findViewById(R.id.zongshou_value);
			zongshouValue.setText(value);
			zongshouValue.setTextColor(color);
			break;
			
		case 54:
			TextView junjiaValue = (TextView) findViewById(R.id.junjia_value);
			junjiaValue.setText(value);
			junjiaValue.setTextColor(color);
			break;

		case 661:
			TextView shiyingdongValue = (TextView) findViewById(R.id.shiyingdong_value);
			shiyingdongValue.setText(value);
			shiyingdongValue.setTextColor(color);
			break;

		case 90:
			TextView liutongzhiValue = (TextView) findViewById(R.id.liutongzhi_value);
			liutongzhiValue.setText(value);
			liutongzhiValue.setTextColor(color);
			break;
			
		case 92:
			TextView zongshizhiValue = (TextView) findViewById(R.id.zongshizhi_value);
			zongshizhiValue.setText(value);
			zongshizhiValue.setTextColor(color);
			break;
			
		case 22:
			TextView weimaiValue = (TextView) findViewById(R.id.weimai_value);
			weimaiValue.setText(value);
			weimaiValue.setTextColor(color);
			break;
			
		case 38:
			TextView shangzhangValue = (TextView) findViewById(R.id.shangzhang_value);
			shangzhangValue.setText(value);
			shangzhangValue.setTextColor(color);
			break;

		case 37:
			TextView pingpanValue = (TextView) findViewById(R.id.pingpan_value);
			pingpanValue.setText(value);
			pingpanValue.setTextColor(color);
			break;

		case 39:
			TextView xiadieValue = (TextView) findViewById(R.id.xiadie_value);
			xiadieValue.setText(value);
			xiadieValue.setTextColor(color);
			break;
			
		case 23:
			TextView weimai1Value = (TextView) findViewById(R.id.weimai1_value);
			weimai1Value.setText(value);
			weimai1Value.setTextColor(color);
			break;
			
		case 34352:
			TextView weibiValue = (TextView) findViewById(R.id.weibi_value);
			weibiValue.setText(value);
			weibiValue.setTextColor(color);
			break;
		}
	}

	protected void initHandler() {
		handler = new TableHandler(this);
		initColumnCodes();
	}

	/**
	 * Returns without change until receive has stored arrays of exactly columnCodes.length rows. A
	 * code is skipped when either its value row or its color row is null, so a partial reply
	 * updates only the columns it carried.
	 */
	public void refreshValues() {
		int size = columnCodes.length;
		if (columnValues == null || columnColors == null
				|| columnValues.length != size || columnColors.length != size) {
			return;
		}

		for (int i = 0; i < size; i++) {
			if (columnValues[i] != null && columnColors[i] != null) {
				setColumnText(columnCodes[i], columnValues[i][0],
						columnColors[i][0]);
			}
		}
	}

	@Override
	public void lock() {
		// do nothing
	}

	@Override
	public void onActivity() {
		// do nothing
	}

	@Override
	public void onBackground() {
		// do nothing
	}

	@Override
	public void onClick(View v) {
		// Views other than the close button found in onFinishInflate are ignored.
		if (closeButton != null && v == closeButton) {
			ClickMessage m = new ClickMessage(1);
			AppCore.postMessage(m);
		}
	}

	@Override
	public void onFinishInflate() {
		// If the layout has no such button, findViewById gives null and instanceof is false, so no
		// click listener is attached.
		closeButton = (Button) findViewById(R.id.just_close);
		if (closeButton instanceof Button) {
			closeButton.setOnClickListener(this);
		}
	}

	@Override
	public void onForeground() {
		// do nothing
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// Removes the registration by passing the view itself rather than a looked-up id.
		InstanceManager.removeInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object object = param.getValue();
			// Other value types are ignored and keep any StockInfo already stored.
			if (object instanceof StockInfo) {
				stockInfo = (StockInfo) object;
				Logger.debug("GZDetailPriceTable", "parseRuntimeParam");
			}
		}
	}

	@Override
	public void receive(Message2 msg) {
		Logger.enter("GZDetailPriceTable", "receive");
		if (msg != null) {
			if (msg instanceof DataMessage) {
				if(columnCodes == null) {
					return;
				}
				// New arrays replace the old ones on every reply, so nothing carries over from an
				// earlier reply. A code missing from this reply gets a null row, and its view
				// keeps its old text.
				columnValues = new String[columnCodes.length][1];
				columnColors = new int[columnCodes.length][1];
				DataMessage fm = (DataMessage) msg;

				for (int i = 0; i < columnCodes.length; i++) {
					columnValues[i] = fm.getData(columnCodes[i]);
					columnColors[i] = fm.getColors(columnCodes[i]);
				}

				// Views are not changed inside receive; this only sends HANDLER_UPDATE to the
				// handler.
				Message m = new Message();
				m.what = HANDLER_UPDATE;
				handler.sendMessage(m);
			}
		}
		Logger.exit("GZDetailPriceTable", "receive");
	}

	@Override
	public void request() {
		Logger.enter("GZDetailPriceTable", "request");
		// Stays -1 if the lookup throws, and the request below is still sent with that id.
		int iId = -1;
		try {
			iId = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		Logger.debug("GZDetailPriceTable", "instanceid = " + iId);
		if (stockInfo != null) {
			String s = stockInfo.stockCode;
			// A null or empty code sends nothing. For a code ABC, the body logged and sent is
			// "\r\nstockcode=ABC".
			if (s != null && !"".equals(s)) {
				StringBuilder sb = new StringBuilder();
				sb.append("\r\nstockcode=").append(s);
				Logger.info("GZDetailPriceTable", "requestText=" + sb.toString());
				AppCore.sendRequest(2227, 1253,
						iId, sb.toString());
			}
		}
		Logger.exit("GZDetailPriceTable", "request");
	}

	@Override
	public void unlock() {
		// do nothing
	}
}
