/*
 * Shows a sortable, column-draggable ranking table whose rows are fetched from the server one
 * window at a time. request and dataSetChanged reload the stored sort settings and send a request
 * built by buildRequestText. onListScrolled sends another request when the visible rows leave the
 * loaded window. receive turns each column array of the DataMessage into a new row-major
 * TableModel, hands it to the adapter, replaces model and posts a RefreshTask on uiHandler. init
 * runs from onFinishInflate and wires the list, adapter and header inherited from
 * ColumnDragableTable.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.evtanix.plat.android.R;

import java.util.Arrays;

import unnamed.SharedPrefs;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.TableAdapter;
import unnamed.RefreshTask;
import unnamed.TableModel;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;

/**
 * 股票 - 横屏排行DDE表格
 */
public class GeGuDDETableLandscape extends ColumnDragableTable implements Component, PacketReceiver
{

	private String logTag = "AndroidGeGuDDETableLandscape";

	/**
	 * This order is the column index in the model's row arrays and in the sort-column lookup in
	 * receive.
	 */
	private final int[] columnIds = { 
				55,
				10, 
				34313, 
				34821, 
				34370, 
				34371, 
				34372, 
				34373,
				34374, 
				34375, 
				34311, 
				34304, 
				34305,
				34306,
				34307, 
				34376,
				34377,
				4
	};
				
	/**
	 * Only the two-argument constructor loads this; init sizes sortStates from it.
	 */
	private String[] tableNames = null;
	private Handler refreshHandler;
	private int currentSortId; // 当前排序的ID
	private int[] sortStates;

	private boolean debugEnabled = false;
	/**
	 * Used whenever the stored sort string is null.
	 */
	private String defaultSortParams = "sortorder=0\n" + "sortid=34370";
	private String sortParams = defaultSortParams;

	public GeGuDDETableLandscape(Context context)
	{
		super(context);
	}

	public GeGuDDETableLandscape(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		tableNames = context.getResources().getStringArray(R.array.gegu_dde_landscape_tablenames);
	}

	/***
	 * 获取当前需要表格显示的列数据ID.
	 */
	public static int[] getColumnIds(GeGuDDETableLandscape obj)
	{
		return obj.columnIds;
	}

	/****
	 * 获取表格的表头.
	 */
	public static String[] getTableNames(GeGuDDETableLandscape obj)
	{
		return obj.tableNames;
	}

	  public int OnNotifyProcess(String results)
	  {
	  	return 0;
	  }
	  
	/**
	 * 构造发送的内容
	 * 
	 */
	private String buildRequestText()
	{
		// With no loaded rows, it asks for 40 rows from row 0. Otherwise it starts 20 rows above
		// the first visible row and never asks for more than 40. Example: rows 50 to 60 visible
		// give startrow 30 and rowcount min(50, 40) = 40, so with default sorting the text is
		// "rowcount=40\nstartrow=30\nsortorder=0\nsortid=34370".
		StringBuilder builder = new StringBuilder();
		int startRow = 0;
		int rowCount = 40;
		if (model != null && model.rowCount > 0)
		{
			int firstVisiblePosition = listview.getFirstVisiblePosition();
			int lastVisiblePosition = listview.getLastVisiblePosition();
			startRow = Math.max(firstVisiblePosition - 20, 0);
			rowCount = Math.min(lastVisiblePosition - firstVisiblePosition + 40, 40);
		}

		if (sortParams == null)
		{
			sortParams = defaultSortParams;
		}

		builder.append("rowcount=").append(rowCount).append("\n").append("startrow=").append(startRow).append("\n").append(sortParams);
		return builder.toString();
	}

	/****
	 * 获取存储的排序字段.
	 */
	private void loadSortPrefs()
	{
		// Both values come from the "_sp_hexin_table" store. buildRequestText replaces a null sort
		// string with the default.
		currentSortId = SharedPrefs.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id", 3240);
		sortParams = SharedPrefs.getString(getContext(), "_sp_hexin_table", "zjlxGgOrder");
	}

	@Override
	protected void onListScrolled()
	{
		// model is null before init creates it and after onRemove clears it.
		if (model == null)
		{
			return;
		}
		super.onListScrolled();
		int showStartRow = listview.getFirstVisiblePosition();
		int showLastRow = listview.getLastVisiblePosition();
		int dataStartLine = model.startRow;

		// 可见行超出已加载的数据范围时重新请求
		if (showStartRow < dataStartLine || showLastRow >= dataStartLine + model.rowCount && model.rowCount > 0)
		{
			// By Java precedence the test reads: first visible row before the loaded start, or
			// (last visible row at or past the loaded end and rows are loaded). With startRow 20
			// and rowCount 40, rows 20 to 59 are loaded, so a first visible row of 19 or a last
			// visible row of 60 sends a new request. mBusy is raised before sending.
			mBusy = true;
			AppCore.sendUpdateRequest(2248, 1278, getInstanceId(), buildRequestText());
		}
	}

	@Override
	public void dataSetChanged()
	{
		// Sort settings are reread first so a changed sort reaches the request. The adapter then
		// redraws with the current model, before the reply arrives.
		loadSortPrefs();
		AppCore.sendUpdateRequest(2248, 1278, getInstanceId(), buildRequestText());
		Logger.info("=====dataSetChanged", "currentSortId = " + currentSortId);
		if (simpleListAdapter != null)
		{
			simpleListAdapter.notifyDataSetChanged();
		}
	}

