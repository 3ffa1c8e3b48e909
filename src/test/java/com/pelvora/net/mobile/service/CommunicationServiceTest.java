/*
 * Drives the wearable message service inside Robolectric and checks what it does with each
 * message. An alert on the alert path that carries a stock code is posted as a notification, and
 * one without a code is dropped. A message on any other path is rebroadcast to the app. `message`
 * builds events from a path and a payload, and `alert` builds alert payloads as serialised
 * DataMaps.
 */
package com.pelvora.net.mobile.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torsazo.android.wearable.DataMap;
import com.torsazo.android.wearable.MessageEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {

    /**
     * Wraps a path and a payload as a MessageEvent by overriding getPath and getData.
     */
    private static MessageEvent message(final String path, final byte[] data) {
        return new MessageEvent() {
            public String getPath() { return path; }
            public byte[] getData() { return data; }
        };
    }

    /**
     * A null code leaves the stockcode key out entirely, rather than storing a null value. The
     * first assertion relies on that missing key to expect no notification.
     */
    private static byte[] alert(String name, String code) {
        DataMap map = new DataMap();
        map.putString("stockname", name);
        if (code != null) {
            map.putString("stockcode", code);
        }
        map.putString("content", "price above 10.00");
        return map.toByteArray();
    }

    @Test
    public void alertWithACodeBecomesANotificationAndOtherPathsAreRelayed() {
        CommunicationService service = Robolectric.buildService(CommunicationService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // There is no stockcode key, so nothing is posted and the manager's count stays 0.
        service.onMessageReceived(message(CommunicationService.ALERT_PATH, alert("Demo", null)));
        assertEquals(0, shadowOf(manager).size());

        // An empty name with a code is still posted, so the code decides the notification and the
        // name does not. The title is fixed, and the text is the content field.
        service.onMessageReceived(message(CommunicationService.ALERT_PATH, alert("", "600000")));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("股价预警", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("price above 10.00", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // On a non-alert path the raw bytes are rebroadcast unchanged under the app's action, and
        // they are compared byte for byte.
        byte[] codes = "600000,000001".getBytes();
        service.onMessageReceived(message("/hx/request/selfcode", codes));
        Intent relayed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("message.com.hexin.mystock", relayed.getAction());
        assertArrayEquals(codes, relayed.getByteArrayExtra("message.bytes.mystock"));
    }
}
