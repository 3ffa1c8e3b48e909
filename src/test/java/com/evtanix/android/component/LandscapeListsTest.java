/*
 * Opens landscape list frames through MiddlewareProxy and checks their page types and rows. rowsOf
 * opens a frame and waits until its ColumnDragableTable holds rows; DdeListTest uses it too. Some
 * tests first set state that the lists read when they ask for rows: a saved sort order in the
 * "_sp_hexin_table" preferences, or the user's stock list held by the hub. The test that changes
 * the stock list empties it again at the end.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.FrameOperation;
import unnamed.ParamPair;
import unnamed.SharedPrefs;
import unnamed.StockInfo;
import unnamed.TableModel;
import start.StartProgram;

/** The landscape lists: the frame opens the list that its layout names; the lists show the stand-in's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class LandscapeListsTest {

    @Rule
    public final TestRule stockApp = StartProgram.stockApp();

    @Test
    public void eachPickListFrameOpensTheListThatItsLayoutNames() {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2297));
        // Frame 2297 yields a DianBoXuanGuLandscape whose function id, read through a static
        // method, is 4890.
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof DianBoXuanGuLandscape);
        assertEquals(4890, DianBoXuanGuLandscape.getTableFuncId());

        // Frame 2258 opens a page of the same kind, and the static id now reads 4833, so it
        // follows the frame opened last.
        MiddlewareProxy.executorAction(new FrameOperation(1, 2258));
        assertEquals(2258, MiddlewareProxy.getCurrentPageId());
        assertEquals(4833, DianBoXuanGuLandscape.getTableFuncId());
    }

    @Test
    public void sectorStocksLandscapeListsTheSectorsStocks() throws Exception {
        FrameOperation open = new FrameOperation(1, 2242);
        // The sector reaches frame 2242 under key 1 of the operation.
        open.setParam(new ParamPair(1, new StockInfo("银行", "881155")));
        MiddlewareProxy.executorAction(open);
        BankuaiGeGuTableLandscape stocks = MiddlewareProxy.getCurrentPage();
        // The rows arrive after the page opens, so the model is read only once it exists.
        waitFor(() -> stocks.getSimpleListAdapter().getModel() != null);

        TableModel model = stocks.getSimpleListAdapter().getModel();
        assertEquals(2, model.count);
        assertEquals("Pufa Bank", model.getValue(0, 55));
        assertEquals("Ping An Bank", model.getValue(1, 55));

        // A tapped row leaves its own stock for the chart, not the sector's.
        stocks.getListView().performItemClick(null, 1, 1);
        // After the tap, the application's stock info carries the tapped row's code and name
        // instead of the sector's.
        StockInfo tapped = ((HexinApplication) RuntimeEnvironment.getApplication()).getStockInfo();
        assertEquals("000001", tapped.b);
        assertEquals("Ping An Bank", tapped.a);
    }

    /** Opens a landscape list under its frame and waits for the stand-in's rows. */
    static TableModel rowsOf(int frameId) throws Exception {
        // The page is taken as a ColumnDragableTable, so only frames whose page is one can be
        // passed here.
        MiddlewareProxy.executorAction(new FrameOperation(1, frameId));
        ColumnDragableTable list = MiddlewareProxy.getCurrentPage();
        // A model that exists but has no rows does not end the wait, because callers read rows
        // straight away.
        waitFor(() -> list.getSimpleListAdapter().getModel() != null
                && list.getSimpleListAdapter().getModel().getRowCount() > 0);
        return list.getSimpleListAdapter().getModel();
    }

    @Test
    public void sectorsLandscapeListsTheSectorsByChange() throws Exception {
        TableModel sectors = rowsOf(2241);
        assertEquals(3, sectors.getRowCount());
        assertEquals("电池", sectors.getValue(0, 55));
        assertEquals("185.60", sectors.getValue(0, 10));
        assertEquals("白酒", sectors.getValue(2, 55));
    }

    @Test
    public void indexesLandscapeListsTheIndexes() throws Exception {
        TableModel indexes = rowsOf(2239);
        assertEquals(3, indexes.getRowCount());
        assertEquals("上证指数", indexes.getValue(0, 55));
        assertEquals("+0.58%", indexes.getValue(0, 34818));
        assertEquals("399006", indexes.getValue(2, 4));
    }

    @Test
    public void marketLandscapeListsTheStocksInTheSavedOrder() throws Exception {
        // What MarketOrderSortLayout's OK button saves for "price, down".
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "marketOrder", "sortorder=0\nsortid=10");
        TableModel stocks = rowsOf(2240);
        assertEquals(4, stocks.getRowCount());
        // Sorted by price, descending, the 1650.00 row comes first and Pufa Bank comes fourth.
        assertEquals("Moutai", stocks.getValue(0, 55));
        assertEquals("1650.00", stocks.getValue(0, 10));
        assertEquals("Pufa Bank", stocks.getValue(3, 55));
    }

    @Test
    public void selfStocksLandscapeListsTheUsersStocksByChange() throws Exception {
        // Emptying the list first means the page shows only the two stocks added below.
        MiddlewareProxy.saveSelfCodeList(new String[0]);
        MiddlewareProxy.addSelfStock("600519", "17", "Moutai");
        MiddlewareProxy.addSelfStock("300750", "33", "CATL");
        try {
            TableModel stocks = rowsOf(2238);
            assertEquals(2, stocks.getRowCount());
            // Sorted by change, the +3.05% stock comes before Moutai, even though it was added
            // second.
            assertEquals("CATL", stocks.getValue(0, 55));
            assertEquals("185.60", stocks.getValue(0, 10));
            assertEquals("+3.05%", stocks.getValue(0, 34818));
            assertEquals("Moutai", stocks.getValue(1, 55));
        } finally {
            // The hub keeps the list for the whole run: the other tests start without these.
            MiddlewareProxy.saveSelfCodeList(new String[0]);
        }
    }

    @Test
    public void selfStocksLandscapeShowsItsTipTheFirstTimeOnly() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2238));
        SelfcodeTableLandscape first = MiddlewareProxy.getCurrentPage();
        // The tip appears some time after the page opens, so the test waits for the popup to
        // exist.
        waitFor(() -> SelfcodeTableLandscape.getPopup(first) != null);
        assertTrue(SelfcodeTableLandscape.getPopup(first).isShowing());

        // Leaving for 2239 and coming back builds a new 2238 page.
        MiddlewareProxy.executorAction(new FrameOperation(1, 2239));
        MiddlewareProxy.executorAction(new FrameOperation(1, 2238));
        SelfcodeTableLandscape again = MiddlewareProxy.getCurrentPage();
        // Fifty rounds of sleeping and running the main looper give the new page time to show a
        // tip before the check that it has none.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(again != first && SelfcodeTableLandscape.getPopup(again) == null);
    }
}
