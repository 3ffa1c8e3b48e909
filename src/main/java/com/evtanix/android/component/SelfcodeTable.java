/*
 * List view of the user's self-selected stocks, fed by paged data messages. request and
 * onVisibleRangeChanged ask AppCore for a window of rows described by buildRowRange. receive hands
 * each DataMessage to loadData, which copies the five requested fields into a SelfcodeData and
 * posts it through the handler. List positions map to data rows by subtracting firstLine, so only
 * positions in [firstLine, firstLine + rowCount) are loaded rows. onForeground restores cached
 * data and schedules a timer task, and onBackground caches the last message and stops refreshing,
 * while a RefreshTimer marks request, receive and draw for timing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Timer;

import unnamed.AppCore;
import unnamed.Component;
import unnamed.ComponentException;
import unnamed.DataMessage;
import unnamed.DataUpdateRunnable;
import unnamed.ItemSelection;
import unnamed.FrameOperation;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.PacketReceiver;
import unnamed.ParamPair;
import unnamed.PopupTouchListener;
import unnamed.RefreshTimer;
import unnamed.RuntimeParam;
import unnamed.SelfcodeAdapter;
import unnamed.SelfcodeData;
import unnamed.SelfcodeTableHandler;
import unnamed.SelfcodeTimerTask;
import unnamed.StockInfo;
import unnamed.StockOperation;
import unnamed.StringList;
import unnamed.StringUtil;
import unnamed.TitleChangeListener;

/**
 * 自选股表格控件
 * 
 */
