/*
 * Checks the entries that the voice-assistant tip on a stock's quote tab shows, with StandInServer
 * started once for the class. entries requests the tip's content for a stock and lets both the
 * main looper and real time run about two seconds. It then joins the text of each tab, ending each
 * with a bar. The first test expects one promoted entry, opens it, then expects entries naming the
 * stock. The second expects the default entries for a code the server has none for.
 */
package com.evtanix.android.component.fenshitab.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** The voice assistant's tip on a stock's quote tab: its entries as the server names them for the stock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class VoiceAccessTipTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static String entries(VoiceAccessInPankou tip, EQBasicStockInfo stock) throws InterruptedException {
        tip.request("2", stock);
        // There are twenty rounds of 100 ms. idleFor advances the paused main looper's clock, and
        // Thread.sleep gives real time to work running off the main thread.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        ViewGroup tabs = tip.findViewById(R.id.tab_container);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown.append(((TextView) tabs.getChildAt(i)).getText()).append('|');
        }
        return shown.toString();
    }

    @Test
    public void thePromotedPageShowsUntilItIsOpenedThenTheStocksQuestions() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        VoiceAccessInPankou tip = (VoiceAccessInPankou) LayoutInflater.from(hexin).inflate(R.layout.component_voice_access_pankou, null);
        EQBasicStockInfo stock = new EQBasicStockInfo("Pufa Bank", "600000", "17");
        // The stock is handed over as runtime parameter 1 before any request is made.
        tip.parseRuntimeParam(new EQParam(1, stock));

        assertEquals("语音助手能问什么|", entries(tip, stock));
        ViewGroup tabs = tip.findViewById(R.id.tab_container);
        // After the promoted entry is opened, the next request returns the stock's own entries.
        // The browser-page check shows that the click took effect.
        tabs.getChildAt(0).performClick();
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof CommonBrowserLayout);

        assertEquals("Pufa Bank的支撑压力|Pufa Bank的平均成本|", entries(tip, stock));
    }

    @Test
    public void aStockTheServerHasNoQuestionsForShowsTheDefaultOnes() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        VoiceAccessInPankou tip = (VoiceAccessInPankou) LayoutInflater.from(hexin).inflate(R.layout.component_voice_access_pankou, null);
        EQBasicStockInfo stock = new EQBasicStockInfo("New Share", "688888", "17");
        tip.parseRuntimeParam(new EQParam(1, stock));

        assertEquals("撑压分析|牛叉诊股|平均成本|", entries(tip, stock));
    }
}
