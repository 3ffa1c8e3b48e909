/*
 * Shows the new-fund listing: onCreate inflates base_layout_usual and then calls
 * gotoNewFundFragment, which puts a NewFundFragment into R.id.content. The onResume and onPause
 * overrides only delegate to the superclass.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melretor.hexin.android.bank.melretor.fragment.NewFundFragment;

public class NewFundActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_usual);
        gotoNewFundFragment();      
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    /*
     * 启动新发基金
     */
    public void gotoNewFundFragment()
    {
        // Public and callable again; each call builds a new fragment and replaces whatever
        // R.id.content holds, without adding a back stack entry.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        NewFundFragment NewFundFragment = new NewFundFragment();
        fragmentTransaction.replace(R.id.content, NewFundFragment);
        fragmentTransaction.commit();
    }
    
    
}
