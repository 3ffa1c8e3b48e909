/*
 * Construction refreshes the MobclickAgent online config and asks UmsAgent for an update. A
 * non-null response is stored in UpdateManager, flagged as needing an update and applied.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.UpdateResponse;
import com.wbtech.ums.objects.impl.UpdateListener;

import unnamed.UpdateManager;

/**
 * 初始化工作类
 * 
 */
public class AppInitialization {

	public AppInitialization(Context context){
		init(context);
	}

	private void init(Context context) {
		umengUpdateApk(context);
	}

	private void umengUpdateApk(Context context) {
		MobclickAgent.updateOnlineConfig(context);
		UmsAgent.update(context, new UmsUpdateCallback());
	}

	class UmsUpdateCallback implements UpdateListener {

		public UmsUpdateCallback() {
		}

		@Override
		public void callBackUpdate(UpdateResponse response) {
			// A null response leaves UpdateManager untouched, and the network-unavailable callback
			// below does nothing.
			if(response != null){
				UpdateManager manager = UpdateManager.getInstance();
				manager.saveResponse(response);
				UpdateManager.getInstance().setNeedUpdate(true);
				manager.apply();
			}

		}

		@Override
		public void callBackNetworkInavailable() {

		}

	}

}
