/*
 * Shows a scrolling table of index rows and loads it in windows around the visible rows. request()
 * and onVisibleRefresh() send a request whose parameter text buildRequestParams() derives from the
 * visible positions, the inherited scrollDirection and any saved ListState. receive() turns each
 * DataMessage into a new IndexDataModel and posts a TableUpdateRunnable through handler, so the
 * model is replaced on the thread that built the view. The click, long-press and context-menu
 * handlers then read row text through that model, converting list positions to model rows by
 * subtracting startRow. initAdapter() runs from onFinishInflate(), so adapter stays null until
 * inflation completes.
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

import unnamed.AppCore;
import unnamed.ComponentException;
import unnamed.Component;
import unnamed.DataMessage;
import unnamed.FrameRequest;
import unnamed.InstanceManager;
import unnamed.IndexDataModel;
import unnamed.TitleLabelListStruct;
import unnamed.IndexTableAdapter;
import unnamed.ListState;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.PacketReceiver;
import unnamed.PageComponent;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.StringList;
import unnamed.StringUtil;
import unnamed.TableUpdateRunnable;

public class StockIndexTable extends SimpleTable implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PageComponent, Component, PacketReceiver {
	private String logTag = "StockIndexTable";
	/**
	 * Column ids requested from each DataMessage; the array order is the column index in the texts
	 * and colors arrays built by receive().
	 */
	private static final int[] columnIds = { 34338, 55, 10, 34818, 34821, 4 };
	private IndexTableAdapter adapter;
	/**
	 * Created in the constructor, so it posts to the Looper of the constructing thread; receive()
	 * uses it to hand each finished model to that thread.
	 */
	private Handler handler;
	private String listNotice;
	/**
	 * Set by onItemLongClick() and read by onPrepareContextMenu(), which runs after it for the
	 * same long press.
	 */
	private int longPressPosition;
	private int scrollPosition;

	public StockIndexTable(Context context) {
		super(context);
		handler = new Handler();
	}

	public StockIndexTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public StockIndexTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
	}

	/**
	 * The model holds only rows from startRow onward, so a list position becomes a model row by
	 * subtracting startRow; with no adapter or model the result is the empty string.
	 */
	private String getStockCode(int position) {
		IndexDataModel model = getDataModel();
		return model == null ? "" : model.getText(position - model.startRow, 4);
	}

	private String getStockName(int position) {
		IndexDataModel model = getDataModel();
		return model == null ? "" : model.getText(position - model.startRow, 55);
	}

	private IndexDataModel getDataModel() {
		return adapter != null ? adapter.getModel() : null;
	}

	private void initAdapter() {
		adapter = new IndexTableAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		listNotice = getResources().getString(R.string.list_notice);
	}

	/**
	 * Builds the two-line window request. For example, with first=30, last=45, 200 items and
	 * direction 2, startRow=max(20,0)=20 and rowCount=min(55,199)-20+1=36, giving "rowcount=36"
	 * and "startrow=20" lines.
	 */
	private String buildRequestParams() {
		StringBuilder builder = new StringBuilder();
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		int startRow, rowCount;
		IndexDataModel model = getDataModel();
		// Nothing loaded yet, so ask for the first 20 rows.
		if (model == null || model.count <= 0 || adapter == null) {
			startRow = 0;
			rowCount = 20;
		} else {
			// Direction 0 always starts at row 0 and reaches 10 rows past the last visible one,
			// clamped to the last adapter item.
			if (scrollDirection == 0) {
				startRow = 0;
				rowCount = Math.min(last + 10, adapter.getCount() - 1) - startRow + 1;
			} else if (scrollDirection == 2) {
				startRow = Math.max(first - 10, 0);
				rowCount = Math.min(last + 10, adapter.getCount() - 1) - startRow + 1;
			} else if (scrollDirection == 1) {
				startRow = Math.max(first - 10, 0);
				rowCount = Math.min(last + 10, adapter.getCount() - 1) - startRow + 1;
			} else {
				// Any other direction asks for nothing here, but the floor below still raises
				// rowCount to 20.
				startRow = rowCount = 0;
			}
		}

		// Every request covers at least 20 rows, even near the end of the list where the window
		// computed above is shorter.
		rowCount = Math.max(rowCount, 20);
		HexinApplication app = (HexinApplication) getContext().getApplicationContext();
		ListState state = app.getListState();
		// a saved list position takes precedence over the computed start row
		if (state != null && state.firstVisible != -1) {
			startRow = state.firstVisible;
		}
		// Each key=value pair ends with a newline; request() and onVisibleRefresh() send this text
		// unchanged.
		builder.append("rowcount=").append(rowCount).append("\n").append
			("startrow=").append(startRow).append("\n");
		return builder.toString();
	}

	public int OnNotifyProcess(String notice) {
		return 0;
	}
	
	@Override
	protected void onContextItemSelected(MenuItem item) {
		// The row comes from the AdapterContextMenuInfo position, not from longPressPosition; with
		// other menu info no action runs.
		ContextMenu.ContextMenuInfo info = item.getMenuInfo();
		String stockCode = null;
		int position = -1;
		if (info instanceof AdapterView.AdapterContextMenuInfo) {
			position = ((AdapterView.AdapterContextMenuInfo) info).position;
			stockCode = getStockCode(position);
		}
		if (stockCode != null) {
			String stockName = getStockName(position);
			switch (item.getItemId()) {
				case 6000:
					addToWatchlist(stockCode, stockName);
					break;
				case 6019:
					removeFromWatchlist(stockCode);
					break;
				default:
					break;
			}
			// Every selected id is also passed to the menu controller, including the two watchlist
			// ids handled just above.
			AppCore.getMenuController().onMenuItemSelected(item.getItemId());
		}
	}

	@Override
	protected boolean onPrepareContextMenu(ContextMenu menu) {
		// Uses the position stored by the preceding long click.
		String stockCode = getStockCode(longPressPosition);
		String stockName = getStockName(longPressPosition);
		// Returns false without changing the menu when no code is available.
		if (stockCode == null) return false;

		menu.setHeaderTitle(stockName);
		boolean futures = StringUtil.isFuturesCode(stockCode);
		boolean inWatchlist = AppCore.isInWatchlist(stockCode);
		// Walks from the last item down so removing item i does not shift the items still to be
		// visited.
		for (int i = menu.size() - 1; i >= 0; --i) {
			boolean enabled = true;
			// 6000 stays only for codes not in the watchlist, 6019 only for codes in it, 6029 and
			// 6030 only for futures codes; other ids always stay.
			switch (menu.getItem(i).getItemId()) {
				case 6000:
					enabled = !inWatchlist;
					break;
				case 6019:
					enabled = inWatchlist;
					break;
				case 6029:
				case 6030:
					enabled = futures;
					break;
				default:
					break;
			}
			if (!enabled) {
				menu.removeItem(menu.getItem(i).getItemId());
			}
		}
		return true;
	}

	@Override
	protected void onVisibleRefresh() {
		super.onVisibleRefresh();
		IndexDataModel model = getDataModel();
		if (model != null) {
			// If the instance lookup fails the request still goes out with -1.
			int userInfo = -1;
			try {
				userInfo = InstanceManager.getInstanceId(this);
			} catch (ComponentException ce) {
				ce.printStackTrace();
			}
			// For example, with startRow=20 and count=36 the loaded rows are 20..55; first=25,
			// last=40 returns early, while first=15 or last=56 triggers a refresh.
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			// only request again when the visible rows leave the loaded range
			if (first >= model.startRow && (last < model.count + model.startRow || model.count <= 0)) return;
			AppCore.sendRefreshRequest(2202, 1206, userInfo, buildRequestParams());
		}
	}

	private void addToWatchlist(String code, String name) {
		// Falls back to -1 when the instance lookup fails; the toast shows message "313" when the
		// add succeeds and "315" when it fails.
		int userInfo = -1;
		try {
			userInfo = InstanceManager.getInstanceId(this);
		} catch (ComponentException ce) {
			ce.printStackTrace();
		}
		if (AppCore.addToWatchlist(2202, userInfo,
				code, name)) {
			Toast.makeText(getContext(), AppCore.getMessage("313"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getContext(), AppCore.getMessage("315"), Toast.LENGTH_SHORT).show();
		}
	}

	private void removeFromWatchlist(String code) {
		// Same -1 fallback; message "314" is shown on success and "316" on failure.
		int userInfo = -1;
		try {
			userInfo = InstanceManager.getInstanceId(this);
		} catch (ComponentException ce) {
			ce.printStackTrace();
		}
		if (AppCore.removeFromWatchlist(2202, userInfo,
				code)) {
			Toast.makeText(getContext(), AppCore.getMessage("314"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getContext(), AppCore.getMessage("316"), Toast.LENGTH_SHORT).show();
		}
	}

	protected void dispatchDraw(Canvas canvas) {
		Logger.enter(logTag, "dispatchDraw()");
		super.dispatchDraw(canvas);
		Logger.leave(logTag, "dispatchDraw()");
	}

	public void lock() {
	}

	public void onActivity() {
	}

	public void onBackground() {
	}

	public void onClick(View v) {
		if (v != null) {
			// Flips the adapter's toggled flag and redraws every row with the new value.
			adapter.toggled = !adapter.toggled;
			adapter.notifyDataSetChanged();
		}
	}

	public void onFinishInflate() {
		super.onFinishInflate();
		initAdapter();
	}

	public void onForeground() {
	}

	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		IndexDataModel model = getDataModel();
		// Only rows inside the loaded window respond; positions outside startRow..startRow+count-1
		// are ignored.
		if (model != null && position >= model.startRow && position < model.startRow + model.count) {
			String stockName = model.getText(position - model.startRow, 55);
			String stockCode = model.getText(position - model.startRow,
					4);
			TitleLabelListStruct selection = new TitleLabelListStruct();
			StringList names = new StringList();
			StringList values = new StringList();
			// The selection lists every loaded row, names from column 55 and codes from column 4,
			// with the index relative to startRow (position 25 with startRow 20 gives 5).
			for (int i = 0; i < model.count; ++i) {
				names.add(model.getText(i, 55));
				values.add(model.getText(i, 4));
			}
			selection.setIndex(position - model.startRow);
			selection.setNames(names);
			selection.setCodes(values);
			AppCore.setIndexSelection(selection);
			((HexinApplication) getContext().getApplicationContext()).setReturnPageId(
					2202);
			// Opens frame 2205 carrying the clicked row's name and code as a StockInfo.
			FrameRequest request = new FrameRequest(1,
					2205, (byte) 1);
			StockInfo stockInfo = new StockInfo(stockName, stockCode);
			ParamPair param = new ParamPair(1, stockInfo);
			param.prepare();
			request.addParam(param);
			AppCore.execute(request);
		}
	}

	public boolean onItemLongClick(AdapterView adapterview, View view, int position, long id) {
		// Returning false leaves the long click unconsumed, so the list goes on to show its
		// context menu.
		longPressPosition = position;
		return false;
	}

	public void onPageFinishInflate() {
	}

	public void onRemove() {
		// Deregisters the instance and drops the adapter; getDataModel() then returns null, so the
		// table's later callbacks see no model.
		InstanceManager.removeInstance(this);
		if (adapter != null) {
			adapter = null;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Records the first visible position only when scrolling has stopped at a new place.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& scrollPosition != getFirstVisiblePosition()) {
			scrollPosition = getFirstVisiblePosition();
		}
	}

	public void parseRuntimeParam(RuntimeParam param) {
	}

	public void receive(Message2 message) {
		Logger.enter(logTag, "receive()");
		if (message != null && message instanceof DataMessage) {
			if (columnIds != null) {
				DataMessage dataMsg = (DataMessage) message;
				int rowCount = dataMsg.getRowCount();
				int totalRows = dataMsg.getTotalRowCount();
				int columnCount = columnIds.length;
				// Rows come from getRowCount(); a column whose values or colors are missing keeps
				// null text and color 0 in every row.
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

				IndexDataModel model = new IndexDataModel(this);
				model.columnIds = columnIds;
				model.count = rowCount;
				model.totalRows = totalRows;
				model.headers = headers;
				model.texts = texts;
				model.colors = textColors;
				// The value is read as an Integer only when the type bits masked by 0x7000 equal
				// 0x2000; otherwise the model keeps its default sortType.
				if ((dataMsg.getDataType(34056) & 0x7000) == 8192) {
					Integer result = (Integer) dataMsg.getDataValue(34056);
					model.sortType = result != null ? result.intValue() : 0;
				}
				// Gives the model the offset used by every position-to-row conversion and by the
				// range check in onVisibleRefresh().
				if ((dataMsg.getDataType(34055) & 0x7000) == 8192) {
					Integer result = (Integer) dataMsg.getDataValue(34055);
					model.startRow = result != null ? result.intValue() : 0;
				}
				// A new model is built for each message and handed over whole, so the UI never
				// sees a half-filled one.
				handler.post(new TableUpdateRunnable(this, model));
			}
		}
		Logger.leave(logTag, "receive()");
	}

	public void request() {
		Logger.enter(logTag, "request()");
		int userInfo = -1;
		try {
			userInfo = InstanceManager.getInstanceId(this);
		} catch (ComponentException ce) {
			ce.printStackTrace();
		}
		// Sends the same window text as onVisibleRefresh(), using sendRequest instead of
		// sendRefreshRequest.
		AppCore.sendRequest(2202,
				1206, userInfo, buildRequestParams());
		Logger.enter(logTag, "End()");
	}

	public void savePageState() {
		Logger.info(logTag, "Enter into saveListState");
		ListState listState = new ListState();
		// Saved only when the list has items; buildRequestParams() later uses firstVisible as the
		// start row whenever it is not -1.
		listState.firstVisible = getFirstVisiblePosition();
		if (getCount() > 0) {
			((com.evtanix.plat.android.HexinApplication) getContext().getApplicationContext())
					.saveListState(listState);
		}
	}

	public void unlock() {
	}

	public static IndexTableAdapter getAdapter(StockIndexTable stockindextable) {
		// Static accessor for the adapter, which is null before inflation and after onRemove().
		return stockindextable.adapter;
	}
}
