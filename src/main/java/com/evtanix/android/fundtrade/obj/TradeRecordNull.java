/*
 * Placeholder record for data with no usable type: every text it returns is "--" and it offers no
 * detail fragment, though the base constructor still parses the times.
 */
package com.evtanix.android.fundtrade.obj;

import android.support.v4.app.Fragment;

/**
 * 空数据记录类型
 */
public class TradeRecordNull extends TradeRecord {
	
	public static final String DEFAUTVALUE_STRING = "--";

	public TradeRecordNull(String checkFlag, String confirmFlag, String confirmTime) {
		super(checkFlag, confirmFlag, confirmTime);
	}

	@Override
	public String getTypeName() {
		return DEFAUTVALUE_STRING;
	}

	@Override
	public String getTradingTimeDesc() {
		return DEFAUTVALUE_STRING;
	}

	@Override
	public Fragment getTradingDetailFragment() {
		return null;
	}
}
