/*
 * A scrolling table that loads a ranked data set in windows around the visible rows, sorted by
 * request text kept in shared preferences. request, dataSetChanged and checkVisibleRange build the
 * window text and send it. receive turns each DataMessage into a DdeData with one matrix column
 * per entry of columnIds, then posts it through a Handler for the adapter to display. A row tap
 * dispatches the codes and names of all loaded rows, then a frame request carrying the tapped
 * row's code and name.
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
import unnamed.Component;
import unnamed.ComponentException;
import unnamed.DataMessage;
import unnamed.DataUpdateTask;
import unnamed.DdeData;
import unnamed.DdeRequest;
import unnamed.FrameRequest;
import unnamed.InstanceManager;
import unnamed.GGDdeAdapter;
import unnamed.Logger;
import unnamed.PacketReceiver;
import unnamed.ParamPair;
import unnamed.Message2;
import unnamed.RuntimeParam;
import unnamed.SharedPrefs;
import unnamed.StockInfo;
import unnamed.StringList;

public class GGDdeTable extends SimpleTable implements Component, View.OnClickListener, 
                            AdapterView.OnItemClickListener, PacketReceiver{
	private GGDdeAdapter mAdapter;
	private String mLogTag = "GGDdeTable";
	private String mDefaultOrder;
	private String mOrder;
	private String mListNotice;
	/**
	 * Posts run on the looper of the thread that built the view.
	 */
	private Handler mHandler = new Handler();

	/**
	 * DDE表格的列ID<br>
	 * 4: 名称<br>
	 * 55: 代码<br>
	 */
	private static final int columnIds[] = { 55, 10, 34313, 34821, 34370,
			34371, 34372, 34373, 34374, 34375, 34311, 34304, 34305, 34306,
			34307, 34376, 34377 , 4};

	private int lastFirstPosition;

	public GGDdeTable(Context context) {
		super(context);

	}

	public GGDdeTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor calls init, so the adapter and item listener exist only when the
		// view is built with attributes, as XML inflation does.
		init();
	}

	public GGDdeTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static GGDdeAdapter adapterOf(GGDdeTable obj) {
	    return obj.mAdapter;
	}

	public static int sortOrderIdOf(GGDdeTable obj) {
	    return obj.mOrderId;
	}

	/**
	 * Last sort id seen in receive, taken from preferences or else from config.
	 */
	private int mOrderId;

	private void init() {
		mDefaultOrder = AppCore.getConfigString("328");
		loadSortOrder();
		if (mOrder == null) {
		    mOrder = mDefaultOrder;
		}
		mAdapter = new GGDdeAdapter(this);
		setAdapter(mAdapter);
		setOnItemClickListener(this);
		mListNotice = getResources().getString(R.string.list_notice);
	}

	private void loadSortOrder() {
	    // Null when no sort has been saved; callers then fall back to mDefaultOrder.
	    mOrder = SharedPrefs.getString(getContext(), "_sp_hexin_table", "zjlxGgOrder");
	}

	private String buildRequestText() {
		StringBuilder request = new StringBuilder();
		int startIndex;
		int endIndex;
		int fp = getFirstVisiblePosition();
		int lp = getLastVisiblePosition();
		DdeData ddeData = mAdapter.getData();
		// With no loaded data the request is for rows 0 to 14, which is raised to 20 rows below.
		if (ddeData == null || ddeData.rowCount <= 0 || mAdapter == null) {
			endIndex = 14;
			startIndex = 0;
		} else {
			// Direction 0 loads from the top. Direction 2 reaches 10 rows above and 5 below the
			// visible span, and direction 1 reaches 5 above and 10 below. Both are clamped to the
			// list bounds.
			if (this.scrollDirection == 0) {// 初始状态
				startIndex = 0;
				endIndex = Math.min(lp + 10, mAdapter.getCount()-1);
			} else if (this.scrollDirection == 2) {// 上翻
				startIndex = Math.max(fp - 10, 0);
				endIndex = Math.min(lp + 5, mAdapter.getCount()-1);
			} else if(this.scrollDirection == 1){// 下翻
				startIndex = Math.max(fp - 5, 0);
				endIndex = Math.min(lp + 10, mAdapter.getCount()-1);
			} else {
				startIndex = 0;
				endIndex = 0;
			}
			
		}
		// 请求行数不少于20
		int rowCount = endIndex - startIndex + 1;
		// Scrolling down with visible positions 30 to 40 and 200 items gives start 25, end 50 and
		// 26 rows. An initial span of 0 to 12 with 100 items gives 23 rows, and anything under 20
		// rows is raised to 20.
		rowCount = Math.max(rowCount, 20);
		if (mOrder == null) {
		    mOrder = mDefaultOrder;
		}
		// Lines are separated by newlines, and the stored sort text is appended as is.
		request.append("rowcount=").append(rowCount).append("\n")
				.append("startrow=").append(startIndex).append("\n")
				.append(mOrder);
		Logger.debug("========getRequestText", request.toString());
		return request.toString();
	}

	

	@Override
	protected void checkVisibleRange() {
		// 可见区域超出已加载的数据范围时重新请求
		super.checkVisibleRange();
		if (this.mAdapter != null) {
			DdeData ddeData = this.mAdapter.getData();
			if (ddeData != null) {
				int fp = getFirstVisiblePosition();
				int lp = getLastVisiblePosition();
				int start = ddeData.startRow;
				// With startRow 20 and rowCount 30, rows 20 to 49 are loaded. A first visible
				// position of 15, or a last visible position of 50, triggers a reload; an empty
				// block only reloads when scrolled above its start.
				if (fp < start || (lp >= (ddeData.rowCount + start)&& ddeData.rowCount>0)) {
					AppCore.sendRefreshRequest(2246, 
							1286, getInstanceId(), buildRequestText());
				}
			}
		}

	}
		
	@Override
	public void request() {
	    loadSortOrder();
	    // The saved sort is reloaded first so that a choice from the sort layout takes effect.
	    AppCore.sendRequest(2246, 
		    1286, getInstanceId(), buildRequestText());
	}

    public void dataSetChanged() {
	loadSortOrder();
	AppCore.sendRefreshRequest(2246,
		1286, getInstanceId(), buildRequestText());
    }

	@Override
	public void receive(Message2 msg) {

		Logger.debug(mLogTag, "Enter into receive");
		if (msg != null && msg instanceof DataMessage && columnIds != null) {
			DataMessage dataMessage = (DataMessage) msg;
			int row = dataMessage.getRowCount();
			int total = dataMessage.getTotalCount();
			int column = columnIds.length;
			int[][] numValues = new int[row][column];
			String[][] strValues = new String[row][column];
			String[] updaterash = dataMessage.getExtraData();
			// Matrix column j holds column id columnIds[j]. Ids whose string or int data is
			// missing leave nulls and zeros in that column.
			for (int j = 0; j < column && j<columnIds.length; j++) {
				int colId = columnIds[j];
				String datastr[] = dataMessage.getStringData(colId);
				int datanum[] = dataMessage.getIntData(colId);
				if (datastr == null || datanum == null) {
					continue;
				}
				for (int i = 0; i < row; i++) {
					// Each data array must have at least getRowCount entries.
					strValues[i][j] = datastr[i];

					numValues[i][j] = datanum[i];
				}

			}
			DdeData ddeData = new DdeData(this);
			ddeData.columnIds = columnIds;
			ddeData.rowCount = row;
			ddeData.totalCount = total;
			ddeData.strValues = strValues;
			ddeData.numValues = numValues;
			ddeData.extraData = updaterash;

			// The pair value is read only when its flags under mask 0x7000 equal 0x2000; otherwise
			// firstRowInfo and startRow keep their defaults.
			if ((dataMessage.getPairFlags(34056)
					& 0x7000) == 8192) {
				Object obj = dataMessage.getPairValue(34056);
				ddeData.firstRowInfo = obj != null ? ((Integer) obj).intValue() : 0;
			}

			if ((dataMessage.getPairFlags(34055)
					& 0x7000) == 8192) {
				Object obj = dataMessage.getPairValue(34055);
				ddeData.startRow = obj != null ? ((Integer) obj).intValue() : 0;
			}
			
            int newSortOrderId = SharedPrefs.getInt(getContext(), 
                    "_sp_hexin_table", "zjlx_gg_order_by_id", 0);
            if (newSortOrderId == 0) {
                // Integer.valueOf throws NumberFormatException if this config string is not a
                // number.
                newSortOrderId = Integer.valueOf(AppCore.getConfigString("321"));
            }
            if (newSortOrderId != mOrderId) {// 记录新的排序字段
                mOrderId = newSortOrderId;
            }
			// The adapter is updated on the handler's thread instead of the caller's.
			mHandler.post(new DataUpdateTask(this, ddeData));
		}
	}

	public int getInstanceId() {// 获取唯一标识符
		int result = -1;
		try {
			// Each call registers again through InstanceManager and returns -1 if registration
			// fails.
			result = InstanceManager.register(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int OnNotifyProcess(String text) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		if (mAdapter != null) {
			mAdapter = null;
		}
		// Dropping the adapter means onClick and onItemClick must not run after removal.
		InstanceManager.unregister(this);
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Flips the adapter's display flag and redraws the rows.
			mAdapter.switchFlag = !mAdapter.switchFlag;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		DdeData data = mAdapter.getData();
		if (data == null) {
			return;
		}
		// Positions count from the top of the whole list while the data holds only the loaded
		// block. With startRow 20, position 25 reads local row 5.
		if (data != null && position >= data.startRow
				&& position < data.startRow + data.rowCount) {

			String code = data.getValue(position - data.startRow,
					55);
			String name = data.getValue(position - data.startRow,
					4);

			DdeRequest ddeRequest = new DdeRequest();
			StringList codelist = new StringList();
			StringList namelist = new StringList();
			// The lists hold only the loaded rows, and the selected index is local to them.
			for (int i = 0; i < data.rowCount; i++) {
				codelist.add(data.getValue(i, 55));
				namelist.add(data.getValue(i, 4));
			}
			ddeRequest.setSelectedIndex(position - data.startRow);
			ddeRequest.setCodeList(codelist);
			ddeRequest.setNameList(namelist);
			AppCore.dispatch(ddeRequest);

			FrameRequest fl = new FrameRequest(
					1,
					2205,
					(byte) 1);

			StockInfo stockInfo = new StockInfo(code, name);
			ParamPair pp = new ParamPair(1, stockInfo);
			pp.prepare();
			fl.setParam(pp);
			AppCore.dispatch(fl);
		}
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	super.onScrollStateChanged(view, scrollState);
	// Remembers the first visible position each time scrolling comes to rest.
	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	    if (lastFirstPosition != getFirstVisiblePosition()) {
	        lastFirstPosition = getFirstVisiblePosition();
            }
	}
    }

}
