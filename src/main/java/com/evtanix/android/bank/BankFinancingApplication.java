/*
 * Application subclass that stores itself in a static field, set both in the constructor and in
 * onCreate, so getContext can hand out a Context from anywhere; logMap is a map shared across the
 * whole app.
 */
package com.evtanix.android.bank;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import unnamed.JumpUtil;

public class BankFinancingApplication extends Application {

	private static BankFinancingApplication instance;

	public static final Map<String, String>	logMap = new HashMap<String, String>();

	public BankFinancingApplication() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		// no instance yet: fall back to the context held elsewhere
		if (null == instance) {
			return JumpUtil.getContext();
		}
		return instance;
	}

}
