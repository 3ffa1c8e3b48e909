/*
 * Shows a sortable table with draggable columns for boards and fetches only a window of up to 40
 * rows around what is visible. init runs from onFinishInflate and wires the list and the header.
 * request and dataSetChanged read the saved sort from shared preferences and send a request built
 * by buildRequestParams. onListScrollIdle sends a refresh when scrolling leaves the loaded range.
 * receive turns each DataMessage into a new TableModel, hands it to the adapter and posts a
 * ListRefreshTask to uiHandler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.ComponentException;
import unnamed.Component;
import unnamed.DataMessage;
import unnamed.InstanceManager;
import unnamed.ListRefreshTask;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.PacketReceiver;
import unnamed.RuntimeParam;
import unnamed.SharedPrefs;
import unnamed.TableAdapter;
import unnamed.TableModel;

public class BanKuaiDDELandscape extends ColumnDragableTable implements Component,PacketReceiver{

	/**
	 * Column ids in display order; receive fills column i of every row from id columnIds[i].
	 */
	private final int[] columnIds={55,34385,34313,34386,34376,34377,3252,13,19,4};
	private String[] tableNames = null;
	private int [] headerSortIndexes;
	private boolean enabled = false;
	private int currentSortId;
	private String logTag="AndroidBanKuaiDDELandscape";
	public BanKuaiDDELandscape(Context context){
		super(context);
	}
	public BanKuaiDDELandscape(Context context, AttributeSet attrs){
		super(context, attrs);
		// Only this constructor loads tableNames, which init needs for the header, so the view has
		// to be built from a layout with attributes.
		tableNames = context.getResources().getStringArray(R.array.bankuai_dde_landscape_tablenames);
	}

	public static int[] getColumnIds(BanKuaiDDELandscape landscape) {
		return landscape.columnIds;
	}

	public static String[] getTableNames(BanKuaiDDELandscape landscape) {
		return landscape.tableNames;
	}
	
	//默认排序
	private String defaultSortMessage="sortorder=0\nsortid=34385";

	/**
	 * Sort part of the request. loadSortSettings may set it to null when nothing is saved, and
	 * buildRequestParams then falls back to the default.
	 */
	private String sendToServerMessage=defaultSortMessage;
	
	private String buildRequestParams() {
		StringBuilder params = new StringBuilder();

		int startRow = 0;
		int rowCount = 0;


		if(model != null && model.rowCount > 0)
		{
		
			int scrolled = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			
			// Example: first visible 50 and last visible 60 give startRow 30 and rowCount min(50,
			// 40) = 40. The request then reads rowcount=40, then startrow=30, then the sort lines,
			// and the window never exceeds 40 rows.
			startRow = Math.max(scrolled - 20, 0);
			rowCount = Math.min(last - scrolled + 40, 40);
		}
		else
		{
			startRow = 0;

			rowCount = 40;
		}

		if (sendToServerMessage == null){
			sendToServerMessage=defaultSortMessage;
		}
		params.append("rowcount=" + rowCount + "\n");
		params.append("startrow=" + startRow + "\n");
		params.append(sendToServerMessage);
		String param = params.toString();
		params.toString();
		return param;
	}

	private void loadSortSettings()
	{
		
		// currentSortId is only logged; the request itself uses sendToServerMessage.
		currentSortId=SharedPrefs.getInt(getContext(),
				"_sp_hexin_table",
				"zjlx_bankuai_order_by_id",
				34385);
		sendToServerMessage = SharedPrefs.getString(getContext(),
				"_sp_hexin_table",
				"zjlxBankuaiOrder");
	}
	
	// re-requests data when the visible rows leave the loaded range
	@Override
	protected void onListScrollIdle() {
		if (model == null) {
			return;
		}
		super.onListScrollIdle();
		int scrolled = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();
		// Example: a model with startRow 30 and rowCount 40 covers rows 30 to 69, so a first
		// visible row of 29 or a last visible row of 70 starts a new request.
		if(scrolled < model.startRow || (last >= model.rowCount + model.startRow && model.rowCount > 0))
		{
			mBusy = true;
			AppCore.sendRefreshRequest(2249, 1279, getInstanceId(), buildRequestParams());
		}
	}

	@Override
	public void dataSetChanged() {
		loadSortSettings();
		AppCore.sendRefreshRequest(2249, 1279, getInstanceId(), buildRequestParams());
		Logger.log("=====dataSetChanged", "currentSortId = "+ currentSortId);
		if(simpleListAdapter != null)
		{
			simpleListAdapter.notifyDataSetChanged();
		}
	}
	
	public int getInstanceId() {
		// Returns -1, after printing the trace, when InstanceManager throws ComponentException.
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
		loadSortSettings();
		this.model = new TableModel(this);
		Logger.log("====init", "currentSortId:"+currentSortId + "sendToServerMessage:"+sendToServerMessage);
		if(enabled){
		}
		this.simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
		listview.setAdapter(this.simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		//表头
		header = (DragableListViewItemExt)findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		// Every header column starts with sort index -1.
		headerSortIndexes = new int[tableNames.length];
		
		for(int i = 0; i < tableNames.length; i++)
		{
			headerSortIndexes[i] = -1;
		}
		header.setModel(model);
		header.setValues(tableNames, headerSortIndexes);
		
		listview.setListHeader(header);
		
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam rp) {
	}
	
	@Override
	public void receive(Message2 msg) {
		Logger.log(logTag, "Enter into receive");
		if (msg != null && msg instanceof DataMessage) {
			if (columnIds != null) {

				DataMessage responsePackage = (DataMessage) msg;

				int rows = responsePackage.getRowCount();

				int col = columnIds.length;

				int sortid = 0;
				sortid = responsePackage.getSortId();

				// Cells of a column whose values or colors are missing stay null and 0. Each
				// column that is present must hold at least rows entries.
				int[][] cls = new int[rows][col];
				String[][] vls = new String[rows][col];

				responsePackage.isColumnChanged();
				for (int i = 0; i < columnIds.length && i < col; ++i) {

					int columnId = columnIds[i];

					String[] values = responsePackage
							.getData(columnId);

					int[] colors = responsePackage
							.getColors(columnId);

					if (values == null || colors == null)
						continue;

					for (int j = 0; j < rows; ++j) {
						vls[j][i] = values[j];
						cls[j][i] = colors[j];
					}
				}

				TableModel m = new TableModel(
						this);
				m.ids = columnIds;
				m.rowCount = rows;
				m.sortId = sortid;
				m.values = vls;
				m.colors = cls;
				m.columnNames = tableNames;

				// totalRows and startRow are read as Integers only when the field type test
				// passes; otherwise they keep TableModel's defaults. onListScrollIdle compares
				// against this startRow.
				if ((responsePackage.getFieldType(34056) & 28672) == 8192) {
					Object o = responsePackage.getData(34056);
					m.totalRows = o != null ? (Integer) o : 0;
				}

				if ((responsePackage.getFieldType(34055) & 28672) == 8192) {
					Object o = responsePackage.getData(34055);
					m.startRow = o != null ? (Integer) o : 0;
				}

				// The new model replaces the old one in the adapter and in this view before the
				// refresh task is posted.
				simpleListAdapter.setModel(m);

				model = m;

				uiHandler.post(new ListRefreshTask(this));
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
			
	}

	@Override
	public void request() {
		Logger.log(logTag, "Enter into request");
		loadSortSettings();

		AppCore.sendRequest(2249, 1279, getInstanceId(), buildRequestParams());
	}

	@Override
	public void onForeground() {
		Logger.log("====onForeground", "Enter into onForeground");
	}
	
	@Override
	public void onBackground() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}
	
	@Override
	public void onRemove() {
		if(model != null)
		{
			model = null;
		}
		
		if(simpleListAdapter != null)
			simpleListAdapter = null;
		// Drops the model and adapter references and removes this view from InstanceManager.
		InstanceManager.removeInstance(this);
	}

	public int OnNotifyProcess(String action) {
		return 0;
	}
	
	public void onActivity()
	{
		
	}
	
}
