/*
 * Checks that PushListenerService binds only for its own action, and that it passes that bind's
 * message and isCached extras to onPushMessage. AppPushService keeps what it receives in static
 * fields and then releases a one-shot latch. The test waits on that latch for up to five seconds
 * before reading the fields, because it does not rely on delivery finishing inside onBind.
 */
package com.torsazo.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The push service binds a listener service: a message that comes with the bind reaches the app's onPushMessage. */
@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

    public static class AppPushService extends PushListenerService {
        /**
         * A static latch with a count of one, so it covers a single delivery in the process.
         */
        static final CountDownLatch received = new CountDownLatch(1);
        static String message;
        static boolean cached;

        @Override
        public void onPushMessage(String message, boolean isCached) {
            // Both fields are written before countDown, so a thread that returns from await sees
            // them.
            AppPushService.message = message;
            AppPushService.cached = isCached;
            received.countDown();
        }
    }

    @Test
    public void aMessageThatComesWithTheBindIsDelivered() throws InterruptedException {
        AppPushService service = Robolectric.buildService(AppPushService.class).create().get();
        // Any other action gets a null binder.
        assertNull(service.onBind(new Intent("some.other.BIND")));

        Intent bind = new Intent("com.torsazo.android.push.BIND_LISTENER")
                .putExtra("message", "Limit order filled").putExtra("isCached", true);
        // The push extras travel on the bind intent itself.
        assertNotNull(service.onBind(bind));
        assertTrue(AppPushService.received.await(5, TimeUnit.SECONDS));
        assertEquals("Limit order filled", AppPushService.message);
        assertTrue(AppPushService.cached);
        service.onDestroy();
    }
}
