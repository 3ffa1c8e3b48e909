/*
 * Shows a title bar whose title and subtitle are the saved market name and sort name, and whose
 * two buttons send frame operations. refreshTitles reads both strings from shared preferences,
 * falls back to resource defaults, and posts RefreshTitlesTask on a Handler. It runs once when
 * inflation finishes and again on every onForeground call.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.SharedPrefs;
import unnamed.AppCore;
import unnamed.RefreshTitlesTask;
import unnamed.Component;
import unnamed.Logger;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

public class MarketOrderNaviBar extends RelativeLayout implements View.OnClickListener,Component
{

	public MarketOrderNaviBar(Context context) {
		super(context);
	}
	
	public MarketOrderNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor stores context.
		this.context=context;
	}

	public MarketOrderNaviBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public static String getMarketName(MarketOrderNaviBar bar) {
		return bar.marketName;
	}

	public static TextView getTitleView(MarketOrderNaviBar bar) {
		return bar.titleView;
	}

	public static String getMarketOrderByName(MarketOrderNaviBar bar) {
		return bar.marketOrderByName;
	}

	public static TextView getSubheadView(MarketOrderNaviBar bar) {
		return bar.subheadView;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public int OnNotifyProcess(String processNotify) {
		return 0;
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
	public void onClick(View v) {
		Logger.info(logTag, "onClick");
		
		// Only the two navigation buttons act, each sending its own FrameOperation. Clicks from
		// any other view are ignored.
		switch(v.getId())
		{
		case R.id.market_order_navi_left_btn:
			AppCore.send(new FrameOperation(1, 2280));
			break;
		case R.id.market_order_navi_right_btn:
			AppCore.send(new FrameOperation(1, 2299));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onForeground() {
		refreshTitles();
	}
	
	@Override
	public void onPageFinishInflate() {
	}
	
	@Override
	public void onRemove() {
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}
	
	@Override
	public void unlock() {
	}
	
	private void initViews()
	{
		titleView = (TextView) findViewById(R.id.market_order_navi_title);
		subheadView = (TextView) findViewById(R.id.market_order_navi_subhead);

		// Titles are refreshed right after the two text views are found, before the buttons are
		// wired.
		refreshTitles();

		rightButton = (Button) findViewById(R.id.market_order_navi_right_btn);
		rightButton.setOnClickListener(this);
		
		leftButton = (Button) findViewById(R.id.market_order_navi_left_btn);
		leftButton.setOnClickListener(this);
	}
	
	private void refreshTitles()
	{
		// Both values come from the same preferences table. Either one that comes back null is
		// replaced by its resource default below.
		marketName = SharedPrefs.getString(getContext(), "_sp_hexin_table", "market_name");
		
		marketOrderByName = SharedPrefs.getString(getContext(), "_sp_hexin_table", "market_order_by_name");
		
		if (marketName == null) {
			marketName = getContext().getResources().getString(R.string.market_sort_default_title);
		}

		if (marketOrderByName == null) {
			marketOrderByName = getContext().getResources().getString(R.string.market_sort_default_sub_title);
		}
		
		// The text views are updated by the posted task rather than here, so the update runs from
		// the handler's queue after this call returns.
		handler.post(new RefreshTitlesTask(this));
	}


	private String marketName;
	private String marketOrderByName;
	private TextView titleView;
	private TextView subheadView;
	private Button rightButton, leftButton;
	private String logTag = "AndroidMarketOrderNavigationBar";
	/**
	 * Created along with the view, so it is bound to the looper of the thread that constructs the
	 * bar.
	 */
	private Handler handler = new Handler();
	private Context context;
}
