/*
 * Shows the account's stock holdings as a list and opens a stock's page when a row is tapped. A
 * DataMessage answering request or requestByRefresh is turned by fillStockRows into StockRow
 * objects kept in stockRows, and a posted RefreshListRunnable then makes the list redraw. An error
 * message becomes a one-button alert, and code 3000 is replaced by a logged-out notice taken from
 * resources. The id from registration in initViews identifies this list in both requests.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.ErrorMessage;
import unnamed.RefreshListRunnable;
import unnamed.ShowAlertRunnable;
import unnamed.DialogOkListener;
import unnamed.DialogDismissListener;
import unnamed.StockListAdapter;
import unnamed.StockRow;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.FrameOperation;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;

/**
 * 交易-持仓的股票列表部分.
 *
 */
public class WeiTuoChicangStockList extends RelativeLayout implements AdapterView.OnItemClickListener, Component, PacketReceiver
{
	/**
	 * 构造方法.
	 * @param context
	 */
	public WeiTuoChicangStockList(Context context)
	{
		super(context);
		this.context = context;
	}
	
	/**
	 * 构造方法.
	 * @param context 上下文
	 * @param attr 属性
	 */
	public WeiTuoChicangStockList(Context context, AttributeSet attr)
	{
		super(context, attr);
		this.context = context;
	}
	
	/**
	 * 构造方法.
	 * @param context 上下文
	 * @param attrs 属性
	 * @param defStyle 风格
	 */
	public WeiTuoChicangStockList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 将接收到的模型中的数据填充到stockRows中.
	 */
	private int fillStockRows(DataMessage dm)
	{
		// Each response replaces the previous rows; an empty one (no holdings) empties the list.
		int rowCount = dm.getRowCount();
		// Old rows are cleared before the new table is read, so the list never mixes two replies.
		stockRows.clear();
		StockRow sr;
		String[] tmpStr = null;
		int[] tmpColor = null;
		for(int i = 0; i < rowCount; i++)
		{
			sr = new StockRow(this);
			for(int j = 0; j < COLUMN_IDS.length; j++)
			{
				tmpStr = dm.getData(WeiTuoChicangStockList.COLUMN_IDS[j]);
				tmpColor = dm.getDataColor(WeiTuoChicangStockList.COLUMN_IDS[j]);
				String value;
				// A non-empty column must have at least rowCount entries; a shorter one throws
				// here, and the catch in receive stops the update before the list is refreshed. A
				// missing column stores null, and a null cell stores an empty string.
				if(tmpStr != null && tmpStr.length > 0)
				{
					value = tmpStr[i];
					if(value == null)
					{
						value = "";
					}
				}
				else
				{
					value = null;
				}
				// -1 marks a cell with no colour, and bindRow passes it unchanged to setTextColor.
				int color = (tmpColor != null && tmpColor.length > 0) ? tmpColor[i] : -1;
				sr.put(COLUMN_IDS[j], value, color);
			}
			stockRows.add(sr);
		}
		return rowCount;
	}

	public static ListView accessListView(WeiTuoChicangStockList list)
	{
		return list.listView;
	}
	
	/**
	 * 将要显示的数据与数据模型绑定.
	 * @param convertView
	 * @param sr
	 */
	private void bindRow(View convertView, StockRow sr)
	{
		if (COLUMN_IDS != null && COLUMN_IDS.length > 0 && sr != null)
		{
			// 为UI界面上的每个组件绑定数据
			TextView tv;
			String text;
			int color;
			// The loop stops at length - 1, so columns 0 to 7 fill result0 to result7. The ninth
			// column, 2102, is never displayed; onItemClick reads it as the stock name.
			for (int j = 0, length = COLUMN_IDS.length -1; j < length; j++) {
				tv = null;
				switch (j) {
				case 0:
					tv = (TextView) convertView.findViewById(R.id.result0);
					break;
				case 1:
					tv = (TextView) convertView.findViewById(R.id.result1);
					break;
				case 2:
					tv = (TextView) convertView.findViewById(R.id.result2);
					break;
				case 3:
					tv = (TextView) convertView.findViewById(R.id.result3);
					break;
				case 4:
					tv = (TextView) convertView.findViewById(R.id.result4);
					break;
				case 5:
					tv = (TextView) convertView.findViewById(R.id.result5);
					break;
				case 6:
					tv = (TextView) convertView.findViewById(R.id.result6);
					break;
				case 7:
					tv = (TextView) convertView.findViewById(R.id.result7);
					break;
				}
				text = sr.getValue(COLUMN_IDS[j]);
				// A missing value shows as an empty cell.
				if (text == null) {
					text = "";
				}
				color = sr.getColor(COLUMN_IDS[j]);
				// If the row layout lacks one of the result views, that column is simply left out.
				if (tv != null) {
					tv.setText(text);
					tv.setTextColor(color);
				}
			}
		}
	}

	/**
	 * Public static bridges such as this one give code outside the class access to private
	 * members.
	 */
	public static void accessBindRow(WeiTuoChicangStockList list, View convertView, StockRow sr)
	{
		list.bindRow(convertView, sr);
	}

	public static void accessShowAlert(WeiTuoChicangStockList list, String title, String message)
	{
		list.showAlert(title, message);
	}
	
