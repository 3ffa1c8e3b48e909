/*
 * Loads the option holdings table and shows it in a StockOptionChicangView. request and
 * requestByRefresh send the query with an instance id that registers this object as the receiver.
 * receive turns a StuffTableStruct into ChicangRow objects keyed by FIELD_IDS and posts them to
 * the adapter on the handler's thread. A NoticeMessage is shown in a dialog instead. Clicking a
 * row builds a StockItem from its stock and contract code fields and notifies every registered
 * StockSelectListener.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.FenshiListBaseContent;
import com.evtanix.android.weituo.component.ggqq.StockOptionChicangView.ChicangRow;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.ArrayUtils;
import unnamed.RuntimeParam;
import unnamed.StockItem;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.NoticeMessage;
import unnamed.Logger;

/**
 * 期权持仓列表框
 *
 */
public class StockOptionChicangList extends RelativeLayout implements ComponentPage, DataReceiver2, FenshiListBaseContent.ItemClickListener {

	/**
	 * The order must match StockOptionChicangView.FIELD_IDS. Index 0 is read as the stock code in
	 * onItemClick.
	 */
	private static final int[] FIELD_IDS = {
		3951,
		4091,
		2147,
		4085,
		3617,
		2129,
		2124,
		3950,
		3955,
		3957,
	};
	public static final int keyHeyueType = 3955;
	public static final int keyHeyueCode = 3950;
	private StockOptionChicangView chicangView;
	private StockOptionChicangView.ChicangAdapter adapter;
	private List<StockSelectListener> stockSelectListeners;
	/**
	 * Created when the view is constructed and bound to that thread's looper. Table updates are
	 * posted through it.
	 */
	private Handler handler = new Handler();
	
	public StockOptionChicangList(Context context) {
		super(context);
	}
	
	public StockOptionChicangList(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public StockOptionChicangList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Runs before super.onFinishInflate, so chicangView and the adapter exist before any
		// base-class handling.
		initViews();
		super.onFinishInflate();
	}
	
	/**
	 * Replacing the listener removes this object as the item listener, so onItemClick and the
	 * StockSelectListeners stop firing.
	 */
	public void setOnFenshiItemClick(FenshiListBaseContent.ItemClickListener l) {
		if (chicangView != null) {
			chicangView.setOnItemClickListener(l);
		}
	}
	
	private void initViews() {
		chicangView = (StockOptionChicangView)findViewById(R.id.stockcodelist);
		chicangView.setOnItemClickListener(this);
		adapter = new StockOptionChicangView.ChicangAdapter(getContext());
		chicangView.setAdapter(adapter);
	}
	
	public void initTheme() {
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		((TextView)findViewById(R.id.shizhi)).setTextColor(textColor);
		((TextView)findViewById(R.id.chengbenandnewprice)).setTextColor(textColor);
		((TextView)findViewById(R.id.chicangandcanuse)).setTextColor(textColor);
		((TextView)findViewById(R.id.yingkui)).setTextColor(textColor);
		findViewById(R.id.line1).setBackgroundColor(lineColor);
		findViewById(R.id.line2).setBackgroundColor(lineColor);
		findViewById(R.id.line3).setBackgroundColor(lineColor);
		findViewById(R.id.middle_line).setBackgroundColor(lineColor);
	}
	
	/**
	 * 发起请求所需要的instanceid
	 */
	private int getInstanceId() {
		// If the register call throws QueueFullException, -1 is returned and passed unchanged into
		// the request.
		int instanceId = -1;
		try {
			instanceId = InstanceManager.register(this);
		} catch (QueueFullException e) {
			Logger.printStackTrace(e);
		}
		return instanceId;
	}
	
	/**
	 * DataReceiver2 data
	 */
	@Override
	public void receive(final DataStruct data) {
		if (data instanceof StuffTableStruct) {
			handleTableData((StuffTableStruct) data);
		} else if(data instanceof NoticeMessage) {
			NoticeMessage nm = (NoticeMessage) data;
			final String title = nm.getTitle();
			final String _msg = nm.getContent();
			final int code = nm.getId();
			// The dialog is built inside post, so it is shown on the view's thread whichever
			// thread delivered the message.
			post(new Runnable() {
				public void run() {
					showMessageDialog(code, title, _msg);
				}
			});
		}
	}
	
