/*
 * Receives JSON that a web page's script sends through the JavaScript bridge and turns it into a
 * quick-trade order, placed by QuickTradeManager with the WebView's context. The event name is not
 * used after the base class has handled it, and a null view or a blank payload is dropped before
 * parsing.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.QuickTradeManager;

public class HXQuickTrade extends BaseJavaScriptInterface{

	private static final String STOCK_CODE_STR = "stockcode";
	private static final String PRICE_STR = "price";
	private static final String NUM_STR = "num";
	private static final String TYPE_STR = "type";
	private static final String STOCK_MARKETID = "marketid";
	@Override
	public void onEventAction(WebView view, String eventName, String data) {
		super.onEventAction(view, eventName, data);
		if(view != null && data != null && !"".equals(data.trim())){
			parseQuickTradeDataModel(view.getContext(), data);
		}
	}
	
	/**
	 * 解析js传递过来的快速交易的数据
	 */
	private void parseQuickTradeDataModel(Context context, String data) {
		try {
			JSONObject obj = new JSONObject(data);
			// type and stockcode are required: getInt and getString throw JSONException when
			// either is missing, the exception is logged and no order is placed. price, num and
			// marketid are optional and fall back to the library's empty or zero defaults.
			int type = obj.getInt(TYPE_STR);
			String stockcode = obj.getString(STOCK_CODE_STR);
			String price = obj.optString(PRICE_STR);
			int num = obj.optInt(NUM_STR);
			String marketid = obj.optString(STOCK_MARKETID);
			QuickTradeManager.getInstance().placeOrder(context, type, stockcode, price, num, marketid);
		} catch (JSONException e) {
		    ErrorLogger.log(e);
		}
	}

}
