/*
 * Covers two ways UMCAuthActivity ends. A third-party entry finishes it with a fixed result code,
 * and the SIM-number button finishes it with the code the carrier request reports. Each case reads
 * the result code that Robolectric's shadow recorded for the activity.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.SimCardUtils;

/**
 * The one-key sign-in screen: its third-party entries answer the login page with their codes, and
 * signing in with the SIM's number, which the carrier's service (a stand-in) refuses, ends with
 * the service's error code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class UMCAuthActivityTest {

    private static UMCAuthActivity open() {
        return Robolectric.buildActivity(UMCAuthActivity.class).setup().get();
    }

    @Test
    public void aThirdPartyEntryAnswersItsCode() {
        UMCAuthActivity activity = open();
        activity.findViewById(R.id.auto_login_qq).performClick();
        // Each entry has its own code: 1000 for the first and 1001 for the second. A fresh
        // activity is opened for the second because the first one is already finishing.
        assertEquals(1000, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = open();
        activity.findViewById(R.id.auto_login_wx).performClick();
        assertEquals(1001, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void signingInWithoutTheCarriersServiceEndsWithItsError() {
        UMCAuthActivity activity = open();
        TextView button = activity.findViewById(R.id.phone_number_btn);
        // The button text is the phonenumber_quick_login format filled with "* * *".
        assertEquals(activity.getString(R.string.phonenumber_quick_login, "* * *"), button.getText().toString());

        button.performClick();
        // The refusal passes through the main looper, so idling is what lets the result code be
        // set before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SimCardUtils.ERROR_NO_SERVICE, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
