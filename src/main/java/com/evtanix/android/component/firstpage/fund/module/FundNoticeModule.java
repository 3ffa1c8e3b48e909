/*
 * Shows a one-line scrolling notice from the JSON passed to initModule, with a close button.
 * Closing it slides the module down, hides it and saves the notice's updateTime in SpHelper. Later
 * binds compare against that stored value and stay hidden for the same notice. Text scrolls in a
 * MarqueeView, whose rolling is started and stopped from outside through startRolling and
 * stopRolling. Colours and the close icon follow the current theme through ThemeManager.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.component.firstpage.fund.AbsFundRelativeLayout;
import com.evtanix.android.theme.ThemeManager;

import org.json.JSONObject;

import unnamed.FundModule;
import unnamed.SpHelper;

/**
 * 消息提示控件
 */
public class FundNoticeModule extends AbsFundRelativeLayout implements FundModule {

	/**
	 * 基金滚动消息的提醒，包含关闭布局功能
	 */
	private ImageView closeButton = null;
	private MarqueeView marqueeView = null;
	private RelativeLayout rootLayout;

	public FundNoticeModule(Context context) {
		super(context);
	}

	public FundNoticeModule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		closeButton = (ImageView) findViewById(R.id.close_advert);
		marqueeView = (MarqueeView) findViewById(R.id.announcements1001003);
		// rootLayout is this module itself, so hiding it hides the whole notice.
		rootLayout = this;
		applyTheme();
	}

	private void bindData(JSONObject json) {

		if (json == null) {
			setVisibility(GONE);
		} else {
			String text = json.optString("content");
			final String updateTime = json.optString("updateTime");
			String afterUpdateTime = SpHelper.getString(
					"login_new", "notice_uptime");
			// 已关闭过同一条消息则不再显示
			if(!TextUtils.isEmpty(afterUpdateTime) && afterUpdateTime.equals(updateTime)){
				rootLayout.setVisibility(View.GONE);
				return;
			}
			// An empty content string hides the module even when the notice has not been closed.
			if (TextUtils.isEmpty(text)) {
				setVisibility(GONE);
			} else {
				showView(this);
				requestFocus();
				marqueeView.setTextSize(14);
				marqueeView.setSpeed(12);
				marqueeView.setText(text);
				marqueeView.requestFocus();
				closeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hideView(rootLayout);
						rootLayout.setVisibility(View.GONE);
						// The stored updateTime makes the check above hide this same notice on
						// later binds, while a notice with a new updateTime shows again.
						SpHelper.putString(
								"login_new", "notice_uptime", updateTime);
					}
				});
			}
		}
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	private void applyTheme() {
		marqueeView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.fund_notice_text_color));
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.fund_notice_bg_color));
		marqueeView.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.fund_notice_bg_color));
		closeButton.setImageResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.fund_notice_close_btn));
	}

	/**
	 * 从下方滑入显示
	 */
	private void showView(View view) {
		AnimationSet set = new AnimationSet(true);
		// The view starts one full own height below its place (Y fraction 1) and moves to 0 over
		// 600 ms.
		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		translateAni.setDuration(600);
		set.addAnimation(translateAni);
		view.startAnimation(set);
		view.setVisibility(VISIBLE);
	}

	/**
	 * 向下滑出隐藏
	 */
	private void hideView(View view) {
		AnimationSet set = new AnimationSet(true);
		// The view moves from its place to one own height below over 600 ms.
		TranslateAnimation translateAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		translateAni.setDuration(600);
		set.addAnimation(translateAni);
		view.startAnimation(set);
		view.setVisibility(View.GONE);
	}

	@Override
	public void initModule(JSONObject json, String requestTag) {
		bindData(json);
	}

	/**
	 * Starts the marquee scroll; this class never calls it, so the caller decides when rolling
	 * starts.
	 */
	public void startRolling() {
		marqueeView.startRolling();
	}

	public void stopRolling() {
		marqueeView.stopRolling();
	}
}
