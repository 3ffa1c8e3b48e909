/*
 * Shows a stock-selection result table. parseRuntimeParam turns a ModelParam into the xuangu query
 * string and selectType, and request sends the first query. receive converts a DataMessage into
 * CommonUseData and applies it through uiHandler with ResultUpdater; an ErrorMessage instead
 * stores a title and text and posts NoticeUpdater. While scrolling, refreshTableItems requests
 * again once visible rows leave the loaded window. A click collects the loaded codes and names
 * into a SelectResult and dispatches a request for the chosen row.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.CommonUseAdapter;
import unnamed.CommonUseData;
import unnamed.Component;
import unnamed.ComponentException;
import unnamed.DataMessage;
import unnamed.ErrorMessage;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.ModelParam;
import unnamed.NoticeUpdater;
import unnamed.PacketReceiver;
import unnamed.ParamPair;
import unnamed.RequestPacket;
import unnamed.ResultList;
import unnamed.ResultUpdater;
import unnamed.RuntimeParam;
import unnamed.SelectResult;
import unnamed.StockInfo;

/**
 * 常用选股表格.
 */
public class SelectStockInCommonUseTable extends SimpleTable implements
		AdapterView.OnItemClickListener, Component, PacketReceiver {
	private Context context;
	private CommonUseAdapter commonUseAdapter;
	/**
	 * Set by receive from an ErrorMessage just before NoticeUpdater is posted.
	 */
	private String resultTitle; // 错误包中的标题.
	private String resultValue; // 错误提示内容.
	private String noticeText; // 错误提示字符串。
	/**
	 * The order of ids fixes each column's index in the received arrays. onItemClick reads id 55
	 * as the stock code and id 4 as its name.
	 */
	private static final int[] columnIds = { 55, 4, 10, 34818, 34312, 35292, 35273, 35283,
			35277, 35295, 35281, 35274, 35284, 35294, 35288, 35278, 35285 };
	private String logTag = "SelectStockInCommonUseTable";
	/**
	 * Starts idle and is exposed through getScrollState.
	 */
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE; // 滚动的状态
	/**
	 * Updated by onScrollStateChanged only when scrolling stops at a different first row.
	 */
	private int lastFirstPosition; // 上一次第一个可视Cell的位置.
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this view. Posted
	 * updaters therefore run there rather than inside receive.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * parseRuntimeParam overwrites this with the type derived from the model id.
	 */
	public int selectType = 11; // 选股类型，可以通过此变量获取选股冠名。
	public int modelId = 10;
	/**
	 * Built by parseRuntimeParam and sent as the xuangu line of every request.
	 */
	private String xuanguParam;

	public SelectStockInCommonUseTable(Context context) {
		super(context);
		this.context = context;
		initTable();
	}

	/**
	 * Every constructor stores the context and creates the adapter, so refresh, click and request
	 * can find their data.
	 */
	public SelectStockInCommonUseTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initTable();
	}

	public SelectStockInCommonUseTable(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initTable();
	}

	public static CommonUseAdapter getCommonUseAdapter(SelectStockInCommonUseTable table) {
		return table.commonUseAdapter;
	}

	public static String getResultTitle(SelectStockInCommonUseTable table) {
		return table.resultTitle;
	}

	public static int[] getColumnIds() {
		return columnIds;
	}

	public static String getResultValue(SelectStockInCommonUseTable table) {
		return table.resultValue;
	}

	public static Context getTableContext(SelectStockInCommonUseTable table) {
		return table.context;
	}

	public static int getScrollState(SelectStockInCommonUseTable table) {
		return table.scrollState;
	}

	/**
	 * The adapter is created and attached before the click listener, so a click always finds an
	 * adapter until onRemove clears it.
	 */
	private void initTable() {
		commonUseAdapter = new CommonUseAdapter(this);
		this.setAdapter(commonUseAdapter);
		this.setOnItemClickListener(this);
		noticeText = getResources().getString(R.string.list_notice);
	}

	/**
	 * 返回当前数据包。
	 * 
	 * @return 返回当前数据包。数据异常时，可以返回为null。
	 */
	private CommonUseData getCurrentData() {
		// Returns null once onRemove has dropped the adapter, which turns refresh and click into
		// no-ops.
		CommonUseData currentData = null;
		if (commonUseAdapter != null) {
			currentData = commonUseAdapter.getCurrentData();
		}
		return currentData;
	}

	/**
	 * 请求数据包，数据包请求的格式为：
	 * 
	 * <pre>
	 * rowcount=counts(请求数据总数)
	 * startrow=start(请求数据起点的位置)
	 * xuangu=xuanguParam(请求选股参数，如：ytop50)
	 * </pre>
	 * 
	 */
	@Override
	protected void refreshTableItems() {
		final String name = "====refreshTableItems";
		Logger.debug(name, "Enter into refreshTableItems");
		// The loaded window covers startRow to startRow+count-1. For example, with startRow 20 and
		// count 20 it covers rows 20 to 39, and a first visible row of 15 or a last visible row of
		// 40 triggers a new request. With count 0 only the start test can fire.
		CommonUseData currentData = getCurrentData();
		if (currentData != null) {
			super.refreshTableItems();
			int start = getFirstVisiblePosition();
			int end = getLastVisiblePosition();
			int dataFirstIndex = currentData.startRow;
			if ((start < dataFirstIndex)
					|| (end >= (dataFirstIndex + currentData.count) && currentData.count > 0)) {
				AppCore.postRequest(2236, 1258, getInstanceId(),
						buildRequestText());
			}
		}
	}

	private String buildRequestText() {
		// Without data the range defaults to rows 0 to 14. Otherwise the inherited scrollDirection
		// decides how far around the visible rows to fetch, clamped to the adapter's rows. Any
		// other direction value keeps the defaults.
		int startRow = 0;
		int endRow = 14;
		StringBuilder sb = new StringBuilder();

		int firstRow = getFirstVisiblePosition();
		int lastRow = getLastVisiblePosition();
		CommonUseData currentData = getCurrentData();
		if (currentData == null || currentData.count <= 0
				|| commonUseAdapter == null) {
			startRow = 0;
			endRow = 14;
		} else if (scrollDirection == 2) {
			startRow = Math.max(firstRow - 10, 0);
			endRow = Math.min(lastRow + 5, commonUseAdapter.getCount() - 1);
		} else if (scrollDirection == 1) {
			// Example for direction 1 with rows 30 to 40 visible and 100 rows in the adapter:
			// start = max(25,0) = 25 and end = min(50,99) = 50.
			startRow = Math.max(firstRow - 5, 0);
			endRow = Math.min(lastRow + 10, commonUseAdapter.getCount() - 1);
		} else if (scrollDirection == 0) {
			startRow = 0;
			endRow = Math.min(lastRow + 10, commonUseAdapter.getCount() - 1);
		}

		// At least 20 rows are always requested. The default 0 to 14 range (15 rows) becomes 20,
		// and the 25 to 50 example gives 26.
		int rowCount = Math.max(20, endRow - startRow + 1);
		sb.append("rowcount=").append(rowCount).append("\n");
		sb.append("startrow=").append(startRow).append("\n");
		sb.append("xuangu=").append(xuanguParam);
		Logger.debug("========getRequestText", sb.toString());
		return sb.toString();
	}

	/**
	 * 根据模型和参数，来获取选股参数
	 * 
	 * @param modelId
	 *            模型
	 * @param modelKey
	 *            参数
	 * @return 选股参数字符串
	 */
	public static String getSelectStockReqStr(int modelId, int modelKey) {
		// Maps the derived type to a query string; a type with no case, such as 0, 101 or 102,
		// gives "". For example, model 4961 with key 5 gives type 1 and "ytop50_5".
		StringBuffer sb = new StringBuffer();
		int type = getSelectStockTypeFromModelId(modelId, modelKey);
		switch (type) {
		case 1:
			sb.append("ytop50_").append(modelKey);
			break;
		case 2:
			sb.append("ybottom50_").append(modelKey);
			break;
		case 3:
			sb.append("mexchange50_").append(modelKey);
			break;
		case 4:
			sb.append("ynewhigh_").append(modelKey);
			break;
		case 12:
			sb.append("brown");
			break;
		case 10:
			sb.append("fund_hold");
			break;
		case 11:
			sb.append("kdj");

			break;
		}

		return sb.toString();
	}

	public static int getSelectStockTypeFromModelId(int modelId, int modelKey) {
		// Any model id not listed gives 0.
		int selectType = 0;
		switch (modelId) {
		case 4961:
			selectType = 1;
			break;
		case 4962:
			// For this model the key itself is the type, so key 12 gives "brown", 10 gives
			// "fund_hold" and 11 gives "kdj".
			selectType = modelKey;

			break;
		case 4963:
			selectType = 2;
			break;
		case 4964:
			selectType = 3;
			break;
		case 4965:
			selectType = 4;
			break;
		case 65019:
			selectType = 101;
			break;
		case 65020:
			selectType = 102;
			break;
		default:
			break;
		}
		return selectType;
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	public int getInstanceId() {
		// Registers this table on every call and returns -1 if ComponentException is thrown. The
		// id is sent with each request.
		int instance = -1;
		try {
			instance = InstanceManager.register(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return instance;
	}

	public void lock() {

	}

	public void onActivity() {

	}

	public void onBackground() {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	public void onForeground() {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CommonUseData currentData = getCurrentData();
		if (currentData != null) {
			// Rows outside the loaded window have no values, so the click is ignored. With
			// startRow 20 and count 20, position 45 returns here.
			if (position < currentData.startRow
					|| position >= currentData.startRow + currentData.count) {
				return;
			}
			// Loaded values are stored from index 0, so the adapter position is shifted by
			// startRow.
			String code = currentData.getValue(position - currentData.startRow,
					55);
			String name = currentData.getValue(position - currentData.startRow,
					4);
			SelectResult result = new SelectResult();
			ResultList codes = new ResultList();
			ResultList names = new ResultList();
			// The lists hold only the loaded rows, which is why the stored position is also
			// relative to startRow.
			for (int i = 0; i < currentData.count; i++) {
				codes.add(currentData.getValue(i, 55));
				names.add(currentData.getValue(i, 4));
			}
			result.setPosition(position - currentData.startRow);
			result.setCodes(codes);
			result.setNames(names);
			AppCore.setSelectResult(result);
			RequestPacket request = new RequestPacket(1, 2205, (byte) 1);
			StockInfo info = new StockInfo(code, name);
			ParamPair param = new ParamPair(1, info);
			// The parameter is prepared before it is added to the packet that AppCore.dispatch
			// sends.
			param.prepare();
			request.addParam(param);
			AppCore.dispatch(request);
		}
	}

	public void onPageFinishInflate() {

	}

	/**
	 * 删除当前的Component对象。将引用Component的对象和Controller的指针设置成空。
	 */
	public void onRemove() {
		// After this, getCurrentData returns null, so later refreshes and clicks do nothing and
		// buildRequestText falls back to rows 0 to 14.
		if (commonUseAdapter != null) {
			commonUseAdapter = null;
		}
		InstanceManager.unregister(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Records the first row only when scrolling has stopped and that row has changed.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& lastFirstPosition != getFirstVisiblePosition()) {
			lastFirstPosition = getFirstVisiblePosition();
		}
	}

	/**
	 * 解析运行参数，获取模型类型和参数。
	 * 
	 * @param param
	 *            运行参数。
	 */
	public void parseRuntimeParam(RuntimeParam param) {
		int type = 0;
		int index = 0;
		modelId = 0; // 给的默认值为10,这里改为0
		// param is dereferenced here, so it must not be null.
		Object object = param.getValue();
		// Only type 31 carrying a ModelParam sets the model. Otherwise type and key stay 0, which
		// gives an empty query string and selectType 0.
		if (param.getType() == 31
				&& object instanceof ModelParam) {
			ModelParam modelParam = (ModelParam) object;
			type = modelParam.getModelId();
			index = modelParam.getModelKey();
			// The field ends up holding the model key, not the model id that is passed to the
			// mapping methods.
			modelId = index;
		}
		xuanguParam = getSelectStockReqStr(type, index);
		selectType = getSelectStockTypeFromModelId(type, index);
	}

	/**
	 * 接收数据包。重置每一个行对应的信息。
	 * 
	 * @param message
	 */
	public void receive(Message2 message) {
		Logger.debug(logTag, "Enter into receive");
		if (message != null) {
			if (message instanceof DataMessage && columnIds != null) {
				DataMessage msg = (DataMessage) message;
				int count = msg.getRowCount();
				int total = msg.getTotalCount();
				int colCount = columnIds.length;
				// Builds a grid of rows by columnIds. For example, 10 rows give a 10 by 17 grid,
				// and any column missing values or colors keeps null strings and 0 colors.
				String[][] savedValues = new String[count][colCount];
				int[][] savedColors = new int[count][colCount];
				String[] titles = msg.getTitles();
				for (int index = 0; index < colCount
						&& index < columnIds.length; index++) {
					int id = columnIds[index];
					String[] values = msg.getColumnData(id);
					int[] colors = msg.getColumnColors(id);
					if (values == null || colors == null) {
						continue;
					}

					// Copies count entries from each column, so each returned column must have at
					// least that many rows.
					for (int j = 0; j < count; j++) {
						savedValues[j][index] = values[j];
						savedColors[j][index] = colors[j];
					}
				}

				CommonUseData currentData = new CommonUseData(this);
				currentData.columnIds = columnIds;
				currentData.count = count;
				currentData.total = total;
				currentData.values = savedValues;
				currentData.flags = savedColors;
				currentData.titles = titles;
				int flag = msg.getColumnAttr(34056);
				// The value is read as an Integer only when the bits under 0x7000 equal 8192.
				// Otherwise countFlag keeps the value CommonUseData gives it, and the same applies
				// to startRow below.
				if ((flag & 0x7000) == 8192) {
					Object obj = msg.getColumnValue(34056);
					currentData.countFlag = obj != null ? ((Integer) obj)
							.intValue() : 0;
				}
				flag = msg.getColumnAttr(34055);
				if ((flag & 0x7000) == 8192) {
					Object obj = msg.getColumnValue(34055);
					currentData.startRow = obj != null ? ((Integer) obj)
							.intValue() : 0;
				}

				// The new data is applied through uiHandler rather than inside receive, so the
				// adapter changes on the handler's thread.
				uiHandler.post(new ResultUpdater(this, currentData));
			} else if (message instanceof ErrorMessage) {
				ErrorMessage error = (ErrorMessage) message;
				resultTitle = error.getTitle();
				resultValue = error.getContent();
				uiHandler.post(new NoticeUpdater(this));
			}
		}

	}

	public void request() {
		final String name = "====request";
		Logger.debug(name, "Enter into request");
		// Uses the same request text and ids as refreshTableItems, but sends through sendRequest
		// instead of postRequest.
		AppCore.sendRequest(2236, 1258, getInstanceId(),
				buildRequestText());
	}

	public void unlock() {

	}

}
