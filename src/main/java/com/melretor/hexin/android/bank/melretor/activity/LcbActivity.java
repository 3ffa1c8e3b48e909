/*
 * Activity that inflates the trade layout and places an LcbFragment into its R.id.content_fragment
 * container.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melretor.hexin.android.bank.melretor.fragment.LcbFragment;

public class LcbActivity extends BaseActivity {

	private void gotoLcbFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		LcbFragment lcbFragment = new LcbFragment();
		fragmentTransaction.replace(R.id.content_fragment, lcbFragment);
		// The commit is asynchronous: the fragment is attached when pending transactions next run,
		// after setContentView has created the container.
		fragmentTransaction.commit();
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);
		gotoLcbFragment();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
	}

}
