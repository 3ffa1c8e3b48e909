package com.evtanix.android.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

/** The phone makers' push broadcasts reach the app's receivers: tokens are kept, messages show in the screen in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class PushReceiversTest {

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tokensAreKeptAndMessagesShowInTheScreenInFront() {
        Context app = HexinApplication.getInstance();
        send(app, new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-1"));
        send(app, new Intent("com.xiaomi.mipush.COMMAND_RESULT").putExtra("command", "register")
                .putStringArrayListExtra("command_arguments", new ArrayList<>(Collections.singletonList("mi-7"))));
        android.content.SharedPreferences sp = app.getSharedPreferences(PushTokenManager.SP_NAME, Context.MODE_PRIVATE);
        assertEquals("hw-1", sp.getString(PushTokenManager.KEY_HUAWEI_TOKEN, null));
        assertEquals("mi-7", sp.getString(PushTokenManager.KEY_XIAOMI_REG_ID, null));

        // No screen has bound its window: the message is not shown.
        send(app, new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg_data", "early".getBytes(StandardCharsets.UTF_8)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The login screen binds its window while it is in front.
        Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        send(app, new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg_data", "Market closes early".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Market closes early", message(ShadowAlertDialog.getLatestAlertDialog()));
        send(app, new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("content", "Dividend paid"));
        assertEquals("Dividend paid", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
