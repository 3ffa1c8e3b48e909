/*
 * Redemption record. With confirm flag "3", the time text names the refund: past if the confirm
 * time had already passed at construction, expected otherwise. Any other flag gives an
 * expected-confirmation text.
 */
package com.evtanix.android.fundtrade.obj;

import android.support.v4.app.Fragment;

import com.evtanix.android.fundtrade.fragment.TradeRedemptionDetailFragment;

/**
 * 赎回
 */
public class TradeRecordRedemption extends TradeRecord {
	
	private static final String TYPE_NAME = "赎回";

	public TradeRecordRedemption(String checkFlag, String confirmFlag, String confirmTime) {
		super(checkFlag, confirmFlag, confirmTime);
	}

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getTradingTimeDesc() {
		
		if(REDEMPTION_CONFIRMED.equals(mConfirmFlag)){
			if(mIsArrived){
				return mConfirmTime + "回款";
			}else{
				return  "预计" + mConfirmTime + "回款";
			}
		}else{
			return "预计" + mConfirmTime + "确认";
		}
	}

	@Override
	public Fragment getTradingDetailFragment() {
		return new TradeRedemptionDetailFragment();
	}

}
