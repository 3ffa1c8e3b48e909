/*
 * Base for screens that report request progress and network state to the user, log analytics
 * events and show a list-item popup menu. Request callbacks (success, fail, timeout, receive)
 * first dismiss the waiting toast, then, while the fragment is attached, send a message code to
 * uihandler, whose handleMessage shows the matching toast. The fail and timeout paths ask
 * isNetAvailable before choosing between their own toast and the no-network toast. A page tag and
 * URI set by a subclass are sent as pause statistics from onPause, and onDestroy drops any queued
 * handler work.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.ParentFragment;
import com.melretor.hexin.android.bank.R;
import com.wbtech.ums.UmsAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.CustomToast;
import unnamed.DensityUtil;
import unnamed.DismissDialogTask;
import unnamed.MenuItemClickListener;
import unnamed.NetResponseListener;
import unnamed.ShowToastTask;

@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends ParentFragment implements View.OnClickListener, NetResponseListener {
	/**
	 * Message codes for uihandler; handleMessage switches on msg.what against these five values.
	 */
	protected static final int TYPE_WATING_DIALOG = 1;
	protected static final int TYPE_REQUEST_SUCCESS = 2;
	protected static final int TYPE_REQUEST_FAIL = 3;
	protected static final int TYPE_REQUEST_TIMEOUT = 4;
	protected static final int TYPE_REQUEST_NETWORKINAVAILABLE = 5;

	/**
	 * Built with Handler's no-argument constructor, so it runs messages on the looper of the
	 * thread that constructs the fragment; all toast work goes through it.
	 */
	public Handler uihandler = new UIHandler();

	/**
	 * Set by subclasses before onPause; a null or empty tag means postPauseInfo sends nothing.
	 */
	private String pageTag = null;
	private String pageUri = null;

	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each toast branch checks isAdded because getActivity returns null once the fragment
			// is detached, and a message may be delivered after that.
			switch (msg.what) {
			case TYPE_WATING_DIALOG:
				if (isAdded()) {
				CustomToast toast = CustomToast
						.makeText(getActivity(), getActivity().getResources().getString(R.string.wating_request), 3000, 0, Gravity.CENTER, true, 0);
				toast.show();
				}
				break;
			case TYPE_REQUEST_SUCCESS:
				dismissWatingDialog();
				break;
			case TYPE_REQUEST_FAIL:
				if (isAdded()) {
				CustomToast.dismissCurrent();
				CustomToast toast5 = CustomToast
						.makeText(getActivity(), getActivity().getResources().getString(R.string.request_fail), 3000, 4, Gravity.CENTER, 0);
				toast5.showMessage();
				}
				break;
			case TYPE_REQUEST_TIMEOUT:
				if (isAdded()) {
				CustomToast.dismissCurrent();
				CustomToast toast3 = CustomToast
						.makeText(getActivity(), getActivity().getResources().getString(R.string.request_time_out), 3000, 3, Gravity.CENTER, 0);
				toast3.showMessage();
				}
				break;
			case TYPE_REQUEST_NETWORKINAVAILABLE:
				if (isAdded()) {
				CustomToast.dismissCurrent();
				CustomToast toast4 = CustomToast
						.makeText(getActivity(), getActivity().getResources().getString(R.string.program_net_error), 3000, 3, Gravity.CENTER, 0);
				toast4.showMessage();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Passing null removes every pending callback and message, so queued toasts and dismiss
		// tasks never run after the fragment is destroyed.
		uihandler.removeCallbacksAndMessages(null);
		CustomToast.dismissCurrent();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks are logged as analytics events keyed by the view's tag; a view with no tag logs
		// nothing.
		postEvent(v);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	protected void showToast(String msg) {
		showToast(msg, false);
	}

	public void showToast(String msg, boolean longIt) {
		// Posted rather than run directly, so callers on any thread get the toast task run on the
		// handler's looper.
		uihandler.post(new ShowToastTask(this, msg, longIt));
	}

	@Override
	public void showWatingDialog() {
		// When detached there is no activity, so the waiting toast is built from the application
		// context and shown at once instead of through uihandler.
		if (isAdded()) {
			uihandler.sendEmptyMessage(TYPE_WATING_DIALOG);
		} else {
			CustomToast toast = CustomToast
					.makeText(AppContextHolder.getContext(), AppContextHolder
							.getContext().getResources().getString(R.string.wating_request),
							3000, 0, Gravity.CENTER, true, 0);
			toast.show();
		}
	}

	void dismissWatingDialog() {
		// Same split as showWatingDialog: an attached fragment dismisses through a posted
		// DismissDialogTask, a detached one calls CustomToast.dismissCurrent directly.
		if (isAdded()) {
			uihandler.post(new DismissDialogTask(this));
		} else {
			CustomToast.dismissCurrent();
		}
	}

	@Override
	public void notifyRequestSuccess(String context) {
		dismissWatingDialog();
	}

	@Override
	public void notifyRequestFail(String context) {
		dismissWatingDialog();
		if (isAdded()) {
			// A failure with no connectivity is reported as a network error instead of a generic
			// failure; this path checks with the application context, while the timeout path uses
			// the activity.
			if (isNetAvailable(AppContextHolder.getContext())) {
				uihandler.sendEmptyMessage(TYPE_REQUEST_FAIL);
			} else {
				notifyNetworkInavailable(context);
			}
		}
	}

	@Override
	public void notifyRequestTimeout(String context) {
		dismissWatingDialog();
		if (isAdded()) {
			if (isNetAvailable(getActivity())) {
				uihandler.sendEmptyMessage(TYPE_REQUEST_TIMEOUT);
			} else {
				notifyNetworkInavailable(context);
			}
		}
	}

	public void notifyNetworkInavailable(String context) {
		dismissWatingDialog();
		if (isAdded()) {
			uihandler.sendEmptyMessage(TYPE_REQUEST_NETWORKINAVAILABLE);
		}
	}

	/**
	 * The active network is checked first: CONNECTED or UNKNOWN counts as available. With no
	 * active network it falls back to the Wi-Fi and mobile entries, treating a missing entry as
	 * DISCONNECTED.
	 */
	public boolean isNetAvailable(Context context) {
		boolean result = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
				if (activeNetInfo != null) {
					State state = activeNetInfo.getState();
					if ((state == State.CONNECTED)
							|| (state == State.UNKNOWN)) {
						result = true;
					}

				} else {
					NetworkInfo wifiNet = cm
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobileNet = cm
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					State wifiState = State.DISCONNECTED;
					State mobileState = State.DISCONNECTED;
					if ((wifiNet != null) || (mobileNet != null)) {
						if (wifiNet != null) {
							wifiState = wifiNet.getState();
						}

						if (mobileNet != null) {
							mobileState = mobileNet.getState();
						}

						// True when at least one link is not DISCONNECTED and neither is
						// CONNECTING; e.g. Wi-Fi SUSPENDED with mobile DISCONNECTED gives true,
						// while Wi-Fi CONNECTING gives false whatever mobile is. If both entries
						// are null the result stays false.
						if ((((wifiState != State.DISCONNECTED) || (mobileState != State.DISCONNECTED))
								&& (wifiState != State.CONNECTING)) && (mobileState != State.CONNECTING)) {
							result = true;
						}
					}
				}

			}
		}

		return result;
	}

	@Override
	public void receive(String urlAction, Object obj) {
		dismissWatingDialog();
	}

	/**
	 * 获取列表item弹出菜单布局
	 */
	private View getListItemMenuView(Context context, String title, String[] tagItems, onListItemMenuClick listener, Dialog dialog) {
		View menuView = null;
		// Returns null for a null or empty item array, which makes showListItemMenu skip showing
		// the dialog.
		if (tagItems != null && tagItems.length > 0) {
			menuView = (View) LayoutInflater.from(context).inflate(
					R.layout.item_listview_menu_layout, null);
			((TextView) menuView.findViewById(R.id.menu_title)).setText(title);

			final int count = tagItems.length;
			LinearLayout itemsContainer = (LinearLayout) menuView
					.findViewById(R.id.items_container);
			for (int i = 0; i < count; i++) {
				View itemLayout = LayoutInflater.from(context).inflate(
						R.layout.item_text_view_layout, null);
				((TextView) itemLayout.findViewById(R.id.tag_name)).setText(tagItems[i]);
				// The divider under the last row is hidden so the list ends without a trailing
				// line.
				if (i == count - 1) {
					itemLayout.findViewById(R.id.bottom_line).setVisibility(View.GONE);
				}
				// Each row's listener is built with the dialog, the caller's callback and the row
				// index i.
				itemLayout.setOnClickListener(new MenuItemClickListener(this, dialog, listener,
						i));
				itemsContainer.addView(itemLayout);
			}
		}

		return menuView;
	}

	/**
	 * 显示列表item弹出菜单
	 * 
	 * @param title
	 *            可以为null 或者 为"" 或者 是有效文本 (有效文本即不为null 并且 不是 ""的文本)
	 */
	public void showListItemMenu(Context context, String title, String[] tagItems, onListItemMenuClick listener) {
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		View menuView = getListItemMenuView(context, title, tagItems, listener, dialog);
		if (menuView != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(menuView);
			// Width is set to 220 dp converted to pixels after setContentView and before show.
			dialog.getWindow().getAttributes().width = DensityUtil.dipToPx(context, 220.0F);
			dialog.show();
		}
	}

	public interface onListItemMenuClick {
		public void onMenuClick(int which);
	}

	public void postEvent(String eventIdentify) {
		UmsAgent.onEvent(getActivity(), eventIdentify);
	}

	public void postEvent(View v) {
		if (v != null) {
			Object eventTag = v.getTag();
			if (eventTag != null) {
				String tag = eventTag.toString();
				UmsAgent.onEvent(getActivity(), tag);
			}
		}
	}

	public void postEvent(String eventId, String code) {
		// A null or empty code logs the bare event; otherwise code goes into a JSON payload under
		// the key "code".
		if (code == null || "".equals(code)) {
			UmsAgent.onEvent(getActivity(), eventId);
		} else {
			JSONObject json = new JSONObject();
			try {
				if (code != null) {
					json.put("code", code);
				}

				UmsAgent.onEvent(getActivity(), eventId, json);
			} catch (JSONException e) {
			}
		}
	}

	public void postEvent(String eventId, String code, String describe) {
		// The bare event is logged only when both values are null or empty; otherwise every
		// non-null value is added, so code "" with describe "x" sends {"code":"","describe":"x"}.
		if ((code == null || "".equals(code)) && (describe == null || "".equals(describe))) {
			UmsAgent.onEvent(getActivity(), eventId);
		} else {
			JSONObject json = new JSONObject();
			try {
				if (code != null) {
					json.put("code", code);
				}
				if (describe != null) {
					json.put("describe", describe);
				}
				UmsAgent.onEvent(getActivity(), eventId, json);
			} catch (JSONException e) {
			}
		}
	}

	public void postEvent(String eventId, JSONObject json) {
		if (json == null) {
			UmsAgent.onEvent(getActivity(), eventId);
		} else {
			UmsAgent.onEvent(getActivity(), eventId, json);
		}
	}

	/**
	 * 页面统计入口
	 * 
	 * @param context
	 *            当前页面的activity
	 * @param type
	 *            入口类型
	 * @param uri
	 *            入口内容
	 */
	public void postPauseInfo(Context context, String type, String uri) {
		// Nothing is sent without a non-empty type; a null uri leaves the JSON payload empty.
		if (type != null && !"".equals(type)) {
			JSONObject json = new JSONObject();
			try {
				if (uri != null) {
					json.put("uri", uri);
				}
				UmsAgent.onPause(context, type, json);
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		UmsAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();

		// Reads the tag and URI, so subclasses must set them before calling super.onPause.
		postPauseInfo(getActivity(), getPageTag(), getPageUri());
		// The current toast is dismissed only when the activity has no view with id container.
		if (getActivity().findViewById(R.id.container) == null) {
			CustomToast.dismissCurrent();
		}
	}

	public String getPageUri() {
		return pageUri;
	}

	public void setPageUri(String pageUri) {
		this.pageUri = pageUri;
	}

	public String getPageTag() {
		return pageTag;
	}

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}
}
