package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StandInServer;
import unnamed.LoginRequester;
import unnamed.RequestSender;
import unnamed.UserInfo;

/** The login screen's account and password sign-in, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class LoginAndRegisterActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void signOut() {
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    /** Opens the account form, types the account and password and taps Sign in. */
    private static LoginAndRegisterActivity signIn(String account, String password) throws InterruptedException {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent().putExtra("param", "directAccount")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    @Test
    public void theRightPasswordSignsInAndTheScreenReturnsSuccess() throws Exception {
        LoginAndRegisterActivity activity = signIn("10001", "123456");

        assertTrue(activity.isFinishing());
        assertTrue(UserInfo.getInstance().isLoggedIn());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_auth_success", false));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginAndRegisterActivity activity = signIn("10002", "123456");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(UserInfo.getInstance().isLoggedIn());
        // The password shows in clear after the failure, so that the user sees what was typed.
        EditText password = activity.findViewById(R.id.password);
        assertFalse(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }
}
