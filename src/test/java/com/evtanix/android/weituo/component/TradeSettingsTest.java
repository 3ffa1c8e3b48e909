/*
 * Tests the order settings page (3054, opened with 3053) and how PriceStepManager uses what it
 * keeps. Each test picks options in the page's choice dialogs, found by their Integer tags. It
 * then leaves the page, by pushing another frame or calling onBackground, which makes the choices
 * take effect. PriceStepManager is then asked, for one stock, for the order volume, the volume and
 * price steps, or the price taken from an order book.
 */
package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;

import unnamed.IndexedPageRequest;
import unnamed.PankouData;
import unnamed.ActionParam;
import unnamed.FrameActionRequest;
import unnamed.PriceStepManager;

/**
 * The order settings (买卖设置) that the buy and sell pages' title opens: a choice is kept when the
 * page is left, and the pages then fill their volume and steps from it.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeSettingsTest {

    /**
     * The stock passed to every PriceStepManager lookup in these tests.
     */
    private final EQBasicStockInfo stock = new EQBasicStockInfo("Pufa Bank", "600000", "17");
    private WeiTuoSettingBuyOrSellPage page;

    @Before
    public void openSettingsFromTheOrderPagesTitle() {
        Robolectric.buildActivity(Hexin.class).setup();
        // Opens the settings frame 3054 together with 3053 and keeps the page for the tests.
        MiddlewareProxy.executorAction(new IndexedPageRequest(1, 3054, 3053));
        page = MiddlewareProxy.getCurrentPage();
    }

    private android.view.View findOption(int option) {
        // Options in the latest dialog carry their index as an Integer tag, and findViewWithTag
        // matches by equals, so the tag must be boxed the same way.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(Integer.valueOf(option));
    }

    @Test
    public void aChosenVolumeIsKeptAndFillsTheOrder() {
        assertEquals(3054, MiddlewareProxy.getCurrentPageId());
        // With no volume chosen, adjustOrderNum gives null for the 1234 shares passed in.
        assertNull("no volume is set at first", PriceStepManager.getInstance().adjustOrderNum(stock,
                BigInteger.valueOf(1234), true));

        page.findViewById(R.id.ll1).performClick();
        // Option 2 is a half position: 1234 halved is 617, and the later 600 shows it is cut down
        // to whole 100-share lots.
        findOption(2).performClick();
        assertEquals("半仓", ((TextView) page.findViewById(R.id.volume_tv_btn_st)).getText().toString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Leaving the page (another page opens over it) keeps the choice.
        ActionParam browser = new FrameActionRequest(ActionParam.ACTION_PUSH, 2804);
        browser.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity("Help", "http://127.0.0.1/h", "no")));
        MiddlewareProxy.executorAction(browser);
        assertEquals(2804, MiddlewareProxy.getCurrentPageId());
        assertEquals(BigInteger.valueOf(600), PriceStepManager.getInstance().adjustOrderNum(stock,
                BigInteger.valueOf(1234), true));
    }

    @Test
    public void stepsFollowTheSettingsAndResetRestoresTheDefaults() {
        // Option 3 of the volume step row gives steps of 1000 and option 1 of the price step row
        // gives 0.1; once onBackground applies them, the defaults passed in (100 shares, 0.01) are
        // ignored.
        page.findViewById(R.id.ll13).performClick();
        findOption(3).performClick();
        page.findViewById(R.id.ll_jiagebujing).performClick();
        findOption(1).performClick();
        page.onBackground();
        assertEquals(BigInteger.valueOf(1000), PriceStepManager.getInstance().getNumStep(stock, BigInteger.valueOf(100)));
        assertEquals(0.1, PriceStepManager.getInstance().getPriceStep(stock, 0.01), 1e-9);

        // Reset asks for confirmation; after OK and another onBackground the volume step is back
        // to 100 and its row shows the default text.
        page.findViewById(R.id.reset_default_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        page.onBackground();
        assertEquals(BigInteger.valueOf(100), PriceStepManager.getInstance().getNumStep(stock, BigInteger.valueOf(100)));
        assertEquals("每次100股", ((TextView) page.findViewById(R.id.setstoploss_tv_btn)).getText().toString());
    }

    @Test
    public void theFirstPriceStepOptionReplacesTheStocksOwnTick() {
        page.findViewById(R.id.ll_jiagebujing).performClick();
        // Option 0 of the price step sets 0.01 even for a stock whose own tick, as passed, is
        // 0.001.
        findOption(0).performClick();
        page.onBackground();
        assertEquals(0.01, PriceStepManager.getInstance().getPriceStep(stock, 0.001), 1e-9);
    }

    @Test
    public void theChosenBookLevelPricesTheOrder() {
        // Two sell levels (10.51, 10.52) and buy level 1 at 10.50; the first PankouData argument
        // marks the buy side.
        java.util.List<PankouData> book = java.util.Arrays.asList(new PankouData(false, 1, "10.51", "300"),
                new PankouData(false, 2, "10.52", "500"), new PankouData(true, 1, "10.50", "200"));
        // After the book come a null, the up and down limit prices 11.33 and 9.27, and true for a
        // buy.
        assertEquals("a buy starts at sell 1", "10.51",
                PriceStepManager.getInstance().getPankouPrice(stock, book, null, "11.33", "9.27", true));
        assertEquals("a sell starts at buy 1", "10.50",
                PriceStepManager.getInstance().getPankouPrice(stock, book, null, "11.33", "9.27", false));

        // Buy price option 1 moves a buy to sell 2 (10.52); sell price option 6 prices a sell at
        // the up limit 11.33.
        page.findViewById(R.id.ll9).performClick();
        findOption(1).performClick();
        page.findViewById(R.id.ll10).performClick();
        findOption(6).performClick();
        page.onBackground();
        assertEquals("10.52", PriceStepManager.getInstance().getPankouPrice(stock, book, null, "11.33", "9.27", true));
        assertEquals("up limit", "11.33",
                PriceStepManager.getInstance().getPankouPrice(stock, book, null, "11.33", "9.27", false));
        // With an empty book and no limits there is no price to take, and a buy gets null.
        assertNull("no sell 2 in the book yet: the latest price",
                PriceStepManager.getInstance().getPankouPrice(stock, java.util.Collections.emptyList(), null, null, null, true));
    }
}
