/*
 * Subscription record with a fixed type name and a time text chosen by the flags; it uses the same
 * detail fragment type as purchases.
 */
package com.evtanix.android.fundtrade.obj;

import android.support.v4.app.Fragment;

import com.evtanix.android.fundtrade.fragment.TradeShenBuyDetailFragment;

import unnamed.ResourceIds;

/**
 * 认购
 */
public class TradeRecordSubscription extends TradeRecord{
	
	private static final String TYPE_NAME = "认购";
	
	public TradeRecordSubscription(String checkFlag, String confirmFlag, String confirmTime){
		super(checkFlag, confirmFlag, confirmTime);
	}

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getTradingTimeDesc() {
		
		String result;
		
		// The first match wins: the payment and exception tests come before confirm flags "0" and
		// "5", so check "2" with confirm "0" gives the payment text, not the expected date.
		if(isInThePayment(mCheckFlag, mConfirmFlag)){
			result = mContext.getString(ResourceIds.Str.ft_trade_record_inpayment);
		}else if(isException(mCheckFlag, mConfirmFlag)){
			result = mContext.getString(ResourceIds.Str.ft_trade_record_exeception);
		}else if(SUBSCRIPTION_NOT_CONFIRMED.equals(mConfirmFlag)){
			result = "预计" + mConfirmTime + "确认";
		}else if(SUBSCRIPTION_WAIT.equals(mConfirmFlag)){
			result = mContext.getString(ResourceIds.Str.ft_trade_record_wait_establish);
		}else{
			// Any other confirm flag yields an empty string, never null.
			result = "";
		}
		
		return result;
	}

	@Override
	public Fragment getTradingDetailFragment() {
		return new TradeShenBuyDetailFragment();
	}
}
