/*
 * Hosts the user-info screen. onCreate sets the layout and adds a UserInfoFragment into
 * main_content. replaceFragment later swaps in other screens and puts the replaced one on the back
 * stack. On each resume, unless suppressReload has been called, onResume prepares the
 * behavior-statistics context for the func_reperdata page and records a page view.
 */
package com.evtanix.android.modifyuserinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.ParentFragmentActivity;
import com.evtanix.plat.android.R;

import unnamed.BehaviorStatistics;
import unnamed.StockContext;
import unnamed.UserBehaviorRecorder;

public class UserInfoActivity extends ParentFragmentActivity {

    /**
     * Set to true only by suppressReload; while it is true, onResume skips both the context setup
     * and the page record.
     */
    private boolean reloadSuppressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361829);
        // The fragment is added without a back-stack entry, so pressing back on this first screen
        // leaves the activity instead of emptying the container.
        showUserInfoFragment();
    }

    private void showUserInfoFragment() {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.main_content, fragment, "UserInfoFragment");
        ft.commit();
    }

    /**
     * Replace the current fragment and add the old one to back stack.
     * @param fragment the target fragment.
     */
    public void replaceFragment(Fragment fragment){

        // A null fragment is ignored, so no transaction is started.
        if (fragment != null) {
            String tag = fragment.getClass().getSimpleName();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_content, fragment);
            // The entry is named after the fragment's simple class name, for example
            // ClipHeaderFragment; pressing back pops it and brings back the fragment it replaced.
            ft.addToBackStack(tag);
            ft.commit();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!reloadSuppressed) {
            reportFunc("func_reperdata");
            BehaviorStatistics.recordPage("func_reperdata", (EQBasicStockInfo) null, false);
            reloadSuppressed = false;
        }
    }

    private void reportFunc(String func) {
        // Takes the pending "next" context, or a new one if none is pending. The source is filled
        // in only when it is unset and func is non-empty; for "func_reperdata" it becomes PREFIX
        // followed by func_reperdata. The context then becomes current and "next" is cleared, so a
        // pending context is used only once.
        StockContext context = BehaviorStatistics.getNextContext();
        if (context == null) {
            context = new StockContext();
        }
        if (context.getSource() == null && !TextUtils.isEmpty(func)) {
            context.setSource(UserBehaviorRecorder.PREFIX + func);
        }
        BehaviorStatistics.setCurrentContext(context);
        BehaviorStatistics.setNextContext((StockContext) null);
    }

    public void suppressReload() {
        reloadSuppressed = true;
    }
}
