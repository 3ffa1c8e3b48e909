/*
 * Base fragment that adds usage statistics and small UI helpers to AnalysisFragment. On create it
 * keeps the host activity as a BackKeyListener if the activity implements it, and on each start it
 * registers itself as the current fragment there. onResume and onPause report the page to
 * UmsAgent, and the pause report carries the page tag, the uri and a flattened copy of the
 * application's logMap. The click and event helpers pass view tags or keys to StatisticsTracker,
 * while showToast and showListItemMenu build a reused toast and a list dialog.
 */
package com.evtanix.android.bank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.melretor.fragment.AnalysisFragment;
import com.wbtech.ums.UmsAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DensityUtil;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StatisticsUtils;

public abstract class ParentFragment extends AnalysisFragment implements
		View.OnClickListener {

	/**
	 * Stays null when the host activity does not implement BackKeyListener, and then onStart
	 * registers nothing.
	 */
	private BackKeyListener mBackKeyInterface = null;

	public interface BackKeyListener {
		/**
		 * 设置当前Fragment为全局变量
		 * 
		 * @param currentFragment
		 *            正在展示的Fragment
		 */
		public void setCurrentFragment(ParentFragment currentFragment);
	}

	protected String pageTag = null;// 页面标识
	protected String pageUri = null;// 页面访问路径

	public interface ItemClickListener {
		/**
		 * item被点击时的回调方法
		 * 
		 * @param position
		 *            被点击的位置
		 */
		public void onItemClick(int position);
	}

	protected Toast mToast = null;

	/**
	 * Bound to the main looper so that showToast can move its work there from any thread.
	 */
	public Handler mUiHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null && getActivity() instanceof BackKeyListener) {
			mBackKeyInterface = (BackKeyListener) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the host's current fragment follows whichever fragment started
		// last.
		if (mBackKeyInterface != null)
			mBackKeyInterface.setCurrentFragment(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmsAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports through postPauseInfo with this page's tag and uri; a page whose tag is null or
		// empty sends nothing.
		postPauseInfo(getActivity(), getPageTag(), getPageUri());
	}

	public boolean onBackPressed() {
		// Records the event pageName followed by ".fanhui" and returns false.
		StatisticsUtils.recordEvent(pageName + ".fanhui");
		return false;
	}// onBackPressed

	@Override
	public void onClick(View view) {
		postEventMethod(view);// 获取view的tag的值进行统计
	}

	/**
	 * 提交对象的id 提交方法
	 */
	public void postEventMethod(View v) {
		// Views without a tag are ignored; the tag's toString becomes the event key.
		if (v != null) {
			Object tag = v.getTag();
			if (tag != null) {
				StatisticsTracker.trackEvent(getActivity(), tag.toString());
			}
		}
	}

	/**
	 * 统计事件
	 */
	public void postEventMethod(String keys) {
		StatisticsTracker.trackEvent(getActivity(), keys);
	}

	public void postEventMethod(String keys, String value) {
		StatisticsTracker.trackEvent(getActivity(), keys, value);
	}

	/**
	 * 统计页面
	 */
	@Override
	public void postPauseInfo(Context context, String pagetag, String uri) {
		// A null or empty tag skips the report entirely.
		if (TextUtils.isEmpty(pagetag)) {
			return;
		} else {
			JSONObject json;
			// A JSONException from either put drops the whole report without notice.
			try {
				json = new JSONObject();
				if (uri != null) {
					json.put("uri", uri);
				}
				// Flattens logMap into key:value pairs, each followed by a comma; {a=1, b=2} gives
				// "a:1,b:2," in the map's iteration order, which a HashMap does not fix.
				StringBuilder sb = new StringBuilder();
				Iterator<Entry<String, String>> iter = BankFinancingApplication.logMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter
							.next();
					String key = entry.getKey();
					String val = entry.getValue();
					sb.append(key).append(":").append(val).append(",");
				}
				json.put("logmap", sb.toString());
				UmsAgent.onPause(context, pagetag, json);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * 提交对象id key value 方法
	 */
	public void postEventMethod(String keys, String key, String value) {
		StatisticsTracker.trackEvent(getActivity(), keys, key, value);
	}

	/**
	 * 获取page的Tag
	 */
	public String getPageTag() {
		return pageTag;
	}

	/**
	 * 设置page的Tag
	 */
	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}

	/**
	 * 获取page的uri
	 */
	public String getPageUri() {
		return pageUri;
	}

	/**
	 * 设置page的uri
	 */
	public void setPageUri(String pageUri) {
		this.pageUri = pageUri;
	}

	/**
	 * Toast相关
	 */
	public void showToast(final String msg, final boolean isLong) {

		// Returns at once when the fragment is detached; off the main thread the toast is posted
		// to mUiHandler instead of being built here.
		if (!isAdded())
			return;

		if (Looper.myLooper() == Looper.getMainLooper()) {
			buildToastMsgAndShow(msg, isLong);
		} else {
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					buildToastMsgAndShow(msg, isLong);
				}
			});
		}
	}

	private void buildToastMsgAndShow(String msg, boolean isLong) {

		// Checked again because a posted runnable may run after the fragment has been detached.
		if (!isAdded() || getActivity() == null)
			return;

		// One Toast is reused, so a new message replaces the text of the current one, and the
		// duration applies only when the toast is first made.
		if (mToast != null) {
			mToast.setText(msg);
		} else {
			mToast = Toast.makeText(getActivity(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void showListItemMenu(final Context context, String title, final String[] items, final ItemClickListener clickListener) {
		final Dialog dialog = new Dialog(context, ResourceIds.style.Dialog);
		// A null view means there were no items, so no dialog is shown.
		View view = getListItemMenuView(context, title, items, clickListener, dialog);
		if(view == null) {
			return;
		}
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);

		// Sets the dialog width to 220 dp, converted to pixels for this screen.
		dialog.getWindow().getAttributes().width = DensityUtil.dip2px(context, 220.0F);
		dialog.show();
	}

	private View getListItemMenuView(Context context, String title, final String[] items, final ItemClickListener clickListener, final Dialog dialog) {
		// Null or empty items return null, which showListItemMenu treats as nothing to show.
		if(items == null || items.length <= 0) {
			return null;
		}

		View view = LayoutInflater.from(context).inflate(ResourceIds.layout.list_item_menu_dialog, null);
		((TextView)view.findViewById(ResourceIds.id.list_item_menu_title)).setText(title);
		LinearLayout content = (LinearLayout) view.findViewById(ResourceIds.id.list_item_menu_items);
		for(int index = 0; index < items.length; index++) {
			View item = LayoutInflater.from(context).inflate(ResourceIds.layout.list_item_menu_dialog_item, null);
			((TextView)item.findViewById(ResourceIds.id.list_item_menu_items_content)).setText(items[index]);
			// The last row hides its divider line; with three items only index 2 does.
			if(index == items.length - 1) {
				item.findViewById(ResourceIds.id.list_item_menu_items_line).setVisibility(View.GONE);
			}

			// 添加点击事件
			final int position = index;
			// Each row keeps its own copy of the position; a click dismisses the dialog first,
			// then reports the position to the listener if one was given.
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(dialog != null) {
						dialog.dismiss();
					}

					if(clickListener != null) {
						clickListener.onItemClick(position);
					}
				}
			});
			content.addView(item);
		}
		return view;
	}
	
}
