/*
 * Conversion record with a fixed type name and a time text that always reads as an expected
 * confirmation, whatever the flags. It returns a new TradeConvertDetailFragment on every call, so
 * no fragment instance is shared.
 */
package com.evtanix.android.fundtrade.obj;

import android.support.v4.app.Fragment;

import com.evtanix.android.fundtrade.fragment.TradeConvertDetailFragment;

/**
 * 转换
 */
public class TradeRecordConvert extends TradeRecord {
	
	private static final String TYPE_NAME = "转换";
	
	public TradeRecordConvert(String checkFlag, String confirmFlag, String confirmTime){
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
		return new TradeConvertDetailFragment();
	}

}
