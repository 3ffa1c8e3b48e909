/*
 * Shows a scrolling table built from column-ordered DataMessages and fetches blocks of rows around
 * the visible range. request() and refreshVisibleRows() both build a "rowcount/startrow" body from
 * the visible positions and the adapter's current model. receive() turns each reply around into a
 * row-ordered TableModel and posts a ModelUpdateTask through the handler. A RefreshTimer created
 * in onForeground is told about each request, receive and draw, and is recorded and dropped once
 * it reports complete. StockIndexFuturesTableContainer gives this table a TableHeader as its title
 * listener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;

import unnamed.AppCore;
import unnamed.ComponentException;
import unnamed.Component;
import unnamed.DataMessage;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.ModelUpdateTask;
import unnamed.PacketReceiver;
import unnamed.RefreshTimer;
import unnamed.RuntimeParam;
import unnamed.TableAdapter;
import unnamed.TableModel;
import unnamed.TitleChangeListener;

public class StockIndexFuturesTable extends SimpleTable implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Component, PacketReceiver{
	private String tag = "StockIndexFuturesTable";
	/**
	 * Bound to the looper of the thread that builds the view; every ModelUpdateTask runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Field ids returned by the get...ColumnId methods; 10, 55 and 4 also appear in
	 * StockHeadline's COLUMN_IDS.
	 */
	public final static int ZHUXINJIA=10;
	public final static int STOCKNAME=55;

	public final static int STOCKCODE=4;
	public final static int ZHENGFU=34822;
	public final static int ZHANGDIE=34823;
	
	private TableAdapter adapter;

	private int firstVisible;
	private int longClickPosition;
	/**
	 * Non-null only from onForeground until the draw in which isComplete() first returns true.
	 */
	private RefreshTimer refreshTimer;
	private DataMessage dataMessage;
	private TitleChangeListener titleChangeListener;
	
	public String getSortCommand(String name, int funcId){
		return name;
	}

	/**
	 * For startpos 0 and rowcount 20 this writes "rowcount=20\nstartrow=0\n"; a subclass can
	 * override the format.
	 */
	protected void appendRowRange(StringBuilder content, int startpos, int rowcount) {
		content.append("rowcount=").append(rowcount).append("\n").append(
				"startrow=").append(startpos).append("\n");
	}

	public int getNameColumnId() {
		return STOCKNAME;
	}

	public int getPriceColumnId() {
		return ZHUXINJIA;
	}

	public int getAmplitudeColumnId() {
		return ZHENGFU;
	}
	
	public int getChangeColumnId(){
		return ZHANGDIE;
	}
	
	public StockIndexFuturesTable(Context context) {
        super(context);
    }
    public StockIndexFuturesTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public StockIndexFuturesTable(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Frame and page ids used by both the initial request and the refresh request.
	 */
	protected int getFrameId() {
		return 2273;
	}

	protected int getPageId() {
		return 1301;
	}

	/**
	 * Runs in onFinishInflate before super, so the adapter and the click listeners are in place
	 * once inflation completes.
	 */
	private void initAdapter() {

		adapter = new TableAdapter(this);
        setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onFinishInflate() {
		initAdapter();
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onRemove() {
		InstanceManager.removeInstance(this);
		if (adapter != null)
			adapter = null;
		if (titleChangeListener != null)
			titleChangeListener = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void receive(Message2 message) {
		Logger.traceBegin(tag,"receive()");
		// The timer hears about every reply, including ones that are not data messages.
		if (refreshTimer != null) {
			refreshTimer.onReceive();
		}
		if (message != null && message instanceof DataMessage) {
			DataMessage dm = (DataMessage) message;
			dataMessage = dm;
			updateModel(dm);
		}
		Logger.traceEnd(tag,"receive()");
	}

	public static TableAdapter getAdapter(StockIndexFuturesTable stockIndexFuturesTable){
		return stockIndexFuturesTable.adapter;
	}
	/**
	 * Turns column arrays into row-ordered cells, so data[j][i] = getData(columnId[i])[j]. For ids
	 * [a,b] and 3 rows, data[2][1] is row 2 of b. A column with null data or colours is skipped
	 * and keeps null text and colour 0.
	 */
	private void updateModel(DataMessage stuffTable) {
		int row = stuffTable.getRowCount();
		Logger.debug("KOP","StuffTableStruct row"+row);
		int staticColumn = stuffTable.getStaticColumn();
		int[] columnId = stuffTable.getColumnIds();
		if (columnId != null) {
			int col = columnId.length;
			String[][] data = new String[row][col];
			int[][] color = new int[row][col];
			String[] comments = stuffTable.getComments();
			for (int i = 0; i < columnId.length && i < columnId.length; i++)
			{
				// 获得列号，遍历内容，得到该列所有行
				int nColumnId = columnId[i];
				String[] cdata = stuffTable.getData(nColumnId);
				int[] ccolor = stuffTable.getDataColor(nColumnId);
				if (cdata == null || ccolor == null)
					continue;
				for (int j = 0; j < row; j++) {
					data[j][i] = cdata[j];
					color[j][i] = ccolor[j];
				}
			}
			TableModel model = new TableModel(this);
			model.columnIds = columnId;
			// rowCount and totalCount are both one more than the rows received.
			model.rowCount = row + 1;
			model.staticColumn = staticColumn;
			model.data = data;
			model.colors =  color;
			model.comments = comments;
			stuffTable.getDataType(34056);
			model.totalCount = row + 1;
			// When the bits masked by 0x7000 equal 0x2000, extra data 34055 becomes scrollPos,
			// which refreshVisibleRows compares with the visible range. A missing value gives 0,
			// and a value that is not an Integer throws.
			if ((stuffTable.getDataType(34055) & 0x7000) == 8192) {
				Object o = stuffTable.getExtraData(34055);
				model.scrollPos = (o != null) ? (Integer) o : 0;
				Logger.debug("KOP","MarketTableBase  model.scrollPos"+model.scrollPos);
			}
			
			handler.post(new ModelUpdateTask(this, model));
		}
	}

	/**
	 * Uses the inherited direction. With a non-empty model, 0 asks from row 0 to ten rows past the
	 * last visible row; 1 and 2 ask for ten rows either side; other values ask from row 0. With no
	 * model it asks for rows 0-19. Ends are clamped to 0 and getCount()-1. For example, direction
	 * 2, rows 35-44 visible and 100 rows gives start 25, last 54, rowcount 30.
	 */
	private String buildRequestContent() {
		int startPosition = 0;
		int maxCount = 0;
		StringBuilder content = new StringBuilder();
		int first = this.getFirstVisiblePosition();
		int last = this.getLastVisiblePosition();
		TableModel model = null;

		if(adapter != null){
			model = adapter.getModel();
		}
		
		if (model != null && model.rowCount > 0 && adapter != null) {
			if (direction == 0) {
				last += 10;
				last = Math.min(last, adapter.getCount() - 1);
				first = 0;
			} else if (direction == 2) {
				startPosition = first - 10;
				startPosition = Math
						.max(startPosition, 0);
				first = startPosition;
				last += 10;
				last = Math.min(last, adapter.getCount() - 1);
			} else if (direction == 1) {
				startPosition = first - 10;
				startPosition = Math
						.max(startPosition, 0);
				first = startPosition;
				last += 10;
				last = Math.min(last, adapter.getCount() - 1);
			} else {
				first = 0;
				last = 0;
			}
		} else {
			first = 0;
			last = 20 - 1;
		}

		int offset = first;
		maxCount = last - offset + 1;
		// 至少请求20条
		maxCount = Math.max(maxCount, 20);
		appendRowRange(content, offset, maxCount);
		return content.toString();

	}

	/**
	 * Sends a refresh only when the view scrolls out of the last block: first below scrollPos, or
	 * last at or beyond scrollPos + rowCount. With scrollPos 20 and rowCount 31, rows 25-40 send
	 * nothing and rows 45-51 trigger a refresh. A failed id lookup sends -1.
	 */
	@Override
	protected void refreshVisibleRows() {
		super.refreshVisibleRows();
		if(adapter != null){				
			TableModel model = adapter.getModel();
			if (model != null) {
				int cbFuncId = -1;
				try {
					cbFuncId = InstanceManager.getInstanceId(this);
				} catch (ComponentException e) {
					e.printStackTrace();
				}
				int first = this.getFirstVisiblePosition();
				int last = this.getLastVisiblePosition();
				int postion = model.scrollPos;
				if (first < postion
						|| (last >= postion + model.rowCount && model.rowCount > 0)) {
					String content = buildRequestContent();
					AppCore.sendRefreshRequest(getFrameId(),
							getPageId(), cbFuncId, content);
				}
			}
		}
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Any non-null view toggles the expanded flag and redraws the rows.
			adapter.expanded = !adapter.expanded;
			adapter.notifyDataSetChanged();
		}
	}

	public void setTitleChangeListener(TitleChangeListener listener) {
        titleChangeListener = listener;
    }

    @Override
	public void onForeground() {
		// Each foreground starts a fresh timer, replacing one that has not yet completed.
		refreshTimer = new RefreshTimer();
	}

	@Override
	public void request() {
		if (refreshTimer != null) {
			refreshTimer.onRequest();
		}
		Logger.traceBegin(tag, "request()");
		int cbFuncId = -1;
		try {
			cbFuncId = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		String content = buildRequestContent();
		AppCore.sendRequest(getFrameId(),
				getPageId(), cbFuncId, content);
		Logger.traceEnd(tag, "request()");
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}
	/**
	 * Children are drawn before the timer is told, and a completed timer is recorded once and then
	 * dropped.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		Logger.traceBegin(tag, "dispatchDraw()");
		super.dispatchDraw(canvas);
		if (refreshTimer != null) {
			refreshTimer.onDraw();
			if (refreshTimer.isComplete()) {
				AppCore.recordTimer(refreshTimer);
				refreshTimer = null;
			}
		}
		Logger.traceEnd(tag, "dispatchDraw()");
	}
	@Override
	protected void handleMenuItem(MenuItem menu) {
		super.handleMenuItem(menu);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Stores the first visible position each time scrolling stops somewhere new.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& firstVisible != getFirstVisiblePosition()) {
			firstVisible = getFirstVisiblePosition();
		}
	}
	@Override
	public void onActivity() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning false leaves the long click unconsumed, so other long-click handling can still
		// run.
		longClickPosition = position;
		return false;
	}

}
