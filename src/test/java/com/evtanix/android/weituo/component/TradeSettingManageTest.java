/*
 * Tests the trade settings page (frame 3048) after a direct login of account 10001 to the local
 * server. The night-order switch reads its state from the server, sends a change, and shows the
 * kept value when the page is opened again. The order settings row switches to 3054. The auto-add
 * switch changes only the auto-add flag that TradeSettingQuery reports. A local waitFor advances
 * the main looper's clock while polling, because the switch states arrive later.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.ask;

import android.os.Looper;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;
import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.FrameActionRequest;
import unnamed.RequestSender;
import unnamed.TradeSettingQuery;

/**
 * The trade settings (3048): the night-order switch shows the state that the server keeps for the
 * account, a change is sent and kept, and the order settings row opens the order settings (3054);
 * the auto-add switch, kept on the phone, changes no other setting.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingManageTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        RequestSender.close();
    }

    /**
     * Polls up to 300 times; each round sleeps 10 ms of real time for the server and idles the
     * main looper 100 ms, about 30 s of looper time in all. On timeout it returns quietly and the
     * caller's assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The page keeps a changed switch off for two seconds.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static WeiTuoSettingManagePage open() {
        // Opens the page directly; getCurrentPage is typed by the assignment, so any other page
        // there would fail the cast.
        MiddlewareProxy.executorAction(new ActionRequest(1, 3048));
        WeiTuoSettingManagePage page = MiddlewareProxy.getCurrentPage();
        assertNotNull(page);
        return page;
    }

    @Test
    public void theNightOrderSwitchIsKeptByTheServer() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        ask(2601, 1800, "account=10001\npassword=123456");

        WeiTuoSettingManagePage page = open();
        HXSwitchButtonNew night = page.findViewById(R.id.wt_setting_yswt_switch);
        // The switch is disabled until the server's states arrive, so enabled means loaded;
        // unchecked is the server's starting value for this account.
        waitFor(night::isEnabled);
        assertTrue("the states came", night.isEnabled());
        assertFalse("off until set", night.isChecked());

        // The click sends the change; the switch is disabled while it is pending and comes back
        // enabled and checked.
        night.performClick();
        waitFor(night::isEnabled);
        assertTrue(night.isChecked());

        // Opened again, the page shows what the server kept.
        night.setCheckStatus(false);
        ActionParam browser = new FrameActionRequest(ActionParam.ACTION_PUSH, 2804);
        browser.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity("Help", "http://127.0.0.1/h", "no")));
        MiddlewareProxy.executorAction(browser);
        page = open();
        HXSwitchButtonNew again = page.findViewById(R.id.wt_setting_yswt_switch);
        waitFor(again::isChecked);
        assertTrue(again.isChecked());

        // The order settings row switches the current page to 3054.
        page.findViewById(R.id.wt_setting_bond_layout).performClick();
        assertEquals(3054, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void theAutoAddSwitchKeepsOnlyItsOwnSetting() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        ask(2601, 1800, "account=10001\npassword=123456");

        // The auto-add setting is kept on the phone, so TradeSettingQuery reads it right after the
        // click with no wait.
        HXSwitchButtonNew autoAdd = open().findViewById(R.id.wt_setting_autoadd_switch);
        autoAdd.performClick();
        assertTrue(TradeSettingQuery.isAutoAddEnabled());
        assertFalse("the holdings mark stays off", TradeSettingQuery.isChicangMarkEnabled());
    }
}
