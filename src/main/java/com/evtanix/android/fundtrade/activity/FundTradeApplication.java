/*
 * Application subclass that stores itself in a static field when the process creates it and holds
 * a list of activities.
 */
package com.evtanix.android.fundtrade.activity;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class FundTradeApplication extends Application {

	private static FundTradeApplication instance;

	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
