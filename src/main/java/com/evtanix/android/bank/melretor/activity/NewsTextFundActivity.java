package com.evtanix.android.bank.melretor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.bank.melretor.fragment.NewsTextPageFragment;

import unnamed.AppInitializer;
import unnamed.ResourceIds;

/**
 *
 * 资讯正文的activity
 *
 */
public class NewsTextFundActivity extends BaseActivity {

    /**
     * 默认标题
     */
    private static final String NEWS_PAGE_DEFAULT_TEXT = "爱基金资讯正文";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        setContentView(ResourceIds.Layout2.activity_home);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        boolean toutiao = intent.getBooleanExtra("toutiao", false);
        String operation = intent.getStringExtra("operation");
        // A null or empty title falls back to the default; url and operation pass through even
        // when null, and toutiao defaults to false.
        if (savedInstanceState == null) {
            gotoNewsTextFundFragment(url, (title == null||"".equals(title)) ? NEWS_PAGE_DEFAULT_TEXT : title, toutiao,operation);
        }
    }

    /**
     * 设置并显示资讯正文
     * @param url 正文url
     * @param title 正文标题
     * @param toutiao 头条标记
     * @param operation 操作参数
     */
    private void gotoNewsTextFundFragment(String url, String title, boolean toutiao,String operation) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        NewsTextPageFragment newsTextPageFragment = new NewsTextPageFragment();
        Bundle bundle = new Bundle();
        // These key names are what the fragment receives its values under; renaming one here
        // changes what arrives there.
        bundle.putSerializable("url",url);
        bundle.putSerializable("title",title);
        bundle.putBoolean("toutiao", toutiao);
        bundle.putString("operation", operation);
        newsTextPageFragment.setArguments(bundle);
        // Uses add rather than replace, so any fragment already in the container stays beneath
        // the new one; onCreate only calls this on a fresh start, not after a restore.
        fragmentTransaction.add(ResourceIds.Id.content, newsTextPageFragment);
        fragmentTransaction.commit();
    }
}
