/*
 * Base of the fund trade record types. The constructor stores the check and confirm flags, keeps a
 * month-day form of the confirm time, and decides once, against the current time, whether the
 * confirm time has arrived. Subclasses read these fields to build their type name, time
 * description and detail fragment.
 */
package com.evtanix.android.fundtrade.obj;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.evtanix.android.bank.BankFinancingApplication;

import java.util.Date;

import unnamed.DateFormatUtil;
import unnamed.RequestSender;

/**
 * (基金)交易记录实体
 */
public abstract class TradeRecord {
	
	//认购
	public static final String SUBSCRIPTION_NOT_CONFIRMED = "0";
	
	//申购撤单
	public static final String PURCHASE_CANCEL = "1";
	
	//认购待成立
	public static final String SUBSCRIPTION_WAIT = "5";
	
	//赎回确认
	public static final String REDEMPTION_CONFIRMED = "3";
	
	protected Context mContext;
	
	protected String mConfirmFlag = "";
	protected String mCheckFlag = "";
	protected String mConfirmTime = "";
	
	protected boolean mIsArrived = false;
	
	public TradeRecord(String checkFlag, String confirmFlag, String confirmTime) {
		mCheckFlag = checkFlag;
		mConfirmFlag = confirmFlag;
		mContext = BankFinancingApplication.getContext();
		// Reformats from the "yyyy.MM.dd HH:mm" pattern to "MM-dd"; the raw input, not this
		// result, is what isTimeArrived parses.
		mConfirmTime = DateFormatUtil.formatDate(confirmTime, "yyyy.MM.dd HH:mm", "MM-dd");
		// Computed once, so the flag does not change later as the clock moves on.
		mIsArrived = isTimeArrived(confirmTime);
	}
	
	/**
	 * equals is called on the arguments, so a null flag throws NullPointerException.
	 */
	protected boolean isInThePayment(String checkFlag, String confirmFlag){
		return checkFlag.equals("2") && confirmFlag.equals("0");
	}
	
	protected boolean isException(String checkFlag, String confirmFlag){
		return checkFlag.equals("0") && confirmFlag.equals("6");
	}
	
	protected  boolean isTimeArrived(String futureTime){
    	
		String nowTimeStr = RequestSender.getCurrentTime("yyyy.MM.dd HH:mm");
		Date futureTimeDate = DateFormatUtil.parseDate("yyyy.MM.dd HH:mm",futureTime);
		Date nowTimeDate = DateFormatUtil.parseDate("yyyy.MM.dd HH:mm",nowTimeStr);
		
		// If either parse yields null, the time counts as not arrived.
		if(futureTimeDate!=null&&nowTimeDate!=null){
			return DateFormatUtil.isBefore(futureTimeDate, nowTimeDate);
		}else{
			return false;
		}
    }
	
    public abstract String getTypeName();
    
    public abstract Fragment getTradingDetailFragment();
    
    public abstract String getTradingTimeDesc();
    
}
