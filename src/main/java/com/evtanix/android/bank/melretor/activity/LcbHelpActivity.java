/*
 * Hosts a single LcbHelpFragment in the content container of the shared activity_home layout,
 * added only on a fresh start so that a recreated activity keeps its restored fragment. Back
 * always finishes the activity instead of popping fragments.
 */
package com.evtanix.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.bank.melretor.fragment.LcbHelpFragment;

import unnamed.ActivityHelper;
import unnamed.ResourceIds;

public class LcbHelpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(ResourceIds.Layout2.activity_home);

        if (savedInstanceState == null) {
            gotoLcbHelp();
        }
    }

    private void gotoLcbHelp() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        LcbHelpFragment fragment = new LcbHelpFragment();
        transaction.replace(ResourceIds.Id.content, fragment);
        // The transaction goes on the back stack under a name, but onBackPressed below finishes
        // the activity directly. Back therefore never pops it and leaves an empty container.
        transaction.addToBackStack("lcbHelpFragment");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so the fragment back stack is never consulted.
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
