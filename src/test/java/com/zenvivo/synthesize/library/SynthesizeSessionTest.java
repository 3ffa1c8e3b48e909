/*
 * Covers two parts of the synthesis library. The session service becomes the process's single
 * instance when it is created, and it returns START_NOT_STICKY. The network status receiver is a
 * singleton. It ignores the first connectivity broadcast after registering, then reports each
 * later one to its listeners. The counts array stands in for listener calls: index 0 counts
 * connected and index 1 counts disconnected.
 */
package com.zenvivo.synthesize.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenvivo.synthesize.library.network.NetworkStatusReceiver;
import com.zenvivo.synthesize.library.session.CommunicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SynthConnectionListener;

@RunWith(RobolectricTestRunner.class)
public class SynthesizeSessionTest {

    @Test
    public void serviceStartsByItsConnectExtraAndIsNotSticky() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunicationService.class)
                .putExtra("connect_synthesize_key", "connect_synthesize_flag");
        CommunicationService service = Robolectric.buildService(CommunicationService.class, intent).create().get();
        // Creating the service sets the static instance to this object.
        assertSame(service, CommunicationService.getInstance());
        // The manifest targets SDK 34, so the system is not asked to restart the service.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));

        // A second creation, even without the connect extra, replaces the instance with the newer
        // service.
        CommunicationService again = Robolectric.buildService(CommunicationService.class).create().get();
        assertSame(again, CommunicationService.getInstance());
    }

    @Test
    public void receiverSkipsTheStickyReplayThenReportsEachChange() {
        Context context = RuntimeEnvironment.getApplication();
        int[] counts = new int[2];
        NetworkStatusReceiver receiver = NetworkStatusReceiver.getInstance();
        SynthConnectionListener listener = new SynthConnectionListener() {
            @Override
            public void onConnected() {
                counts[0]++;
            }

            @Override
            public void onDisconnected() {
                counts[1]++;
            }
        };
        receiver.addListener(listener);
        // The listener is added twice, and the single count after the second broadcast shows it is
        // notified only once.
        receiver.addListener(listener);
        receiver.register(context);

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The first broadcast after registering is treated as the sticky replay, and no listener
        // hears it.
        context.sendBroadcast(change);
        // Runs the queued receiver call on the main looper before the counts are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, counts[0] + counts[1]);

        // The same intent now counts, as connected, with Robolectric's default active network.
        context.sendBroadcast(change);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, counts[0]);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the identical intent counts as disconnected. So the receiver
        // takes the state from ConnectivityManager, not from the intent.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(change);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, counts[1]);
    }
}
