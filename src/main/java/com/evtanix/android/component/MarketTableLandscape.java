/*
 * Shows a sortable landscape table of market rows and keeps it filled by paging requests to the
 * server. Once the view is inflated, init wires the list view and header to a TableModel and a
 * TableAdapter. request, dataSetChanged and scroll stops each send a request text. That text is
 * built from the sort settings in shared preferences and from the range of rows on screen. receive
 * copies each column of the reply into a new TableModel, swaps it into the adapter and posts a
 * refresh. A list position saved by savePageState, when present, sets the start row of the next
 * request.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.StringList;
import unnamed.SharedPrefs;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.TableDataObserver;
import unnamed.TableAdapter;
import unnamed.ListState;
import unnamed.TableModel;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.TitleLabelListStruct;

/**
 * 横屏 市场排序表格
 */
public class MarketTableLandscape extends ColumnDragableTable implements
		TableDataObserver, Component, PacketReceiver {
	private String logTag = "MarketTableLandscape";

	/**
	 * Read from preferences with 34818 as the default; in this class it is only logged.
	 */
	private int currentSortId;
	/**
	 * One entry per column name; init sets every entry to -1 and hands the array to the header
	 * together with columnNames.
	 */
	private int[] sortStates;
	
	/** id by server defined */
	private final int[] columnIds = 
			{55, 34818, 10, 34387, 1110,
			 34312, 34311, 34819, 48, 34304,
			 34305, 34306, 34307, 19,
			 13, 49, 5};

	/**
	 * Filled only by the (Context, AttributeSet) constructor; init needs it non-null to size
	 * sortStates and the header.
	 */
	private String[] columnNames = null;

    /**
     * Newline-separated key=value lines appended to every request; loadSortSettings overwrites it
     * with the stored string, which may be null, and buildRequestText then restores this default.
     */
    private String sortRequestParams = "sortorder=0\nmarketId=0\nsortid=34818";

	private boolean needsReload = false;

	public MarketTableLandscape(Context context) {
		super(context);
	}
	
	public MarketTableLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnNames = context.getResources().getStringArray(R.array.marker_order_landscape_tablenames);
	}

	/**
	 * Called before each request, so sort settings stored elsewhere under "_sp_hexin_table" take
	 * effect on the next request.
	 */
	private void loadSortSettings() {
		currentSortId = SharedPrefs.getInt(getContext(),
				"_sp_hexin_table", "market_order_by_id",
				34818);
		sortRequestParams = SharedPrefs.getString(
				getContext(), "_sp_hexin_table", "marketOrder");
	}
	
	/**
	 * Initialization list view and header
	 */
	public void init() {
		Logger.info("====init", "init");
		// Must run after inflation, because the steps below look up the list and header by id.
		loadSortSettings();
		model = new TableModel(this);
		Logger.info("====init", "currentSortId:"+currentSortId+"sendToServerMessage:"+sortRequestParams);
		if (needsReload) {
		}
		simpleListAdapter = new TableAdapter(this);
		
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);

		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(handler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		sortStates = new int[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			sortStates[i] = -1;
		}
		header.setModel(model);
		header.setValues(columnNames, sortStates);
		listview.setListHeader(header);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The XML children exist at this point, so init can find the list view and the header.
		init();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam pageParam) {
		// do nothing

	}

	@Override
	public void receive(Message2 msg) {
		Logger.info(logTag,"Enter into receive");
		// Any message that is not a DataMessage is ignored.
		if (msg != null && msg instanceof DataMessage && columnIds != null) {	
			int[][] extraValues = null;
			String[][] strValues = null;
			DataMessage dataMsg = (DataMessage) msg;
			int rowCount = dataMsg.getRowCount();
			int totalCount = dataMsg.getTotalCount();
			
			dataMsg.getColumnCount();
			// The table always has one column per entry of columnIds, whatever column count the
			// message reports.
			int numberColCount = columnIds.length; 
			extraValues = new int[rowCount][numberColCount];
			strValues = new String[rowCount][numberColCount];
			for (int i = 0; i < numberColCount && i < columnIds.length; i++) {
				int typeid = columnIds[i];
				// The column with id 5 takes its strings and colours from data id 4 of the
				// message, while the model still lists id 5 in columnIds.
				if (typeid == 5) {
					typeid = 4;
				}
				String[] strv = dataMsg
						.getData(typeid);
				int[] extra = dataMsg.getDataColor(typeid);
				// When a column lacks strings or colours, every row keeps null text and colour 0
				// for it; when both are present, each array must hold at least rowCount entries.
				if (strv != null && extra != null) {
					for (int j = 0; j < rowCount; j++) {
						strValues[j][i] = strv[j];
						extraValues[j][i] = extra[j];
					}
				}
			}

			TableModel newModel = new TableModel(
					this);
			newModel.columnIds = columnIds;
			newModel.rowCount = rowCount;
			newModel.totalCount = totalCount;
			newModel.values = strValues;
			newModel.extraValues = extraValues;
			newModel.columnNames = columnNames;

			// A property is read only when bits 0x7000 of its data type equal 0x2000; otherwise
			// the new model keeps its default index.
			if ((dataMsg.getDataType(34056) & 0x7000) == 0x2000) {
				Object hind = dataMsg
						.getPropertyValue(34056);
				newModel.bottomIndex = (hind != null ? ((Integer) hind).intValue()
						: 0);
			}
			// startIndex is the list position of the model's first row, which onListScrollStopped
			// and onItemClick compare against.
			if ((dataMsg.getDataType(34055) & 0x7000) == 0x2000) {
				Object ind = dataMsg
						.getPropertyValue(34055);
				newModel.startIndex = (ind != null ? ((Integer) ind).intValue()
						: 0);
			}
			
			// The adapter and the field get the new model before the UI refresh runs.
			simpleListAdapter
					.setModel(newModel);
			model = newModel;
			// The handler first clears mBusy; the list view's own queue then ends the refresh
			// state and notifies the adapter.
			handler.post(new Runnable() {

				@Override
				public void run() {
					mBusy = false;
					listview.post(new Runnable() {

						@Override
						public void run() {
							listview.setIsreflash(false);
							if (simpleListAdapter != null) {
								simpleListAdapter
										.notifyDataSetChanged();
							}
						}
					});

				}
			});
		}
	}

	@Override
	public void request() {
		
		Logger.info(logTag,"Enter into request");
		loadSortSettings();
		// Reloads the sort settings, then sends the request text with ids 2240 and 1282 and this
		// component's instance id.
		AppCore.request(2240,
				1282, getInstanceId(),buildRequestText());

	}
	
	/**
	 * Example: with 50 loaded rows, first visible 50 and last visible 60, startrow is 50-20=30 and
	 * rowcount is 60-50+40=50, capped to 40. The result is "rowcount=40\nstartrow=30\n" followed
	 * by sortRequestParams. With first visible 5, startrow would clamp to 0.
	 */
	private String buildRequestText() {
		StringBuilder bf = new StringBuilder();
		int startrow = 0;
		int maxcount = 40;
		// Before any rows are loaded, the request starts at row 0 with 40 rows.
		if (model != null && model.rowCount > 0) {

			int firstPos = listview.getFirstVisiblePosition();
			int lastPos = listview.getLastVisiblePosition();
			startrow = firstPos - 20;
			startrow = startrow < 0 ? 0 : startrow;
			maxcount = lastPos - firstPos + 40;
			maxcount = maxcount > 40 ? 40
					: maxcount;
		}
		
		if (sortRequestParams == null) {
			sortRequestParams = "sortorder=0\nmarketId=0\nsortid=34818";
		}
		
		
		HexinApplication hxApp = (HexinApplication) getContext()
				.getApplicationContext();
		ListState startrowlocal = hxApp.getListState();
		
		// a saved list position takes precedence over the visible range
		if (startrowlocal != null && startrowlocal.firstVisiblePosition != -1) {
			startrow = startrowlocal.firstVisiblePosition;
		}
		bf.append("rowcount=").append(maxcount).append("\n").append("startrow=")
				.append(startrow).append("\n").append(sortRequestParams);

		Logger.info("========getRequestText", bf.toString());

		return bf.toString();
	}

	
	@Override
	protected void onListScrollStopped() {
		if(model != null){
			super.onListScrollStopped();
			int firstPos = listview.getFirstVisiblePosition();
			int lastPos = listview.getLastVisiblePosition();
			int index = model.startIndex;
			// The && binds tighter than ||. Example: with startIndex 30 and rowCount 40, rows
			// 30..69 are loaded. A first visible row of 25 or a last visible row of 70 triggers a
			// silent reload. With rowCount 0, only the first test can trigger one.
			if (firstPos < index || lastPos >= index + model.rowCount && model.rowCount > 0) {
				mBusy = true;
				AppCore.requestSilently(2240,
						1282, getInstanceId(),buildRequestText());
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only clicks on loaded rows record the label list. Each loaded row adds its id 55 value
		// as a title and its id 5 value as a value. The selected index is relative to startIndex,
		// so with startIndex 30 a click on 35 saves index 5.
		if (model != null && position >= model.startIndex
				&& position < model.startIndex + model.rowCount) {
			Logger.info(logTag,"save saveTitleLabelListStruct");
			TitleLabelListStruct tlabelStruct = new TitleLabelListStruct();
			StringList labelTitles = new StringList();
			
			StringList lableValues = new StringList();
			for(int i = 0;i < model.rowCount ;i++){
				labelTitles.add(model.getValueById(i, 55));
				lableValues.add(model.getValueById(i, 5));
			}
			
			tlabelStruct.setSelectedIndex(position - model.startIndex);
			tlabelStruct.setTitles(labelTitles);
			tlabelStruct.setValues(lableValues);
			AppCore.saveTitleLabelList(tlabelStruct,2240);

			((HexinApplication) getContext().getApplicationContext()).setFirstPageId(2240);
		}
		// Runs for every click, loaded row or not.
		super.onItemClick(parent, view, position, id);

	}
	
	public int OnNotifyProcess(String key) {
		return 0;
	}
	
	@Override
	public void onForeground() {
		Logger.info("====onForeground", "Enter into onForeground");

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Drops the model and adapter and unregisters this instance from InstanceManager.
		if (model != null) {
			model = null;
		}
		if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		InstanceManager.removeInstance(this);
	}

	@Override
	public void onActivity() {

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

	/**
	 * Returns -1 when InstanceManager throws ComponentException.
	 */
	public int getInstanceId() {
		try {
			return InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	@Override
	public void dataSetChanged() {
		// Sends a silent request for the current window, then notifies the adapter, which still
		// holds the previous model until receive replaces it.
		loadSortSettings();
		AppCore.requestSilently(2240,
				1282, getInstanceId(),buildRequestText());
		Logger.info("=====dataSetChanged", "currentSortId = " + currentSortId);
		if(simpleListAdapter != null){
			simpleListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void savePageState() {
		Logger.info(logTag,"Enter into saveListState");
		ListState listState = new ListState();
		listState.firstVisiblePosition = listview.getFirstVisiblePosition();
		// The position is saved only when the list has items; buildRequestText then uses it as the
		// start row.
		if (listview.getCount() > 0) {
			Logger.info(logTag,"Save firstVisiblePosition:"+listState.firstVisiblePosition);
			HexinApplication hxApp = (HexinApplication) getContext().getApplicationContext();
			hxApp.saveListState(listState);
		}
	}

}
