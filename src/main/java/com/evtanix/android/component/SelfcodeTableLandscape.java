/*
 * A landscape table of self-selected codes that fetches rows for page 2238 with a text request and
 * rebuilds its model from each incoming DataMessage. Inflation calls init, which loads column ids
 * and headers from SelfCodeSyncManager, wires the list and header, and schedules a
 * RequestTimerTask after initialDelayMs. Every request path first calls initSortPrefs so sortId,
 * sortOrder and columnOrder match the stored preferences. receive copies the packet into a new
 * TableModel, hands it to the adapter and posts a ReceiveRunnable on uiHandler. A separate popup
 * notice is shown and dismissed through the handler messages, with busy keeping a dismiss from
 * being queued twice.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Timer;

import unnamed.StringList;
import unnamed.SharedPrefs;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.TableAdapter;
import unnamed.PopupNoticeHandler;
import unnamed.RequestTimerTask;
import unnamed.PopupTouchListener;
import unnamed.ReceiveRunnable;
import unnamed.TableModel;
import unnamed.SelfCodeSyncManager;
import unnamed.OrderRequest;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;

public class SelfcodeTableLandscape extends ColumnDragableTable implements Component, PacketReceiver
{
	/**
	 * Values for Message.what sent to the notice handler; onBackground sends
	 * DISMISS_POP_UP_NOTICE.
	 */
	public static final int SHOW_POP_UP_NOTICE = 1;
	public static final int DISMISS_POP_UP_NOTICE = 2;
	/**
	 * Key set to true through AppCore.setFlag once the popup has been shown.
	 */
	public static String tag = "landscape_tip";
	public SelfCodeSyncManager selfCodeSyncPcManager;

	/**
	 * Read from preferences in initSortPrefs, default 0, and sent as sortorder= in both request
	 * texts.
	 */
	private int sortOrder;
	private String logTag = "SelfcodeTableLandscape";
	private int[] columnIds = null;
	private String[] headers = null;
	private boolean paused = false;
	/**
	 * Stays -1 until initSortPrefs runs, then holds the stored sort column id, default 34818.
	 */
	private int sortId = -1;
	/**
	 * Rebuilt on each initSortPrefs call as every column id followed by "|".
	 */
	private StringBuilder columnOrder = new StringBuilder();
	/**
	 * One entry per header, all set to -1 in init before being passed to the header.
	 */
	private int[] headerStates;

	/**
	 * Exposed only through getTipDuration for the popup helpers.
	 */
	private int tipDurationMs = 4000;
	/**
	 * Delay in milliseconds before the first RequestTimerTask runs after init.
	 */
	private int initialDelayMs = 100;
	/**
	 * Cancelled and set to null in onRemove, so getTimer returns null after removal.
	 */
	private Timer timer = new Timer();

	/**
	 * Set true once onBackground queues a dismiss and set false only after showPopup succeeds, so
	 * repeated onBackground calls queue a single dismiss.
	 */
	private boolean busy = false;
	private LayoutInflater inflater;
	private PopupWindow popup;
	private Handler handler = new PopupNoticeHandler(this);

	public SelfcodeTableLandscape(Context context)
	{
		super(context);
	}

	/**
	 * Only this constructor sets selfCodeSyncPcManager and inflater, which init and showPopup rely
	 * on; XML inflation uses this form.
	 */
	public SelfcodeTableLandscape(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		selfCodeSyncPcManager = SelfCodeSyncManager.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	public int OnNotifyProcess(String text)
	{
		return 0;
	}

	/**
	 * After the superclass handles scrolling, asks for a new window when the visible rows leave
	 * the loaded one; with firstIndex 20 and rowCount 40, a last visible position of 60 triggers a
	 * request.
	 */
	@Override
	protected void checkScrollRequest()
	{
		if (model != null)
		{
			super.checkScrollRequest();

			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();

			int realFirst = model.firstIndex;
			// visible scope out of the model
			if ((first < realFirst) || ((last >= realFirst + model.rowCount) && (model.rowCount > 0)))
			{
				// Marks the table busy while the replacement window is being fetched.
				mBusy = true;
				AppCore.addRequest(2238, 1264, getInstanceId(),
						getRequestText());
			}
		}
	}

	/**
	 * Re-reads sort preferences so the request text carries the current sort column and order.
	 */
	@Override
	public void dataSetChanged()
	{
		initSortPrefs();
		AppCore.addRequest(2238, 1264, getInstanceId(),
				getRequestText());
		Logger.debug("=====dataSetChanged", "currentSortId = " + sortId);
		if (simpleListAdapter != null)
		{
			simpleListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same flow as dataSetChanged, but the request text forces sortid=-1 so the rows come back
	 * unsorted.
	 */
	@Override
	public void defaultRequest()
	{
		initSortPrefs();
		AppCore.addRequest(2238, 1264, getInstanceId(),
				getHideRequestText());
		if (simpleListAdapter != null)
		{
			simpleListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns -1 when InstanceManager cannot give an id; the error is only printed.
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
	 * Must run before any request, because initSortPrefs iterates columnIds and getRequestText
	 * reads listview.
	 */
	public void init()
	{
		Logger.debug("====init", "init");
		columnIds = selfCodeSyncPcManager.getColumnIds();
		Logger.debug("========selfcodeland", "getids[2]:" + columnIds[2]);
		headers = selfCodeSyncPcManager.getColumnHeaders();
		Logger.debug("========selfcodeland", "getheads[2]:" + headers[2]);
		model = new TableModel(this);
		initSortPrefs();
		if (paused)
		{
		}
		simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		// 设置列头的高亮信息
		headerStates = new int[headers.length];
		for (int i = 0; i < headers.length; i++)
		{
			this.headerStates[i] = -1;
		}
		header.setModel(model);
		header.setValues(headers, headerStates);

		listview.setListHeader(header);

		// Sends the first request after initialDelayMs instead of during inflation.
		timer.schedule(new RequestTimerTask(this), initialDelayMs);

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
		// Sends the dismiss message only while busy is false, then sets busy so later calls do
		// nothing until a popup is shown again.
		if (!busy)
		{
			Message m = new Message();
			m.what = DISMISS_POP_UP_NOTICE;
			handler.sendMessage(m);
			busy = true;
		}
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
		Logger.debug("====onForeground", "Enter into onForeground");

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Only rows inside the loaded window react; positions outside
		// firstIndex..firstIndex+rowCount-1 fall straight through to the superclass.
		if (model != null && position >= model.firstIndex
				&& position < (model.firstIndex + model.rowCount))
		{
			OrderRequest r = new OrderRequest();

			StringList names = new StringList();
			StringList codes = new StringList();
			// Collects column 55 and column 4 of every loaded row into parallel lists for the next
			// page.
			for (int i = 0; i < model.rowCount; i++)
			{
				names.add(model.getValueById(i, 55));
				codes.add(model.getValueById(i, 4));
			}
			Logger.debug(logTag, "save saveTitleLabelListStruct");

			// Converts the list position to a model-relative index; position 25 with firstIndex 20
			// gives 5.
			r.setSelectedIndex(position - model.firstIndex);
			r.setTitleList(names);
			r.setSubtitleList(codes);
			AppCore.saveStruct(r, 2238);
			((HexinApplication) getContext().getApplicationContext())
					.setLastFrameId(2238);
		}
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onPageFinishInflate()
	{

	}

	@Override
	public void onRemove()
	{
		// Drops the model and adapter, stops the timer so no further RequestTimerTask runs, then
		// releases the instance id.
		Logger.info(logTag, "onRemove");
		if (model != null)
		{
			model = null;
		}
		if (simpleListAdapter != null)
		{
			simpleListAdapter = null;
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		InstanceManager.releaseInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{

	}

	@Override
	public void receive(Message2 message2)
	{
		Logger.debug(logTag, "Enter into receive");
		// Packets that arrive while paused are ignored completely.
		if (paused)
		{
			return;
		}
		// parse the data
		if ((message2 != null) && (message2 instanceof DataMessage) && (columnIds != null))
		{
			DataMessage message = (DataMessage) message2;
			int curSortId = sortId;
			// 如果并没有排序列（排序id = -1，非-1都不处理），就把DragableListViewItemExt控件的背景全部复原
			try
			{
				// When the extra value 33283 is -1, all header highlights are cleared; a null or
				// non-Integer value throws and is swallowed by the catch blocks, leaving the
				// header as it was.
				Object currentSortId = message.getExtraValue(33283);
				if (((Integer) currentSortId).intValue() == -1)
				{
					header.resetAllHeadBackground();
				}
			}
			catch (NumberFormatException nfe)
			{
				Logger.info("kop", "Can't change String to Integer!");
			}
			catch (Exception e)
			{

			}
			// read data
			int rows = message.getRowCount();
			// Builds a rows x columns grid where column i holds the values for columnIds[i], so
			// the grid follows the column order from init rather than the packet's order.
			int start = message.getStartRow();
			int cols = columnIds.length;
			String[][] data = new String[rows][cols];
			int[][] colors = new int[rows][cols];
			int i, j;
			Object value = null;

			message.beginRead();
			for (i = 0; i < cols; i++)
			{
				if (i >= columnIds.length)
				{
					break;
				}
				j = columnIds[i];

				String[] str = message.getColumnValues(j);
				int[] ret = message.getColumnColors(j);

				// A column missing from the packet is skipped, so its cells stay null and its
				// colors stay 0.
				if ((str == null) || (ret == null))
				{
					continue;
				}

				for (int k = 0; k < rows; k++)
				{
					data[k][i] = str[k];
					colors[k][i] = ret[k];
				}
			}

			// A fresh model is filled and then swapped in, so the adapter never sees a partly
			// filled one.
			TableModel tableModel = new TableModel(this);
			Logger.debug(logTag,
					"--------->receive class type " + tableModel.hashCode());
			tableModel.columnIds = columnIds;
			tableModel.rowCount = rows;
			tableModel.startRow = start;
			tableModel.values = data;
			tableModel.colors = colors;
			tableModel.headers = headers;

			// The extra value is read only when the flag bits under mask 0x7000 equal 0x2000;
			// otherwise totalCount keeps the default from TableModel, and a null value gives 0.
			Boolean isRed = (message.getExtraFlags(34056) & 0x7000) == 0x2000;
			if (isRed)
			{
				value = message.getExtraValue(34056);
				tableModel.totalCount = (value != null ? ((Integer) value).intValue()
						: 0);
			}
			// Uses the same flag test for 34055, which supplies firstIndex; onItemClick and
			// checkScrollRequest depend on this offset.
			Boolean isGreen = (message.getExtraFlags(34055) & 0x7000) == 0x2000;
			if (isGreen)
			{
				value = message.getExtraValue(34055);
				tableModel.firstIndex = (value != null ? ((Integer) value).intValue()
						: 0);
			}

			simpleListAdapter.setModel(tableModel);

			model = tableModel;

			// The view refresh is posted to uiHandler, so the ReceiveRunnable runs on that
			// handler's thread and not in this callback.
			uiHandler.post(new ReceiveRunnable(this));
		}
	}

	@Override
	public void request()
	{
		Logger.debug(logTag, "Enter into request");
		// Refreshes sortId, sortOrder and columnOrder before building the request text.
		initSortPrefs();

		AppCore.request(2238, 1264,
				getInstanceId(), getRequestText());
	}

	@Override
	public void unlock()
	{
	}

	/**
	 * Builds a newline-separated key=value request for a window of up to 40 rows that starts 20
	 * rows above the first visible row; first 30 and last 45 give startrow=10 and rowcount
	 * min(40+15, 40)=40. With no loaded model it asks for 40 rows from row 0.
	 */
	private String getRequestText()
	{
		StringBuilder requestText = new StringBuilder();
		int step = 20;
		int rowCount = 2 * step;
		int startRow = 0;
		if (model != null && model.rowCount > 0)
		{
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			startRow = Math.max((first - step), 0);
			rowCount = 2 * step + last - first;
			rowCount = Math.min(rowCount, 2 * step);
		}

		requestText.append("rowcount=").append(rowCount).append("\n")
				.append("startrow=").append(startRow).append("\n")
				.append("sortid=").append(sortId).append("\n")
				.append("sortorder=").append(sortOrder).append("\n")
				.append("columnorder=").append(columnOrder);
		Logger.debug("========getRequestText", requestText.toString());
		return requestText.toString();
	}

	/**
	 * 不带排序列（sortid=-1）的请求文本
	 */

	private String getHideRequestText()
	{
		StringBuilder requestText = new StringBuilder();
		int step = 20;
		int rowCount = 2 * step;
		int startRow = 0;
		if (model != null && model.rowCount > 0)
		{
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			startRow = Math.max((first - step), 0);
			rowCount = 2 * step + last - first;
			rowCount = Math.min(rowCount, 2 * step);
		}

		requestText.append("rowcount=").append(rowCount).append("\n")
				.append("startrow=").append(startRow).append("\n")
				.append("sortid=").append(-1).append("\n").append("sortorder=")
				.append(sortOrder).append("\n").append("columnorder=")
				.append(columnOrder);
		Logger.debug("========getRequestText", requestText.toString());
		return requestText.toString();
	}

	// 将系统sp表读入相应字段
	private void initSortPrefs()
	{
		// 排序id
		sortId = SharedPrefs.getInt(getContext(), "_sp_hexin_table",
				"selfCode_order_by_id", 34818);
		// 排序方向
		sortOrder = SharedPrefs.getInt(getContext(), "_sp_hexin_table",
				"selfCode_order_direction",
				0);
		Logger.debug(logTag, "currentSortId:" + sortId + " currentSortOrder:"
				+ sortOrder);
		// Clears the builder first so repeated calls don't append again; ids {55, 4, 10} give
		// "55|4|10|".
		columnOrder.delete(0, columnOrder.length());
		for (int i = 0; i < columnIds.length; i++)
		{
			columnOrder.append(columnIds[i]).append("|");
		}
		Logger.debug(logTag, columnOrder.toString());
	}

	private void showPopup()
	{
		// Creates a new popup on each call, so dismissPopup only acts on the most recent one.
		popup = new PopupWindow(inflater.inflate(
				R.layout.component_popup_landscape, null),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		popup.update();
		popup.setTouchable(false);
		try
		{
			// If showing fails, the exception is swallowed and busy stays true, and the touch
			// listener is still attached to the popup content.
			popup.showAtLocation((View) findViewById(R.id.selfCodeLandscape),
					Gravity.CENTER, 0, 0);
			AppCore.setFlag(tag, true);
			busy = false;
		}
		catch (Exception e)
		{
		}
		popup.getContentView().setOnTouchListener(
				new PopupTouchListener(SelfcodeTableLandscape.this));
	}

	private void dismissPopup()
	{
		try
		{
			// Does nothing unless a popup exists and is on screen; after dismissal the reference
			// is cleared.
			if (popup != null && popup.isShowing())
			{
				popup.dismiss();
				popup = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Static accessors like this let the helper classes, such as PopupNoticeHandler and the timer
	 * task, reach private state and methods of a given instance.
	 */
	public static void showPopupNotice(SelfcodeTableLandscape landscape)
	{
		landscape.showPopup();
	}

	/**
	 * Stores the flag and returns the same value passed in.
	 */
	public static boolean setBusy(SelfcodeTableLandscape landscape, boolean busy)
	{
		landscape.busy = busy;
		return busy;
	}

	public static boolean isBusy(SelfcodeTableLandscape landscape)
	{
		return landscape.busy;
	}

	public static Handler getNoticeHandler(SelfcodeTableLandscape landscape)
	{
		return landscape.handler;
	}

	public static int getTipDuration(SelfcodeTableLandscape landscape)
	{
		return landscape.tipDurationMs;
	}

	public static Timer getTimer(SelfcodeTableLandscape landscape)
	{
		return landscape.timer;
	}

	public static void dismissPopupNotice(SelfcodeTableLandscape landscape)
	{
		landscape.dismissPopup();
	}

	public static String getLogTag(SelfcodeTableLandscape landscape)
	{
		return landscape.logTag;
	}

	public static PopupWindow getPopup(SelfcodeTableLandscape landscape)
	{
		return landscape.popup;
	}

	public static String[] getHeaders(SelfcodeTableLandscape landscape)
	{
		return landscape.headers;
	}

}
