/*
 * Navigation bar whose title is the saved board sort name from the _sp_hexin_table preferences
 * plus a suffix string. Its right button goes to the frame given by FrameOperation(1, 2295).
 * initViews builds the title after inflation, and onForeground rebuilds it, so a sort chosen
 * elsewhere shows when the page returns. Apart from onForeground, the Component callbacks are
 * empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Component;
import unnamed.FrameOperation;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.SharedPrefs;

public class BankuaiDdeNavigationBar extends RelativeLayout implements View.OnClickListener, Component{
	private String orderBy ;
	private TextView titleView;
	private String defaultTitle ;
	private String suffix ;
	private Button rightButton;
	private String logTag="AndroidBankuaiDdeNavigationBar";

	public BankuaiDdeNavigationBar(Context context){
		super(context) ;
	}
	public BankuaiDdeNavigationBar(Context context, AttributeSet attrs){
		super(context, attrs) ;
	}
	public BankuaiDdeNavigationBar(Context context , AttributeSet attrs, int defStyle){
		super(context , attrs, defStyle) ;
	}
	
	private void initViews(){
		titleView = (TextView)findViewById(R.id.order_navi_title);
		orderBy = SharedPrefs.getString(getContext(),
				"_sp_hexin_table",
				"zjlx_bankuai_order_by");
		// Both strings are fetched once here and reused by onForeground, which therefore needs
		// inflation to have run first.
		defaultTitle = AppCore.getString("326") ;
		suffix = AppCore.getString("338") ;
		if (orderBy == null){
			orderBy = defaultTitle;
		}
		titleView.setText(orderBy+suffix) ;
		
		rightButton = (Button)findViewById(R.id.order_navi_right_btn);
		rightButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every click navigates; only rightButton registers this listener, so the view is not
		// checked.
		Logger.log(logTag, "onClick");
		AppCore.gotoFrame(new FrameOperation(
                        1, 2295));
	}
	
	@Override
	protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }
	
	@Override
	public void onForeground() {
		// Re-reads the preference on each return to the foreground, using defaultTitle when
		// nothing is saved.
		orderBy = SharedPrefs.getString(getContext(),
				"_sp_hexin_table",
				"zjlx_bankuai_order_by");
		if (orderBy == null){
			orderBy = defaultTitle;
		}
		titleView.setText(orderBy+suffix) ;
	}
	
	public void onBackground() {
	}
	public void onRemove() {
	}
	public void lock() {
	}
	public void unlock() {
	}
	public int OnNotifyProcess(String action){
		return 0;
	}
	@Override
	public void parseRuntimeParam(RuntimeParam rp) {
	}
	@Override
	public void onPageFinishInflate() {
	}
	@Override
	public void onActivity() {
	}
}
