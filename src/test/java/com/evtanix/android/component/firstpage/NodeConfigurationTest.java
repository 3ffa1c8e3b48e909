/*
 * Checks that NodeConfigManager loads its node configurations from the server and keeps them when
 * a later request cannot connect. A listener pushes each request's outcome into a queue. The first
 * request must report true with three configs, and it must also fill the search manager's result.
 * The HTTP port property is then pointed at a closed port, and a second request must report false
 * within 30 seconds. Afterwards the kept list must still hold the today-hot node.
 */
package com.evtanix.android.component.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtanix.plat.android.HexinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;
import unnamed.NodeConfig;
import unnamed.NodeConfigManager;
import unnamed.SearchManager;

/** The first page's node configuration: taken from the server, and kept when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class NodeConfigurationTest {

    @Test
    public void serversConfigurationIsTakenAndKeptWhenTheServerIsAway() throws Exception {
        StandInServer.start();
        // Capacity 2 holds one outcome for each of the two requests made below.
        BlockingQueue<Boolean> heard = new ArrayBlockingQueue<>(2);
        NodeConfigManager manager = NodeConfigManager.getInstance();
        // Every outcome the manager reports is added to the queue, so poll sees them in order.
        manager.addListener(heard::add);

        manager.request();
        // Waits up to 10 seconds; a timeout would yield null, which fails when unboxed.
        assertTrue(heard.poll(10, TimeUnit.SECONDS));
        assertEquals(3, manager.getConfigs().size());
        // The same request also sets the search manager's result word, which must match the
        // server's value.
        assertEquals("贵州茅台", SearchManager.getInstance().getResult().getWord());

        // Saved so the finally block can point later tests back at the working server.
        String port = System.getProperty("evtanix.server.port.http");
        // Binding to port 0 gets a free port from the system; closing the socket at the end of the
        // try leaves a port nothing listens on, so the next request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("evtanix.server.port.http", String.valueOf(closed.getLocalPort()));
        }
        try {
            manager.request();
            // The failed request must deliver false; a timeout returns null, and asserting on it
            // throws instead of passing.
            assertFalse(heard.poll(30, TimeUnit.SECONDS));
        } finally {
            System.setProperty("evtanix.server.port.http", port);
        }
        boolean hot = false;
        for (NodeConfig node : manager.getConfigs()) {
            // The |= keeps any match, so one qualifying node in the kept list is enough.
            hot |= node.type == 26 /* today hot */ && node.url.endsWith("/firstpage/todayhot");
        }
        assertTrue(hot);
    }
}
