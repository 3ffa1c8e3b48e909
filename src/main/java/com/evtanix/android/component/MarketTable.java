/*
 * A list view that shows a table of market quotes and keeps its rows filled from the data server.
 * It builds a request from the stored sort preferences and the visible row window, then sends it
 * through AppCore with ids 2203 and 1208. receive copies the reply's fixed columns into a
 * TableData and posts it to the UI thread with a DataUpdateRunnable. The adapter holds the current
 * TableData; sortId and lastSortId decide the adapter's expanded flag, and marketName detects a
 * market switch. A tap opens the stock's frame, and a long press stores the row that the context
 * menu later filters and acts on.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.DataMessage;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.PageLifecycle;
import unnamed.ListState;
import unnamed.MarketAdapter;
import unnamed.TableData;
import unnamed.TitleChangeListener;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.StringUtil;
import unnamed.Logger;
import unnamed.FrameOperation;
import unnamed.FrameRequest;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.TitleLabelListStruct;
import unnamed.StringList;
import unnamed.DataUpdateRunnable;
import unnamed.SharedPrefs;

/**
 * 行情表
 * 
 */
public class MarketTable extends SimpleTable implements PageLifecycle,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		Component, PacketReceiver {

	/**
	 * Newline-separated key=value lines appended as they are to every request; used whenever the
	 * "marketOrder" preference is missing.
	 */
	private static String defaultSortParams = "sortorder=0\nmarketId=0\nsortid=34818";
	/**
	 * Columns receive copies out of each reply, in this order; an id's index here is its column
	 * index in TableData.values and numbers, and ids 4 and 55 are the ones getCodeAt and getNameAt
	 * read.
	 */
	private static final int[] columnIds = new int[] { 55,
			10, 34818, 34387, 1110, 34819,
			34307, 34306, 34305, 34304,
			19, 13, 48, 34311,
			49, 34312, 4 };
	/**
	 * Market name seen at the last init or receive; buildRequestParams compares it with the stored
	 * preference to notice a market switch and restart from row 0.
	 */
	private String marketName;
	/**
	 * First visible row, recorded each time scrolling comes to rest at a new position.
	 */
	private int savedFirstPosition;

	/**
	 * Raw map from resource sortID entries to mappingID entries, paired by index, built once and
	 * exposed through getSortIdMap.
	 */
	private HashMap sortIdMap;

	private Context context;

	private String logTag = "MarketTable";

	/**
	 * Sort lines sent with each request, reloaded from preferences; when the preference is absent
	 * it becomes null and callers fall back to defaultSortParams.
	 */
	private String sortOrder = defaultSortParams;

	/**
	 * Adapter position of the last long-pressed row, read when the context menu is prepared.
	 */
	private int contextMenuPosition;

	private MarketAdapter adapter;

	/**
	 * Sort id at the previous receive; adapter.expanded is recomputed only when the stored sort id
	 * differs from it.
	 */
	private int lastSortId = -1;
	private int sortId;
	/**
	 * Bound to the looper of the thread that constructs the view, so receive can hand parsed data
	 * back to that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Told the new expanded state and sortId whenever the header tap toggles the table.
	 */
	private TitleChangeListener titleChangeListener;
	public MarketTable(Context context) {
		super(context);
	}

