/*
 * Shows a deadline derived from a yyyy-MM-dd date. Within two days it shows a live countdown
 * driven by TimeCountdown at one-second ticks. Once the deadline has passed it shows "00:00:00".
 * Further away, or if the date cannot be parsed, it shows the date as text. The background color
 * tells the countdown and zero states apart from the date state. The timer is cancelled when a new
 * end date is set and when the view is detached.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DateFormatUtil;
import unnamed.ResourceIds;
import unnamed.TimeCountdown;

/**
 * 用于显示指定时间的倒计时文本框
 * 
 */
public class TimerTextView extends TextView {
	
	/**
	 * 一天的毫秒数
	 */
	public static final int MILLS_1DAY = 24 * 60 * 60 * 1000;
	
	/**
	 * 一小时的毫秒数
	 */
	public static final int MILLS_1HOUR = 60 * 60 * 1000;
	
	/**
	 * 一分钟的毫秒数
	 */
	public static final int MILLS_1MIN = 60 * 1000;
	
	/**
	 * 小于两天
	 */
	public static final int INTERVAL_DAY = 2;
	
	/**
	 * 倒计时器
	 */
	private TimeCountdown timer;
	
	/**
	 * 剩余时间
	 */
	private long remainingMillis = 0;

	public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TimerTextView(Context context) {
		super(context);
	}

	/**
	 * 设置倒计时的结束时间
	 * @param endDate
	 */
	public void setendTime(String endDate){
		// Cancels the old timer first so two countdowns never write to this view at once.
		// isValidEndDate then fills remainingMillis as a side effect, which is why it must run
		// before startTimer.
		stopTimer();
		remainingMillis = 0;
		
		boolean isViewVisible = isValidEndDate(endDate);
		if(isViewVisible){
			startTimer();
		}else{
			String showText = DateFormatUtil.convertFormat(endDate, "yyyy-mm-dd", "截至mm月dd日");
			setText(showText);
		}
		setBackGroudColor(isViewVisible);
	}
	
	/**
	 * 停止定时器
	 */
	public void stopTimer(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Does nothing when remainingMillis is 0, so a deadline that has already passed keeps its
	 * "00:00:00" text.
	 */
	private void startTimer(){
		// 剩余时间大于0才启动计时器
		if(remainingMillis > 0){
			timer  =  new TimeCountdown(remainingMillis, 1000,this);
			timer.start();
		}
	}
	
	/**
	 *  可用的日期，截至时间超过两天，显示为“截至xx月xx日”。
	 * 如果截至时间两天以内，改为计时器，时分秒，如果大于两天不显示计时器显示文案“截至xx月xx日”
	 * @param endDate 截至时间
	 * @return true为可用
	 */
	private boolean isValidEndDate(String endDate){
		if(!TextUtils.isEmpty(endDate)){
			boolean isValidDate = false;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(endDate);
				long date0 = System.currentTimeMillis();
				
				// 结束时间为date+24h-9h
				long interval = date.getTime() + MILLS_1DAY - date0 - 3 * 3 * MILLS_1HOUR;
				// Up to two days ahead (172,800,000 ms, which fits in an int) counts down. At or
				// before the deadline, the view shows zeros and is still treated as valid.
				// Anything later returns false, so the date text is shown instead.
				if (interval > 0 && interval <= INTERVAL_DAY * MILLS_1DAY) {
					isValidDate   = true;
					remainingMillis = interval;
				} else if (interval <= 0) {
					isValidDate = true;
					remainingMillis = 0;
					setText("00:00:00");
				} else {
					isValidDate = false;
				}
			} catch (Exception e) {
				// A parse failure counts as not valid, so the caller falls back to showing the
				// date as text.
				e.printStackTrace();
				return false;
			}
			return isValidDate;
		}
		return false;
	}
	
	
	/**
	 * 设置背景颜色
	 * @param isValidDate 是否有效日期
	 */
	private void setBackGroudColor(boolean isValidDate){
		if(isValidDate){
			setBackgroundColor(getResources().getColor(ResourceIds.color.home_page_item_pressed));
		}else{
			setBackgroundColor(getResources().getColor(ResourceIds.color.melretor_white));
		}
		setTextColor(Color.parseColor("#333333"));
	}
	
	@Override
	 protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The countdown was built with this view as its target. Cancelling here stops ticks from
		// updating a view that is no longer on screen.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
}
