/*
 * Stores the running Application in a static field when the process starts, inside onCreate.
 */
package com.melretor.hexin.android.fundtrade.activity;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class FundTradeApplication extends Application {
	private List activityList = new ArrayList();
	private static FundTradeApplication instance;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
