/*
 * Purchase record whose type name and time text depend on the flags. For a cancelled purchase, the
 * time text switches from expected to past refund wording if the confirm time had already passed
 * at construction.
 */
package com.evtanix.android.fundtrade.obj;

import android.support.v4.app.Fragment;

import com.evtanix.android.fundtrade.fragment.TradeShenBuyDetailFragment;

import unnamed.ResourceIds;

/**
 * 申购
 */
public class TradeRecordPurchase extends TradeRecord{
	
	private static final String TYPE_NAME_SHEN = "申购";
	private static final String TYPE_NAME_SHEN_CHE = "申购(撤)"; 
	
	public TradeRecordPurchase(String checkFlag, String confirmFlag, String confirmTime) {
		super(checkFlag, confirmFlag, confirmTime);
	}

	@Override
	public String getTypeName() {		
		// Confirm flag "1" selects the cancelled label; any other value, null included, gives the
		// plain one.
		return PURCHASE_CANCEL.equals(mConfirmFlag)?TYPE_NAME_SHEN_CHE:TYPE_NAME_SHEN;
	}

	@Override
	public String getTradingTimeDesc() {
		
		String result;

		// Order matters: check "2" with confirm "0", or check "0" with confirm "6", wins before
		// the cancel test is reached.
		if(isInThePayment(mCheckFlag, mConfirmFlag)){
			result = mContext.getString(ResourceIds.Str.ft_trade_record_inpayment);
		}else if(isException(mCheckFlag, mConfirmFlag)){
				result  = mContext.getString(ResourceIds.Str.ft_trade_record_exeception);
		}else if(PURCHASE_CANCEL.equals(mConfirmFlag)){
			if(mIsArrived){
				result = mConfirmTime+ "回款";
			}else{
				result = "预计" + mConfirmTime + "回款";
			}	
		}else{
			result = "预计" + mConfirmTime + "确认";
		}

		return result;
		
	}

	public String getConfirmFlag() {
		return mConfirmFlag;
	}
	
	@Override
	public Fragment getTradingDetailFragment() {
		return new TradeShenBuyDetailFragment();
	}
}
