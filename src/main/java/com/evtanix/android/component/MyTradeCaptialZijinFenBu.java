/*
 * Shows a pie chart built from caller data, together with the time of the last update. initViews
 * sizes the pie from the screen metrics and shows the stored update time. It also hides the
 * refresh button and the time labels when the account type is "-1". notifyDataChange,
 * notifyUpdateTimeChange, clearPieView and notifyHiddleByVIRTUALACCOUNT each post their view
 * change to this view's queue. onForeground reloads the stored time.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.SharedPrefs;
import unnamed.Component;
import unnamed.Logger;
import unnamed.TradeCapitalManager;
import unnamed.RuntimeParam;

public class MyTradeCaptialZijinFenBu extends RelativeLayout implements Component {
    
	private TextView updateTimeView = null;
	private String updateTime = null;
	private LinearLayout pieContainer = null;
	private Context context;
	private Button updateButton = null;
	
	private int[] pieSizes = new int[] { 50, 60, 60, 70, 70, 50 };//PieView size

	private String[] bankNames = new String[] { "招商银行", "示例公司", "科学城", "中国联通", "中国工商银行", "其他" };//bank account's names
	
	/**
	 * Width and height are set in initViews from the display metrics.
	 */
	private int pieWidth = 240;
	private int pieHeight = 180;

	PieView pieView = null;
	
	public MyTradeCaptialZijinFenBu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);	
		this.context=context;
	}

	public MyTradeCaptialZijinFenBu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public MyTradeCaptialZijinFenBu(Context context) {
		super(context);
		this.context=context;
	}
	
	/**
	 * Needs the updateTime and zijinfenbuPie views in the layout; the notify methods later use
	 * them without null checks.
	 */
	private void initViews() {
		updateTimeView = (TextView) findViewById(R.id.updateTime);		
		pieContainer = (LinearLayout) findViewById(R.id.zijinfenbuPie);		
		WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		pieWidth = dm.widthPixels;
		int h = getWindowHeight();//窗口高度		
		// Example: a 640-pixel-high window gives 180*640/800 = 144; 800 or more gives 180. A
		// height of 0 or less keeps the current value.
		if(h>=800){
			pieHeight = 180;
		}
		else if(h>0&h<800){
			pieHeight = (180*h)/800;
			Logger.debug("KOP", "PieHeight==>" + pieHeight);
		}		
		
		//读取上次更新时间
		String lastupdate_time = SharedPrefs.getString(this.context, "_sp_trade_capital", "mycapital_updatetime");
		// The stored value is milliseconds since the epoch as a decimal string; a non-numeric
		// value makes Long.parseLong throw NumberFormatException. It is shown as "MM-dd HH:mm" in
		// the default time zone.
		if(lastupdate_time != null && !"".equals(lastupdate_time)){
			Date d = new Date(Long.parseLong(lastupdate_time));
			updateTime = new SimpleDateFormat("MM-dd HH:mm").format(d);  
			
			updateTimeView.setText(updateTime);
		}		
				
		updateButton = (Button)findViewById(R.id.updateButton);
		if(updateButton!=null){
			updateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
	
					// The click only disables the button; nothing in this class enables it again.
					updateButton.setEnabled(false);	
				}
			});
		}
		
		// Applies when the manager reports the account type "-1".
		if("-1".equals(TradeCapitalManager.getInstance().getAccountType())){//虚拟账户下隐藏刷新和更新时间
			if(updateButton != null){
				updateButton.setVisibility(View.GONE);  //“刷新”不可见
			}
			
			if((RelativeLayout) findViewById(R.id.top1) != null){
			}
			
			TextView updateLabel = (TextView) findViewById(R.id.update);
			if(updateLabel != null){
				updateLabel.setVisibility(View.GONE);  //“更新时间：”不可见
			}
			
			TextView timeLabel = (TextView) findViewById(R.id.updateTime);
			if(timeLabel != null){
				timeLabel.setVisibility(View.GONE);  //“时间”不可见
			}
		}
		
	}
	
	public int OnNotifyProcess(String key) {
		return 0;
	}

	/**
	 * The removal is posted, so it runs after any earlier posted change.
	 */
	public void clearPieView() {
		post(new Runnable() {			
			@Override
			public void run() {
				pieContainer.removeAllViews();
			}
		});
	}
	
	/**
	 * data[0] holds the labels and data[1] the slice values as integer strings. Example:
	 * {{"A","B"},{"30","70"}} gives sizes [30, 70]. Parsing and PieView creation run on the
	 * caller's thread; a non-integer string throws NumberFormatException before anything is
	 * posted.
	 */
	public void notifyDataChange(final String[][] data) {
		Logger.debug("TAG", "notifyDataChange PIE");
		if (data != null) {
			String[] des = data[0];// Name
			String[] arcSize = data[1];// Data
			int[] sizes = new int[arcSize.length];
			for (int i = 0; i < sizes.length; i++) {
				sizes[i] = Integer.parseInt(arcSize[i]);
			}						
			final PieView pv = new PieView(context, sizes, des);						
			post(new Runnable() {
				@Override
				public void run() {
					// Clearing first keeps exactly one PieView in the container.
					pieContainer.removeAllViews();
					pieContainer.addView(pv);
				}
			});
		}
	}
	
	/**
	 * Takes epoch milliseconds as a string, the same format as the stored preference; null or
	 * empty input changes nothing.
	 */
	public void notifyUpdateTimeChange(String timestring){

		if(timestring != null && !"".equals(timestring)){
			Date d = new Date(Long.parseLong(timestring));
			updateTime = new SimpleDateFormat("MM-dd HH:mm").format(d);  
	
			post(new Runnable() {
				@Override
				public void run() {					
					updateTimeView.setText(updateTime);
				}
			});
		}
		
	}
	
	public void notifyHiddleByVIRTUALACCOUNT(){
		post(new Runnable() {			
			@Override
			public void run() {
				// Hides only the pie container; the update time stays as it is.
				pieContainer.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Appends ":" to the title; the OK button cancels the dialog.
	 */
	private void showConfirmDialog(String title,String message){					
		String confirmtxt = getResources().getString(R.string.label_ok_key);		
		Dialog msgDialog = new AlertDialog.Builder(getContext()).setTitle(title+":").setMessage(message).setPositiveButton(
				confirmtxt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int id) {												
						d.cancel();
					}
				}).create();
		msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		
		msgDialog.show();
	}
	
	private void showDialog(String title,String message){				
		String confirmtxt = getResources().getString(R.string.label_ok_key);		
		Dialog msgDialog = new AlertDialog.Builder(getContext()).setTitle(title+":").setMessage(message).setPositiveButton(
				confirmtxt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int id) {												
						d.cancel();
					}
				}).create();
		msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		
		msgDialog.show();
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}
	
	/**
	 * Returns the height in pixels of the default display, read through the application context's
	 * WindowManager.
	 */
	private int getWindowHeight() {
		DisplayMetrics dM = new DisplayMetrics();
		WindowManager wg = (WindowManager) getContext().getApplicationContext().getSystemService(getContext().WINDOW_SERVICE);
		wg.getDefaultDisplay().getMetrics(dM);
		int height = dM.heightPixels;
		Logger.debug("KOP", "getWindowHeight==>" + height);
		return height;
	}
	
	/**
	 * The preference read and the formatting run inside the posted task, on this view's queue.
	 */
	private void loadUpdateTime(){	//读取上次刷新时间
		post(new Runnable() {			
			@Override
			public void run() {
				String lastupdate_time = SharedPrefs.getString(context, "_sp_trade_capital", "mycapital_updatetime");
				if(lastupdate_time != null && !"".equals(lastupdate_time)){
					Date d = new Date(Long.parseLong(lastupdate_time));
					updateTime = new SimpleDateFormat("MM-dd HH:mm").format(d);  
					
					updateTimeView.setText(updateTime);
				}							
			}
	    });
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
	public void onForeground() {
		// Brings the shown time up to date with the stored preference each time the page returns
		// to the foreground.
		loadUpdateTime();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void unlock() {

	}

	@Override
	public void onRemove() {
	
	}

	@Override
	public void onPageFinishInflate() {

	}
}
