/*
 * Shows RevenueRankFragment as the main content with a SlidingMenu holding SlidingMenuFragment,
 * both set up in onCreate. The back key closes an open menu before it leaves the screen.
 */
package com.evtanix.android.bank.melretor.activity;

import android.os.Bundle;

import com.evtanix.android.bank.melretor.fragment.RevenueRankFragment;
import com.evtanix.android.bank.melretor.fragment.SlidingMenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import unnamed.ActivityHelper;
import unnamed.ResourceIds;

public class RevenueRankActivity extends BaseActivity  {

	/**侧拉栏*/
	private SlidingMenu slidingMenu = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.init(this);
		
		initSlidingMenu();
	}
	
	/**
	 * 初始化侧拉栏
	 */
	private void initSlidingMenu(){
		// The layout is set first because both fragment transactions replace into containers it
		// provides.
		setContentView(ResourceIds.Layout2.activity_home);
		getSupportFragmentManager().beginTransaction().replace(ResourceIds.Id.content, new RevenueRankFragment()).commit();

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(1);
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setShadowWidthRes(ResourceIds.Dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(ResourceIds.Dimen.slidingmenu_offset);
		slidingMenu.setShadowDrawable(ResourceIds.Drawable2.drawer_shadow);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setMenu(ResourceIds.Layout2.menu_frame);
		
		// Added only after setMenu has supplied the menu layout.
		getSupportFragmentManager().beginTransaction().replace(ResourceIds.Id.menu_frame, new SlidingMenuFragment()).commit();
	}
	
	/**
	 * 重写返回事件
	 */
	@Override
	public void onBackPressed() {
		// The first back press closes an open menu; with the menu closed or absent, normal back
		// handling runs.
		if (slidingMenu != null) {
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();// 隐藏侧滑栏
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * 返回SlidingMenu
	 * @return SlidingMenu
	 */
	public SlidingMenu getSlidingMenu()
	{
		// Null until onCreate has run initSlidingMenu.
		return slidingMenu;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
