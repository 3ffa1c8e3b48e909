/*
 * Runs GaldaBexActivity under Robolectric against StandInServer, which is started once for the
 * class, and checks what its views show once quote and chart answers have arrived. The shared
 * state is the middleware's self-stock list: tests add stocks before building the activity, and
 * the @After step closes the request connection and removes the three codes the tests use. waitFor
 * alternates short sleeps with slices of main-looper time, so answers can arrive and posted tasks
 * can apply them. Cells are found by scanning the grid's children for PSCurveElement, and codes
 * orders them by their layout margins.
 */
package com.galdabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.KlineHorizontalPage;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.galdabex.component.PSCurveElement;
import com.galdabex.component.PSCurveElementContainer;
import com.galdabex.component.PSFenShiHeadLineView;
import com.galdabex.component.PSKlineHeadView;
import com.galdabex.component.PSSelfStocksView;
import com.galdabex.component.PSStockSearchView;
import com.galdabex.view.PSModeSwitchBtnBar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.StandInServer;
import unnamed.RequestSender;
import unnamed.SelfStockGroupManager;
import unnamed.StockInfo;

/**
 * The pad projection screen (GaldaBexActivity): it opens with the user's self stocks, whose
 * quotes the stand-in server computed, and fills its chart grid with them; the index tiles show
 * the server's indexes, a cell's head line its stock's day and its chart the day's time-share, and
 * the cell's bottom bar switches between the time-share and the K line with its indicators; a
 * cell's 删自选 takes its stock off the list, and a mode switch refills the cells from the list (after
 * a sync, from the synced list); a
 * tap on an empty cell opens the search, whose code opens its chart; a cell's K line draws the days
 * that the server gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ProjectionScreenTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        // Each test therefore ends with its request connection closed, and the next test's
        // activity opens its own.
        RequestSender.close();
        // The user's list is the middleware's and outlives the test: the test's stocks leave it.
        MiddlewareProxy.removeSelfStock("600000");
        MiddlewareProxy.removeSelfStock("000001");
        MiddlewareProxy.removeSelfStock("600519");
    }

    /**
     * Gives up without failing after 300 rounds, about 3 s of sleep plus 3 s of looper time; the
     * assertion that follows each call then reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void theScreenOpensWithTheSelfStocksAndTheirCharts() throws Exception {
        // 000001 is added with a null name, and the list count of 2 below still includes it.
        MiddlewareProxy.addSelfStock("600000", "17", "Pufa Bank");
        MiddlewareProxy.addSelfStock("000001", "33", null);
        GaldaBexActivity activity = Robolectric.buildActivity(GaldaBexActivity.class).setup().get();
        // 200 ms of looper time lets the activity's first posted work run before any polling
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView list = activity.findViewById(R.id.selfstock_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        PSCurveElementContainer grid = activity.findViewById(R.id.ps_curve_container);
        // firstElement skips cells without a stock, so the first cell it finds is the one for
        // 600000.
        waitFor(() -> countElements(grid) == 4);
        // The grid opens with four cells, its two self stocks in turn.
        assertEquals(4, countElements(grid));
        PSCurveElement element = (PSCurveElement) firstElement(grid);
        assertEquals("600000", element.getStockInfo().mStockCode);

        // The index tiles: quote_lists.json's indexes, the price under the name, the change, the change %.
        View sh = activity.findViewById(R.id.view_ps_zhishuitem_sh);
        // The code text view holds the index value. Waiting on it makes sure the index list has
        // been applied before the other tile fields are read.
        waitFor(() -> text(sh, R.id.ps_zhi_shu_item_code_textview).equals("3050.12"));
        assertEquals("3050.12", text(sh, R.id.ps_zhi_shu_item_code_textview));
        assertEquals("+17.72", text(sh, R.id.ps_zhi_shu_price_textview));
        assertEquals("+0.58%", text(sh, R.id.ps_zhi_shu_change_textview));
        View sz = activity.findViewById(R.id.view_ps_zhishuitem_sz);
        // The second tile's change and change percentage are negative and carry their minus sign.
        assertEquals("-40.47", text(sz, R.id.ps_zhi_shu_price_textview));
        assertEquals("-0.41%", text(sz, R.id.ps_zhi_shu_change_textview));

        // The head line: Pufa Bank's day (the price, open at the previous close, high, low), and
        // the chart: the day's time-share.
        PSFenShiHeadLineView head = element.findViewById(R.id.ps_headline_view);
        // getValues is indexed by field and then by column. The wait is on row 3, the open, and
        // the check below reads column 0 of rows 0, 3, 4 and 5.
        waitFor(() -> "10.30".equals(head.getmFenShiHeadLineData().getValues()[3][0]));
        String[][] figures = head.getmFenShiHeadLineData().getValues();
        assertEquals("10.50 10.30 10.50 10.30", figures[0][0] + " " + figures[3][0] + " " + figures[4][0] + " " + figures[5][0]);
        CurveSurfaceView chart = element.findViewById(R.id.ps_curve_view);
        waitFor(() -> chart.getPrices().length > 0);
        // The last time-share point must equal the latest price, 10.5, within 0.001.
        assertEquals(10.5, chart.getPrices()[chart.getPrices().length - 1], 0.001);

        // The bottom bar: the day tab opens the K line with the indicator button, which shows the
        // indicator list; the time-share tab hides both again.
        View tech = element.findViewById(R.id.tv_ling_ben_tech);
        View techList = element.findViewById(R.id.ps_element_tech_container);
        // A tab switch replaces the ps_curve_view child, so the view is looked up again after each
        // click rather than kept.
        element.findViewById(R.id.tab_rik).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A K-line cell's curve view is a KlineHorizontalPage, and the time-share one is not.
        assertTrue(element.findViewById(R.id.ps_curve_view) instanceof KlineHorizontalPage);
        assertEquals(View.VISIBLE, tech.getVisibility());
        // The indicator list shows at once on click, with no looper idle in between.
        tech.performClick();
        assertEquals(View.VISIBLE, techList.getVisibility());
        element.findViewById(R.id.tab_fenshi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(element.findViewById(R.id.ps_curve_view) instanceof KlineHorizontalPage);
        assertEquals(View.GONE, tech.getVisibility());
        assertEquals(View.GONE, techList.getVisibility());
    }

    @Test
    public void aCellsDeleteTakesItsStockOffTheListAndAModeSwitchRefillsTheCellsInTheListsOrder() throws Exception {
        MiddlewareProxy.addSelfStock("600000", "17", "Pufa Bank");
        MiddlewareProxy.addSelfStock("000001", "33", "Ping An Bank");
        MiddlewareProxy.addSelfStock("600519", "17", "Moutai");
        GaldaBexActivity activity = Robolectric.buildActivity(GaldaBexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PSCurveElementContainer grid = activity.findViewById(R.id.ps_curve_container);
        waitFor(() -> countElements(grid) == 4);
        ListView list = activity.findViewById(R.id.selfstock_list);

        PSCurveElement first = (PSCurveElement) firstElement(grid);
        // The cell's self-stock button removes the cell's own stock, 600000, from the list of
        // three, leaving two.
        first.findViewById(R.id.ps_element_self_stock_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        // One cell, then four: cell i shows the list's stock i (cycling); the deleted stock is in none.
        PSModeSwitchBtnBar bar = activity.findViewById(R.id.ps_mode_bar);
        // Buttons are looked up by ids 1 and 4. Going to one cell first makes the four-cell mode
        // build its cells again.
        bar.findViewById(1).performClick();
        bar.findViewById(4).performClick();
        waitFor(() -> countElements(grid) == 4);
        assertEquals("600000 600519 000001 600519", codes(grid));
    }

    @Test
    public void aSyncThatChangedTheListRefillsTheCellsFromTheNewList() throws Exception {
        MiddlewareProxy.addSelfStock("600000", "17", "Pufa Bank");
        MiddlewareProxy.addSelfStock("000001", "33", "Ping An Bank");
        GaldaBexActivity activity = Robolectric.buildActivity(GaldaBexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PSCurveElementContainer grid = activity.findViewById(R.id.ps_curve_container);
        waitFor(() -> countElements(grid) == 4);
        // 600519 is added only after the four cells are filled, and idling lets the view handle
        // the list's notice of it.
        MiddlewareProxy.addSelfStock("600519", "17", "Moutai");
        shadowOf(Looper.getMainLooper()).idle();

        // The sync takes Moutai off the list without a notice of its own, then says it is done.
        PSSelfStocksView view = activity.findViewById(R.id.self_content);
        SelfStockGroupManager.getInstance().removeListener(view);
        MiddlewareProxy.removeSelfStock("600519");
        SelfStockGroupManager.getInstance().addListener(view);
        // Called directly on the view; because the removal above went unnoticed, this call is the
        // only signal that the list changed.
        view.syncSelfStockSuccess();
        shadowOf(Looper.getMainLooper()).idle();

        PSModeSwitchBtnBar bar = activity.findViewById(R.id.ps_mode_bar);
        bar.findViewById(1).performClick();
        bar.findViewById(4).performClick();
        waitFor(() -> countElements(grid) == 4);
        // From the synced list of 600000 and 000001, the four cells cycle through it twice.
        assertEquals("600000 000001 600000 000001", codes(grid));
    }

    @Test
    public void anEmptyCellOpensTheSearchWhoseCodeOpensItsChart() throws Exception {
        GaldaBexActivity activity = Robolectric.buildActivity(GaldaBexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PSCurveElementContainer grid = activity.findViewById(R.id.ps_curve_container);
        // With no self stocks, the grid shows its default layout. Clicking it opens the search in
        // a popup, which is read back from the application shadow's latest popup window.
        grid.findViewById(R.id.curve_element_default_layout).performClick();
        PSStockSearchView search = (PSStockSearchView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();

        EditText input = search.findViewById(R.id.searchedit);
        // 999999 has no match, so the search shows its empty view.
        input.setText("999999");
        waitFor(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());

        // Typing a full known code opens its chart with no further tap, and the grid drops to one
        // cell.
        input.setText("600000");
        waitFor(() -> countElements(grid) == 1);
        PSCurveElement element = (PSCurveElement) firstElement(grid);
        assertEquals("600000", element.getStockInfo().mStockCode);
        CurveSurfaceView chart = element.findViewById(R.id.ps_curve_view);
        waitFor(() -> chart.getPrices().length > 0);
        assertEquals(10.5, chart.getPrices()[chart.getPrices().length - 1], 0.001);
    }

    @Test
    public void aScreenSizeChangeBeforeTheScreenIsBuiltStillOpensItsTilesAndCells() throws Exception {
        MiddlewareProxy.addSelfStock("600000", "17", "Pufa Bank");
        // The configuration change comes right after setup, before any looper time lets the screen
        // finish building.
        ActivityController<GaldaBexActivity> controller = Robolectric.buildActivity(GaldaBexActivity.class).setup();
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.smallestScreenWidthDp = 600;
        // controller.get() is read again afterwards, because Robolectric's configurationChange may
        // recreate the activity.
        controller.configurationChange(config);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        GaldaBexActivity activity = controller.get();
        View sh = activity.findViewById(R.id.view_ps_zhishuitem_sh);
        waitFor(() -> text(sh, R.id.ps_zhi_shu_item_code_textview).equals("3050.12"));
        assertEquals("3050.12", text(sh, R.id.ps_zhi_shu_item_code_textview));
        PSCurveElementContainer grid = activity.findViewById(R.id.ps_curve_container);
        waitFor(() -> countElements(grid) == 4);
        assertEquals("600000", ((PSCurveElement) firstElement(grid)).getStockInfo().mStockCode);
    }

    @Test
    public void typedCodeKeysOpenTheSearchAndFillItsBoxAndTheCodeOpensItsChart() throws Exception {
        GaldaBexActivity activity = Robolectric.buildActivity(GaldaBexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PSCurveElementContainer grid = activity.findViewById(R.id.ps_curve_container);
        // A keyboard's key downs: the first digit opens the search, each digit is typed into it.
        for (int key : new int[] {KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0}) {
            // Only key downs are sent, and the search still collects every digit.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        PSStockSearchView search = (PSStockSearchView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // All six digits reach the box, including the first one, which also opened the search.
        assertEquals("600000", ((EditText) search.findViewById(R.id.searchedit)).getText().toString());

        waitFor(() -> countElements(grid) == 1);
        assertEquals("600000", ((PSCurveElement) firstElement(grid)).getStockInfo().mStockCode);
    }

    @Test
    public void theShanghaiIndexTileOpensACellWhoseDayAndWeekKLinesShowTheirChartAndFiguresThroughModeSwitches() throws Exception {
        GaldaBexActivity activity = Robolectric.buildActivity(GaldaBexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PSCurveElementContainer grid = activity.findViewById(R.id.ps_curve_container);
        View sh = activity.findViewById(R.id.view_ps_zhishuitem_sh);
        waitFor(() -> text(sh, R.id.ps_zhi_shu_item_code_textview).equals("3050.12"));
        // Clicking the Shanghai tile opens a cell for the index code 1A0001.
        sh.performClick();
        PSCurveElement element = (PSCurveElement) firstElement(grid);
        assertEquals("1A0001", element.getStockInfo().mStockCode);

        // The day K line: the chart has the room under the head, whose figures are the latest day's.
        element.findViewById(R.id.tab_rik).performClick();
        CurveSurfaceView day = element.findViewById(R.id.ps_curve_view);
        // The K-line head has no id of its own and is reached as the first child of the head
        // container.
        PSKlineHeadView head = (PSKlineHeadView) ((android.view.ViewGroup) element.findViewById(R.id.ps_element_head_container)).getChildAt(0);
        waitFor(() -> day.getPrices().length > 0 && head.getHeadTextModel() != null);
        // The chart must be taller than the head, which shows it took the room below it.
        assertTrue(day.getHeight() > head.getHeight());
        // Item 11's value matches the tile's index value of 3050.12, and item 7 carries the open
        // label.
        assertEquals("3050.12", head.getHeadTextModel().getItem(11).getValue());
        assertEquals("开", head.getHeadTextModel().getItem(7).getLabel());

        // The week K line: five weeks, the head the latest week's high.
        element.findViewById(R.id.tab_week).performClick();
        // Week data replaces the day data in the same view, so the wait is for exactly 5 prices.
        waitFor(() -> day.getPrices().length == 5);
        assertEquals(5, day.getPrices().length);
        assertEquals("3056.66", head.getHeadTextModel().getItem(8).getValue());

        PSModeSwitchBtnBar bar = activity.findViewById(R.id.ps_mode_bar);
        // After moving through modes 1, 2 and 6 in turn, the grid must hold only the index's cell.
        for (int mode : new int[] {1, 2, 6}) {
            bar.findViewById(mode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1A0001", codes(grid));
    }

    /**
     * Builds a space-separated list of the cells' stock codes in grid order.
     */
    private static String codes(PSCurveElementContainer grid) {
        java.util.TreeMap<Integer, String> cells = new java.util.TreeMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof PSCurveElement) {
                PSCurveElement element = (PSCurveElement) grid.getChildAt(i);
                // A cell's place: its row, then its column (the margins of its grid cell).
                android.widget.RelativeLayout.LayoutParams cell = (android.widget.RelativeLayout.LayoutParams) element.getLayoutParams();
                // A key of topMargin × 100000 + leftMargin orders cells by row, then column. For
                // example, top 0 and left 540 give 540, while top 600 and left 0 give 60000000.
                // This holds while leftMargin stays under 100000, and two cells with the same
                // margins overwrite each other.
                cells.put(cell.topMargin * 100000 + cell.leftMargin, element.getStockInfo().mStockCode);
            }
        }
        return String.join(" ", cells.values());
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    /**
     * Counts only PSCurveElement children and skips the grid's other children.
     */
    private static int countElements(PSCurveElementContainer grid) {
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            count += grid.getChildAt(i) instanceof PSCurveElement ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the first cell that has a stock, or null when none has; because it returns Object,
     * each caller does its own cast.
     */
    private static Object firstElement(PSCurveElementContainer grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof PSCurveElement && ((PSCurveElement) grid.getChildAt(i)).getStockInfo() != null) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theKLineDrawsTheDaysTheServerGave() throws Exception {
        // Inflated with no parent, so the K-line page is exercised on its own, outside any
        // activity.
        CurveSurfaceView page = (CurveSurfaceView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.ps_curve_kline, null).findViewById(R.id.ps_curve_view);
        assertTrue(page instanceof KlineHorizontalPage);
        page.setStockInfo(new StockInfo("Pufa Bank", "600000", "17"));
        // The page gets its stock and is brought to the foreground before the middleware flush,
        // and polling starts only after both.
        page.onForeground();
        MiddlewareProxy.requestFlush(true);
        waitFor(() -> page.getPrices().length > 0);
        // curves.json's 20 days and today's K line, which closes at the latest price.
        assertEquals(21, page.getPrices().length);
        // Index 20 is today's bar, at the latest price of 10.5, and index 19 is the last of the 20
        // server days, closing at 10.3.
        assertEquals(10.5, page.getPrices()[20], 0.001);
        assertEquals(10.3, page.getPrices()[19], 0.001);
    }
}
