package com.evtanix.plat.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.evtanix.android.weituo.yyb.QsAppInfo;

/**
 * The way into a broker's own trading app (券商应用): it shows the broker's disclaimer
 * (IntroductionFragment) in its frame R.id.parent, which the disclaimer replaces by the welcome
 * page (WelcomeFragment) once accepted; a broker whose disclaimer was accepted before
 * ("_sp_qsapp_mzsm") goes to the welcome page at once. The intent's extras ("QSINFO": the
 * broker's QsAppInfo) are the pages' arguments.
 */
public class ThirdQsAppTransitionActivity extends ParentFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.parent);
        setContentView(frame);
        if (savedInstanceState != null) {
            return;
        }
        Bundle arguments = getIntent().getExtras();
        if (arguments == null || !(arguments.getSerializable("QSINFO") instanceof QsAppInfo)) {
            finish();
            return;
        }
        QsAppInfo info = (QsAppInfo) arguments.getSerializable("QSINFO");
        SharedPreferences accepted = getSharedPreferences("_sp_qsapp_mzsm", MODE_PRIVATE);
        Fragment page = info.appKey != null && accepted.getBoolean(info.appKey, false)
                ? new WelcomeFragment() : new IntroductionFragment();
        page.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.parent, page).commit();
    }
}
