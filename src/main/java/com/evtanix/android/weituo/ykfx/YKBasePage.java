/*
 * Base view for pages that fetch JSON replies, turn each reply into a Message and let subclasses
 * react on the handler's thread through override hooks. receive decodes the bytes (decompressed
 * when isDataNeedUnPress says so), and parseAndShowData maps the JSON error_code to a message
 * code. MessageHandler then calls parseSuccessExData, parseDataCalExData or parseDataFail and
 * shows a dialog or toast. The class also holds theme colors, number formats, a loading view found
 * after inflation, and a comparator that sorts items in either direction. onRemove unregisters the
 * page and drops pending messages.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResourceMessage;
import unnamed.ComponentContainer;
import unnamed.ComponentDialog;
import unnamed.ComponentPage;
import unnamed.CustomToast;
import unnamed.DataReceiver2;
import unnamed.DataStruct;
import unnamed.DialogUtils;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.NoticeMessage;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 盈亏分析中公用的界面
 * 
 */
public class YKBasePage extends RelativeLayout implements ComponentPage,
		ComponentContainer, DataReceiver2 {
	/**
	 * These are the Message.what values MessageHandler switches on; HANDLER_REQUEST_TIME_OUT
	 * reaches a case that does nothing.
	 */
	public static final int HANDLER_REQUEST_SUCCESS = 0;
	public static final int HANDLER_REQUEST_FAIL = 1;
	public static final int HANDLER_REQUEST_DATA_CAL = 2;
	public static final int HANDLER_REQUEST_DATA_ERROR = 3;
	public static final int HANDLER_REQUEST_TIME_OUT = 5;
	public static final int DES_SORT = 0;
	public static final int ASC_SORT = 1;

	public static final int REQUEST_TIME_OUT = 20000;

	public static final String BAD_DATA = "??";

	/**
	 * Created while the page is constructed, so it uses the constructing thread's Looper; messages
	 * posted from receive are handled on that thread.
	 */
	private MessageHandler handler = new MessageHandler();

	/**
	 * These keep at least one integer digit and exactly two or three decimals: 3.14159 gives 3.14
	 * and 3.142, and 0.5 gives 0.50 and 0.500.
	 */
	public DecimalFormat mDecimalFormat2 = new DecimalFormat("#0.00");
	public DecimalFormat mDecimalFormat3 = new DecimalFormat("#0.000");

	/**
	 * Theme colors and sizes are resolved once at construction, so a later theme change does not
	 * update them.
	 */
	public int mNewRedColor = ThemeManager.getColor(getContext(),
			R.color.new_red);
	public int mNewBlueColor = ThemeManager.getColor(getContext(),
			R.color.new_blue);
	public int mTextDarkColor = ThemeManager.getColor(getContext(),
			R.color.text_dark_color);
	public int mTextLightColor = ThemeManager.getColor(getContext(),
			R.color.text_light_color);
	public int mDiviserColor = ThemeManager.getColor(getContext(),
			R.color.list_divide_color);
	public int mWeituoGeneralTextsize = getResources().getDimensionPixelSize(
			R.dimen.weituo_general_textsize);
	public int mListItemBgRes = ThemeManager.getDrawableRes(getContext(),
			R.drawable.chicang_item_bg);
	public int mTitleBarBgCol = ThemeManager.getColor(getContext(),
			R.color.apply_item_bg);

	public YKBasePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YKBasePage(Context context) {
		super(context);
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In layouts without loading_tips_layout this stays null, and showLoading and hideLoading
		// then do nothing.
		loadingView = (YKLoadingView) findViewById(R.id.loading_tips_layout);
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String flag) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		// Unregisters from InstanceManager and drops queued messages, so no hook runs on a page
		// that has been removed.
		InstanceManager.unregister(this);
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (loadingView != null)
			loadingView.hideLoadingTipView();
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}

	protected boolean dataReceived = true;

	/**
	 * Called with each reply. A ResourceMessage is decoded and parsed into a Message, and a
	 * NoticeMessage is passed on as failure text. All view work and hooks are deferred to
	 * MessageHandler, and other DataStruct types are ignored.
	 */
	@Override
	public void receive(DataStruct data) {
		dataReceived = true;
		if (data instanceof ResourceMessage) {
			boolean isparser = true;
			ResourceMessage struct = (ResourceMessage) data;
			byte[] buf = struct.getData();
			String jsonData = "";
			// Subclasses that return true from isDataNeedUnPress get the bytes decompressed first;
			// otherwise the bytes are read with the default charset.
			if (isDataNeedUnPress()) {
				jsonData = HexinUtils.uncompressedJsonData(buf);
			} else
				jsonData = new String(buf);
			Message msg = new Message();
			if (parseAndShowData(jsonData, msg) == false)
				isparser = false;

			// When the JSON does not parse, msg.obj stays null and the code becomes DATA_ERROR,
			// which shows the generic error dialog.
			if (!isparser)
				msg.what = HANDLER_REQUEST_DATA_ERROR;
			handler.sendMessage(msg);
		} else if (data instanceof NoticeMessage) {
			NoticeMessage message = (NoticeMessage) data;
			String jsonData = message.getMessage();
			Message msg = new Message();
			msg.what = HANDLER_REQUEST_FAIL;
			// An empty notice text still reaches the FAIL case, but there it is only logged.
			msg.obj = jsonData;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
	}

	/**
	 * True when the operation text contains the sell (卖出) or clear-position (清仓) marker; null
	 * gives false.
	 */
	protected boolean isSellOrClear(String operStr) {
		if ((operStr != null) && (operStr.contains("卖出") || operStr.contains("清仓"))) {
			return true;
		}
		return false;
	}

	/**
	 * 功能：解析数据，结果写入msg
	 */
	private boolean parseAndShowData(String jsonData, Message msg) {
		boolean isParser = true;
		try {
			Logger.debug("ykfx_", "YKBasePage receive ");
			JSONObject jobj = new JSONObject(jsonData);
			// error_code 0 is success and 1 is data still being computed, both carrying ex_data
			// (null if absent). Any other value, including a missing code read as the empty
			// string, is a failure carrying error_msg. For example, error_code 2 with error_msg x
			// gives FAIL with obj x.
			String error_code = jobj.optString("error_code");
			JSONObject exdataJson = jobj.optJSONObject("ex_data");
			if ("0".equals(error_code)) {
				msg.obj = exdataJson;
				msg.what = HANDLER_REQUEST_SUCCESS;
			} else if ("1".equals(error_code)) {
				msg.obj = exdataJson;
				msg.what = HANDLER_REQUEST_DATA_CAL;
			} else {
				msg.obj = jobj.optString("error_msg");
				msg.what = HANDLER_REQUEST_FAIL;
			}
		} catch (JSONException e) {
			Logger.logException(e);
			isParser = false;
		}
		return isParser;
	}

	/**
	 * Registers the page with InstanceManager and returns its id, or -1 when the queue is full;
	 * onRemove unregisters it.
	 */
	protected int getIntanceId() {
		int ret = -1;
		try {
			ret = InstanceManager.register(this);
		} catch (QueueFullException e) {
			Logger.logException(e);
		}
		return ret;
	}

	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REQUEST_SUCCESS:
				// A success without ex_data arrives with a null obj and is only logged.
				if (msg.obj instanceof JSONObject)
					parseSuccessExData((JSONObject) msg.obj);
				else {
					Logger.error("ykfx_", "YKBasePage exdata is not json");

				}
				break;
			case HANDLER_REQUEST_FAIL:
				// Only a non-empty message calls parseDataFail and then shows that text in a
				// dialog; an empty one is only logged.
				if ((msg.obj instanceof String)
						&& !TextUtils.isEmpty((String) msg.obj)) {
					parseDataFail();
					showNoticeDialog((String) msg.obj);
				} else {
					Logger.error("ykfx_", "YKBasePage fail msg is null");
				}

				break;
			case HANDLER_REQUEST_DATA_CAL:
				// The computing toast is shown before the ex_data is handed to parseDataCalExData.
				String wtkdappCalDataTipStr = getResources().getString(
						R.string.wtyk_data_cal);
				CustomToast.makeText(getContext(), wtkdappCalDataTipStr, 2000,
						4).show();
				if (msg.obj instanceof JSONObject) {
					parseDataCalExData((JSONObject) msg.obj);
				} else {
					Logger.error("ykfx_", "YKBasePage exdata is not json");
				}
				break;
			case HANDLER_REQUEST_DATA_ERROR:
				showNoticeDialog(getResources().getString(
						R.string.wtyk_request_data_error));
				break;
			case HANDLER_REQUEST_TIME_OUT:
				break;
			}
		}
	}

	/**
	 * These are override hooks, empty here. parseSuccessExData and parseDataCalExData get ex_data
	 * on the handler's thread, parseDataFail runs before a failure dialog, and isDataNeedUnPress
	 * chooses decompression in receive.
	 */
	public void parseSuccessExData(JSONObject exdataJsonObject) {
	}

	public void parseDataFail() {

	}

	public boolean isDataNeedUnPress() {
		return false;
	}

	public void parseDataCalExData(JSONObject exdataJsonObject) {
	}

	protected YKLoadingView loadingView;

	/**
	 * 显示提示框
	 */
	protected void showNoticeDialog(String message) {
		String title = getResources().getString(R.string.revise_notice);
		String buttonText = getResources().getString(R.string.button_ok);
		// The dialog is final so that the OK button's listener can dismiss it.
		final ComponentDialog dialog = DialogUtils.createDialog(getContext(),
				title, message, buttonText);
		View okView = dialog.findViewById(R.id.ok_btn);
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 是否为数据计算中
	 */
	protected boolean isCalCode(int code) {
		return code == HANDLER_REQUEST_DATA_CAL;
	}

	/**
	 * 是否为数据请求失败
	 */
	protected boolean isFailCode(int code) {
		return code == HANDLER_REQUEST_FAIL;
	}

	/**
	 * 加载框显示。
	 */
	protected void showLoading(String message) {
		// Nothing is shown for an empty or null message.
		if (loadingView != null && !TextUtils.isEmpty(message)) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showLoadingTipView(message);
		}
	}

	/**
	 * 加载框隐藏。
	 */
	protected void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			loadingView.hideLoadingTipView();
		}
	}

	/**
	 * An item to sort. computeValue compares this item with another on the named field and returns
	 * a number whose sign orders them, and isNull marks items that sort last.
	 */
	abstract class SortableItem {
		public abstract double computeValue(SortableItem comp, String type);

		public boolean isNull() {
			return false;
		}
	}

	/**
	 * A raw Comparator over SortableItem; anything else fails the cast in compare.
	 */
	class ItemComparator implements Comparator {
		int sortOrder = 0;
		String sortField = "qcrq";

		ItemComparator(String field, int order) {
			sortOrder = order;
			sortField = field;
		}

		@Override
		public int compare(Object a, Object b) {
			return compareItems((SortableItem) a, (SortableItem) b);
		}

		public int compareItems(SortableItem a, SortableItem b) {
			// Null items go after all others whatever the order, and two null items compare equal.
			if (b.isNull()) {
				return a.isNull() ? 0 : -1;
			}
			if (a.isNull()) {
				return 1;
			}
			int orderWeight = 1;

			// Only the sign of res matters. For res -2.5 the sign is -1, so ASC_SORT returns -1 (a
			// first) and any other order returns 1 (b first).
			double res = a.computeValue(b, sortField);

			// 非升序一律按降序处理
			int sign = (int) Math.signum(res);
			orderWeight = sortOrder == ASC_SORT ? sign : -sign;

			return orderWeight;
		}
	}
}
