package com.evtanix.restore

import android.os.Looper
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.restore.quote.QuoteServerStandIn
import stubs.restore.quote.QuoteWebStandIn

/** Points the app at the stand-ins on this machine and starts them. */
fun startQuoteStandIns() {
    System.setProperty("evtanix.server.port.quote-http", "18443")
    System.setProperty("evtanix.server.port.quote", "19528")
    QuoteWebStandIn.start()
    QuoteServerStandIn.start()
}

/** Lets the main looper and the app's background work run until [condition] holds (10 s at most). */
fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        Thread.sleep(50)
    }
    fail("timed out waiting for $what")
}
