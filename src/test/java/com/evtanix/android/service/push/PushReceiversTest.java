/*
 * Sends the broadcasts that the Huawei and Xiaomi push services would send, limited to the app's
 * own package, and drains the main looper after each one. Registration broadcasts store each
 * maker's token in the PushTokenManager preferences. A message is shown as an alert only while a
 * sign-in screen has bound its window to the PushService singleton; on the Hexin screen, messages
 * become notifications. Tapping one leads to AndroidLogoActivity with a PUSH bundle. A setup step
 * unbinds any window left bound by an earlier test, since the singleton outlives each test.
 */
package com.evtanix.android.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.plat.android.AndroidLogoActivity;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.PushTokenManager;

/**
 * The phone makers' push broadcasts reach the app's receivers: tokens are kept, messages show in
 * the sign-in screen in front, else as a notification whose tap opens the app with the push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class PushReceiversTest {

    /** No sign-in screen of an earlier test is still in front. */
    @org.junit.Before
    public void noScreenInFront() {
        // PushService is a singleton, so a window bound by an earlier test's screen would
        // otherwise still catch messages here.
        PushService.getInstance().unBindDialogWindow();
    }

    private static void send(Context context, Intent intent) {
        // Setting the package keeps the broadcast to this app's receivers, and idling runs their
        // work before the test checks the results.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokensAreKeptAndMessagesShowInTheScreenInFront() {
        Context app = HexinApplication.getInstance();
        // A Huawei registration carries the token in its device_token extra.
        send(app, new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-1"));
        // A Xiaomi register command carries the registration id as the first entry of
        // command_arguments.
        send(app, new Intent("com.xiaomi.mipush.COMMAND_RESULT").putExtra("command", "register")
                .putStringArrayListExtra("command_arguments", new ArrayList<>(Collections.singletonList("mi-7"))));
        android.content.SharedPreferences sp = app.getSharedPreferences(PushTokenManager.SP_NAME, Context.MODE_PRIVATE);
        assertEquals("hw-1", sp.getString(PushTokenManager.KEY_HUAWEI_TOKEN, null));
        // Both tokens are kept in PushTokenManager's preferences under their own keys.
        assertEquals("mi-7", sp.getString(PushTokenManager.KEY_XIAOMI_REG_ID, null));

        // No screen has bound its window: the message is not shown.
        send(app, new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg_data", "early".getBytes(StandardCharsets.UTF_8)));
        // The early message is dropped, so no alert dialog exists.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The login screen binds its window while it is in front.
        org.robolectric.android.controller.ActivityController<LoginAndRegisterActivity> login =
                Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        // Huawei's msg_data arrives as bytes, and its UTF-8 text is shown as the alert's message.
        send(app, new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg_data", "Market closes early".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Market closes early", message(ShadowAlertDialog.getLatestAlertDialog()));
        // A Xiaomi message's content extra is shown in the same way.
        send(app, new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("content", "Dividend paid"));
        assertEquals("Dividend paid", message(ShadowAlertDialog.getLatestAlertDialog()));
        // Pausing takes the login screen out of front, so it stops holding the window.
        login.pause();
    }

    private static Notification latest(NotificationManager manager) {
        java.util.List<Notification> all = shadowOf(manager).getAllNotifications();
        // Returns the most recently posted notification; with none posted, get(-1) throws.
        return all.get(all.size() - 1);
    }

    @Test
    public void onHexinAHuaweiAndAXiaomiMessageShowANotificationWhoseTapOpensTheAppWithThePush() {
        stubs.server.StandInServer.start();
        Robolectric.buildActivity(com.evtanix.plat.android.Hexin.class).setup();
        Context app = HexinApplication.getInstance();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Huawei's pass-through message: the app posts the notification.
        send(app, new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg_data", "大盘收盘提醒".getBytes(StandardCharsets.UTF_8)));
        Notification huawei = latest(manager);
        assertEquals("大盘收盘提醒", huawei.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(huawei.contentIntent).getSavedIntent();
        assertEquals(AndroidLogoActivity.class.getName(), open.getComponent().getClassName());
        // PUSH_ID is the message text's String hash code, and ACCESS holds the text itself.
        assertEquals("大盘收盘提醒".hashCode(), open.getBundleExtra("PUSH").getInt("PUSH_ID"));
        assertEquals("大盘收盘提醒", open.getBundleExtra("PUSH").getString("ACCESS"));

        // Xiaomi's notification message: its push service shows it; the tap reaches the app, which starts with the push.
        send(app, new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("message_id", "m1").putExtra("title", "Dividend paid")
                .putExtra("description", "600000 paid 0.50 a share").putExtra("content", "Dividend paid"));
        Notification xiaomi = latest(manager);
        assertEquals("Dividend paid", xiaomi.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Sending the saved content intent as a broadcast stands for the user's tap; the app's
        // receiver then starts the app.
        send(app, shadowOf(xiaomi.contentIntent).getSavedIntent());
        Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(AndroidLogoActivity.class.getName(), started.getComponent().getClassName());
        // As with Huawei, the PUSH bundle holds the content's hash code and the content itself.
        assertEquals("Dividend paid".hashCode(), started.getBundleExtra("PUSH").getInt("PUSH_ID"));
        assertEquals("Dividend paid", started.getBundleExtra("PUSH").getString("ACCESS"));
        // Closes the request sender that this test's Hexin start used.
        unnamed.RequestSender.close();
    }

    /**
     * An AlertDialog's message sits in the platform's android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
