/*
 * Hosts a single LcbFragment in the content container of the shared activity_home layout. The
 * fragment is added only on a fresh start. After a recreation the fragment manager restores the
 * one it already has, and adding another would stack a duplicate. The resume and pause overrides
 * only call super.
 */
package com.evtanix.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.bank.melretor.fragment.LcbFragment;

import unnamed.ActivityHelper;
import unnamed.ResourceIds;

public class LcbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(ResourceIds.Layout2.activity_home);

        if (savedInstanceState == null) {
            gotoLcbFragment();
        }
    }

    private void gotoLcbFragment() {
        // Uses replace rather than add, so anything already in the content container is removed
        // first. The transaction is not put on the back stack, so Back leaves the activity.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LcbFragment fragment = new LcbFragment();
        transaction.replace(ResourceIds.Id.content, fragment);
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
