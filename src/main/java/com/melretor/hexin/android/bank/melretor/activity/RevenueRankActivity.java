/*
 * Shows the revenue ranking inside a sliding menu. onCreate records from the Intent whether back
 * should lead to MelreTorTabActivity, then builds the content with RevenueRankFragment and
 * attaches a SlidingMenu whose menu frame holds a SlidingMenuFragment. Back first closes an open
 * menu, then either returns to the tab activity or falls back to default handling.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melretor.hexin.android.bank.melretor.fragment.RevenueRankFragment;
import com.melretor.hexin.android.bank.melretor.fragment.SlidingMenuFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class RevenueRankActivity extends BaseActivity
{
    private SlidingMenu slidingMenu = null;

    /**
     * True only when the "process" extra equals "home_than_rank"; a null Intent leaves it false.
     */
    private boolean isNeedBackToHome = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent it = getIntent();
        if (it != null)
        {
            String process = it.getStringExtra("process");
            if ("home_than_rank".equals(process))
            {
                isNeedBackToHome = true;
            }
            else
            {
                isNeedBackToHome = false;
            }
        }
        
        initSlidingMenu();
    }
    
    private void initSlidingMenu()
    {
        // attachToActivity with SLIDING_CONTENT wraps the activity's content view, so
        // setContentView has to run before it.
        setContentView(R.layout.base_layout_usual);
        
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragement = new RevenueRankFragment();
        fragmentTransaction.replace(R.id.content, fragement);
        fragmentTransaction.commit();
        
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(1);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setShadowDrawable(R.drawable.menu_shadow);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.sliding_menu_frame);
        // R.id.sliding_menu_frame_id comes from the sliding_menu_frame layout set by setMenu just
        // above, so this replace must follow setMenu.
        getSupportFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame_id, new SlidingMenuFragment()).commit();
    }
    
    /**
     * Returns null only until onCreate has run initSlidingMenu.
     */
    public SlidingMenu getSlidingMenu()
    {
        return slidingMenu;
    }
    
    @Override
    public void onBackPressed()
    {
        // An open menu is closed first, so a single back press never both closes the menu and
        // leaves the page.
        if (slidingMenu != null && slidingMenu.isMenuShowing())
        {
            slidingMenu.showContent();
        }
        else if(isNeedBackToHome)
        {
            // This activity finishes after starting MelreTorTabActivity, so the rank page is not left
            // on top.
            Intent it = new Intent(this, MelreTorTabActivity.class);
            it.setFlags(262144);
            startActivity(it);
            finish();
        }
        else
        {
            super.onBackPressed();
        }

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
}
