/*
 * Shows the trading menu as a list and turns a tap on an item into a frame change. Once inflation
 * finishes, initMenu fills a WeituoMenuAdapter with label, icon and frame id entries, and
 * onItemClick reads the tapped entry's frame id back from that adapter. The exit entry is handled
 * separately: it sends a request with reqctrl=2021, clears the logged-in flag and account in
 * TradeManager, and opens frame 2602 instead of its own id. onRemove deregisters the view from
 * InstanceManager.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.view.ListMenuItem;
import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.WeituoMenuAdapter;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.MenuItemInfo;
import unnamed.AppHolder;
import unnamed.TradeManager;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

public class WeituoHost extends ListView implements Component,
		PacketReceiver, AdapterView.OnItemClickListener {

	private WeituoMenuAdapter menuAdapter;

	public WeituoHost(Context context) {
		super(context);
	}

	public WeituoHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoHost(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initMenu() {
		Resources res = getContext().getResources();
		menuAdapter = new WeituoMenuAdapter(WeituoHost.this,
				getContext());
		// The third argument of each entry is the frame id opened on tap, and array order is list
		// order; 0xfde9 marks the exit entry, which is never opened as a frame.
		MenuItemInfo[] menuItems = {
				new MenuItemInfo(res.getString(R.string.wt_menu_chicang),
						R.drawable.weituo_chicang, 2605),
				new MenuItemInfo(res.getString(R.string.wt_menu_mairu),
						R.drawable.weituo_mairu, 2682),
				new MenuItemInfo(res.getString(R.string.wt_menu_chedan),
						R.drawable.weituo_chedan, 2683),
				new MenuItemInfo(res.getString(R.string.wt_menu_maichu),
						R.drawable.weituo_maichu, 2604),
				new MenuItemInfo(res.getString(R.string.wt_menu_curday_cj),
						R.drawable.weituo_curday_cj, 2609),
				new MenuItemInfo(res.getString(R.string.wt_menu_curday_weituo),
						R.drawable.weituo_curday_weituo, 2610),
				new MenuItemInfo(res.getString(R.string.wt_menu_history),
						R.drawable.weituo_history_cj, 2611),
				new MenuItemInfo(res.getString(R.string.wt_menu_yzzz),
						R.drawable.weituo_yhzz, 2621),
				new MenuItemInfo(res.getString(R.string.wt_menu_edit_pass),
						R.drawable.weituo_edit_pass, 2613),
				new MenuItemInfo(res.getString(R.string.wt_menu_exit),
						R.drawable.weituo_exit, 0xfde9) };
		menuAdapter.setItems(menuItems);
		setAdapter(menuAdapter);
	}

	@Override
	public void onFinishInflate() {
		// The menu and the click listener are set up only once inflation is done.
		initMenu();
		setOnItemClickListener(this);
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
	}

	/* (non-Javadoc)
	 * @see Component#request()
	 */
	@Override
	public void request() {

	}

	// 列表点击事件，用来进行跳转，即打开各个功能页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on rows whose view is not a ListMenuItem do nothing.
		if (view instanceof ListMenuItem) {
			MenuItemInfo mi = (MenuItemInfo) menuAdapter.getItem(position);
			int nextPage = mi.frameId;
			if (nextPage == 0xfde9) { // 退出
				// Stays 0 when the instance lookup throws, and the request is still sent with it.
				int userId = 0;
				try {
					userId = InstanceManager.getInstanceId(this);
				} catch (ComponentException e) {
					e.printStackTrace();
				}
				AppCore.sendRequest(2680, 1817, userId,
						"reqctrl=2021");
				// Exit is redirected to frame 2602, and the TradeManager login flag and account
				// are reset before the frame operation is issued.
				nextPage = 2602;
				TradeManager tm = AppHolder.getInstance().getTradeManager();
				tm.setLoggedIn(false);
				tm.setAccount((String) null);
			}
			AppCore.handleFrameOperation(new FrameOperation(
					0, nextPage));
		}
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	/* (non-Javadoc)
	 * @see PacketReceiver#receive(Message2)
	 */
	@Override
	public void receive(Message2 message) {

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

	public int OnNotifyProcess(String text) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see Component#onActivity()
	 */
	@Override
	public void onActivity() {
		
	}

	/* (non-Javadoc)
	 * @see Component#onRemove()
	 */
	@Override
	public void onRemove() {
		// Removes this view from the InstanceManager registry that onItemClick reads the user id
		// from.
		InstanceManager.removeInstance(this);
	}
}