	public int getInstanceId()
	{
		// Returns -1 when the lookup throws; requests are sent with that id anyway.
		int iId = -1;
		try
		{
			iId = InstanceManager.getInstanceId(this);
		}
		catch (ComponentException e)
		{
			e.printStackTrace();
		}

		return iId;
	}

	public void init()
	{
		Logger.info("====init", "init");
		refreshHandler = new Handler();
		loadSortPrefs();

		// This empty model stands until the first reply. receive swaps in a new model rather than
		// filling this one.
		model = new TableModel(this);
		Logger.info("====init", "currentSortId:" + currentSortId + "sendToServerMessage:" + sortParams);
		if (debugEnabled)
		{}
		simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview); // DDE表格
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header); // 顶端表头
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);

		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);

		// Holds one sort state per header name, all -1, and is handed to the header with the
		// names.
		sortStates = new int[tableNames.length];
		for (int i = 0; i < tableNames.length; i++)
		{
			sortStates[i] = -1;
		}
		header.setModel(model);
		header.setValues(tableNames, sortStates);
		listview.setListHeader(header);
	}

	@Override
	public void lock()
	{
	}

	@Override
	public void onActivity()
	{
	}

	@Override
	public void onBackground()
	{
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		init();
	}

	@Override
	public void onForeground()
	{
		Logger.info("====onForeground", "Enter into onForeground");
	}

	@Override
	public void onPageFinishInflate()
	{
	}

	@Override
	public void onRemove()
	{
		// With model cleared, onListScrolled returns early from here on.
		if (model != null)
		{
			model = null;
		}
		if (simpleListAdapter != null)
		{
			simpleListAdapter = null;
		}
		InstanceManager.removeInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{
	}

	@Override
	public void receive(Message2 msg)
	{
		Logger.info(logTag, "Enter into receive");
		if (msg == null)
			return;

		if (!(msg instanceof DataMessage))
		{
			return;
		}

		if (columnIds == null)
		{
			return;
		}

		DataMessage data = (DataMessage) msg;

		Logger.info("GeGuDDETableLandscape", data.getValue(33283) + "\n" + Arrays.toString(data.getIds()));
		
		int oriCurrentSortId = currentSortId;
		try {
			// Reads the sort column the reply was built for. If it differs from currentSortId and
			// matches columnIds at index i, the header is reset at i - 1. Any exception from the
			// read or the cast is swallowed, so the rows below still load.
			int content = (Integer) data.getExtData(33283);
			boolean needChangeSort = false;
			int changeSortIndex = 3;
			
			if (content != currentSortId) {
				for (int i = 0; i < columnIds.length; i++) {
					if (columnIds[i] == content) {
						needChangeSort = true;
						changeSortIndex = i - 1;
						break;
					}
				}
			}
			if(needChangeSort) {
				header.resetData(changeSortIndex);
			}
		} catch (NumberFormatException e) {
			Logger.debug("kop", "Can't change String to Integer!");
		} catch (Exception e) {
		}
		// Despite its name, startRow holds the number of rows in this reply and sizes both arrays.
		int startRow = data.getRowCount();
		int totalRow = data.getTotalRowCount();
		int columnCount = columnIds.length;
		
		int[][] newColorData = new int[startRow][columnCount];
		String[][] newTextData = new String[startRow][columnCount];
		for (int columnIndex = 0; columnIndex < columnCount && columnIndex < columnIds.length; ++columnIndex)
		{
			int columnId = columnIds[columnIndex];
			String[] textData = data.getData(columnId);
			int[] colorData = data.getColors(columnId);

			// A column missing either its texts or its colors stays null and 0 in every row.
			// Otherwise each of its arrays must hold at least startRow entries.
			if (textData != null && colorData != null)
			{
				for (int i = 0; i < startRow; ++i)
				{
					newTextData[i][columnIndex] = textData[i];
					newColorData[i][columnIndex] = colorData[i];
				}
			}
		}

		final TableModel newModel = new TableModel(this);
		newModel.columnIds = columnIds;
		newModel.rowCount = startRow;
		newModel.totalRowCount = totalRow;
		newModel.textData = newTextData;
		newModel.colorData = newColorData;
		newModel.columnNames = tableNames;

		// The offset and start row are read only when the value type masked with 0x7000 equals
		// 8192, and a null value becomes 0. onListScrolled compares the visible rows against the
		// startRow set here.
		if ((data.getValueType(34056) & 0x7000) == 8192)
		{
			Object cStartRow = data.getExtData(34056);
			newModel.rowOffset = cStartRow == null ? 0 : (Integer) cStartRow;
		}
		if ((data.getValueType(34055) & 0x7000) == 8192)
		{
			Object cBaseRow = data.getExtData(34055);
			newModel.startRow = cBaseRow == null ? 0 : (Integer) cBaseRow;
		}

		// The adapter gets the new model before the field is replaced. The redraw is posted to
		// uiHandler rather than run here.
		simpleListAdapter.setModel(newModel);

		model = newModel;
		uiHandler.post(new RefreshTask(this));

	}

	@Override
	public void request()
	{
		Logger.info(logTag, "Enter into request");
		loadSortPrefs();
		// Unlike dataSetChanged and scrolling, this uses sendRequest instead of sendUpdateRequest,
		// with the same ids and body.
		AppCore.sendRequest(2248, 1278, getInstanceId(), buildRequestText());

	}

	@Override
	public void unlock()
	{
	}

}
