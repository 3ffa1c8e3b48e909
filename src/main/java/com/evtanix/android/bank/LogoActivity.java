package com.evtanix.android.bank;

import android.os.Bundle;

import com.evtanix.android.bank.melretor.activity.BaseActivity;
import com.evtanix.android.bank.melretor.fragment.ADFragment;

import unnamed.ResourceIds;

/**
 * The app's first screen: the splash (ADFragment), which shows the kept launch advert when there
 * is one and else goes on at once to the tab screen, handing on the page
 * to route to ("logo_activity_action", which MelreTorTabActivity reads).
 */
public class LogoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.activity_home);
        ADFragment fragment = new ADFragment();
        Bundle args = new Bundle();
        // 1: the splash shows the kept advert when there is one, and else goes on at once itself
        args.putInt("ADType", 1);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.Id.content, fragment).commit();
    }
}
