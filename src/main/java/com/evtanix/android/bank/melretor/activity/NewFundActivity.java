/*
 * Shows the new-fund list by putting a NewFundFragment into the content container of the
 * activity_home layout, after AppInitializer.init has run.
 */
package com.evtanix.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.bank.melretor.fragment.NewFundFragment;

import unnamed.AppInitializer;
import unnamed.ResourceIds;

/**
 *
 * 新基金的activity
 *
 */
public class NewFundActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        setContentView(ResourceIds.Layout2.activity_home);
        //跳转界面到新基金的列表界面
        if (savedInstanceState == null) {
            // Runs only on a fresh start, so the fragment restored by super.onCreate after
            // recreation is kept rather than swapped for a fresh one.
            gotoNewFundFragment();
        }
    }

    /**
     * 跳转界面到新基金的列表界面
     */
    public void gotoNewFundFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        NewFundFragment newFundFragment = new NewFundFragment();
        fragmentTransaction.replace(ResourceIds.Id.content, newFundFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        // The onResume and onPause overrides only call super and add no behaviour.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
