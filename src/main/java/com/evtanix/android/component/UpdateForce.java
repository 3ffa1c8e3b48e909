/*
 * Shows a mandatory update page whose only choices are to update or to quit the app. Once
 * inflated, it binds the title and two buttons and logs an open event through MiddlewareProxy. The
 * update button logs a second event and asks the update manager to start a forced update; cancel
 * exits the application. Update text arrives through parseRuntimeParam, is kept in updateInfo, and
 * is shown by an UpdateForceRunnable posted to the handler, which reads the text and title view
 * back through the static getters. onForeground reapplies theme colors.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppExitManager;
import unnamed.AppManager;
import unnamed.LifecycleComponent;
import unnamed.RequestComponent;
import unnamed.RequestHelper;
import unnamed.ResponseData;
import unnamed.RuntimeParam;
import unnamed.UpdateForceRunnable;

public class UpdateForce extends LinearLayout implements View.OnClickListener,
		LifecycleComponent, RequestComponent {

	public static final int DIALOGID = 2050;

	private String updateInfo = "";

	private Button exitButton = null;
	private Button updateButton = null;
	private TextView titleView = null;

	/**
	 * Created only by the (Context, AttributeSet) constructor, the one layout inflation calls;
	 * parseRuntimeParam posts to it.
	 */
	private Handler handler = null;

	/**
	 * 供升级信息显示任务读取升级说明
	 */
	public static String getUpdateInfo(UpdateForce force) {
		return force.updateInfo;
	}

	/**
	 * 供升级信息显示任务读取标题控件
	 */
	public static TextView getTitleView(UpdateForce force) {
		return force.titleView;
	}

	public UpdateForce(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public UpdateForce(Context context) {
		super(context);
	}

	public UpdateForce(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// These ids must exist in the inflated layout. applyTheme uses the three fields set here,
		// so it must not run before inflation finishes.
		titleView = (TextView) findViewById(R.id.title);
		updateButton = (Button) findViewById(R.id.update);
		exitButton = (Button) findViewById(R.id.cancel);
		updateButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		reportOpen();
	}

	/**
	 * 上报强制升级页面打开
	 */
	private void reportOpen() {
		// Builds "log=UPDATE_OPEN:updateid=<id>,forceupdate=1"; with an update id of 42 the text
		// is "log=UPDATE_OPEN:updateid=42,forceupdate=1".
		StringBuffer sb = new StringBuffer();
		sb.append("log=" + "UPDATE_OPEN");
		sb.append(":");

		sb.append("updateid=").append(AppManager.getInstance().getUpdateManager().getUpdateId()).append(",");

		sb.append("forceupdate=1");

		try {
			// If the request queue is full, the report is dropped silently. The instance id taken
			// for this view is released afterwards in both cases.
			MiddlewareProxy.request(2019, 1005, RequestHelper.getInstanceId(this), sb
					.toString(), true, true, false);
		} catch (QueueFullException e) {
		}
		RequestHelper.releaseInstance(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.update:
			// The click is reported before the forced update starts.
			reportUpdate();
			AppManager.getInstance().getUpdateManager().startForceUpdate();
			break;
		case R.id.cancel:
			// Quitting is the only way off this page without updating.
			AppExitManager.getInstance().exit();
			break;
		}

	}

	/**
	 * 上报点击升级
	 */
	private void reportUpdate() {
		StringBuffer sb = new StringBuffer();
		// Same format as the open report but without the forceupdate field, e.g.
		// "log=UPDATE_DO:updateid=42".
		sb.append("log=" + "UPDATE_DO");
		sb.append(":");

		sb.append("updateid=").append(AppManager.getInstance().getUpdateManager().getUpdateId());
		try {
			MiddlewareProxy.request(2019, 1005, RequestHelper.getInstanceId(this), sb
					.toString(), true, true, false);
		} catch (QueueFullException e) {
		}
		RequestHelper.releaseInstance(this);
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	public void lock() {
	}

	public void onBackground() {
	}

	public void onForeground() {
		applyTheme();

	}

	private void applyTheme() {

		int backgroundColor = ThemeManager.getColor(getContext(),
				R.color.update_page_border_bg_color);
		int backgroundDrawable = ThemeManager.getDrawableRes(getContext(),
				R.drawable.btn_bg);

		this.setBackgroundColor(backgroundColor);

		View divider = findViewById(R.id.divider);
		divider.setBackgroundColor(backgroundColor);

		int titleColor = ThemeManager.getColor(getContext(),
				R.color.update_page_title_color);

		int cancelColor = ThemeManager.getColor(getContext(),
				R.color.update_page_cancel_button_color);

		// The three dividers below take the update button's color resource, not the border color.
		int dividerColor = ThemeManager.getColor(getContext(),
				R.color.update_page_update_button_color);

		titleView.setTextColor(titleColor);
		exitButton.setTextColor(cancelColor);
		exitButton.setBackgroundResource(backgroundDrawable);

		updateButton.setTextColor(ThemeManager.getColor(getContext(),
				R.color.update_page_update_button_color));
		updateButton.setBackgroundResource(backgroundDrawable);

		TextView updateInfoTextView = (TextView) findViewById(R.id.update_info);
		// The update_info view is optional in the layout; the three divider ids below are looked
		// up without that check.
		if (updateInfoTextView != null) {
			updateInfoTextView.setTextColor(titleColor);
		}

		findViewById(R.id.update_top_divider_1).setBackgroundColor(
				dividerColor);

		findViewById(R.id.update_top_divider_2).setBackgroundColor(
				dividerColor);

		findViewById(R.id.update_middle_divider).setBackgroundColor(
				dividerColor);
	}

	public void onPageFinishInflate() {
	}

	public void onRemove() {
	}

	public void onActivity() {
	}

	public void parseRuntimeParam(RuntimeParam param) {
		// Only params of type 26 carry update text. A null or empty value is still stored in
		// updateInfo but posts nothing, so text is displayed only when it is non-empty.
		if (param != null && param.getType() == 26) {
			updateInfo = (String) param.getValue();
			if (updateInfo != null && !updateInfo.equals("")) {
				handler.post(new UpdateForceRunnable(this));

			}
		}
	}

	public void unlock() {
	}

	public void receive(ResponseData data) {
	}

	public void request() {
	}

}
