package com.evtanix.android.service.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtanix.plat.android.AndroidLogoActivity;
import com.evtanix.plat.android.HexinApplication;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.StartProgram;

/** The phone makers' push messages, with the app on Hexin: the notification that each makes, and the app that its tap opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class PushMessagesTest {

    @Rule
    public final TestRule stockApp = StartProgram.stockApp();

    private static Notification latest(NotificationManager manager) {
        java.util.List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void aHuaweiAndAXiaomiMessageShowANotificationWhoseTapOpensTheAppWithThePush() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Huawei's pass-through message: the app posts the notification.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg_data", "大盘收盘提醒".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        Notification huawei = latest(manager);
        assertEquals("大盘收盘提醒", huawei.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(huawei.contentIntent).getSavedIntent();
        assertEquals(AndroidLogoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("大盘收盘提醒".hashCode(), open.getBundleExtra("PUSH").getInt("PUSH_ID"));

        // Xiaomi's notification message: its push service shows it; the tap reaches the app, which starts with the push.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(app.getPackageName())
                .putExtra("message_id", "m1").putExtra("title", "Dividend paid")
                .putExtra("description", "600000 paid 0.50 a share").putExtra("content", "Dividend paid"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification xiaomi = latest(manager);
        assertEquals("Dividend paid", xiaomi.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        app.sendBroadcast(shadowOf(xiaomi.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AndroidLogoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Dividend paid".hashCode(), started.getBundleExtra("PUSH").getInt("PUSH_ID"));
    }
}
