package com.evtanix.android.bank;

import android.os.Bundle;

import com.evtanix.android.bank.manager.HomeHeadAndNotice;
import com.evtanix.android.bank.melretor.activity.BaseActivity;
import com.evtanix.android.bank.melretor.fragment.ADFragment;

import unnamed.ResourceIds;

/**
 * The app's first screen: the splash (ADFragment), which shows the kept launch advert when there
 * is one ("ADType" 1) and else goes on at once ("ADType" 0) to the tab screen, handing on the page
 * to route to ("logo_activity_action", which MelreTorTabActivity reads).
 */
public class LogoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.activity_home);
        ADFragment fragment = new ADFragment();
        Bundle args = new Bundle();
        args.putInt("ADType", new HomeHeadAndNotice().readLastLaunchAdFromLocal(this) != null ? 1 : 0);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.Id.content, fragment).commit();
    }
}
