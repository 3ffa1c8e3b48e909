/*
 * Lets the user pick a begin and end date, sends a history query for that range, and turns the
 * reply into tables for a list. Once inflation finishes, the views are found, listeners are
 * attached and the dates are preset to the last seven days. Other classes reach the date check and
 * the private state through the static helpers. receive fills stringTable and intTable from a
 * DataMessage, then posts a refresh runnable that reads them back through getStringTable,
 * getIntTable and getAdapter. An error message either triggers a frame operation or shows a
 * dialog, and each dialog is posted to the view's UI thread.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.ErrorMessage;
import unnamed.HistoryQueryRefreshRunnable;
import unnamed.HistoryQueryDialogRunnable;
import unnamed.HistoryQuerySearchListener;
import unnamed.HistoryQueryConfirmListener;
import unnamed.HistoryQueryAdapter;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

/**
 * 历史成交查询
 */
public class WeituoHistoryQuery extends LinearLayout implements Component,
		PacketReceiver {

	public final static int FRAMEID = 2611;
	public static final int PAGEID = 1824;
	public final static String TAG = "WeituoHistoryQuery";

	private int state = 0;

	/**
	 * Each entry is a column id asked of the DataMessage, and its index is the column index in
	 * both tables, so reordering this array reorders the table columns.
	 */
	private int[] columnIds = new int[] { 0x837, 0x85d, 0x851, 0x0, 0x850,
			0x845, 0x83d, 0x853, 0x836 };
	/**
	 * Starts as an empty table so getStringTable returns a non-null array before the first reply;
	 * intTable stays null until a DataMessage arrives.
	 */
	private String[][] stringTable = new String[0][0];
	private int[][] intTable; // 如果数据是整型, 将数据缓存在这里面


	private HistoryQueryAdapter listAdapter;

	private EditText beginDateEdit;
	private EditText endDateEdit;
	private ListView codeListView;
	private Button searchButton;
	private Button confirmButton;

	public WeituoHistoryQuery(Context context){
		super(context);
	}
	
	public WeituoHistoryQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from onFinishInflate because findViewById needs the inflated children, and
	 * setDefaultDates must come after both edit fields are assigned.
	 */
	private void initViews() {
		beginDateEdit = (EditText) findViewById(R.id.history_begin);
		endDateEdit = (EditText) findViewById(R.id.history_end);
		searchButton = (Button) findViewById(R.id.search_button);
		listAdapter = new HistoryQueryAdapter(WeituoHistoryQuery.this);
		codeListView = (ListView) findViewById(R.id.codelist);
		codeListView.setAdapter(listAdapter);

		searchButton.setOnClickListener(new HistoryQuerySearchListener(WeituoHistoryQuery.this));

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new HistoryQueryConfirmListener(WeituoHistoryQuery.this));

		setDefaultDates();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * 获取账户id
	 */
	private int getUserId() {
		// Stays -1 when the instance lookup throws, and requestRefresh still sends that value.
		int userId = -1;
		try {
			userId = InstanceManager.getInstanceId(WeituoHistoryQuery.this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
		return userId;
	}

	
	/**
	 * Returns true only when both dates parse, the begin date is not after the end date, and the
	 * span fits the limit below; each failure shows exactly one dialog and returns false.
	 */
	private boolean isDateRangeValid() {
		boolean res = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// A month or day out of range ("20261301") is a wrong date, not the next year's.
		sdf.setLenient(false);

		String dialogTitle = getResources()
				.getString(R.string.system_info);

		Date bd = null;
		Date ed = null;
		try {
			bd = sdf.parse(beginDateEdit.getText().toString());
		} catch (ParseException e) {
			String dialogMsg = getResources().getString(
					R.string.start_date_error);
			showDialog(dialogTitle, dialogMsg);
			return res;
		}
		try {
			ed = sdf.parse(endDateEdit.getText().toString());
		} catch (ParseException e) {
			String dialogMsg = getResources().getString(R.string.end_date_error);
			showDialog(dialogTitle, dialogMsg);
			return res;
		}

		// 月份按年折算，跨年的日期也能比较
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(bd);
		// Counting months as year*12+month makes adjacent months across a year boundary differ by
		// 1, e.g. December 2024 and January 2025.
		int sMonth = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
		int sDay = calendar.get(Calendar.DATE);

		// Length of the begin month, needed for the span across two adjacent months.
		int sDayOfThisMon = calendar.getActualMaximum(Calendar.DATE);
		calendar.clear();
		calendar.setTime(ed);

		int eMonth = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
		int eDay = calendar.get(Calendar.DATE);

		if (sMonth > eMonth) {
			String dialogMsg = getResources().getString(R.string.date_is_error);
			showDialog(dialogTitle, dialogMsg);
		} else if (eMonth - sMonth > 1) {
			String dialogMsg = getResources().getString(
					R.string.date_query_region_error);
			showDialog(dialogTitle, dialogMsg);
		} else {
			if (eMonth - sMonth == 1) {
				// The span is the days left in the begin month plus the end day: begin 20240115
				// and end 20240214 give 31-15+14=30 and pass, while end 20240215 gives 31 and is
				// rejected.
				if (sDayOfThisMon - sDay + eDay > 30) {
					String dialogMsg = getResources().getString(
							R.string.date_query_region_error);
					showDialog(dialogTitle, dialogMsg);
					return res;
				}
			} else {
				// Same month, so only the day order matters; an end day before the begin day is an
				// order error.
				if (eDay - sDay < 0) {
					String dialogMsg = getResources().getString(
							R.string.date_is_error);
					showDialog(dialogTitle, dialogMsg);
					return res;
				}
			}
			res = true;
		}
		return res;
	}

	
	/* (non-Javadoc)
	 * @see PacketReceiver#receive(Message2)
	 */
	/*
	 * 界面图与服务器交互
	 */
	@Override
	public void receive(Message2 msg) {
		if (msg instanceof DataMessage) {
			DataMessage dataMessage = (DataMessage) msg;
			int rowCount = dataMessage.getRowCount();
			// Both tables are reallocated on every reply, replacing the last result; a column the
			// reply lacks in both forms keeps null strings and zero ints.
			stringTable = new String[rowCount][columnIds.length];
			intTable = new int[rowCount][columnIds.length];
			for (int i = 0; i < columnIds.length && i < columnIds.length; i++) {
				int columnId = columnIds[i];
				String[] columnContent = dataMessage.getData(columnId);
				int[] columnIntContent = dataMessage.getIntData(columnId);
				if (columnContent != null || columnIntContent != null)
					for (int j = 0; j < rowCount; j++) {
						if (columnContent != null)
							stringTable[j][i] = columnContent[j];
						if (columnIntContent != null)
							intTable[j][i] = columnIntContent[j];
					}
			}
			// The tables are filled here, but the adapter refresh is posted so it runs on the
			// view's UI thread.
			post(new HistoryQueryRefreshRunnable(
					WeituoHistoryQuery.this));
		}

		// Checked independently of the DataMessage branch rather than as an else.
		if (msg instanceof ErrorMessage) {
			ErrorMessage errorMessage = (ErrorMessage) msg;
			switch (errorMessage.getCode()) {
			// This code shows no dialog; it hands the core a frame operation for frame 2602 with
			// its flag cleared.
			case 0xbb8:
				FrameOperation frameOperation = new FrameOperation(
						0, 2602);
				frameOperation.setFlag(false);
				AppCore.handleFrameOperation(frameOperation);
				break;
			default:
				showDialog(errorMessage.getTitle(), errorMessage.getContent());
			}
		}
	}

	
	@Override
	public void request() {
		Logger.d(TAG, "request");

	}

	/**
	 * Builds the body as CRLF-terminated key=value lines, with two controls carrying the begin and
	 * end edit text exactly as typed, then the reqctrl line; nothing here checks the dates.
	 */
	public void requestRefresh() {
		StringBuilder requestContent = new StringBuilder();
		requestContent.append("ctrlcount=2\r\n");
		requestContent.append("ctrlid_0=36633\r\n");
		requestContent.append("ctrlvalue_0=").append(beginDateEdit.getText())
				.append("\r\n");

		requestContent.append("ctrlid_1=36634\r\n");
		requestContent.append("ctrlvalue_1=").append(endDateEdit.getText())
				.append("\r\n");
		requestContent.append("reqctrl=4223\r\n");

		AppCore.sendRequest(FRAMEID, PAGEID, getUserId(),
				requestContent.toString());
	}

	
	/**
	 * isDateRangeValid and receive both report through here, so every dialog is posted to the UI
	 * thread instead of being shown directly.
	 */
	public void showDialog(String title, String message) {
		post(new HistoryQueryDialogRunnable(WeituoHistoryQuery.this,
				title, message));
	}

	/**
	 * These static accessors expose private fields and the date check to classes that are handed
	 * this view, such as its listeners and runnables.
	 */
	public static int getState(WeituoHistoryQuery cc) {
		return cc.state;
	}


	
	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}


	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	/**
	 * The end field gets today and the begin field the date seven days earlier, both as yyyyMMdd;
	 * e.g. today 20240315 gives begin 20240308 and end 20240315.
	 */
	private void setDefaultDates() {
		Date bdate = new Date();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(bdate);
		calendar.add(Calendar.DATE, -7);

		Date edate = calendar.getTime();

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String bdateStr = format.format(bdate);
		String edateStr = format.format(edate);

		endDateEdit.setText(bdateStr);
		beginDateEdit.setText(edateStr);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Component#onPageFinishInflate()
	 */
	@Override
	public void onPageFinishInflate() {

	}

	/* (non-Javadoc)
	 * @see Component#parseRuntimeParam(RuntimeParam)
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see Component#onRemove()
	 */
	@Override
	public void onRemove() {
		// Counterpart to the InstanceManager.getInstanceId lookup in getUserId.
		InstanceManager.removeInstance(this);
	}

	/* (non-Javadoc)
	 * @see Component#onActivity()
	 */
	@Override
	public void onActivity() {

	}

	public static int[][] getIntTable(WeituoHistoryQuery cc) {
		return cc.intTable;
	}

	public static HistoryQueryAdapter getAdapter(WeituoHistoryQuery cc) {
		return cc.listAdapter;
	}

	public static boolean isQueryDateValid(WeituoHistoryQuery cc) {
		return cc.isDateRangeValid();
	}

	public static String[][] getStringTable(WeituoHistoryQuery cc) {
		return cc.stringTable;
	}
}
