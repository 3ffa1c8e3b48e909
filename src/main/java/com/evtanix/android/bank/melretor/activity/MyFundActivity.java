/*
 * Hosts a MyFundFragment in the content container of the activity_main layout, and adds no logic
 * of its own beyond placing that fragment.
 */
package com.evtanix.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.bank.melretor.fragment.MyFundFragment;

import unnamed.ResourceIds;

/**
 *
 * 我的基金activity
 *
 */
public class MyFundActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.activity_main);

        // Only on a fresh start, so a fragment restored by super.onCreate after recreation is
        // kept.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            MyFundFragment myFundFragment = new MyFundFragment();
            // replace removes any fragment already in the content container before adding the new
            // one.
            fragmentTransaction.replace(ResourceIds.Id.content, myFundFragment);
            fragmentTransaction.commit();
        }
    }
}
