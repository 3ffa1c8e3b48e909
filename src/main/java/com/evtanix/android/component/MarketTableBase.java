/*
 * Base for market tables whose subclasses supply the function id, request id and row parameters;
 * the columns come from each reply instead of a fixed list. onFinishInflate creates the
 * TableAdapter, then request and checkVisibleRows send parameters built from the visible window.
 * receive keeps the reply and parses it into a TableData that is posted back with a
 * ResponseRunnable. Each onForeground starts a RefreshTimer, which is marked on request, receive
 * and draw and released from dispatchDraw once it reports finished.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.TableAdapter;
import unnamed.TableData;
import unnamed.ResponseRunnable;
import unnamed.TitleChangeListener;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.RefreshTimer;

public abstract class MarketTableBase extends SimpleTable implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		Component, PacketReceiver {

	/**
	 * Created in onFinishInflate and cleared by onRemove; it is null before inflation and after
	 * removal.
	 */
	public TableAdapter adapter;

	/**
	 * Most recent DataMessage, kept after parsing.
	 */
	private DataMessage lastResponse;

	private int savedFirstPosition;

	private String logTag = "MarketTableBase";
	private int longPressPosition;

	private Handler handler = new Handler();
	private TitleChangeListener titleChangeListener;
	
	/**
	 * Timer for the current foreground refresh; null when none is running or after it is released.
	 */
	private RefreshTimer pendingRequest;

	
	public MarketTableBase(Context context) {
		super(context);
	}

	public MarketTableBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarketTableBase(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}


	/**
	 * A reply without column ids produces nothing. Otherwise the rows × columns grid is filled
	 * column by column, leaving null and 0 where either array is missing.
	 */
	private void parseResponse(DataMessage response) {
		int rows = response.getRowCount();
		int total = response.getTotal();
		int[] columnIds = response.getColumnIds();
		if (columnIds == null) {
			return;
		}
	
		int columns = columnIds.length;
		int[][] numberValues = new int[rows][columns];
		String[][] stringValues = new String[rows][columns];
		String[] titles = response.getTitles();
		for (int i = 0; i < columns && i < columnIds.length; ++i) {
			int column = columnIds[i];
			String[] sv = response.getStrings(column);
			int[] nv = response.getNumbers(column);
			if (sv == null || nv == null) {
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
		if ((versionFlag & 0x7000) == 8192) {
			Object obj = response.getObject(34056);
			data.sortField = obj != null ? ((Integer) obj).intValue() : 0;
		}
		int indexFlag = response.getFlags(34055);
		if ((indexFlag & 0x7000) == 8192) {
			Object obj = response.getObject(34055);
			data.startIndex = obj != null ? ((Integer) obj).intValue() : 0;
		}
		// The adapter update runs on the handler's looper thread.
		handler.post(new ResponseRunnable(this, data));
	}
	private TableData getCurrentData() {
		return adapter != null ? adapter.getData() : null;
	}
	/**
	 * Called from onFinishInflate, so the adapter and listeners exist only after inflation.
	 */
	private void initAdapter() {
		adapter = new TableAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	private String buildRequestParams() {
		// With no data, it asks for rows 0 to 19. Otherwise it widens the visible range by 10 on
		// each side, capped at the adapter's last position. Scroll state 0 starts at row 0, and
		// states 1 and 2 behave the same. For example, rows 30 to 40 visible out of 100 give rows
		// 20 to 50, so 31 rows.
		StringBuilder params = new StringBuilder();
		int fvp = getFirstVisiblePosition();
		int lvp = getLastVisiblePosition();
		int first = 0;
		int last = 0;
		TableData data = getCurrentData();

		// 计算请求的第一行和最后一行行号
		if (data == null || data.count <= 0 || adapter == null) {
			last = 19;
		} else {
			if (scrollState == 0) {
				first = 0;
				last = Math.min(lvp + 10,
						adapter.getCount() - 1);
			} else if (scrollState == 2) {
				first = Math.max(fvp - 10, 0);
				last = Math.min(lvp + 10,
						adapter.getCount() - 1);
			} else if (scrollState == 1) {
				first = Math.max(fvp - 10, 0);
				last = Math.min(lvp + 10,
						adapter.getCount() - 1);

			}
		}

		int request = Math.max(last - first + 1, 20);

		appendRows(params, first, request);

		return params.toString();
	}
	
	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * First id passed to requestData and refreshData.
	 */
	protected abstract int getFunctionId();

	/**
	 * The default returns value unchanged, whatever the type.
	 */
	protected String formatValue(String value, int type) {
		return value;
	}

	// 追加请求参数，startRow 为起始行，rowCount 为请求行数
	protected abstract void appendRows(StringBuilder selectedStocks,
			int startRow, int rowCount);

	@Override
	protected void checkVisibleRows() {
		super.checkVisibleRows();
		if (adapter == null) {
			return;
		}
		TableData data = adapter.getData();

		if (data == null) {
			return;
		}
        int instanceId = -1;
        try {
            instanceId = InstanceManager.getInstanceId(this);
        } catch (ComponentException e) {
            e.printStackTrace();
        }
        int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		if (first < data.startIndex
				|| (last >= data.startIndex + data.count && data.count > 0)) {
			
			AppCore.refreshData(getFunctionId(), getRequestId(), instanceId,
					buildRequestParams());
		}
	}

	/**
	 * Second id passed to requestData and refreshData.
	 */
	protected abstract int getRequestId();
	
	protected int getSpecialSortId() {
		return 10;
	}

	protected int getNameColumnId() {
		return 55;
	}

	protected int getSecondarySortId() {
		return 34821;
	}

	protected int getDefaultSortId() {
		return 34818;
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Logger.enter(logTag, "dispatchDraw()");
		super.dispatchDraw(canvas);
		// Each draw is counted; once the timer reports finished, it is released through AppCore
		// and cleared so later draws skip it.
		if (pendingRequest != null) {
			pendingRequest.markDraw();
			if (pendingRequest.isFinished()) {
				AppCore.releaseTimer(pendingRequest);
				pendingRequest = null;
			}
		}
		Logger.exit(logTag, "dispatchDraw()");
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
	public void onClick(View view) {
		if (view != null) {
			adapter.expanded = !adapter.expanded;
			adapter.notifyDataSetChanged();
			if (titleChangeListener != null) {
				// This class has no sort id, so the listener receives -1.
				titleChangeListener.titleChange(adapter.expanded, -1);
			}
		}
	}



	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returning false lets the list go on to open the context menu.
		this.longPressPosition = position;
		return false;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initAdapter();
	}

	@Override
	public void onActivity() {

	}


	@Override
	public void request() {
		// The timer is marked before the request is sent.
		if (pendingRequest != null) {
			pendingRequest.markRequest();
		}
		Logger.enter(logTag, "request()");
		int instanceId = -1;
		try {
			instanceId = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		// 请求数据
		AppCore.requestData(getFunctionId(), getRequestId(),
				instanceId, buildRequestParams());
		Logger.exit(logTag, "request()");
	}

	@Override
	public void receive(Message2 message) {
		Logger.enter(logTag, "receive()");
		// Marked before the type check, so even ignored messages count as received.
		if (pendingRequest != null) {
			pendingRequest.markReceive();
		}
		// 执行收到的消息
		if (message == null || !(message instanceof DataMessage)) {
			Logger.exit(logTag, "receive()");
			return;
		}
		lastResponse = ((DataMessage) message);
		parseResponse(lastResponse);
		Logger.exit(logTag, "receive()");
	}

	@Override
	public void onRemove() {
		// Unregisters before dropping the adapter and listener; later checkVisibleRows calls then
		// stop at the null adapter.
		InstanceManager.unregister(this);
		if (adapter != null) {
			adapter = null;
		}
		if (titleChangeListener != null) {
			titleChangeListener = null;
		}
	}

	public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
		this.titleChangeListener = titleChangeListener;
	}
	
	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		// Each return to the foreground starts a new timer, which request, receive and
		// dispatchDraw then mark in turn.
		pendingRequest = new RefreshTimer();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Records the first visible row once scrolling is idle at a new position.
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& savedFirstPosition != getFirstVisiblePosition()) {
			savedFirstPosition = getFirstVisiblePosition();
		}
	}

}
