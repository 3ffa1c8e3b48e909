/*
 * Shows a server-fed list of stock rows and, for some users, an order dialog built from an XML
 * answer. request uses the stored operator name and a user flag to choose between asking for rows
 * at once and starting an OrderRequest. Rows come back through receive as a DataMessage, are
 * copied into a TableData and posted to the UI thread; an XmlMessage instead fills items and the
 * dialog fields before a runnable is posted. listType, read from the layout attributes, picks one
 * of two frame and page id pairs that every row request uses. Scrolling outside the loaded window
 * asks for a new window, and opening a pay href can start a one-shot refresh timer.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AppCore;
import unnamed.ActionOperation;
import unnamed.ComponentException;
import unnamed.Component;
import unnamed.CurveStyleable;
import unnamed.DataMessage;
import unnamed.DataUpdateRunnable;
import unnamed.FrameJumpOperation;
import unnamed.FrameOperation;
import unnamed.InstanceManager;
import unnamed.ItemsUpdateRunnable;
import unnamed.ItemSelection;
import unnamed.Message2;
import unnamed.OrderCancelListener;
import unnamed.OrderConfirmListener;
import unnamed.OrderDismissListener;
import unnamed.OrderNeutralListener;
import unnamed.OrderRequest;
import unnamed.PacketReceiver;
import unnamed.PayConfigRunnable;
import unnamed.PreferenceStore;
import unnamed.RefreshTimerTask;
import unnamed.ResultItem;
import unnamed.SmsPayConfigListener;
import unnamed.Logger;
import unnamed.UserInfo;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.TableAdapter;
import unnamed.TableData;
import unnamed.TextList;
import unnamed.XmlMessage;

/**
 * Acts both as the list view and as the receiver of its own server answers; the static helpers at
 * the end let listener and runnable classes reach its private state.
 */
public class DBXGTable extends SimpleTable implements View.OnClickListener, AdapterView.OnItemClickListener,SmsPayConfigListener,Component,PacketReceiver {
	private TableAdapter tableAdapter;
	private String logTag = "DBXGTable";
	private String defaultParam;
	private String alternateParam;
	private String requestSuffix;

	/**
	 * Column ids copied, in this order, into each TableData, so a position in this array is the
	 * column index in cellStrings and cellInts; onItemClick reads ids 55 and 4 by id.
	 */
	private static final int[] columnIndexes = new int[] { 
		55,
		10, 
		34818, 
		4,
		34312, 
		34821 
		};

	/**
	 * 0 selects frame 2255 with page 1284 and 1 selects frame 2294 with page 1291; any other value
	 * makes request, dataSetChanged and checkVisibleRange send nothing.
	 */
	private int listType;
	private String noticeText;

	/**
	 * getRequestOrderListString replaces %t with a list-type word and %s with the caller's
	 * parameter.
	 */
	public static final String REQUEST_ORDER_LIST = "rowcount=40\r\nstartrow=0\r\nxuangu=%t\r\n%s";

	private OrderRequest orderRequest;

	/**
	 * While this dialog is showing, request sends no row request; clearDialog sets it back to
	 * null.
	 */
	private Dialog dialog = null;

	public static final String ATTR_HREF = "href";
	public static final String TAG_ITEM = "item";
	public static final String TAG_BUTTON = "button";
	public static final String TAG_TYPE = "type";
	public static final String TAG_HEAD = "head";
	public static final String TAG_TITLE = "title";
	public static final String TAG_TEXT = "text";

	private Handler handler = new Handler();

	/**
	 * Replaced by a new Vector on every XmlMessage, then filled by parseXmlContent with one
	 * ResultItem per closed item tag; showResultDialog hands it to the OrderList.
	 */
	private Vector items;

	public static final int DIALOGID_0 = 0;
	public static final int DIALOGID_1 = 1;

	/**
	 * The title, text, button and type fields are overwritten by each parsed answer and keep old
	 * values for tags that answer lacks.
	 */
	private String dialogTitle;

	private String dialogText;

	private ResultItem dialogButton;

	private int dialogType;

