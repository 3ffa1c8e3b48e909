/*
 * A title bar showing the current sort for a ranked table as the saved sort name followed by a
 * configured unit string. The name comes from shared preferences, where GGDdeSortLayout writes it.
 * It is read once after inflation and again each time the component returns to the foreground.
 * Tapping the right button dispatches a frame operation and changes nothing locally.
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

public class GGDdeNavigationBar extends RelativeLayout implements
	View.OnClickListener, Component {
    private TextView mTitle;
    private Button mRightBtn;
    private String mLogTag = "AndroidGGDdeNavigationBar";
    /**
     * Sort name saved under zjlx_gg_order_by. It is null until a sort has been saved, and is then
     * replaced by mDefault.
     */
    private String mOrder;
    /** 默认排序规则 */
    private String mDefault;
    private String mUnit;
    public GGDdeNavigationBar(Context context) {
	super(context);
    }
    
    public GGDdeNavigationBar(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public GGDdeNavigationBar(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }
   
    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	initViews();
    }

    private void initViews() {
	mTitle = (TextView) findViewById(R.id.order_navi_title);
	mOrder = SharedPrefs.getString(getContext(), "_sp_hexin_table", "zjlx_gg_order_by");
	mDefault = AppCore.getConfigString("325");
	mUnit = AppCore.getConfigString("338");
	if (mOrder == null) {
	    mOrder = mDefault;
	}
	// The name and unit are joined with no separator.
	mTitle.setText(mOrder + mUnit);
	mRightBtn = (Button) findViewById(R.id.order_navi_right_btn);
	mRightBtn.setOnClickListener(this);
    }
    
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    public int OnNotifyProcess(String text) {
	return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
	// Re-read here so that a sort chosen on another page shows in the title on return.
	mOrder = SharedPrefs.getString(getContext(), "_sp_hexin_table", "zjlx_gg_order_by");
	if (mOrder == null) {
	    mOrder = mDefault;
	}
	mTitle.setText(mOrder + mUnit);
	
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onClick(View v) {
	Logger.debug(mLogTag, "onClick");
	// The title is not updated here; only the next onForeground refreshes it.
	FrameOperation op = new FrameOperation(1, 2293);
	AppCore.dispatch(op);
    }
}
