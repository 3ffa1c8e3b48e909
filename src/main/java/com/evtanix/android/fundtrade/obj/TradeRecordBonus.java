/*
 * Dividend record with a fixed type name and an expected-confirmation time text, regardless of the
 * flags.
 */
package com.evtanix.android.fundtrade.obj;

import android.support.v4.app.Fragment;

/**
 * 分红
 */
public class TradeRecordBonus extends TradeRecord{
	
	private static final String TYPE_NAME = "分红";
	
	public TradeRecordBonus(String checkFlag, String confirmFlag, String confirmTime){
		super(checkFlag, confirmFlag, confirmTime);
	}

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getTradingTimeDesc() {
		return "预计" + mConfirmTime + "确认";
	}

	@Override
	public Fragment getTradingDetailFragment() {
		// There is no detail screen for this type, so callers must check for null before showing
		// it.
		return null;
	}

}