public class SelfcodeTable extends SimpleTable implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Component, PacketReceiver,
		View.OnClickListener {
	/**
	 * 请求自选股数据的字段id
	 */
	private static final int[] fieldIds = { 10, 34818, 34821, 55, 4 };

	/**
	 * show pop notice
	 */
	public static final int SHOW_POP_UP_NOTICE = 1;

	/*
	 * dismiss pop
	 */
	public static final int DISMISS_POP_UP_NOTICE = 2;

	private String logTag = "SelfcodeTable";

	private PopupWindow popupWindow; /* pop 弹框 */

	/**
	 * Milliseconds before showNoticeOnce dismisses the tip popup.
	 */
	private int popupDuration = 4000;

	private SelfcodeAdapter adapter;

	/**
	 * One timer for the whole view. After onRemove cancels it, scheduling again throws
	 * IllegalStateException.
	 */
	private Timer timer = new Timer();

	private int scheduleDelay = 100;

	/**
	 * Kept so onBackground can store its raw data in the cache for the next foreground.
	 */
	private DataMessage lastData; /* 上次收到的消息对象 */

	private TitleChangeListener titleChangeListener;

	private String popupPreferenceKey = "selfcode_por";

	private String noticeText;

	/**
	 * While false, onBackground queues a dismiss message and sets this to true. showPopup resets
	 * it to false after showing.
	 */
	private boolean noticeShown = false;

	private LayoutInflater layoutInflater;

	/**
	 * Set on each long press. prepareContextMenu reads it because the listener returns false and
	 * the context menu follows.
	 */
	private int longClickPosition;

	private Handler handler = new SelfcodeTableHandler(this);

	private int firstVisiblePos;
	/**
	 * Created on foreground only when a data cache exists. While null, no timing marks are made,
	 * and it is cleared once reported.
	 */
	private RefreshTimer pendingTask;

	public SelfcodeTable(Context context) {
		super(context);
	}

	public SelfcodeTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelfcodeTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 获取当前行的代码
	 */
	private String getCellValue(int position) {
		SelfcodeData currentData = getCurrentData();
		if (currentData != null) {
			// Field 4 is used as the stock code. With no data this returns "", not null.
			return currentData.getValue(position - currentData.firstLine, 4);
		}
		return "";
	}

	/**
	 * 解析得到的数据
	 */
	private void loadData(DataMessage message) {
		// Rows follow message rows, and columns follow each field's index in fieldIds. A field is
		// copied only if both its strings and colors exist; otherwise its column keeps null
		// strings and zero colors. Each present array must hold at least rowcount entries.
		int[][] dataIds = new int[message.getRowCount()][fieldIds.length];
		String[][] dataStrings = new String[message.getRowCount()][fieldIds.length];
		String actualIds[] = message.getIds();
		int rowcount = message.getRowCount();
		int colcount = message.getColumnCount();
		for (int i = 0; i < fieldIds.length; i++) {
			int field_id = fieldIds[i];
			String[] strings = message.getData(field_id);
			int[] fieldColorData = message.getColors(field_id);
			if (strings != null && fieldColorData != null) {
				for (int j = 0; j < rowcount; j++) {
					dataStrings[j][i] = strings[j];
					dataIds[j][i] = fieldColorData[j];
				}
			}
		}
		SelfcodeData data = new SelfcodeData(this);
		data.fieldIds = fieldIds;
		data.rowCount = rowcount;
		data.columnCount = colcount;
		data.values = dataStrings;
		data.colors = dataIds;
		data.ids = actualIds;
		// The type bits are checked before the Integer cast. A missing value counts as 0, and a
		// failed check leaves SelfcodeData's default in place.
		if ((message.getExtraType(34056) & 28672) == 8192) {
			Object v = message.getExtraValue(34056);
			data.firstLineOfAdd = v != null ? ((Integer) v).intValue() : 0;
		}

		if ((message.getExtraType(34055) & 28672) == 8192) {
			Object firstLineValue = message
					.getExtraValue(34055);
			data.firstLine = firstLineValue != null ? ((Integer) firstLineValue).intValue()
					: 0;
		}
		// Posting means the new data is applied on the handler's thread, whichever thread called
		// receive.
		handler.post(new DataUpdateRunnable(this, data));
	}

	/**
	 * 提交代码
	 */
	private void submitCode(String code) {
		// A failed instance lookup leaves sessionId at -1, and the submission still proceeds.
		int sessionId = -1;
		try {
			sessionId = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		if (AppCore.submitStockCode(2201,
				sessionId, code)) {
			Toast.makeText(getContext(),
					AppCore.getStringById("314"), 0)
					.show();
			StringBuilder reqMsg = new StringBuilder();
			// On success, two refreshes are sent for the same window. The first appends a line
			// after the range, for example "rowcount=20\nstartrow=0\nupdate=1\n".
			reqMsg.append(buildRowRange()).append("update=1\n");
			AppCore.refreshData(2201,
					1202, sessionId,
					reqMsg.toString());

			AppCore.refreshData(2201, 1202, sessionId,
					buildRowRange());
		} else {
			Toast.makeText(getContext(),
					AppCore.getStringById("316"), 0)
					.show();
		}
	}

	/**
	 * 获取当前data对应的数据
	 * 
	 * @return 没有适配器时返回null
	 */
	private SelfcodeData getCurrentData() {
		if (adapter != null) {
			return adapter.getData();
		}

		return null;
	}

	private void showPopup() {
		boolean created = true;
		try {
			// If building the popup fails, the error is logged and nothing is shown. If showing
			// fails, the error is swallowed and the preference stays unset, so the tip can be
			// offered again.
			this.popupWindow = new PopupWindow(layoutInflater.inflate(
					R.layout.component_popup, null),
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			this.popupWindow.setOutsideTouchable(true);
			this.popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			this.popupWindow.update();
			this.popupWindow.setTouchable(false);
		} catch (Exception ex) {
			Logger.debug("============", "SelfCode pop Error");
			created = false;
		}
		if (created) {
			try {
				this.popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
				AppCore.saveBoolean(popupPreferenceKey,true);
				noticeShown = false;
			} catch (Exception ex) {

			}
			this.popupWindow.getContentView().setOnTouchListener(new PopupTouchListener(this));
		}
	}

	private void dismissPopup() {
		try {
			// Only a popup that is showing is dismissed and cleared, and any exception is
			// swallowed.
			if (this.popupWindow != null && this.popupWindow.isShowing()) {
				this.popupWindow.dismiss();
				this.popupWindow = null;
			}
		} catch (Exception ex) {

		}
	}

	private void initList() {
		adapter = new SelfcodeAdapter(this);
		this.setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);

		noticeText = getResources().getString(R.string.list_notice);

	}

	/**
	 * 生成请求的行范围参数
	 */
	private String buildRowRange() {
		// Asks for the visible rows padded by 10 on each side, clamped to the adapter's rows. With
		// no loaded data it asks for rows 0 to 19, and rowcount is never below 20. With direction
		// 1 or 2 and visible rows 30 to 37 of 100, this gives startrow=20, end 47 and rowcount=28.
		// Direction 0 starts at 0, so visible rows 0 to 7 end at 17, and 18 rows are raised to 20.
		// Any other direction sends startrow 0 with rowcount 20.
		StringBuilder sb = new StringBuilder();
		int firstVisiblePos = getFirstVisiblePosition();
		int lastVisiblePos = getLastVisiblePosition();

		SelfcodeData currentData = getCurrentData();
		int maxReqCount = 20;
		int startPos = 0;
		int endPos = 0;
		if (currentData != null && currentData.rowCount > 0 && adapter != null) {
			if (scrollDirection == 0) {
				startPos = 0;
				endPos = Math.min(lastVisiblePos + maxReqCount / 2, adapter
						.getCount() - 1);
			} else if (scrollDirection == 2) {
				startPos = Math.max(firstVisiblePos - maxReqCount / 2, 0);
				endPos = Math.min(lastVisiblePos + maxReqCount / 2,
						adapter.getCount() - 1);
			} else if (scrollDirection == 1) {
				startPos = Math.max(firstVisiblePos - maxReqCount / 2, 0);
				endPos = Math.min(lastVisiblePos + maxReqCount / 2,
						adapter.getCount() - 1);
			} else {
				startPos = 0;
				endPos = 0;
			}
		} else {
			startPos = 0;
			endPos = maxReqCount - 1;
		}
		maxReqCount = Math.max(endPos - startPos + 1, maxReqCount);
		sb.append("rowcount=").append(maxReqCount).append("\n");
		sb.append("startrow=").append(startPos).append("\n");
		return sb.toString();
	}

	@Override
	protected void onVisibleRangeChanged() {
		super.onVisibleRangeChanged();
		if (adapter != null) {
			SelfcodeData currentData = adapter.getData();
			if (currentData != null) {
				int sessionId = -1;
				try {
					sessionId = InstanceManager.getInstanceId(this);
				} catch (ComponentException e) {
					e.printStackTrace();
				}
				int firstVisiblePos = getFirstVisiblePosition();
				int lastVisiblePos = getLastVisiblePosition();
				int firstLine = currentData.firstLine;
				// 可见行超出已加载的数据范围时重新请求
				if (firstVisiblePos < firstLine || lastVisiblePos >= currentData.rowCount + firstLine && currentData.rowCount > 0) {
					AppCore.refreshData(2201, 1202, sessionId, buildRowRange());
				}
			}
		}
	}

	@Override
	public void onBackground() {

		// Caching lastData lets onForeground show these rows again before fresh data arrives.
		if (AppCore.getDataCache() != null && lastData != null) {
			AppCore.getDataCache().put(lastData.getRawData());
		}
		if (!this.noticeShown) {
			Message msg = new Message();
			msg.what = DISMISS_POP_UP_NOTICE;
			handler.sendMessage(msg);
			noticeShown = true;
		}
		// Stops auto refresh and clears queued requests under the same id used by every request in
		// this class.
		AppCore.stopAutoRefresh(2201);
		AppCore.clearRequests(2201);
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			// Flips adapter.showAlternate and redraws every row. The header listener then receives
			// the new flag with -1.
			adapter.showAlternate = !adapter.showAlternate;
			adapter.notifyDataSetChanged();
			if (titleChangeListener != null) {
				titleChangeListener.titleChange(adapter.showAlternate, -1);
			}

		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initList();
	}

	@Override
	public void onForeground() {
		// Cached rows are loaded before the timer task is scheduled, so they can appear before the
		// task runs after scheduleDelay milliseconds.
		if (AppCore.getDataCache() != null) {
			pendingTask = new RefreshTimer();
			DataMessage data = AppCore.getDataCache().get();
			if (data != null) {
				loadData(data);
			}
		}
		timer.schedule(new SelfcodeTimerTask(this),
				scheduleDelay);
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position,
			long id) {
		SelfcodeData currentData = getCurrentData();
		// The flip info carries every loaded row's name (field 55) and code (field 4), plus the
		// tapped index relative to firstLine. For example, firstLine 20 and position 25 give index
		// 5. The application also records this frame id for flipping.
		if (currentData != null && position >= currentData.firstLine
				&& position < currentData.firstLine + currentData.rowCount) {// 当前选中股票
			String stockName = currentData.getValue(position - currentData.firstLine,
					55);
			String stockID = currentData.getValue(position - currentData.firstLine,
					4);

			StockOperation op = new StockOperation(1,
					2205, (byte) 1);

			StockInfo si = new StockInfo(stockName, stockID);
			ItemSelection flipInfo = new ItemSelection();
			StringList names = new StringList();
			StringList codes = new StringList();
			for (int i = 0; i < currentData.rowCount; i++) {
				names.add(currentData.getValue(i, 55));

				codes.add(currentData.getValue(i,
						4));
			}
			flipInfo.setPosition(position - currentData.firstLine);
			flipInfo.setNames(names);
			flipInfo.setCodes(codes);
			AppCore.setFlipInfo(flipInfo);
			((HexinApplication) getContext().getApplicationContext()).setFlipFrameId(2201);
			ParamPair pp = new ParamPair(1,
					si);
			pp.enableFlip();
			op.addParam(pp);
			AppCore.sendRequest(op);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapter, View view, int position,
			long id) {
		// Returning false lets the long press go on to the context menu.
		longClickPosition = position;
		return false;
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// Releases the instance, the timer, the popup and the header listener. The cancelled timer
		// cannot schedule again, so onForeground must not follow.
		InstanceManager.removeInstance(this);
		timer.cancel();
		if (adapter != null) {
			adapter = null;
		}

		if (popupWindow != null) {
			dismissPopup();
			popupWindow = null;
		}
		if (titleChangeListener != null) {
			titleChangeListener = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void receive(Message2 message) {
		Logger.enter(logTag, "receive()");
		// Receipt is marked before loading, so the timing task sees request, receive and draw in
		// that order. Messages that are not a DataMessage are ignored.
		if (pendingTask != null) {
			pendingTask.markReceive();
		}
		if (message != null && message instanceof DataMessage) {
			if (fieldIds != null) {
				lastData = (DataMessage) message;
				loadData(lastData);
			}
		}
		Logger.exit(logTag, "receive()");
	}

	@Override
	public void request() {
		if (pendingTask != null) {
			pendingTask.markRequest();
		}
		Logger.enter(logTag, "request()");
		int sessionId = -1;
		try {
			sessionId = InstanceManager.getInstanceId(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		// Uses requestData, whereas submitCode and onVisibleRangeChanged use refreshData. The
		// window is always the current buildRowRange.
		AppCore.requestData(2201,
				1202, sessionId,
				buildRowRange());

		Logger.exit(logTag, "request()");
	}

	public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
		this.titleChangeListener = titleChangeListener;
	}

	public int OnNotifyProcess(String sid) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	protected boolean prepareContextMenu(ContextMenu menu) {
		String code = getCellValue(longClickPosition);
		String name = getCellName(longClickPosition);
		// A null code abandons the menu. With no data, getCellValue returns "", and the menu goes
		// ahead.
		if (code == null)
			return false;

		menu.setHeaderTitle(name);

		boolean isStock = StringUtil.isStockCode(code);
		boolean isUserStock = AppCore.isSelfStock(code);
		boolean isEnable = true;
		// Walks backwards so that removing an item does not shift indices still to be visited.
		// Item 6019 stays only for codes already in the self list, 6000 only for codes not in it,
		// and 6029 and 6030 only for stock codes. Every other item stays.
		for (int i = menu.size() - 1; i >= 0; i--) {
			MenuItem item = menu.getItem(i);
			// 判断是否在自选股列表
			switch (item.getItemId()) {
			case 6019:
				isEnable = isUserStock;
				break;
			case 6000:
				isEnable = !isUserStock;
				break;

			case 6029:
			case 6030:
				isEnable = isStock;
				break;
			default:
				isEnable = true;
				break;
			}
			if (!isEnable) {
				menu.removeItem(menu.getItem(i).getItemId());
			}
		}
		return true;
	}

	private String getCellName(int position) {
		SelfcodeData currentData = getCurrentData();
		if (currentData != null) {
			return currentData.getValue(position - currentData.firstLine, 55);
		}
		return "";
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Logger.enter(logTag, "dispatchDraw()");
		super.dispatchDraw(canvas);
		if (pendingTask != null) {
			// Every draw is marked. Once the task reports finished, its timing is reported once
			// and the task is dropped, so later draws skip this.
			pendingTask.markDraw();
			if (pendingTask.isFinished()) {
				AppCore.reportTiming(pendingTask);
				pendingTask = null;
			}
		}
		Logger.exit(logTag, "dispatchDraw()");
	}

	@Override
	protected void handleContextMenuItem(MenuItem item) {
		// 获得点击的item position
		ContextMenu.ContextMenuInfo contextMenuInfo = item.getMenuInfo();
		int position = -1;
		String code = null;
		// The position comes from the menu info, not longClickPosition. Without adapter menu info
		// the code stays null, so nothing runs, not even the statistics record.
		if (contextMenuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			position = ((AdapterView.AdapterContextMenuInfo) contextMenuInfo).position;
			code = getCellValue(position);
		}
		if (code == null)
			return;
		String name = getCellName(position);
		switch (item.getItemId()) {
		case 6029:
			FrameOperation op = new FrameOperation(1,
					2682);
			StockInfo si = new StockInfo(name, code);
			ParamPair sipp = new ParamPair(1,
					si);
			sipp.targetId = 2682;
			op.addParam(sipp);
			AppCore.sendRequest(op);
			break;
		case 6030:
			op = new FrameOperation(1, 2604);
			si = new StockInfo(name, code);
			sipp = new ParamPair(1, si);
			sipp.targetId = 2604;
			op.addParam(sipp);
			AppCore.sendRequest(op);
			break;

		case 6019:
			submitCode(code);
			break;
		}
		// This is recorded for every item id that gets this far, including ids with no case above.
		AppCore.getMenuStatistics().recordMenuClick(
				item.getItemId());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			/* 滚动结束，此时读取当前显示的第一页，与前一次比较，看是否翻页了 */
			if (this.firstVisiblePos != getFirstVisiblePosition()) {
				this.firstVisiblePos = getFirstVisiblePosition();
			}
		}
	}

	public static void showPopupNotice(SelfcodeTable table) {
		table.showPopup();
	}

	public static void dismissPopupNotice(SelfcodeTable table) {
		table.dismissPopup();
	}

	/** The tip shows once (until popupPreferenceKey is set) and closes after popupDuration. */
	public static void showNoticeOnce(SelfcodeTable table) {
		// Show is queued now and dismiss after popupDuration, so the tip closes on its own.
		// showPopup saves true under the same key that is checked here.
		if (!AppCore.isFlagSet(table.popupPreferenceKey)) {
			table.handler.sendEmptyMessage(SHOW_POP_UP_NOTICE);
			table.handler.sendEmptyMessageDelayed(DISMISS_POP_UP_NOTICE, table.popupDuration);
		}
	}

}
