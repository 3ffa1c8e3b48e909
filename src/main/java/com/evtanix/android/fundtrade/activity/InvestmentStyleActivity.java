/*
 * Hosts the investment-style screens in the content container. A fresh start reads the
 * "investmentstyleflag" string extra and shows either a result fragment carrying a numeric score
 * or the assessment fragment. When the activity is recreated, the fragment that was restored is
 * kept as it is. The theme is applied before super.onCreate runs. Back closes the whole activity
 * rather than stepping through fragments.
 */
package com.evtanix.android.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.fundtrade.fragment.InvestmentStyleAssessFragment;
import com.evtanix.android.fundtrade.fragment.InvestmentStyleResultFragment;

import unnamed.ThemeHelper;
import unnamed.px;

/**
 * 封装在FundTrade里用来处理Fragment的Activity
 *
 */
public class InvestmentStyleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Applied before super.onCreate so the theme is already set when the activity's window and
    	// views are created.
    	ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (savedInstanceState != null) {
        	// The fragment that super.onCreate restored stays; adding another would stack on it.
        	return;
        }
        if (null != intent) {
        	handleFlag(intent.getStringExtra("investmentstyleflag"));
        } else {
        	findCenterLayout();
        }
    }
    
    /**
     * 用来处理判断流程的flag,根据flag的值来展示不同结果的fragment
     */
    private void handleFlag(String flag) {
    	// The literal's equals is called with the flag as the argument, so a null flag falls to
    	// the final else. The mapping is conservative→1, steady→3 and aggressive→5. "flag_assess"
    	// and any unknown flag both open the assessment.
    	if ("flag_conservative".equals(flag)) {
    		showResult(1);
    	} else if ("flag_steady".equals(flag)) {
    		showResult(3);
    	} else if ("flag_aggressive".equals(flag)) {
    		showResult(5);
    	} else if ("flag_assess".equals(flag)) {
    		findCenterLayout();
    	} else {
    		findCenterLayout();
    	}
    }
    
    /**
     * 展示结果
     */
    private void showResult(int result) {
    	Bundle bundle = new Bundle();
		bundle.putInt("investmentstylearesult", result);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment resultFragment = new InvestmentStyleResultFragment();
		resultFragment.setArguments(bundle);
		// replace clears whatever is already in the content container before the result goes in,
		// and the transaction is not added to the back stack.
		transaction.replace(px.id.content, resultFragment);
		transaction.commit();
    }

    /**
     * 设置中间显示页面
     */
    private void findCenterLayout() {
        //获取FragmentManager
        FragmentManager fragmentManager = getSupportFragmentManager();
        //开启一个事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        InvestmentStyleAssessFragment assessFragment = new InvestmentStyleAssessFragment();
        // add is used here, not replace, so this path must only run when the container is empty,
        // which is why onCreate returns early on recreation.
        transaction.add(px.id.content, assessFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 当此activity又转入后台、
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 返回键直接结束页面
     */
    @Override
    public void onBackPressed() {
    	// finish() skips the default back handling, so fragment back-stack entries are never
    	// popped one by one and the activity closes at once.
    	finish();
    }
    
    @Override
    public void finish() {
    	super.finish();
    }
    
}
