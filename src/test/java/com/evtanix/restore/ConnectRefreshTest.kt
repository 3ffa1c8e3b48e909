package com.evtanix.restore

import android.view.View
import android.widget.TextView
import com.evtanix.restore.core.protocol.Compression
import com.evtanix.restore.services.quote.QuoteService
import com.evtanix.restore.ui.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 2: connecting to the TCP quote stand-in changes the status and update time; refresh moves prices; Snappy bodies decompress. */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class ConnectRefreshTest {
    @Before
    fun standIns() = startQuoteStandIns()

    private fun priceOf(activity: MainActivity, code: String): String? {
        val list = activity.binding.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(android.R.id.text1).text.startsWith(code) }
            ?.findViewById<TextView>(android.R.id.text2)?.text?.toString()
    }

    @Test
    fun connectChangesStatusAndRefreshUpdatesPrices() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = activity.binding.tvStatus
        activity.binding.btnConnect.performClick()
        // The quote session logs its device's passport in over TCP; quotes then come from it.
        waitUntil("the connected state") { activity.connectionState == QuoteService.ConnectionState.CONNECTED }
        waitUntil("the update time") { status.text.startsWith("TCP 更新于") }

        val before = priceOf(activity, "600000")
        val statusBefore = status.text.toString()
        activity.binding.btnRefresh.performClick()
        waitUntil("a new price and update time") { priceOf(activity, "600000") != before && status.text != statusBefore }
        assertTrue(priceOf(activity, "600000")!!.matches(Regex("""\d+\.\d{2} \(-?\d+\.\d{2}%\)""")))
    }

    @Test
    fun framedAndRawSnappyBodiesDecompress() {
        // Stream identifier, a compressed chunk of "hello" and an uncompressed one of "!", each with its masked CRC-32C.
        val framed = ("ff060000734e61507059" + "000b0000bb1f1c19" + "051068656c6c6f" + "010500002eec9b5f21")
            .chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        assertEquals("hello!", String(Compression.decompress(framed).first))
        // A raw block of 255 bytes starts with the length byte 0xff, as a framed stream does.
        val body = ByteArray(255) { it.toByte() }
        assertArrayEquals(body, Compression.decompressSnappy(Compression.compressSnappy(body)))
    }
}
