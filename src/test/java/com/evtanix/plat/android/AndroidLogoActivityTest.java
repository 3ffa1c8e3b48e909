/*
 * Checks how the logo activity starts. With a network it starts Hexin and finishes. Without one it
 * shows a dialog whose second button retries. An auth intent either finishes at once or shows a
 * sign-in button that opens the login screen. setNetwork() must run before the activity is built
 * so its check sees the chosen state. started() idles the main looper before reading the next
 * started activity, so a launch queued on the looper is seen.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.LaunchParams;

/** The stock app's start: the logo screen, its network check and error dialog, and the auth launch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class AndroidLogoActivityTest {

    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Mobile and Wi-Fi get the same state, so the activity sees it whichever network type it
        // queries.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            Shadows.shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, connected, state));
        }
    }

    private static Intent started(AndroidLogoActivity activity) {
        // Without this idle, getNextStartedActivity can return null for a start that is still
        // queued on the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsTheMainScreenWhenTheNetworkIsThere() {
        setNetwork(true);
        AndroidLogoActivity activity = Robolectric.buildActivity(AndroidLogoActivity.class).setup().get();

        Intent next = started(activity);
        assertNotNull(next);
        assertEquals(Hexin.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkShowsTheErrorDialogAndRetryGoesOn() {
        setNetwork(false);
        AndroidLogoActivity activity = Robolectric.buildActivity(AndroidLogoActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // With no network nothing is started; the error dialog is shown instead.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The network is restored before the retry is tapped, so the retried check passes and the
        // launch follows.
        setNetwork(true);
        ((Button) dialog.findViewById(R.id.btn_two)).performClick();
        Intent next = started(activity);
        assertNotNull(next);
        assertEquals(Hexin.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anAuthLaunchThatAsksToFinishEndsAtOnce() {
        Intent intent = new Intent(LaunchParams.ACTION_AUTH).putExtra(LaunchParams.EXTRA_FINISH, true);
        ActivityController<AndroidLogoActivity> controller =
                Robolectric.buildActivity(AndroidLogoActivity.class, intent).create();
        // Only create() runs, so the finish must already be decided in onCreate.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void anAuthLaunchShowsTheSignInLayer() {
        Intent intent = new Intent(LaunchParams.ACTION_AUTH).putExtra(LaunchParams.EXTRA_CALLER, "Demo");
        AndroidLogoActivity activity = Robolectric.buildActivity(AndroidLogoActivity.class, intent).setup().get();

        Button login = activity.findViewById(R.id.plat_auth_login);
        assertNotNull(login);
        login.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evtanix.plat.android.LoginAndRegisterActivity", next.getComponent().getClassName());
    }
}
