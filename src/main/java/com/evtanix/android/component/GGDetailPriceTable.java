/*
 * Shows a fixed panel of quote values for one stock and fills it from server replies.
 * parseRuntimeParam stores the StockInfo and request sends its stock code. receive copies each
 * code's value and color arrays from the DataMessage into arrays that run parallel to columnCodes,
 * then posts HANDLER_UPDATE to the handler. refreshValues writes element 0 of each pair into its
 * TextView through setColumnText. The close button posts a ClickMessage, and lifecycle hooks other
 * than onRemove do nothing.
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
import unnamed.RefreshHandler;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.ClickMessage;
import unnamed.RuntimeParam;
import unnamed.StockInfo;

public class GGDetailPriceTable extends RelativeLayout implements View.OnClickListener, Component, PacketReceiver {
	public static final int HANDLER_UPDATE = 1;

	/**
	 * Has one row per entry of columnCodes, at the same index. Each row is whatever
	 * DataMessage.getData returned for that code and may be null. Only element 0 of a row is
	 * shown.
	 */
	protected String[][] columnValues;
	/**
	 * Row i holds the colors for columnCodes[i], matching columnValues, and only element 0 is
	 * applied.
	 */
	protected int[][] columnColors;
	protected int[] columnCodes;
	/**
	 * Every constructor builds this through initHandler, so it exists before receive can run.
	 */
	private RefreshHandler handler;

	private Button closeButton;
	private StockInfo stockInfo;

	public GGDetailPriceTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHandler();
	}

	public GGDetailPriceTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}

	public GGDetailPriceTable(Context context) {
		super(context);
		initHandler();
	}	

	public int OnNotifyProcess(String value) {
		return 0;
	}
	
	/**
	 * The order here fixes each code's row in columnValues and columnColors. Every code listed has
	 * a matching case in setColumnText; a code without one would be fetched but never shown.
	 */
	protected void initColumnCodes() {
		columnCodes = new int[] {
				69,
				70,
				34311, 
				54, 
				34312, 
				7, 
				50, 
				8,
				53,
				9, 
				13, 
				14, 
				19, 
				15, 
				407, 
				34306, 
				402, 
				34307, 
				34304, 
				34305 
				}; 
	}

	/**
	 * Looks the view up again on each call. The layout must contain every id named here, because
	 * the result is used without a null check. A code with no case changes nothing.
	 */
	protected void setColumnText(int columnCode, String value, int color) {
		switch (columnCode) {
		case 69:
			TextView zhangtingValue = (TextView) findViewById(R.id.zhangting_value);
			zhangtingValue.setText(value);
			zhangtingValue.setTextColor(color);
			break;

		case 70:
			TextView dietingValue = (TextView) findViewById(R.id.dieting_value);
			dietingValue.setText(value);
			dietingValue.setTextColor(color);
			break;

		case 34311:
			TextView liangbiValue = (TextView) findViewById(R.id.liangbi_value);
			liangbiValue.setText(value);
			liangbiValue.setTextColor(color);
			break;

		case 54:
			TextView junjiaValue = (TextView) findViewById(R.id.junjia_value);
			junjiaValue.setText(value);
			junjiaValue.setTextColor(color);
			break;
			
		case 19:
			TextView jineValue = (TextView) findViewById(R.id.jine_value);
			jineValue.setText(value);
			jineValue.setTextColor(color);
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
			
		case 53:
			TextView weibiValue = (TextView) findViewById(R.id.weibi_value);
			weibiValue.setText(value);
			weibiValue.setTextColor(color);
			break;

		case 9:
			TextView zuidiValue = (TextView) findViewById(R.id.zuidi_value);
			zuidiValue.setText(value);
			zuidiValue.setTextColor(color);
			break;

		case 13:
			TextView zongshouValue = (TextView) findViewById(R.id.zongshou_value);
			zongshouValue.setText(value);
			zongshouValue.setTextColor(color);
			break;
			
		case 14:
			TextView waipanValue = (TextView) findViewById(R.id.waipan_value);
			waipanValue.setText(value);
			waipanValue.setTextColor(color);
			break;

		case 15:
			TextView neipanValue = (TextView) findViewById(R.id.neipan_value);
			neipanValue.setText(value);
			neipanValue.setTextColor(color);
			break;

		case 407:
			TextView liutongguValue = (TextView) findViewById(R.id.liutonggu_value);
			liutongguValue.setText(value);
			liutongguValue.setTextColor(color);
			break;
			
		case 34304:
			TextView shiyinglvValue = (TextView) findViewById(R.id.shiyinglv_value);
			shiyinglvValue.setText(value);
			shiyinglvValue.setTextColor(color);
			break;
			
		case 34305:
			TextView shijinglvValue = (TextView) findViewById(R.id.shijinglv_value);
			shijinglvValue.setText(value);
			shijinglvValue.setTextColor(color);
			break;
			
		case 34306:
			TextView liutongzhiValue = (TextView) findViewById(R.id.liutongzhi_value);
			liutongzhiValue.setText(value);
			liutongzhiValue.setTextColor(color);
			break;
			
		case 34307:
			TextView zongshizhiValue = (TextView) findViewById(R.id.zongshizhi_value);
			zongshizhiValue.setText(value);
			zongshizhiValue.setTextColor(color);
			break;
			
		case 402:
			TextView zongGubenValue = (TextView) findViewById(R.id.zongguben_value);
			zongGubenValue.setText(value);
			zongGubenValue.setTextColor(color);
			break;
		}
	}

	/**
	 * Also fills columnCodes, so receive and refreshValues can rely on it once construction ends.
	 */
	protected void initHandler() {
		handler = new RefreshHandler(this);
		initColumnCodes();
	}

	/**
	 * Does nothing until receive has stored both arrays with exactly columnCodes.length rows. A
	 * row whose values are null is skipped, so that view keeps its old text.
	 */
	public void refreshValues() {
		int size = columnCodes.length;
		if (columnValues == null || columnColors == null
				|| columnValues.length != size || columnColors.length != size) {
			return;
		}

		for (int i = 0; i < size; i++) {
			if (columnValues[i] != null) {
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
		// Only the close button found in onFinishInflate posts the message; any other view routed
		// here is ignored.
		if (closeButton != null && v == closeButton) {
			ClickMessage m = new ClickMessage(1);
			AppCore.postMessage(m);
		}
	}

	@Override
	public void onFinishInflate() {
		// findViewById gives null when the layout has no such button. instanceof is false for
		// null, so no listener is set and onClick never posts.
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
		int id;
		try {
			// If the id lookup throws, the trace is printed and the instance stays registered.
			id = InstanceManager.getInstanceId(this);
			InstanceManager.removeInstance(id);
		} catch (ComponentException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object object = param.getValue();
			// A value of any other type keeps the StockInfo already stored, so request keeps using
			// it.
			if (object instanceof StockInfo) {
				stockInfo = (StockInfo) object;
			}
		}
	}

	@Override
	public void receive(Message2 msg) {
		Logger.enter("GGDetailPriceTable", "receive");
		if (msg != null) {
			if (msg instanceof DataMessage) {
				if(columnCodes == null) {
					return;
				}
				// Fresh arrays are built on every reply, so no value from an earlier reply
				// survives. A code missing from this reply gets a null row.
				columnValues = new String[columnCodes.length][1];
				columnColors = new int[columnCodes.length][1];
				DataMessage fm = (DataMessage) msg;

				for (int i = 0; i < columnCodes.length; i++) {
					columnValues[i] = fm.getData(columnCodes[i]);
					columnColors[i] = fm.getColors(columnCodes[i]);
				}

				// Views are not changed here; this only sends HANDLER_UPDATE to the handler.
				Message m = new Message();
				m.what = HANDLER_UPDATE;
				handler.sendMessage(m);
			}
		}
		Logger.exit("GGDetailPriceTable", "receive");
	}

	@Override
	public void request() {
		Logger.enter("GGDetailPriceTable", "request");
		// Stays -1 if the lookup throws, and the request is still sent with that id.
		int iId = -1;
		try {
			iId = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		if (stockInfo != null) {
			String s = stockInfo.stockCode;
			// A null or empty code sends nothing. For a code ABC the body is "\r\nstockcode=ABC",
			// sent with the fixed ids 2219 and 1236.
			if (s != null && !"".equals(s)) {
				StringBuilder sb = new StringBuilder();
				sb.append("\r\nstockcode=").append(s);
				AppCore.sendRequest(2219, 1236, iId, sb.toString());
			}
		}
		Logger.exit("GGDetailPriceTable", "request");
	}

	@Override
	public void unlock() {
		// do nothing
	}
}
