/*
 * Hosts the "my fund" screen: onCreate inflates activity_myfund and commits a fresh MyFundFragment
 * into its R.id.content container.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melretor.hexin.android.bank.melretor.fragment.MyFundFragment;

/**
 * 本类是<我的基金>界面的视图处理类
 */

public class MyFundActivity extends BaseActivity
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_myfund);
        
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        MyFundFragment fragment = new MyFundFragment();
        // The replace is not added to the back stack, so there is no fragment entry for the back
        // key to pop.
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }
}