	public MarketTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Only this constructor stores context and calls init, and loadPreferences and
		// loadSortMapping both need that context.
		init();
	}

	public MarketTable(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	// 获取指定行的代码
	private String getCodeAt(int position) {
		// Positions are adapter positions, while TableData holds only a window starting at
		// startIndex; position 35 with startIndex 30 reads row 5. Returns "" when there is no
		// adapter or data.
		TableData data = getCurrentData();

		return data == null ? "" : data.getValue(
				position - data.startIndex, 4);
	}

	/**
	 * If the instance lookup fails, the id stays -1 and the removal is still sent; the toast text
	 * depends only on the boolean result.
	 */
	private void removeFromSelfStock(String code) {
		int id = -1;
		try {
			id = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		if (AppCore.removeSelfStock(2203, id, code))
			Toast.makeText(getContext(), AppCore.getText("314"), Toast.LENGTH_SHORT)
					.show();
		else
			Toast.makeText(getContext(), AppCore.getText("316"),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same flow as removeFromSelfStock, with the success and failure texts of the add action.
	 */
	private void addToSelfStock(String code, String name) {
		int id = -1;
		try {
			id = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		if (AppCore.addSelfStock(2203, id, code, name))
			Toast.makeText(this.getContext(), AppCore.getText("313"),
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this.getContext(), AppCore.getText("315"),
					Toast.LENGTH_SHORT).show();
	}

	// 获取指定行的名称
	private String getNameAt(int position) {
		TableData data = getCurrentData();

		return data == null ? "" : data.getValue(
				position - data.startIndex, 55);
	}

	// 获得当前数据对象
	private TableData getCurrentData() {
		return adapter != null ? adapter.getData() : null;
	}

	private void init() {
		// Runs before loadPreferences, so lastSortId takes the field default 0; with the default
		// preference 34818, the first receive sees a change and recomputes expanded.
		lastSortId = sortId;
		marketName = getMarketName();
		loadPreferences();
		loadSortMapping();
		if (sortOrder == null) {
			sortOrder = defaultSortParams;
		}

		adapter = new MarketAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		// Sort ids 10 and 34818 start collapsed, and every other sort id starts expanded.
		if(sortId == 10 || sortId == 34818){
			adapter.expanded = false;
		}else{
			adapter.expanded = true;
		}
	}

	/**
	 * Returns "rowcount=N\nstartrow=S\n" followed by the sort lines. With no rows, no adapter, or
	 * a changed market, it asks for rows 0 to 14 and clears data left from another market.
	 * Otherwise it widens the visible range by the margins below, capped at the adapter's last
	 * position.
	 */
	private String buildRequestParams() {
		String mName = getMarketName();

		StringBuilder params = new StringBuilder();
		int fvp = getFirstVisiblePosition();
		int lvp = getLastVisiblePosition();
		int first = 0;
		int last = 0;
		TableData data = getCurrentData();

		// 计算请求的第一行和最后一行行号
		if (data == null || data.count <= 0 || adapter == null
				|| marketName == null || !marketName.equals(mName)) {
			last = 14;
			if (data != null && (marketName == null || !marketName.equals(mName))) {
				adapter.setData(null);
				adapter.notifyDataSetChanged();
			}
		} else {
			// scrollState is SimpleTable's last scroll direction: 0 none yet, 1 down, 2 up; the rows
			// ahead of it get the wider margin. For example, up with fvp 30, lvp 40 and 100 rows gives rows 20..45.
			if (scrollState == 0) {
				first = 0;
				last = Math.min(lvp + 10, adapter.getCount() - 1);
			} else if (scrollState == 2) {
				first = Math.max(fvp - 10, 0);
				last = Math.min(lvp + 5, adapter.getCount() - 1);
			} else if (scrollState == 1) {
				first = Math.max(fvp - 5, 0);
				last = Math.min(lvp + 10, adapter.getCount() - 1);

			}
		}

		// At least 20 rows are asked for: the reset range 0 to 14 spans 15 rows and becomes 20.
		int request = Math.max(last - first + 1, 20);

		if (sortOrder == null) {
			sortOrder = defaultSortParams;
		}
		ListState state = ((HexinApplication) getContext()
				.getApplicationContext()).getListState();
		// A saved list state moves the start row but keeps the row count computed above; for
		// example, a saved position of 50 asks for 20 rows from row 50.
		if (state != null && state.firstVisiblePosition != -1) {
			first = state.firstVisiblePosition;
		}
		Logger.debug("KOP", "first:" + fvp + " last:" + lvp + " startRow:" + first
				+ " endRow:" + last);
		params.append("rowcount=").append(request).append("\n")
				.append("startrow=").append(first).append("\n")
				.append(sortOrder);
		return params.toString();
	}

	public static MarketAdapter getTableAdapter(MarketTable table) {
		return table.adapter;
	}

	/**
	 * Returns -1 when InstanceManager cannot resolve this view.
	 */
	public int getInstanceId() {
		int currentInstanceId = -1;
		try {
			currentInstanceId = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}

		return currentInstanceId;

	}


	@Override
	public void lock() {
		// Nothings to do here.
	}

	@Override
	public void unlock() {
		// Nothings to do here.
	}

	@Override
	public void receive(Message2 message) {
		Logger.info(logTag, "Enter into receive");
		Logger.enter(logTag, "receive()");
		// 执行收到的消息
		if (message == null || !(message instanceof DataMessage)
				|| columnIds == null) {
			Logger.exit(logTag, "receive()");
			return;
		}

		DataMessage response = (DataMessage) message;
		int rows = response.getRowCount();
		int columns = columnIds.length;
		int total = response.getTotal();
		int[][] numberValues = new int[rows][columns];
		String[][] stringValues = new String[rows][columns];
		String[] titles = response.getTitles();
		for (int i = 0; i < columns && i < columnIds.length; ++i) {
			int column = columnIds[i];
			String[] sv = response.getStrings(column);
			int[] nv = response.getNumbers(column);
			// A column that lacks either strings or numbers is skipped, so its cells stay null and
			// 0.
			if (sv == null) {
				continue;
			}
			if (nv == null) {
				continue;
			}
			for (int j = 0; j < rows; ++j) {
				stringValues[j][i] = sv[j];
				numberValues[j][i] = nv[j];
			}

		}

		TableData data = new TableData(this);
		data.columnIds = columnIds;
		data.count = rows;
		data.total = total;
		data.values = stringValues;
		data.numbers = numberValues;
		data.titles = titles;
		int versionFlag = response.getFlags(34056);
		// The object is read only when bits 0x7000 of the flags equal 0x2000. Otherwise sortField
		// keeps TableData's default.
		if ((versionFlag & 0x7000) == 8192) {
			Object obj = response.getObject(34056);
			data.sortField = obj != null ? ((Integer) obj).intValue() : 0;
		}
		int indexFlag = response.getFlags(34055);
		if ((indexFlag & 0x7000) == 8192) {
			Object obj = response.getObject(34055);
			data.startIndex = obj != null ? ((Integer) obj).intValue() : 0;
		}
		// Re-read here because the sort preference may have changed since the request went out.
		sortId = SharedPrefs.getInt(context, "_sp_hexin_table",
				"market_order_by_id", 34818);

		// Recomputing only on a change keeps a header-tap toggle from onClick across refreshes
		// that use the same sort.
		if (lastSortId != sortId) {
			if (sortId == 10 || sortId == 34818) {
				adapter.expanded = false;
			} else {
				adapter.expanded = true;
			}
		}
		lastSortId = sortId;
		marketName = getMarketName();
		// The adapter is updated by the runnable on the handler's thread, not on the thread that
		// delivered the reply.
		handler.post(new DataUpdateRunnable(this, data));
		Logger.exit(logTag, "receive()");
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	public static String getLogTag(MarketTable table) {
		return table.logTag;
	}

	@Override
	public void request() {
		Logger.enter(logTag, "request()");
		loadPreferences();
		// 请求数据
		AppCore.requestData(2203, 1208,
				getInstanceId(), buildRequestParams());
		Logger.exit(logTag, "request()");
	}

	public static int getSortId(MarketTable table) {
		return table.sortId;
	}

	@Override
	public void onRemove() {
		// After this, getCurrentData returns null, so the row lookups yield "" and
		// checkVisibleRows does nothing.
		if (adapter != null) {
			adapter = null;
		}
		InstanceManager.unregister(this);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& savedFirstPosition != getFirstVisiblePosition()) {
			savedFirstPosition = getFirstVisiblePosition();
		}
	}

	@Override
	protected void checkVisibleRows() {
		TableData data = getCurrentData();
		if (data == null) {
			return;
		}
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		if (first < data.startIndex
				|| (last >= data.startIndex + data.count && data.count > 0)) {
			AppCore.refreshData(2203, 1208,
					getInstanceId(), buildRequestParams());
		}
	}
	
	/**
	 * The sort id defaults to 34818 when unset; sortOrder has no default here.
	 */
	private void loadPreferences() {
		sortId = SharedPrefs.getInt(context, "_sp_hexin_table",
				"market_order_by_id", 34818);
		sortOrder = SharedPrefs.getString(context, "_sp_hexin_table",
				"marketOrder");
	}

	/**
	 * The map is built only on the first call; sortIds must have at least as many entries as
	 * mappingIds.
	 */
	private void loadSortMapping() {
		int[] sortIds = context.getResources().getIntArray(R.array.sortID);
		int[] mappingIds = context.getResources().getIntArray(R.array.mappingID);
		if (sortIdMap == null) {
			sortIdMap = new HashMap(mappingIds.length);
			for (int i = 0, len = mappingIds.length; i < len; i++) {
				sortIdMap.put(sortIds[i], mappingIds[i]);
			}
		}

	}

	/**
	 * A missing or empty stored name falls back to the default title resource.
	 */
	private String getMarketName() {
		String marketName = SharedPrefs.getString(getContext(),
				"_sp_hexin_table", "market_name");
		if (marketName == null || marketName.length() == 0) {
			marketName = getContext().getResources().getString(
					R.string.market_sort_default_title);
		}
		return marketName;
	}

	public static HashMap getSortIdMap(MarketTable table) {
		return table.sortIdMap;
	}
	@Override
	public void onPageFinishInflate() {

	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			adapter.expanded = !adapter.expanded;
			adapter.notifyDataSetChanged();
			if (titleChangeListener != null) {
				titleChangeListener.titleChange(adapter.expanded, sortId);
			}
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		TableData data = getCurrentData();
		if (data != null && position >= data.startIndex
				&& position < data.startIndex + data.count) {
			String code = data.getValue(position - data.startIndex,
					4);
			String stockName = data.getValue(position
					- data.startIndex, 55);
			TitleLabelListStruct selection = new TitleLabelListStruct();
			StringList nameList = new StringList();
			StringList codeList = new StringList();
			for (int n = 0; n < data.count; ++n) {
				nameList.add(data.getValue(n, 55));
				codeList.add(data.getValue(n, 4));
			}
			selection.setIndex(position - data.startIndex);
			selection.setCodes(codeList);
			selection.setNames(nameList);
			AppCore.sendSelection(selection);

			((HexinApplication) getContext().getApplicationContext())
					.setPageId(2203);
			FrameRequest fo = new FrameRequest(1,
					2205, (byte) 1);
			StockInfo si = new StockInfo(stockName, code);
			ParamPair pp = new ParamPair(1, si);
			pp.setRequestFlag();
			fo.addParam(pp);
			AppCore.sendFlaggedFrame(fo);
		}
	}

	/**
	 * 长按事件<br>
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// 保存当前选中的行号
		this.contextMenuPosition = position;
		// Returning false leaves the long press unconsumed, so the list goes on to open the
		// context menu for this row.
		return false;
	}

	@Override
	protected void onContextMenuItemSelected(MenuItem item) {
		String code = null;
		String name = null;
		int position = -1;
		ContextMenu.ContextMenuInfo cmi = item.getMenuInfo();
		if (cmi instanceof AdapterView.AdapterContextMenuInfo) {
			position = ((AdapterView.AdapterContextMenuInfo) cmi).position;
			code = getCodeAt(position);
		}

		// Code is null when the menu info is not an AdapterContextMenuInfo, and then nothing is
		// sent or recorded.
		if (code != null) {
			name = getNameAt(position);
			FrameOperation fo;

			ParamPair pp;
			StockInfo si;

			switch (item.getItemId()) {
			case 6000:
				// 加入自选
				addToSelfStock(code, name);
				break;
			case 6019:
				// 从自选删除
				removeFromSelfStock(code);
				break;
			case 6029:
				fo = new FrameOperation(1,
						2682);
				si = new StockInfo(name, code);
				pp = new ParamPair(1, si);
				pp.functionId = 2682;
				fo.addParam(pp);
				AppCore.sendFrame(fo);
				break;
			case 6030:
				fo = new FrameOperation(1,
						2604);
				si = new StockInfo(name, code);
				pp = new ParamPair(1, si);
				pp.functionId = 2604;
				fo.addParam(pp);
				AppCore.sendFrame(fo);
				break;
			default:
				break;
			}
			// Records every selected item id, including ids that no case handles.
			AppCore.getStatistics().record(item.getItemId());
		}
	}

	@Override
	protected boolean prepareContextMenu(ContextMenu menu) {
		boolean result = true;

		String code = getCodeAt(contextMenuPosition);
		String name = getNameAt(contextMenuPosition);
		if (code == null) {
			result = false;
		} else {
			menu.setHeaderTitle(name);
			boolean fut = StringUtil.isFuture(code);
			boolean self = AppCore.isSelfStock(code);

			// Walks from the end so that removing an item does not shift the indexes still to be
			// visited.
			for (int n = menu.size() - 1; n >= 0; --n) {
				boolean show = true;
				switch (menu.getItem(n).getItemId()) {
				case 6000:
					// 加入自选
					show = !self;
					break;
				case 6019:
					// 从自选删除
					show = self;
					break;
				case 6029:
				case 6030:
					show = fut;
					break;
				default:
					break;
				}
				if (!show) {
					menu.removeItem(menu.getItem(n).getItemId());
				}
			}
		}

		return result;
	}

	
	/**
	 * Unlike receive, this resets expanded from the sort id every time, which discards any
	 * header-tap toggle.
	 */
	public void dataSetChanged() {
		loadPreferences();
		AppCore.refreshData(2203, 1208,
				getInstanceId(), buildRequestParams());
		if(sortId == 10 || sortId == 34818){
			adapter.expanded = false;
		}else{
			adapter.expanded = true;
		}
		Logger.info(
				"=====dataSetChanged",
				"currentSortId = "
						+ sortId);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Logger.enter(logTag, "dispatchDraw()");
		super.dispatchDraw(canvas);
		Logger.exit(logTag, "dispatchDraw()");
	}
	
	/**
	 * Saves the first visible row only when the list has rows; buildRequestParams later uses it as
	 * the start row.
	 */
	@Override
	public void savePageState() {
		Logger.info(logTag, "Enter into saveListState");
		loadPreferences();
		ListState state = new ListState();
		state.firstVisiblePosition = getFirstVisiblePosition();
		if (getCount() > 0) {
			Logger.info(logTag, "Save firstVisiblePosition:"
					+ state.firstVisiblePosition);
			((HexinApplication) getContext().getApplicationContext())
					.saveListState(state);
		}
	}
	
	public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
		this.titleChangeListener = titleChangeListener;
	}
}
