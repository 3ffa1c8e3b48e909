/*
 * Sends SMSReceiver's send action as an ordered broadcast to this app's package with a chosen
 * initial result code, then reads the toast the receiver shows.
 */
package com.evtanix.plat.android.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.evtanix.plat.android.HexinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The SMS send result that the manifest's SMSReceiver shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class SMSReceiverTest {

    private static String toastFor(int resultCode) {
        Application app = RuntimeEnvironment.getApplication();
        // An ordered broadcast carries the result code, set here through the initialCode argument.
        // The package restricts delivery to this app's own receivers.
        app.sendOrderedBroadcast(new Intent(SMSReceiver.sendAction).setPackage(app.getPackageName()),
                null, null, null, resultCode, null, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheSendResult() {
        // RESULT_OK gives the sent text, and both error codes checked give the same failure text.
        assertEquals("信息已发送", toastFor(Activity.RESULT_OK));
        assertEquals("发送短信失败", toastFor(SmsManager.RESULT_ERROR_GENERIC_FAILURE));
        assertEquals("发送短信失败", toastFor(SmsManager.RESULT_ERROR_RADIO_OFF));
    }
}