	/**
	 * 将表格数据转换为持仓行并刷新列表
	 */
	private void handleTableData(StuffTableStruct data) {
		// For each row index, every FIELD_IDS column is read at that index. A column with no
		// values leaves the text null and the color -1. Every non-empty column must hold at least
		// getRowCount() entries.
		final List<ChicangRow> rows = new ArrayList<ChicangRow>(); 
	    int numofrow = data.getRowCount();
	    for (int index = 0; index < numofrow; index++) {
	    	ChicangRow cr = new ChicangRow();
	    	for (int i = 0; i < FIELD_IDS.length; i++) {
	    		String[] values = data.getData(FIELD_IDS[i]);
	    		int[] colors = data.getDataColor(FIELD_IDS[i]);
	    		String result = null;
	    		int color = -1;
	    		if (ArrayUtils.getStringArrayLength(values) > 0) {
	    			result = values[index];
	    		}
	    		if (ArrayUtils.getIntArrayLength(colors) > 0) {
	    			color = colors[index];
	    		}
	    		// Empty text and the literal string "null" are both shown as "--".
	    		if (TextUtils.isEmpty(result) || "null".equals(result)) {
					result = "--";
				}
	    		cr.setValue(FIELD_IDS[i], result, color);
	    	}
	    	rows.add(cr);
	    }
	    // An empty table clears the rows shown: every position is closed.
	    handler.post(new Runnable() {
			@Override
			public void run() {
				// The adapter is checked here because onRemove may null it before this runs.
				if (adapter != null) {
					adapter.setItems(rows);
					chicangView.notifyAllDataChanged();
				}
			}
		});
	}
	
	private void showMessageDialog(int code,String title, String msg) {
		// Code 3000 replaces the server's title and text with local strings, and its OK button
		// opens the option login page. For other codes, OK only closes the dialog. A ":" is
		// appended to the title.
		if(code == 3000) {
			title = getResources().getString(R.string.system_info);
			msg = getResources().getString(R.string.weituo_login_out);
		}
		String ok = getResources().getString(R.string.label_ok_key);
		AlertDialog mDialog = new AlertDialog.Builder(getContext())
						.setTitle(title + ":")
						.setMessage(msg)
						.setPositiveButton(ok, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(code == 3000){
									//登录失效时跳转到期权登录页
									MiddlewareProxy.gotoQiQuanLoginPage();
								}
							}
						}).create();
		mDialog.show();
	}
	
	@Override
	public void request() {
		// Uses the same ids and empty parameters as requestByRefresh, but goes through
		// addRequestToBuffer instead of request.
		MiddlewareProxy.addRequestToBuffer(3616, 22052, this.getInstanceId(), "");

	}
	
	public void requestByRefresh() {
		MiddlewareProxy.request(3616, 22052, this.getInstanceId(), "");
	}
	
	@Override
	public void onPageFinishInflate() {
		
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onRemove() {
		// Unregisters this receiver and drops the adapter, so posted table updates do nothing
		// afterwards.
		InstanceManager.unregister(this);
		if (adapter != null) {
			adapter = null;
		}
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
	public void parseRuntimeParam(RuntimeParam param) {
		
	}
	@Override
	public void onItemClick(View view, int index) {
		List<ChicangRow> models = adapter.getItems();
		// An out-of-range index or an empty list notifies nobody.
		if (models != null && models.size() > 0) {
			if (index < models.size()) {
				ChicangRow model = models.get(index);
				String gpdm= model.getValue(FIELD_IDS[0]);//股票代码
				String hydm = model.getValue(keyHeyueCode);//合约代码
				// The stock code comes from column 0 (3951) and the contract code from
				// keyHeyueCode (3950).
				StockItem selectedStock = new StockItem(gpdm,hydm);
				if (stockSelectListeners != null && stockSelectListeners.size() > 0) {
					for (StockSelectListener listener : stockSelectListeners) {
						listener.notifySelectStock(selectedStock);
					}
				}
			}
		}
	}

	public void addItemClickStockSelectListner(StockSelectListener listener) {
		// The list is created on the first add. Adding a listener twice makes it notified twice
		// per click.
		if (stockSelectListeners == null) {
			stockSelectListeners = new ArrayList<StockSelectListener>();
		}
		stockSelectListeners.add(listener);
	}
	
	public void removeItemClickStockSelectListner(StockSelectListener listener) {
		if (stockSelectListeners != null) {
			stockSelectListeners.remove(listener);
		}
	}
	
	public List<ChicangRow> getModel() {
		return adapter.getItems();
	}
	
	public interface StockSelectListener {
		public void notifySelectStock(StockItem selectedStock);
	}
}
