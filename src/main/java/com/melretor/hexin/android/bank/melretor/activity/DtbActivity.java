/*
 * Activity that inflates the trade layout and places a DtbFragment into its R.id.content_fragment
 * container.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.melretor.hexin.android.bank.melretor.fragment.DtbFragment;

public class DtbActivity extends BaseActivity {

	private void gotoDtbFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		DtbFragment dtbFragment = new DtbFragment();
		fragmentTransaction.replace(R.id.content_fragment, dtbFragment);
		// The commit is asynchronous: the fragment is attached when the main thread next runs
		// pending transactions, by which time setContentView has created the container.
		fragmentTransaction.commit();
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);
		gotoDtbFragment();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
	}

}
