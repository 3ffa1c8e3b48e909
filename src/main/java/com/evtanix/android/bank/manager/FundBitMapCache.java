/*
 * Holds one shared static map that init creates lazily and leaves alone once it has entries.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;

import java.util.HashMap;

public class FundBitMapCache {
	public static HashMap FundRESMAP = null;

	public void init(Context context) {
		if (FundRESMAP == null)
			FundRESMAP = new HashMap();
		if (FundRESMAP.size() > 0)
			return;
	}
}
