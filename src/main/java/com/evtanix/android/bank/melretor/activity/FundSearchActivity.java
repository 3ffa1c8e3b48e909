/*
 * Hosts the fund search screen by placing a search fragment in the content container. Any "action"
 * extra is recorded first, and the fragment is created only on the first start, not when the
 * activity is rebuilt from saved state.
 */
package com.evtanix.android.bank.melretor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evtanix.android.bank.melretor.fragment.FundSearchFragment;

import unnamed.ResourceIds;

public class FundSearchActivity extends BaseActivity {
   @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(ResourceIds.Layout2.activity_home);
	    Intent i = getIntent();
	    if (i != null) {
		    this.action = i.getStringExtra("action");
	    }
	    if (savedInstanceState == null) {
		    gotoSearchFragment();
	    }
	}
   
   private String action;
   
   public void gotoSearchFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		FundSearchFragment searchFragment = new FundSearchFragment();
		// Any non-empty action leads to the fixed argument "from_web", whatever its actual value.
		if (!TextUtils.isEmpty(this.action)) {
			Bundle args = new Bundle();
			args.putString("action", "from_web");
			searchFragment.setArguments(args);
		}
		// replace removes any fragment already in the container before adding the new one.
		transaction.replace(ResourceIds.Id.content, searchFragment);
		transaction.commit();
	}
   
   @Override
   protected void onResume() {
       super.onResume();
   }
   @Override
   protected void onPause() {
       super.onPause();
   }

}
