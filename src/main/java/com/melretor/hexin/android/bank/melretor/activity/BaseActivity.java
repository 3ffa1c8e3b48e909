/*
 * Base activity that sends the back key to whichever ParentFragment last registered through
 * setCurrentFragment. It shows the update, no-update and network-unavailable dialogs, posts
 * UmsAgent events, and flushes the installed HTTP response cache on stop. An update dialog starts
 * in showUpdateDialog, which sets isNoticeDialogShown. That method then builds the dialog on the
 * main thread, either directly or by posting to the main-looper handler, and the dialog's dismiss
 * listener clears the flag again.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.melretor.hexin.android.bank.ParentFragment;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.UpdateResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLog;
import unnamed.UpdateCancelListener;
import unnamed.UpdateConfirmListener;
import unnamed.UpdateDialogRunnable;

@SuppressLint("Registered") public class BaseActivity extends FragmentActivity implements ParentFragment.BackKeyInterface {
	
	/**
	 * Set from the moment an update dialog is requested until it is dismissed; while it is true,
	 * further showUpdateDialog calls are ignored, so dialogs do not stack.
	 */
	private boolean isNoticeDialogShown = false;
	
	/**
	 * Bound to the main looper, so runnables posted from worker threads run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * 当前托管back键事件的Fragment
	 */
	private ParentFragment mBackKeyHandlerFragment = null;
	
	/**
	 * Must run on the UI thread. The dialog cannot be cancelled, so it closes only through its two
	 * buttons, and either one fires the dismiss listener that resets isNoticeDialogShown.
	 */
	public final void createUpdateDialog(final UpdateResponse model) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.update));
		String updateMess = model.updateLog;
		// A null or empty update log falls back to the generic update string as the message.
		if(updateMess == null || "".equals(updateMess)) {
			updateMess = getResources().getString(R.string.update);
		}
		builder.setMessage(updateMess);
		builder.setPositiveButton(getResources().getString(R.string.update_confirm), new UpdateConfirmListener(this, model));
		builder.setNegativeButton(R.string.update_cancel, new UpdateCancelListener(this));
		builder.setCancelable(false);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				isNoticeDialogShown = false;
			}
		});
		// A finishing activity gets no dialog; the case is only logged.
		if(!isFinishing()) {
			builder.create().show();		
		} else {
			ErrorLog.log("showUpdateDialog activity is finishing");
		}
	
	}
	
	private void flushHttpCache() {// 通过反射将已安装的HttpResponseCache刷新到缓存
		try {
			Class<?> cachemanagerClass = Class.forName("android.net.http.HttpResponseCache");
			Method getMethod = cachemanagerClass.getMethod("getInstalled");
			// getInstalled is static, hence the null receiver; it returns null when no cache is
			// installed, and then nothing is flushed.
			Object object = getMethod.invoke(null);
			if(object != null) {
				Method flushMethod = cachemanagerClass.getMethod("flush");
				flushMethod.invoke(object);
			}
		} catch (ClassNotFoundException e) {
			// Each reflection failure is printed and otherwise ignored, so onStop carries on.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	@Override public void onBackPressed() {
		// The registered fragment sees the key first; the default activity handling runs only when
		// none is registered or its onBackPressed returns false.
		if (mBackKeyHandlerFragment == null || !mBackKeyHandlerFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
	}
	
	@Override protected void onStart() {
		super.onStart();
	}
	
	@Override protected void onStop() {
		// The flush is limited to SDK 13 and above and happens before super.onStop.
		if(android.os.Build.VERSION.SDK_INT >= 13) {
			flushHttpCache();
		}
		super.onStop();
	}
	
	public void postEvent(String event, String code) {
		// A null or empty code sends the bare event; otherwise the code travels as the "code"
		// field of a JSON payload, e.g. postEvent("101", "7") attaches {"code":"7"}.
		if(code == null || "".equals(code)) {
			UmsAgent.onEvent(this, event);
		} else {
			try {
				JSONObject obj = new JSONObject();
				if(code != null) {
					obj.put("code", code);
				}
				UmsAgent.onEvent(this, event, obj);
			} catch (JSONException e) {
				
			}
		}
	}
	
	/**
	 * 设置当前托管back键事件的Fragment
	 * @param fragment
	 */
	@Override public void setCurrentFragment(ParentFragment fragment) {
		// A later call replaces the handler; passing null hands back handling to the activity
		// itself.
		mBackKeyHandlerFragment = fragment;
	}
	
	public void showNetworkInavailableDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.common_dialog_alert))
				.setMessage(getResources().getString(R.string.activity_network_unavailable))
				.setPositiveButton(R.string.common_determine, null)
				.create().show();
	}
	
	public void showNoUpdateDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.update_no))
				.setPositiveButton(R.string.common_determine, null)
				.create().show();
	}
	
	
	public void showToast(String message, boolean isLong) {
		Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
	
	public void showUpdateDialog(final UpdateResponse model) {
		// The flag is set before the dialog exists, so a second request made while a post is still
		// pending is dropped too.
		if(!isNoticeDialogShown) {
			isNoticeDialogShown = true;
			if(Looper.getMainLooper() == Looper.myLooper()) {
				createUpdateDialog(model);
			} else {
				handler.post(new UpdateDialogRunnable(this, model));
			}
		}
	}
	
}
