/*
 * Activity that inflates the trade layout and puts a FundSearchFragment into its content
 * container.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melretor.hexin.android.bank.melretor.fragment.FundSearchFragment;

public class FundSearchActivity extends BaseActivity {

	/**
	 * Public, and each call swaps in a fresh FundSearchFragment. The commit runs asynchronously,
	 * after setContentView has made R.id.content_fragment available.
	 */
	public void gotoSearchFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		FundSearchFragment fragment = new FundSearchFragment();
		fragmentTransaction.replace(R.id.content_fragment, fragment);
		fragmentTransaction.commit();
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);
		gotoSearchFragment();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
	}

}
