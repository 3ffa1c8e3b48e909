/*
 * Shows DtbFragment in the content container. onCreate adds the fragment only when there is no
 * saved state, and resume and pause just call super.
 */
package com.evtanix.android.bank.melretor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evtanix.android.bank.melretor.fragment.DtbFragment;

import unnamed.ActivityHelper;
import unnamed.ResourceIds;

public class DtbActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelper.init(this);
        setContentView(ResourceIds.layout.activity_home);
        // A null bundle means first creation; on recreation the fragment manager restores the
        // fragment instead.
        if (bundle == null) {
            gotoDtbFragment();
        }
    }

    private void gotoDtbFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        DtbFragment dtbFragment = new DtbFragment();
        // replace runs only on first creation, so after recreation the restored DtbFragment
        // is kept.
        beginTransaction.replace(ResourceIds.id.content, dtbFragment);
        beginTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
