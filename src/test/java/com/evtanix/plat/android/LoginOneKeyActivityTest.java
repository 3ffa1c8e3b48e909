/*
 * Drives the login page from typing to closing: it builds and sets up the activity, fills the user
 * and password fields, clicks the login button, then polls until the page finishes or the rounds
 * run out. The logged-in state is read from the UserInfo singleton. The rule returned by
 * StartProgram.signedOutAfter wraps each test.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import unnamed.UserInfo;
import start.StartProgram;

/** The first login page: an account that the stand-in server knows signs in and the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class LoginOneKeyActivityTest {

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    @Test
    public void anAccountSignsInAndThePageCloses() throws Exception {
        LoginOneKeyActivity activity = Robolectric.buildActivity(LoginOneKeyActivity.class).setup().get();
        // Runs the work that setup queued on the main looper, so the page is ready before text is
        // typed into its fields.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.username_editview)).setText("10002");
        ((EditText) activity.findViewById(R.id.password_editview)).setText("654321");
        // Confirms the page is open before the click, so the last assertion shows that the click
        // is what closed it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.login_denglu).performClick();
        // Each round sleeps 10 ms of real time, for work that the paused looper doesn't drive,
        // then advances the main looper by 100 ms. After at most 300 rounds, about 3 s of real
        // time, the assertions run either way.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(UserInfo.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
    }
}