	/**
	 * 只有一个按钮的对话框.
	 * @param title 提示标题
	 * @param message 提示信息
	 */
	private void showAlert(String title, String message) {
		// A colon is always appended to the title, so callers pass the title without one.
		String OK = this.getResources().getString(R.string.label_ok_key);
		Dialog alert = new AlertDialog.Builder(this.getContext())
				.setTitle(title + ":")
				.setMessage(message)
				// 确定
				.setPositiveButton(OK, new DialogOkListener(this)).create();
		alert.setOnDismissListener(new DialogDismissListener(this));
		alert.show();
	}
	
	 /**
	  * 返回COLUMN_IDS列表.供外部调用 
	  * */
	 public static int[] getColumnIds(){
		// Returns the shared static array itself, so a caller that writes into it changes the
		// columns every list reads and binds.
		return COLUMN_IDS;
	 }

	public static StockListAdapter accessAdapter(WeiTuoChicangStockList list)
	{
		return list.adapter;
	}

	public static List accessStockRows(WeiTuoChicangStockList list)
	{
		return list.stockRows;
	}

	public int OnNotifyProcess(String arg0)
	{
		// Always returns 0.
		return 0;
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
	protected void onDraw(Canvas canvas)
	{
		Logger.enter("WeiTuoChicangStockList", "onDraw()");
		super.onDraw(canvas);
		Logger.exit("WeiTuoChicangStockList", "onDraw()");
	}

	@Override
	protected void onFinishInflate()
	{
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onForeground()
	{

	}
	
	/**
	 * 初始化视图.
	 */
	private void initViews()
	{
		listView = (ListView) findViewById(R.id.stockcodelist);
		// The adapter is created only once, even if initViews runs again, and is constructed with
		// null.
		if (adapter == null) {
			adapter = new StockListAdapter(this, null);
		}
		// A layout without the stockcodelist view still registers, but its rows cannot be shown or
		// tapped.
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		// If registration throws, instanceId stays -1 and both request methods send that value.
		try {
			instanceId = InstanceManager.register(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列表项的单击事件监听器.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// position indexes stockRows directly, so the list must show rows in the same order as
		// stockRows.
		StockRow stockRow = (StockRow)stockRows.get(position);
		// Column 0 gives the code and column 8 the name. Both go into a StockInfo, which is
		// attached to a FrameOperation for frame 2604 and executed.
		String stockCode = stockRow.getValue(COLUMN_IDS[0]);
		String stockName = stockRow.getValue(COLUMN_IDS[8]);
		StockInfo stockInfo = new StockInfo(stockCode, stockName);
		FrameOperation fo = new FrameOperation(1, 2604);
		ParamPair pp = new ParamPair(1, stockInfo);
		pp.frameId = 2604;
		fo.setParam(pp);
		AppCore.executeFrameOperation(fo);
	}

	@Override
	public void onPageFinishInflate()
	{
		
	}

	@Override
	public void onRemove()
	{
		InstanceManager.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{

	}

	@Override
	public void receive(Message2 msg)
	{
		Logger.enter("WeiTuoChicangStockList", "receive()");
		try
		{
		if(msg instanceof DataMessage)
		{
			DataMessage dm = (DataMessage)msg;
			// stockRows is created only when the first DataMessage arrives, so it is null until
			// then.
			if(stockRows == null)
			{
				stockRows = new ArrayList();
			}
			if(COLUMN_IDS != null && COLUMN_IDS.length > 0)
			{
				fillStockRows(dm);
				// The list refreshes on every table, an empty one too. The handler posts to the
				// thread that constructed this view.
				handler.post(new RefreshListRunnable(this));
			}
		}
		else if(msg instanceof ErrorMessage)
		{
			Logger.debug("AM_Speed", "WeiTuoChicangStockListreceive()==enter into showAlert system return error====");
			ErrorMessage errorMessage = (ErrorMessage)msg;
			String errorTitle = errorMessage.getTitle();
			String errorMsg = errorMessage.getContent();
			// Code 3000 replaces the message's own title and text with the system-info title and
			// the logged-out text from resources.
			if(errorMessage.getCode() == 3000)
			{
			errorTitle = getResources().getString(R.string.system_info);
			errorMsg = getResources().getString(R.string.weituo_login_out);
			}
			// Queued with View.post, so the alert is built after receive returns.
			post(new ShowAlertRunnable(this, errorTitle, errorMsg));
		}
		}
		catch(Exception e)
		{
			// Any exception raised while handling a reply is printed and swallowed, and the exit
			// log line still runs.
			e.printStackTrace();
		}
		Logger.exit("WeiTuoChicangStockList", "receive()");
	}

	@Override
	public void request()
	{
		Logger.enter("WeiTuoChicangStockList", "request()");
		// Asks frame 2605, page 1808; the capital component uses page 1807 of the same frame.
		AppCore.request(2605, 1808, instanceId, "");
		Logger.exit("WeiTuoChicangStockList", "request()");
	}
	
	/**
	 * 刷新时发送请求.
	 */
	public void requestByRefresh()
	{
		Logger.enter("WeiTuoChicangStockList", "requestByRefresh()");
		// Sends the same request with forceRequest; the holdings page's refresh button calls this
		// method.
		AppCore.forceRequest(2605, 1808, instanceId, "");
		Logger.exit("WeiTuoChicangStockList", "requestByRefresh()");
	}

	@Override
	public void unlock()
	{

	}
	
	private int instanceId = -1;
	private ListView listView;
	private StockListAdapter adapter;
	private static final int[] COLUMN_IDS =
	{2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102};
	private List stockRows;
	/**
	 * Handler 实例。
	 * */
	private Handler handler = new Handler();
	/**
	 * 上下文.
	 */
	private Context context;
}
