/*
 * A text view that, given an end date, either counts down to that day's cutoff or shows the end
 * date as a label. setendTime stops any running timer, works out the time left, and starts a
 * one-second countdown only when the cutoff is at most two days away. A cutoff already passed
 * shows zeros, while a later date or one that fails to parse shows the formatted date. Detaching
 * from the window cancels the timer.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CountdownTextTimer;
import unnamed.DateUtils;

/**
 * 倒计时控件
 */
public class TimerTextView extends TextView {

	public static final int MILLS_1DAY = 24 * 3600 * 1000;
	public static final int INTERVAL_DAY = 2;
	public static final int MILLS_1HOUR = 3600 * 1000;
	public static final int MILLS_1MIN = 60 * 1000;
	private long remainingMillis = 0;
	private CountdownTextTimer countdownTimer;

	/**
	 * 构造
	 */
	public TimerTextView(Context context) {
		super(context);
	}

	/**
	 * 构造
	 */
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造
	 */
	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 启动定时
	 */
	private void startCountdown() {
		if (remainingMillis > 0) {
			// The timer counts remainingMillis down in 1000 ms steps and is handed this view.
			countdownTimer = new CountdownTextTimer(remainingMillis,
					1000L, this);
			countdownTimer.start();
		}
	}

	/**
	 * 颜色
	 */
	private void applyTheme(boolean showCountdown) {
		if (showCountdown) {
			setBackgroundColor(getResources().getColor(
					R.color.count_down_text_bg_color));
		} else {
			setBackgroundColor(getResources().getColor(
					R.color.data_info_text_bg_color));
		}

		setTextColor(Color.parseColor("#333333"));
	}

	/**
	 * 设置结束时间，返回是否显示倒计时
	 */
	private boolean applyEndDate(String endDate) {
		boolean showCountdown = false;
		if (!TextUtils.isEmpty(endDate)) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date date = formatter.parse(endDate);

				long currentMillis = System.currentTimeMillis();

				// 截止时间为结束日当天15:00
				long newTimestamp = date.getTime() + MILLS_1DAY - MILLS_1HOUR
						* 9;

				// For example, a cutoff 30 hours ahead gives 108,000,000 ms, which is within the
				// 172,800,000 ms of two days, so the countdown runs. A cutoff three days ahead
				// falls through to the date label.
				long millis = newTimestamp - currentMillis;

				if (millis > 0 && millis <= INTERVAL_DAY * MILLS_1DAY) {
					remainingMillis = millis;
					showCountdown = true;
				} else if (millis <= 0) {
					// A passed cutoff still returns true, which selects the countdown colours, but
					// leaves remainingMillis at 0 so startCountdown starts nothing.
					remainingMillis = 0;
					setText("00:00:00");
					showCountdown = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return showCountdown;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling here stops the ticks once the view has left the window.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * 设置截至时间
	 */
	public void setendTime(String endDate) {
		// Stopping first and zeroing the remainder keep an earlier countdown from continuing or
		// restarting when the new date is empty or fails to parse.
		stopTimer();
		remainingMillis = 0;
		boolean showCountdown = applyEndDate(endDate);
		if (showCountdown) {
			startCountdown();
		} else {
			String formatTime = DateUtils.formatDate(endDate, "yyyy-mm-dd", "截至mm月dd日");

			setText(formatTime);
		}
		applyTheme(showCountdown);
	}

	/**
	 * 停止倒计时
	 */
	public void stopTimer() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
}