	/**
	 * First visible position recorded each time scrolling comes to rest.
	 */
	private int lastFirstVisible;

	private String operatorName;

	public final static int GREEN = 1;
	public final static int RED = 0;

	/**
	 * Set by receiveSMSPayConfigData and passed as parameter 0 of the pay frame operation.
	 */
	private HashMap smsPayConfig;
	private int smsPayType;
	/**
	 * Sent as the type of each OrderRequest; no OrderRequest is built while it is null.
	 */
	private String requestType = "101";

	/**
	 * Created lazily by scheduleRefreshTask and released by cancelRefreshTimer, which also drops
	 * refreshTask.
	 */
	private Timer refreshTimer;

	private TimerTask refreshTask;

	public DBXGTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs);
	}

	public DBXGTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs);
	}

	/**
	 * Skips initViews, so tableAdapter stays null and listType stays 0.
	 */
	public DBXGTable(Context context) {
		super(context);
	}

	private void initViews(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				CurveStyleable.attrs);
		// Index 0 of the styled attributes gives listType, default 0; recycle returns the pooled
		// TypedArray and must come after the read.
		listType = a.getInt(0, 0);
		a.recycle();

		// These two config values become the request suffix for listType 0 and 1 respectively, the
		// first time buildRequestText runs.
		defaultParam = AppCore.getConfig("320");
		alternateParam = AppCore.getConfig("335");
		tableAdapter = new TableAdapter(this);
		this.setAdapter(tableAdapter);
		this.setOnItemClickListener(this);
		noticeText = this.getResources().getString(R.string.list_notice);
	}

	/**
	 * Positions are absolute in the list, while the loaded data holds only rowCount rows from
	 * startIndex, so a click counts only inside that window and is shifted by startIndex. Example:
	 * with startIndex 40 and rowCount 20, position 45 reads row 5 and position 65 does nothing.
	 * All loaded keys (id 55) and names (id 4) go out with the selection, then a jump to frame
	 * 2205 carries the clicked row as a StockInfo.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		TableData currentData = getCurrentData();
		if (currentData != null) {
			if (currentData != null && position >= currentData.startIndex
					&& position < currentData.startIndex + currentData.rowCount) {
				String tagText = currentData.getValue(
						position - currentData.startIndex, 55);
				String nameText = currentData.getValue(position
						- currentData.startIndex, 4);

				int listSize = currentData.rowCount;

				ItemSelection itemSelection = new ItemSelection();
				TextList tags = new TextList();
				TextList names = new TextList();
				for (int i = 0; i < listSize; i++) {
					tags.add(currentData.getValue(i, 55));
					names.add(currentData.getValue(i, 4));
				}
				itemSelection.setPosition(position - currentData.startIndex);
				itemSelection.setKeys(tags);
				itemSelection.setValues(names);
				AppCore.sendRequest(itemSelection);

				FrameJumpOperation frameOperation = new FrameJumpOperation(1, 2205,
						(byte) 1);
				StockInfo stockInfo = new StockInfo(tagText, nameText);
				ParamPair paramPair = new ParamPair(1, stockInfo);
				paramPair.apply();
				frameOperation.addParam(paramPair);
				AppCore.sendRequest(frameOperation);
			}
		}
	}

	/**
	 * Null after onRemove drops the adapter, or before any data has arrived.
	 */
	private TableData getCurrentData() {
		return this.tableAdapter != null ? this.tableAdapter.getData() : null;
	}

	/**
	 * Builds a table of rows by columnIndexes.length from the message. A column is filled only
	 * when both its string and int arrays exist; otherwise it keeps null strings and zero ints.
	 * Ids 34056 and 34055 set totalCount and startIndex only when their flag masked with 0x7000
	 * equals 8192 (0x2000); otherwise both keep TableData's defaults, and a null object gives 0.
	 */
	private TableData getTableData(DataMessage dataMessage) {
		int rows = dataMessage.getRowCount();
		int total = dataMessage.getTotalRows();
		int columns = columnIndexes.length;
		int[][] intData = new int[rows][columns];
		String[][] dispData = new String[rows][columns];
		String[] headers = dataMessage.getHeaders();
		for (int col = 0; col < columns; col++) {
			if (col >= columnIndexes.length) {
				break;
			}
			int colIndex = columnIndexes[col];
			String[] stringColData = dataMessage.getStringColumn(colIndex);
			int[] integerColData = dataMessage.getIntColumn(colIndex);
			if (stringColData != null && integerColData != null) {
				// Assumes every column array holds at least rows entries.
				for (int row = 0; row < rows; row++) {
					dispData[row][col] = stringColData[row];
					intData[row][col] = integerColData[row];
				}
			}
		}
		TableData data = new TableData(this);
		data.columnIds = columnIndexes;
		data.rowCount = rows;
		data.totalRows = total;
		data.cellStrings = dispData;
		data.cellInts = intData;
		data.headers = headers;
		if ((dataMessage.getFlag(34056) & 0x7000) == 8192) {
			Object object = dataMessage.getObject(34056);
			data.totalCount = object != null ? ((Integer) object).intValue()
					: 0;
		}
		if ((dataMessage.getFlag(34055) & 0x7000) == 8192) {
			Object object = dataMessage.getObject(34055);
			data.startIndex = object != null ? ((Integer) object).intValue()
					: 0;
		}
		return data;
	}

	@Override
	public void receive(Message2 message) {
		if (message instanceof DataMessage) {
			TableData tableData = null;
			if (columnIndexes != null) {
				tableData = getTableData((DataMessage) message);
				// receive may run off the UI thread, so the update is posted to the Handler made
				// when this view was built and bound to that thread's looper.
				handler.post(new DataUpdateRunnable(this, tableData));
			}
		} else if (message instanceof XmlMessage) {
			XmlMessage xmlMessage = (XmlMessage) message;
			int type = xmlMessage.getType();
			// items is reset before the type check, so any type other than 4 leaves an empty list
			// but still posts ItemsUpdateRunnable.
			items = new Vector();
			if (type == 4) {
				byte[] datas = xmlMessage.getBytes();
				String xmlContent;
				try {
					// The payload is decoded as GBK; if that charset is unsupported, parsing is
					// skipped and the runnable still runs with the empty list.
					xmlContent = new String(datas, "gbk");
					Logger.verbose(logTag, "==================xmlContent->"
							+ xmlContent);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(
							xmlContent.getBytes());
					parseXmlContent(new InputStreamReader(inputStream));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			handler.post(new ItemsUpdateRunnable(this));
		}
	}

	/**
	 * Pull-parses the answer. Item tags become ResultItems added to items, a button tag fills
	 * dialogButton, and closing title, type and text tags copy the most recent text into the
	 * dialog fields. href is read from an attribute named href in any letter case. text holds the
	 * last TEXT event, so an element with no text of its own gets the previous one. IO, parse and
	 * number errors stop parsing silently and keep what was read; the reader is always closed.
	 */
	private void parseXmlContent(Reader reader) {
		try {
			XmlPullParserFactory fct = XmlPullParserFactory.newInstance();
			XmlPullParser parser = fct.newPullParser();
			parser.setInput(reader);
			int eventType = parser.getEventType();
			ResultItem tmpItem = null;
			String text = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					String hrefStr = null;
					int lengthx = parser.getAttributeCount();
					if (lengthx > 0) {
						for (int i = 0; i < lengthx; i++) {
							if (ATTR_HREF.equals(parser.getAttributeName(i)
									.toLowerCase())) {
								hrefStr = parser.getAttributeValue(i);
							}
						}
					}
					if (TAG_ITEM.equals(tag)) {
						tmpItem = new ResultItem();
						tmpItem.setHref(hrefStr);
					} else if (TAG_BUTTON.equals(tag)) {
						dialogButton = new ResultItem();
						dialogButton.setHref(hrefStr);
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					if (TAG_ITEM.equals(endTag)) {
						tmpItem.setText(text);
						items.add(tmpItem);
						tmpItem = null;
					} else if (TAG_BUTTON.equals(endTag)) {
						dialogButton.setText(text);
					} else if (TAG_TITLE.equals(endTag)) {
						dialogTitle = text;
					} else if (TAG_TYPE.equals(endTag)) {
						// Non-numeric text throws NumberFormatException, which ends the parse with
						// the items collected so far.
						dialogType = Integer.parseInt(text);
					} else if (TAG_TEXT.equals(endTag)) {
						dialogText = text;
					}
					break;
				case XmlPullParser.TEXT:
					text = parser.getText();
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		} catch (NumberFormatException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Cleared by sendPayRequest; while true, request may start an order request and sendPayRequest
	 * may send its single pay operation.
	 */
	private boolean firstTime = true;

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Toggles the adapter's expanded state and redraws with it.
			tableAdapter.expanded = !tableAdapter.expanded;
			tableAdapter.notifyDataSetChanged();
		}
	}

	// Requests more rows when the visible range leaves the loaded data
	@Override
	protected void checkVisibleRange() {
		super.checkVisibleRange();
		if (this.tableAdapter != null) {
			TableData data = this.tableAdapter.getData();
			if (data != null) {
				int firstVisible = getFirstVisiblePosition();
				int lastVisible = getLastVisiblePosition();
				int startRow = data.startIndex;
				// The visible range is covered when the first visible position is at or after
				// startIndex and the last is before startIndex + rowCount, or when nothing is
				// loaded. Example: startIndex 0, rowCount 20 and visible 15 to 22 fall outside, so
				// a new window is requested.
				if ((firstVisible >= startRow)
						&& ((lastVisible < (startRow + data.rowCount)) || (data.rowCount <= 0))) {
				} else {
					switch (this.listType) {
					case 0:
						AppCore.sendRefreshRequest(2255, 1284, getInstanceId(),
								buildRequestText());
						break;
					case 1:
						AppCore.sendRefreshRequest(2294, 1291, getInstanceId(),
								buildRequestText());
						break;
					}
				}
			}
		}
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void receiveSMSPayConfigData(HashMap smsPayConfig) {
		this.smsPayConfig = smsPayConfig;
		// The pay type is the Integer stored under the third id of
		// TejiBuyDescriptionDialog.dataIDS and must be present, because it is unboxed; the next
		// step is posted to the UI thread.
		smsPayType = ((Integer) this.smsPayConfig
				.get(TejiBuyDescriptionDialog.dataIDS[2])).intValue();
		post(new PayConfigRunnable(this));
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		super.onScrollStateChanged(absListView, scrollState);
		// The first visible position is recorded only when scrolling stops.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& (this.lastFirstVisible != getFirstVisiblePosition())) {
			this.lastFirstVisible = getFirstVisiblePosition();
		}
	}

	@Override
	public void onRemove() {
		// Dropping the adapter makes getCurrentData return null, which stops later row and click
		// handling; the timer is then cancelled and the view unregistered from InstanceManager.
		if (this.tableAdapter != null) {
			this.tableAdapter = null;
		}
		cancelRefreshTimer();
		InstanceManager.unregister(this);
	}

	@Override
	public void unlock() {
	}

	/**
	 * Asks for a refresh of the current window with the same frame and page pair as request; any
	 * listType other than 0 or 1 sends nothing.
	 */
	public void dataSetChanged() {
		switch (this.listType) {
		case 0:
			AppCore.sendRefreshRequest(2255, 1284, getInstanceId(),
					buildRequestText());
			break;
		case 1:
			AppCore.sendRefreshRequest(2294, 1291, getInstanceId(),
					buildRequestText());
			break;
		}
	}

	/**
	 * Returns -1 when InstanceManager throws ComponentException, and callers send that -1 with
	 * their request.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Same listType to frame mapping as the hard-coded requests, with -1 for any other type.
	 */
	private int getFrameId() {
		int frameId;
		switch (this.listType) {
		case 0:
			frameId = 2255;
			break;
		case 1:
			frameId = 2294;
			break;
		default:
			frameId = -1;
			break;
		}
		return frameId;
	}

	/**
	 * Same listType to page mapping as the hard-coded requests, with -1 for any other type.
	 */
	private int getPageId() {
		int pageId;
		switch (this.listType) {
		case 0:
			pageId = 1284;
			break;
		case 1:
			pageId = 1291;
			break;
		default:
			pageId = -1;
			break;
		}
		return pageId;
	}

	/**
	 * Example: frameId 2255 fills %t with hdbxg and 2294 with ldbxg; other ids return null. param
	 * goes through replaceAll as a replacement string, so $ or a backslash in it is read
	 * specially.
	 */
	public static String getRequestOrderListString(int frameId, String param) {
		String request = null;
		switch (frameId) {
		case 2255:
			request = REQUEST_ORDER_LIST.replaceAll("%t", "hdbxg");
			break;
		case 2294:
			request = REQUEST_ORDER_LIST.replaceAll("%t", "ldbxg");
			break;
		default:
			break;
		}
		return request != null ? request.replaceAll("%s", param) : request;
	}

	/**
	 * Chooses the row window to ask for. With loaded data, requestTypeFlag sets how far before and
	 * after the visible rows to reach, capped at the adapter's last index; without data it asks
	 * for rows 0 to 14. Example: flag 1, visible rows 30 to 40 and 200 items give startRow 25,
	 * endRow 50 and rowCount 26.
	 */
	private String buildRequestText() {
		StringBuilder requestText = new StringBuilder();
		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();
		int startRow;
		int endRow;
		int rowCount;
		TableData data = getCurrentData();
		if ((data != null) && (data.rowCount > 0) && (tableAdapter != null)) {
			if (requestTypeFlag == 0) {
				startRow = 0;
				endRow = Math.min(lastVisible + 10, this.tableAdapter.getCount() - 1);
			} else if (requestTypeFlag == 2) {
				startRow = Math.max(firstVisible - 10, 0);
				endRow = Math.min(lastVisible + 5, this.tableAdapter.getCount() - 1);
			} else if (requestTypeFlag == 1) {
				startRow = Math.max(firstVisible - 5, 0);
				endRow = Math.min(lastVisible + 10, this.tableAdapter.getCount() - 1);
			} else {
				// Any other flag value gives a one-row range, which the minimum below raises to
				// 20.
				endRow = 0;
				startRow = 0;
			}
		} else {
			endRow = 14;
			startRow = 0;
		}
		// Without data this is 15, which becomes 20 on the next line.
		rowCount = endRow - startRow + 1;

		rowCount = Math.max(rowCount, 20);

		switch (this.listType) {
		case 0:
			// The suffix is chosen once, while still null, from the config value for the current
			// listType and reused afterwards.
			if (requestSuffix == null) {
				requestSuffix = defaultParam;
			}
			break;
		case 1:
			if (requestSuffix == null) {
				requestSuffix = alternateParam;
			}
			break;
		}

		// Lines are separated by \n, while REQUEST_ORDER_LIST uses \r\n.
		requestText.append("rowcount=").append(rowCount).append("\n")
				.append("startrow=").append(startRow).append("\n").append(
						requestSuffix);
		Logger.info("========getRequestText", requestText.toString());
		return requestText.toString();
	}

	/**
	 * Starts an order request only when the user has a non-empty phone number, with this view as
	 * listener; immediate chooses sendNow over request.
	 */
	private void requestOrderList(boolean immediate) {
		UserInfo userInfo = AppCore.getUserInfo();
		// 取得手机号码
		String phoneNum = userInfo != null ? userInfo.getPhone() : null;
		Logger.debug("KOP", "StockSDMMAndCJTJContainer phoneNum==>" + phoneNum);
		if (phoneNum != null && !phoneNum.equals("") && requestType != null) {
			orderRequest = new OrderRequest();
			orderRequest.setRequestType(requestType);
			orderRequest.setListener(this);
			if (immediate) {
				orderRequest.sendNow();
			} else {
				orderRequest.request();
			}
		}
	}

	/**
	 * Reads the user's flags as one character per index and is true only when the character at
	 * index is '1'. A negative index, a missing user or a string that is too short gives false.
	 * Example: thirteen characters ending in '1' with index 12 give true.
	 */
	private boolean isFlagSet(int index) {
		boolean result = false;
		if (index >= 0) {
			UserInfo userInfo = AppCore.getUserInfo();
			String flags = userInfo != null ? userInfo.getFlags() : null;
			int length = flags != null ? flags.length() : 0;
			if (length > index) {
				if (flags.charAt(index) == '1') {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * The flag at index 12 counts only for a user who is present but not logged in; a logged-in or
	 * missing user gives false.
	 */
	private boolean isSpecialFlagSet() {
		UserInfo userInfo = AppCore.getUserInfo();
		if (userInfo != null && !userInfo.isLoggedIn()) {
			return isFlagSet(12);
		} else {
			return false;
		}
	}

	/**
	 * When the stored "sp" value is empty or not one of three fixed operator names, rows are
	 * requested at once. For one of those names, rows are requested only when isSpecialFlagSet
	 * holds; otherwise an order request is started while firstTime is still set. Every row request
	 * is skipped while the order dialog is showing.
	 */
	@Override
	public void request() {
		PreferenceStore preferenceStore = new PreferenceStore(getContext());
		operatorName = preferenceStore.getString("sp");

		if (operatorName == null || "".equals(operatorName)
				|| !("ChinaMobile".equals(operatorName)
						|| "ChinaTelecom".equals(operatorName) || "ChinaUnicom"
						.equals(operatorName))) {
			switch (listType) {
			case 0:
				if (dialog == null || !dialog.isShowing()) {
					AppCore.sendRequest(2255, 1284, getInstanceId(),
							buildRequestText());
				}
				break;
			case 1:
				if (dialog == null || !dialog.isShowing()) {
					AppCore.sendRequest(2294, 1291, getInstanceId(),
							buildRequestText());
				}
				break;
			}
		} else {
			if (isSpecialFlagSet()) {
				switch (listType) {
				case 0:
					if (dialog == null || !dialog.isShowing()) {
						AppCore.sendRequest(2255, 1284, getInstanceId(),
								buildRequestText());
					}
					break;
				case 1:
					if (dialog == null || !dialog.isShowing()) {
						AppCore.sendRequest(2294, 1291, getInstanceId(),
								buildRequestText());
					}
					break;
				}
			} else {
				if (firstTime) {
					requestOrderList(false);
				}
			}
		}
	}

	/**
	 * Runs once, since it clears firstTime: the pay type selects frame 2788, 1719 or 1720, and
	 * smsPayConfig goes as parameter 0; any other type sends nothing but still clears the flag.
	 */
	private void sendPayRequest() {
		if (firstTime) {
			firstTime = false;
			if (smsPayType == TejiBuyDescriptionDialog.ONESENDSMS
					|| smsPayType == TejiBuyDescriptionDialog.GOTOJINGDOU
					|| smsPayType == TejiBuyDescriptionDialog.URLBUY) {
				ActionOperation operation = new FrameOperation(1, 2788);
				ParamPair pair = new ParamPair(0, smsPayConfig);
				operation.addParam(pair);
				AppCore.sendRequest(operation);
			} else if (smsPayType == TejiBuyDescriptionDialog.TWOSENDSMS) {
				ActionOperation operation = new FrameOperation(1, 1719);
				ParamPair pair = new ParamPair(0, smsPayConfig);
				operation.addParam(pair);
				AppCore.sendRequest(operation);
			} else if (smsPayType == TejiBuyDescriptionDialog.THREESENDSMS) {
				ActionOperation operation = new FrameOperation(1, 1720);
				ParamPair pair = new ParamPair(0, smsPayConfig);
				operation.addParam(pair);
				AppCore.sendRequest(operation);
			}
		}
	}

	/**
	 * dialogType from the XML picks the layout. 0 shows items in an OrderList with cancel, OK and
	 * the parsed button; 1 stops the refresh timer and shows dialogText with cancel and the parsed
	 * button. Other values show nothing. Both layouts read dialogButton, so the answer must
	 * contain a button tag.
	 */
	private void showResultDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		switch (dialogType) {
		case 0:
			Logger.debug(logTag, "xmltype = 0");
			builder.setTitle(dialogTitle);
			OrderList orderList = new OrderList(getContext());
			orderList.setData(items);
			builder.setView(orderList);
			builder.setNegativeButton(getContext().getResources().getString(
					R.string.button_cancel), new OrderCancelListener(this));
			builder
					.setPositiveButton(getContext().getResources().getString(
							R.string.button_ok), new OrderConfirmListener(this,
							orderList));
			builder.setNeutralButton(dialogButton.getText(),
					new OrderNeutralListener(this));
			builder.setCancelable(true);
			dialog = builder.create();
			dialog.setOnDismissListener(new OrderDismissListener(this));
			dialog.show();
			break;
		case 1:
			cancelRefreshTimer();
			Logger.debug(logTag, "xmltype = 1");
			builder.setTitle(dialogTitle);

			TextView tv = new TextView(getContext());
			// getDimension already returns pixels, so the size is set in pixel units.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
					R.dimen.font_smaller));
			tv.setPadding(5, 5, 5, 5);
			tv.setText(dialogText);
			builder.setView(tv);

			builder.setNegativeButton(getContext().getResources().getString(
					R.string.button_cancel), new OrderCancelListener(this));
			builder.setPositiveButton(dialogButton.getText(),
					new OrderNeutralListener(this));
			builder.setCancelable(true);
			dialog = builder.create();
			dialog.setOnDismissListener(new OrderDismissListener(this));
			dialog.show();
			break;
		default:
			break;
		}
	}

	// 刷新子线程
	private void scheduleRefreshTask(String url) {
		// Only an href containing refresh_passport=1 schedules a RefreshTimerTask to run once
		// after 5000 ms. A new task is built on each call and an existing Timer is reused, so an
		// earlier task stays scheduled. Exceptions from schedule are logged and ignored.
		if (url.indexOf("refresh_passport=1") >= 0) {
			// 创建新的定时器任务
			refreshTask = new RefreshTimerTask(this);
			if (refreshTimer == null) {
				refreshTimer = new Timer();
			}
			try {
				if (refreshTimer != null && refreshTask != null) {
					Logger.info(logTag, "start to execute...");
					refreshTimer.schedule(refreshTask, 5000L);
				}
			} catch (IllegalArgumentException e) {
				Logger.info(logTag, "if the {@code Timer} has been canceled,"
						+ " or if the task has been scheduled or canceled");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels and nulls both the task and the Timer; a cancelled Timer cannot schedule again, so
	 * scheduleRefreshTask builds a fresh one next time.
	 */
	private void cancelRefreshTimer() {
		Logger.info(logTag, "start to execute timerCancel, task="
				+ refreshTask + ",timer=" + refreshTimer);
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		Logger.info(logTag, "execute timerCancel ended, task=" + refreshTask
				+ ",timer=" + refreshTimer);
	}

	/**
	 * Ignores its argument and returns 0.
	 */
	public int OnNotifyProcess(String strXmlContent) {
		return 0;
	}
	/**
	 * These static helpers give listener and runnable classes access to private members.
	 */
	public static void showResultDialog(DBXGTable table) {
		table.showResultDialog();
	}

	public static void sendPayRequest(DBXGTable table) {
		table.sendPayRequest();
	}

	public static ResultItem getDialogButton(DBXGTable table) {
		return table.dialogButton;
	}

	public static void clearDialog(DBXGTable table) {
		table.dialog = null;
	}

	/** Opens an address of the answer in the common browser (2804); a pay address asks again later. */
	public static void openHref(DBXGTable table, String href) {
		if (href == null) {
			return;
		}
		FrameOperation operation = new FrameOperation(1, 2804);
		// Parameter 19 carries a browser entry built from the current dialogTitle and the href.
		operation.addParam(new ParamPair(19, CommonBrowserLayout.createCommonBrowserEnity(table.dialogTitle, href)));
		AppCore.sendRequest(operation);
		table.scheduleRefreshTask(href);
	}
}
