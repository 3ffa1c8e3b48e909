/*
 * Shows a landscape table of rows fetched from the server in windows of up to 40 rows around the
 * visible list position. initValues picks the request ids, the shared table id and the base
 * request text from the styled list type. request, dataSetChanged and onListScroll send
 * buildRequestText's row window plus that base text through AppCore. receive copies a DataMessage
 * into a new TableModel keyed by columnIds, then swaps it into the adapter and posts a
 * LandscapeUpdateTask. init, run from onFinishInflate, wires the list view and header, and
 * onRemove drops the model and adapter and unregisters the instance.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Component;
import unnamed.ComponentException;
import unnamed.CurveStyleable;
import unnamed.DataMessage;
import unnamed.InstanceManager;
import unnamed.LandscapeUpdateTask;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.PacketReceiver;
import unnamed.RuntimeParam;
import unnamed.TableAdapter;
import unnamed.TableModel;

public class DianBoXuanGuLandscape extends ColumnDragableTable implements Component, PacketReceiver {
	private String logTag = "AndroidDianBoXuanGuLandscape";
	/**
	 * The request ids belong to each instance. tableFuncId is static, so all instances share it.
	 * The last instance to run initValues sets it for every other instance.
	 */
	private int requestFuncId = 2258;
	private int requestSubFuncId = 1289;
	private static int tableFuncId = 4833;

	static public int getTableFuncId() {
		return tableFuncId;
	}

	/**
	 * Position i here is column i of the model's value arrays; receive fills each of the 17
	 * columns from the message data for the id at the same position.
	 */
	final private int[] columnIds = new int[] { 55, 10, 34818, 34821, 1110,
			34312, 34311, 34819, 48, 34304, 34305, 34306, 34307, 19, 13, 49, 4 };

	static public int[] getColumnIds(DianBoXuanGuLandscape slf) {
		return slf.columnIds;
	}

	/**
	 * Stays null unless initValues runs with a non-null context and attrs; init needs it, since it
	 * sizes sortStates from its length.
	 */
	private String[] tableNames = null;

	static public String[] getTableNames(DianBoXuanGuLandscape slf) {
		return slf.tableNames;
	}

	private String requestText;
	private String baseRequestText;

	/**
	 * This constructor skips initValues, so the fields keep their initializers and tableNames
	 * stays null.
	 */
	public DianBoXuanGuLandscape(Context context) {
		super(context);
	}

	public DianBoXuanGuLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValues(context, attrs);
	}

	public void initValues(Context context, AttributeSet attrs) {
		// Without attributes, fall back to the list type 0 values and load no table names.
		if (context == null || attrs == null) {
			requestFuncId = 2258;
			requestSubFuncId = 1289;
			tableFuncId = 4833;
			baseRequestText = "xuangu=hdbxg\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
			requestText = baseRequestText;
			return;
		}
		tableNames = context.getResources().getStringArray(
				R.array.hongdianboxuangu_landscape_tablenames);
		TypedArray a = context.obtainStyledAttributes(attrs, CurveStyleable.DIANBO_XUANGU_ATTRS);
		// Index 0 of the styled attributes, defaulting to 0; a value other than 0 or 1 leaves the
		// request fields unchanged.
		listType = a.getInt(0, 0);
		a.recycle();
		if (listType == 0) {
			requestFuncId = 2258;
			requestSubFuncId = 1289;
			tableFuncId = 4833;
			baseRequestText = "xuangu=hdbxg\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
			requestText = baseRequestText;
		} else if (listType == 1) {
			requestFuncId = 2297;
			requestSubFuncId = 1294;
			tableFuncId = 4890;
			baseRequestText = "xuangu=ldbxg\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
			requestText = baseRequestText;
		}
	}

	private int sortId;
	private int listType;
	/**
	 * One entry per table name, all set to -1 by init and handed to the header.
	 */
	private int[] sortStates;

	/**
	 * Example: with a loaded model, first visible 50 and last 60, startRow = max(30, 0) = 30 and
	 * rowCount = min(50, 40) = 40, giving "rowcount=40\nstartrow=30\n" followed by requestText.
	 */
	private String buildRequestText() {
		StringBuilder builder = new StringBuilder();
		int startRow = 0;
		int rowCount = 0;
		if (model != null && model.rowCount > 0) {
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			startRow = Math.max(first - 20, 0);
			rowCount = Math.min((last - first + 40), 40);
		} else {
			// With no model or an empty one, ask for the first 40 rows.
			rowCount = 40;
		}
		builder.append("rowcount=").append(rowCount).append("\n").append(
				"startrow=").append(startRow).append("\n").append(requestText);

		Logger.log("========getRequestText", builder.toString());
		return builder.toString();
	}

	public int OnNotifyProcess(String sInputInfo) {
		return 0;
	}

	/**
	 * Example: startIndex 30 and rowCount 40 mean rows 30 to 69 are loaded; scrolling so the first
	 * visible row is 25 or the last is 70 sends a new request and sets mBusy.
	 */
	@Override
	protected void onListScroll() {
		if (model != null) {
			super.onListScroll();
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			int startIndex = model.startIndex;
			// request again once the visible rows leave the loaded window
			if (first < startIndex
					|| (last >= model.rowCount + startIndex && model.rowCount > 0)) {
				mBusy = true;
				AppCore.sendRefreshRequest(requestFuncId, requestSubFuncId, getInstanceId(),
						buildRequestText());
			}
		}
	}

	@Override
	public void dataSetChanged() {
		AppCore.sendRefreshRequest(requestFuncId, requestSubFuncId, getInstanceId(),
				buildRequestText());

		Logger.log("=====dataSetChanged", "currentSortId = " + sortId);
		if (simpleListAdapter != null) {
			simpleListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns -1 when InstanceManager throws instead of returning an id.
	 */
	public int getInstanceId() {
		int id = -1;
		try {
			id = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return id;
	}

	public void init() {
		Logger.log("====init", "init");
		// The model and adapter must exist before the list view gets the adapter and the header
		// gets the model.
		model = new TableModel(this);
		if (received == true) {
		}
		simpleListAdapter = new TableAdapter(this);

		listview = (ColumnDragableListView) this
				.findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) this
				.findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(handler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		sortStates = new int[tableNames.length];
		for (int i = 0; i < tableNames.length; ++i) {
			sortStates[i] = -1;
		}

		header.setModel(model);
		header.setValues(tableNames, sortStates);
		listview.setListHeader(header);
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onForeground() {
		Logger.log("====onForeground", "Enter into onForeground");
	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * After this, model is null, so onListScroll stops sending requests.
	 */
	@Override
	public void onRemove() {
		if (model != null) {
			model = null;
		}

		if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		InstanceManager.removeInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	private boolean received = false;

	@Override
	public void receive(Message2 message) {
		Logger.log(logTag, "Enter into receive");
		// Only a DataMessage is handled; any other message is logged and dropped.
		if (received == false && message != null
				&& message instanceof DataMessage && columnIds != null) {
			int row;
			int columnCount;
			int columnIdLength;
			DataMessage dataMessage = (DataMessage) message;
			row = dataMessage.getRowCount();
			columnCount = dataMessage.getColumnCount();
			columnIdLength = columnIds.length;

			// Cells for a column whose data is missing stay 0 and null.
			int[][] idata = new int[row][columnIdLength];
			String[][] sdata = new String[row][columnIdLength];

			dataMessage.getColumnNames();

			for (int i = 0; i < columnIdLength && i < columnIds.length; ++i) {
				int columnId = columnIds[i];
				String[] strings = dataMessage.getStringData(columnId);
				int[] integers = dataMessage.getIntData(columnId);
				// A column is copied only when both its string and int arrays exist; each must
				// hold at least row entries.
				if (strings != null && integers != null) {
					for (int j = 0; j < row; ++j) {
						sdata[j][i] = strings[j];
						idata[j][i] = integers[j];
					}
				}
			}

			// The new model is filled completely before it reaches the adapter and replaces model.
			TableModel modelNew = new TableModel(this);
			modelNew.columnIds = columnIds;
			modelNew.rowCount = row;
			modelNew.columnCount = columnCount;
			modelNew.stringValues = sdata;
			modelNew.intValues = idata;
			modelNew.tableNames = tableNames;

			// Only when the masked type equals 8192 (0x2000) is the extra data read as an Integer
			// sort column; a null value gives 0.
			int nStatus = dataMessage.getDataType(34056) & 0x7000;
			if (nStatus == 8192) {
				Object sort = dataMessage.getExtData(34056);
				modelNew.sortColumn = sort != null ? (Integer) sort : 0;

			}
			nStatus = dataMessage.getDataType(34055) & 0x7000;
			if (nStatus == 8192) {
				Object sort = dataMessage.getExtData(34055);
				// onListScroll compares the visible rows against this start index to decide when
				// to request again.
				modelNew.startIndex = sort != null ? (Integer) sort : 0;
			}
			simpleListAdapter.setModel(modelNew);
			model = modelNew;
			// Posting through handler runs the view update on the handler's thread rather than in
			// this callback.
			handler.post(new LandscapeUpdateTask(this));

		}

	}

	@Override
	public void request() {
		Logger.log(logTag, "Enter into request");
		// The first load uses sendRequest; later reloads use sendRefreshRequest with the same ids
		// and text.
		AppCore.sendRequest(requestFuncId, requestSubFuncId, getInstanceId(),
				buildRequestText());
	}

	@Override
	public void unlock() {

	}

}
