/*
 * Base screen that inflates the shared main layout and finds its center layout. On every resume it
 * runs UserInfoUtil's check, sync and load calls, and it keeps MiddleProxy's pause flag in step
 * with the lifecycle. A fragment set through setCurrentFragment gets the first chance to handle
 * the back key.
 */
package com.evtanix.android.fundtrade.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.evtanix.android.bank.ParentFragment;
import com.evtanix.android.bank.communication.middle.MiddleProxy;

import unnamed.ResourceIds;
import unnamed.UserInfoUtil;

public abstract class BaseActivity extends FragmentActivity implements ParentFragment.BackKeyListener {
	
	protected RelativeLayout centerLayout = null;

	private Handler handler = new Handler();
	
	/**
	 * Stays null until setCurrentFragment is called, and while it is null back always goes to the
	 * default handling.
	 */
	private ParentFragment currentFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.ft_main_layout);
		findCenterLayout();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		UserInfoUtil.checkLoginStatus(this);
		UserInfoUtil.syncUserInfo(this);
		UserInfoUtil.loadUserInfo(this);
		// isPaused is a static flag shared by the process. Resume clears it and onPause sets it,
		// so it follows the latest lifecycle change of any BaseActivity.
		MiddleProxy.isPaused = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MiddleProxy.isPaused = true;
	}
	
	private void findCenterLayout() {
		centerLayout = (RelativeLayout) findViewById(ResourceIds.Id.center_lay);
	}
	
	@Override
	public void setCurrentFragment(ParentFragment fragment) {
		currentFragment = fragment;
	}
	
	@Override
	public void onBackPressed() {
		// The fragment returns true when it consumed the press. A false result, or no fragment at
		// all, falls through to the framework default, which pops the back stack or finishes.
		if (currentFragment == null || !currentFragment.onBackPressed())
			super.onBackPressed();
	}
}
