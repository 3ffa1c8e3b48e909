/*
 * Shows the news list: onCreate sets the activity_home layout, and gotoNewsListFundFragment puts a
 * NewsListFundFragment into its content container.
 */
package com.evtanix.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.bank.melretor.fragment.NewsListFundFragment;

import unnamed.ResourceIds;

/**
 *
 * 资讯的activity
 *
 */
public class NewsFundActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.activity_home);
        //跳转界面到资讯的列表界面
        if (savedInstanceState == null) {
            gotoNewsListFundFragment();
        }
    }

    /**
     * 设置并显示资讯列表界面
     */
    public void gotoNewsListFundFragment() {
        // onCreate calls this only on a fresh start, so a fragment restored after recreation is
        // kept.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        NewsListFundFragment mnewsListFundFragment = new NewsListFundFragment();
        // replace removes any fragment already in the container first. Because the method is
        // public, a later call swaps in a fresh list and drops the old list's state.
        fragmentTransaction.replace(ResourceIds.Id.content, mnewsListFundFragment);
        fragmentTransaction.commit();
    }
}
