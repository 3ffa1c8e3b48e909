/*
 * Container that, once inflated, tells its MyZhuanQuList child through initData whether the
 * current user is a signed-in non-guest. Its request, receive and user-state callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Message2;
import unnamed.UserStateListener;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.UserInfo;
import unnamed.RuntimeParam;

public class MyZhuanQu extends LinearLayout implements UserStateListener, Component, PacketReceiver {
	
	private MyZhuanQuList zhuanQuList = null;

	public MyZhuanQu(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	

	public MyZhuanQu(Context context) {
		super(context);
	}
	
	
	@Override
	public boolean isMultiable() {
		// Returning false marks this component as not multiable.
		return false;
	}
	
	@Override
	public void onRemove() {
		
	}
	
	@Override
	public void receive(Message2 message) {
		
	}
	
	@Override
	public void request() {
		
	}
	
	@Override
	public void onBackground() {
		
	}
	
	@Override
	public void onForeground() {
		
	}
	
	@Override
	public void onActivity() {
		
	}
	
	@Override
	public void onNameChanged(String currentName, String oldName) {
		
	}



	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain this id, because initData is called on the result without a null
		// check.
		zhuanQuList = (MyZhuanQuList) findViewById(R.id.wodezhuanqu_item_list);
		UserInfo userInfo = AppCore.getUserInfo();
		// A null user info is handled like a guest and leads to initData(false).
		if (userInfo != null && !userInfo.isGuest()) {
			if (userInfo != null && !userInfo.isGuest()) {
				zhuanQuList.initData(true);
			}
		} else {
			zhuanQuList.initData(false);
		}
	}

	public int OnNotifyProcess(String key) {
		return 0;
	}


	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}


	@Override
	public String getUserLicense() {
		// No user license is reported.
		return null;
	}


	@Override
	public void onPageFinishInflate() {
		
	}


	@Override
	public void onSidChanged(String oldSid, String newSid) {
		
	}
}
