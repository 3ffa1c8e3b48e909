package com.evtanix.android.bank;

import android.content.Intent;
import android.os.Bundle;

import com.evtanix.android.bank.melretor.activity.BaseActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;

/**
 * The app's first screen: it opens the tab screen, handing on the page to route to
 * ("logo_activity_action", which MelreTorTabActivity reads), and closes.
 */
public class LogoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MelreTorTabActivity.class);
        intent.putExtra("logo_activity_action", getIntent().getStringExtra("logo_activity_action"));
        startActivity(intent);
        finish();
    }
}
