/*
 * Landscape, column-draggable stock table that loads rows in pages around the visible part of the
 * list. request and requestRefresh send a row window built by buildRequestText. receive turns the
 * reply into a fresh StockListModel, hands it to the adapter, and posts a refresh task. When
 * scrolling stops past the loaded window, a new window is requested. Tapping a loaded row caches
 * the codes and labels of every loaded row, with the tapped index, for the next frame.
 * savePageState and the application's PageState carry the first visible row over, so a later
 * request starts there.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.StringList;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.DataSetChangeListener;
import unnamed.TableAdapter;
import unnamed.GuZhiTableRefreshTask;
import unnamed.StockListModel;
import unnamed.PageState;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.TitleLabelListStruct;

public class GuZhiTableLandscape extends ColumnDragableTable implements DataSetChangeListener,Component, PacketReceiver {
	private String logTag = "AndroidGuZhiTableLandscape";
	/**
	 * Column order matters. Index 0 holds the code used as row id, index 2 is the default sort
	 * column, and index 8 holds the label cached on row taps. receive fills the model in this same
	 * order.
	 */
	private final int[] columnIds = new int[] {
		55,     //代码
		10,   // 市场名
		34818, //最新价
		34821, //涨跌幅
		34311, //成交额
		34819, //涨跌速

		19,     //买入价
		13,//卖出价

		4	
	};

	private String[] tableNames = null;

	private boolean ignoreData = false;

	private int currentSortId;
	/**
	 * Built from columnIds[2], which gives "sortorder=0\nsortid=34818".
	 */
	private String defaultSortParam = "sortorder=0\nsortid="+columnIds[2];
	private String currentSortParam = defaultSortParam;
	private int[] sortStates;

	public GuZhiTableLandscape(Context context) {
		super(context);
	}

	public GuZhiTableLandscape(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		
		Resources resources = context.getResources();
		// tableNames is loaded only in this constructor, and init needs it to be non-null to size
		// sortStates.
		tableNames = resources.getStringArray(R.array.guzhi_landscape_tablenames);
	}

	/**
	 * 供外部读取栏目id
	 */
	public static int[] getColumnIds(GuZhiTableLandscape landscape) {
		return landscape.columnIds;
	}

	/**
	 * 供外部读取表头名称
	 */
	public static String[] getTableNames(GuZhiTableLandscape landscape) {
		return landscape.tableNames;
	}


	/**
	 * Asks for 40 rows from row 0 by default. Once rows are loaded, it starts 20 rows above the
	 * first visible one. For example, first=50 and last=60 give startrow=max(30,0)=30 and
	 * rowcount=min(10+40,40)=40. A saved first position other than -1 then replaces startRow.
	 */
	private String buildRequestText() {
		int startRow = 0;
		int endRow = 40;

		StringBuilder requestText = new StringBuilder();

		if ((this.model != null) && (this.model.rowCount > 0)) {
			int firstIndex = this.listview.getFirstVisiblePosition();
			int lastIndex = this.listview.getLastVisiblePosition();

			startRow = Math.max(firstIndex - 20, 0);

			endRow = Math.min(lastIndex - firstIndex + 40, 40);
		}

		HexinApplication app = (HexinApplication)getContext().getApplicationContext();
		PageState pageState = app.getPageState();
		// A saved page state takes precedence over the scroll-based start row.
		if((pageState != null) && (pageState.firstVisiblePosition != -1)){
			startRow = pageState.firstVisiblePosition;
		}
		
		requestText.append("rowcount=").append(endRow).append("\n")
				.append("startrow=").append(startRow);

		Logger.info("========getRequestText",
				requestText.toString());

		return requestText.toString();
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}

	/**
	 * Requests a refresh only when the visible rows leave the loaded window. For example,
	 * startIndex 30 with rowCount 40 covers rows 30 to 69. A first visible row of 29, or a last
	 * visible row of 70, triggers a request.
	 */
	@Override
	protected void onScrollIdle() {
		if(model != null){
			super.onScrollIdle();

			int firstIndex = listview.getFirstVisiblePosition();
			int lastIndex = listview.getLastVisiblePosition();
			int stockRequestPos = model.startIndex;

			if ((firstIndex < stockRequestPos) || ((lastIndex >= stockRequestPos + model.rowCount) && (model.rowCount > 0))) {
				mBusy = true;

				AppCore.requestRefresh(2239, 1265, getInstanceId(), buildRequestText());
			}	
		}
	}

	/**
	 * Requests fresh data for the current window first, then redraws the adapter with whatever
	 * model it holds until the reply arrives.
	 */
	@Override
	public void dataSetChanged() {
		AppCore.requestRefresh(2239, 1265, getInstanceId(), buildRequestText());
		
		Logger.info("=====dataSetChanged", "currentSortId = " + currentSortId);
		if (simpleListAdapter != null) {
			simpleListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns -1 when no instance id can be obtained, and that -1 is passed on in the request.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceManager.obtainInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Must run after inflation, because it looks up the list and header by id. Every column starts
	 * with sort state -1, one entry per table name.
	 */
	public void init() {
		Logger.info("====init", "init");
		
		this.model = new StockListModel(this);
		
		if (this.ignoreData) {
		}

		this.simpleListAdapter = new TableAdapter(this);
		this.listview = ((ColumnDragableListView) findViewById(R.id.dragable_listview));

		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnItemClickListener(this);
		this.listview.setOnScrollListener(this);
		this.listview.setDragableListViewTouchListener(this);

		this.header = ((DragableListViewItemExt) findViewById(R.id.dragable_listview_header));
		this.header.setSortable(isHeadSortable());
		this.header.setMhandler(handler);

		this.toast = getResources().getString(R.string.list_notice);
		this.loading = getResources().getString(R.string.list_loading);

		this.sortStates = new int[this.tableNames.length];
		for(int i=0;i < this.tableNames.length;i++){
			this.sortStates[i] = -1;
		}
		
		this.header.setModel(this.model);
		this.header.setValues(this.tableNames, this.sortStates);

		this.listview.setListHeader(this.header);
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
		Logger.info("====onForeground", "Enter into onForeground");
	}

	/**
	 * Caching happens only for positions inside the loaded window. The selected index is stored
	 * relative to that window, so with startIndex 30, tapping position 35 stores 5. The superclass
	 * handler runs in every case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if ((this.model != null) && (position >= this.model.startIndex)
				&& (position < this.model.startIndex + this.model.rowCount)) {
			// 将本分时成份股列表和labels缓存
			TitleLabelListStruct tempTitleLabelListStruct = new TitleLabelListStruct();
			StringList idList = new StringList();
			StringList labelList = new StringList();
			for (int i = 0; i < model.rowCount; i++)
			{
				idList.add(model.getValueById(i, columnIds[0]));
				labelList.add(model.getValueById(i, columnIds[8]));
			}
			Logger.info(logTag, "save saveTitleLabelListStruct");
			tempTitleLabelListStruct.setSelectedIndex(position - model.startIndex);
			tempTitleLabelListStruct.setIdList(idList);
			tempTitleLabelListStruct.setLabelList(labelList);
			AppCore.saveTitleLabelListStruct(tempTitleLabelListStruct, 2239);
			// 保存最后一次点击
			HexinApplication app = (HexinApplication)getContext().getApplicationContext();
			app.setLastClickedFrame(2239);
		}
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onPageFinishInflate() {
	}

	/**
	 * Drops the model and adapter references, then releases the id obtained by getInstanceId.
	 */
	@Override
	public void onRemove() {
		if(this.model != null){
			this.model = null;
		}

		if(simpleListAdapter != null){
			simpleListAdapter = null;
		}

		InstanceManager.releaseInstanceId(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam tmpParam) {
	}

	/**
	 * Nothing is read while ignoreData is true or when the message is not a DataMessage.
	 */
	@Override
	public void receive(Message2 message) {
		Logger.info(logTag, "Enter into receive");
		if ((!this.ignoreData) && (message != null)
				&& ((message instanceof DataMessage))
				&& (this.columnIds != null)) {
			DataMessage msg = (DataMessage) message;
			int rowCount = msg.getRowCount();
			int totalRowCount = msg.getTotalRowCount();
			int columnCount;
			columnCount = columnIds.length; 

			// One row per returned row and one column per columnIds entry. A column whose values
			// or colors are missing is skipped, leaving null strings and 0 colors in it.
			int[][] arrayOfIntBefore = new int[rowCount][columnCount];

			String[][] arrayOfStringBefore = new String[rowCount][columnCount];

			msg.getRowIndex();
			for (int columnIndex = 0; columnIndex < columnCount && columnIndex < columnIds.length; ++columnIndex) {
				int columnId = columnIds[columnIndex];
				String[] columnValueList = msg.getColumnValues(columnId);
				int[] columnColorList = msg.getColumnColors(columnId);

				if ((columnValueList == null) || (columnColorList == null)) {
					continue;
				}

				for (int row = 0; row < rowCount; ++row) {
					arrayOfStringBefore[row][columnIndex] = columnValueList[row];						
					arrayOfIntBefore[row][columnIndex] = columnColorList[row];					
				}
			}

			StockListModel newModel = new StockListModel(this);

			Logger.info(logTag,
					"--------->receive class type " + newModel.hashCode());
			newModel.columnIds = columnIds;
			newModel.rowCount = rowCount;
			newModel.totalRowCount = totalRowCount;
			newModel.values = arrayOfStringBefore;
			newModel.colors = arrayOfIntBefore;
			newModel.headers = this.tableNames;

			// The page position is read as an Integer only when the type bits masked by 0x7000
			// equal 8192. Otherwise it keeps the new model's default, and a null value gives 0.
			if ((msg.getDataType(34056) & 0x7000) == 8192) {
				Object pagePositionValue = msg.getData(34056);
				newModel.pagePosition = (pagePositionValue != null ? ((Integer) pagePositionValue)
						.intValue() : 0);
			}

			// startIndex follows the same type check. It sets the window that onScrollIdle and
			// onItemClick test positions against.
			if ((msg.getDataType(34055) & 0x7000) == 8192) {
				Object startIndexValue = msg.getData(34055);
				newModel.startIndex = (startIndexValue != null ? ((Integer) startIndexValue).intValue()
						: 0);
			}
			
			// The adapter gets the new model before the field is replaced. The redraw is posted
			// through handler rather than done here.
			simpleListAdapter.setModel(newModel);
			model = newModel;
			
			handler.post(new GuZhiTableRefreshTask(this));
		}
	}

	@Override
	public void request() {
		Logger.info(logTag, "Enter into request");
		
		// Initial load uses request, while scrolling and data changes use requestRefresh. Both
		// send the same row window text.
		AppCore.request(2239, 1265, getInstanceId(), buildRequestText());
	}

	@Override
	public void savePageState() {
		PageState pageState = new PageState();
		// Only the first visible row is saved, and only when the list has items, so an empty list
		// leaves any earlier saved state in place.
		pageState.firstVisiblePosition = this.listview.getFirstVisiblePosition();
		if(this.listview.getCount() > 0){
			HexinApplication app = (HexinApplication)getContext().getApplicationContext();
			app.savePageState(pageState);
		}
	}

	@Override
	public void unlock() {
	}
}
