/*
 * Shows the help screen by placing a new LcbHelpFragment into the R.id.content container of
 * base_layout_usual once, during onCreate; pressing back closes the whole activity.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melretor.hexin.android.bank.melretor.fragment.LcbHelpFragment;

/**
 * <简述功能> 帮助页面
 */
public class LcbHelpActivity extends BaseActivity
{
    private void gotoLcbHelp()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new LcbHelpFragment();
        ft.replace(R.id.content, fragment);
        // The transaction is named on the back stack, but onBackPressed below finishes the
        // activity, so the back key never pops this entry.
        ft.addToBackStack("lcbHelpFragment");
        ft.commit();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onBackPressed()
    {
        this.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout_usual);
        
        // goto：帮助界面
        gotoLcbHelp();
        
    }
    
}
