/*
 * Opens the quote list frames through MiddlewareProxy under the StartProgram rule and checks the
 * rows each list shows once the server has answered. Several tests follow taps further: from a row
 * to its detail frame, from a bar button to a sort dialog, and from the dialog's OK back to the
 * list, which then shows its rows in the chosen order. For the market dialog, the choice is also
 * checked in the "_sp_hexin_table" preferences.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListAdapter;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.FrameOperation;
import unnamed.FutureItem;
import unnamed.BankuaiGGTableData;
import unnamed.IndexDataModel;
import unnamed.MarketGroup;
import unnamed.MarketListAdapter;
import unnamed.SharedPrefs;
import unnamed.TableData;
import unnamed.TableModel;
import start.StartProgram;

/** The quote lists open under their frames and show the stand-in server's lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class QuoteListPagesTest {

    @Rule
    public final TestRule stockApp = StartProgram.stockApp();

    @Test
    public void outerFuturesListTheContractsGroupedByType() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2278));
        OuterFuturesListView futures = MiddlewareProxy.getCurrentPage();
        ListAdapter rows = futures.getAdapter();
        // The adapter is captured before the wait and polled until it has rows.
        waitFor(() -> rows.getCount() > 0);

        // Group titles are plain strings in the same adapter as the contracts: 能源 at 0, its
        // contracts after it, and 贵金属 at 3.
        assertEquals(6, rows.getCount());
        assertEquals("能源", rows.getItem(0));
        // Contract rows are FutureItem objects, and only the start of their display text is
        // checked.
        assertTrue(FutureItem.getDisplayText((FutureItem) rows.getItem(1)).startsWith("原油 CL 72.35 +0.55"));
        assertEquals("贵金属", rows.getItem(3));
    }

    @Test
    public void globalMarketsFundRowOpensTheFundListWithTheFunds() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2271));
        GlobalMarket markets = MiddlewareProxy.getCurrentPage();
        // Row 0 of the global market list opens frame 2272.
        markets.performItemClick(null, 0, 0);
        assertEquals(2272, MiddlewareProxy.getCurrentPageId());
        OpenEndedFundTable funds = MiddlewareProxy.getCurrentPage();
        waitFor(() -> funds.getAdapter().getCount() > 0);

        // Cells are read through the table's adapter field, using the column ids that
        // OpenEndedFundTable declares.
        TableData data = funds.adapter.getData();
        assertEquals("Growth Mixed Fund", data.getValue(0, OpenEndedFundTable.NAME));
        assertEquals("1.2345", data.getValue(0, OpenEndedFundTable.JINZHI));
        assertEquals("+0.36%", data.getValue(0, OpenEndedFundTable.ZHENGFU));
    }

    @Test
    public void indexListShowsTheIndexes() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2202));
        // The index table sits inside the page, so it is looked up by its view id.
        StockIndexTable indexes = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myStockIndexTable);
        waitFor(() -> indexes.getAdapter().getCount() > 0);

        // The model is reached through StockIndexTable's static getAdapter, not through the list's
        // own adapter.
        IndexDataModel model = StockIndexTable.getAdapter(indexes).getModel();
        assertEquals(3, indexes.getAdapter().getCount());
        assertEquals("上证指数", model.getText(0, 55));
        assertEquals("+0.58%", model.getText(0, 34818));
    }

    @Test
    public void sectorListShowsEachSectorsChangeAndARowOpensItsStocks() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2204));
        BankuaiTable sectors = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myBankuaiTable);
        waitFor(() -> sectors.getAdapter().getCount() > 0);
        assertEquals(3, sectors.getAdapter().getCount());
        TableModel model = BankuaiTable.getAdapter(sectors).getModel();
        assertEquals("银行", model.getValue(0, 55));
        assertEquals("+0.89%", model.getValue(0, 34818));
        // Tapping the first sector, 银行, opens frame 2221 with that sector's stocks.
        sectors.performItemClick(null, 0, 0);

        assertEquals(2221, MiddlewareProxy.getCurrentPageId());
        BankuaiGGTable stocks = sectorStocks();
        BankuaiGGTableData data = BankuaiGGTable.getTableAdapter(stocks).getTableData();
        assertEquals(2, data.rowCount);
        assertEquals("Pufa Bank", data.getValue(0, 55));
        assertEquals("+1.94%", data.getValue(0, 34818));
    }

    /** The list of the sector's stocks (2221, in its container) once it has its rows. */
    private static BankuaiGGTable sectorStocks() throws InterruptedException {
        // Finds the table in the current page and polls it until its adapter has rows.
        BankuaiGGTable stocks = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myBankuaiGGTable);
        waitFor(() -> stocks.getAdapter().getCount() > 0);
        return stocks;
    }

    @Test
    public void sectorsBarOpensTheSortDialogWhoseChoiceOrdersTheSectorsStocks() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2204));
        BankuaiTable sectors = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myBankuaiTable);
        waitFor(() -> sectors.getAdapter().getCount() > 0);
        // The sector is opened first, because the order button is looked up on the page that this
        // tap opens.
        sectors.performItemClick(null, 0, 0);
        ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.bankuai_order_navi_right_btn).performClick();

        // The button opens the sort dialog as frame 2291.
        assertEquals(2291, MiddlewareProxy.getCurrentPageId());
        BankuaiOrderSortLayout dialog = MiddlewareProxy.getCurrentPage();
        TwoGroupAssociatedExpandableList choices = dialog.findViewById(R.id.order_list);
        // Group 0, child 1 is picked with null views, since the handler is called directly with
        // positions only.
        choices.onChildClick(null, null, 0, 1, 1);
        dialog.findViewById(R.id.btn_ok).performClick();

        // OK closes the dialog and returns to frame 2221.
        assertEquals(2221, MiddlewareProxy.getCurrentPageId());
        BankuaiGGTable stocks = sectorStocks();
        // The list now shows its rows in the chosen order; the wait ends when Ping An Bank is
        // first, and its price is then 12.20.
        assertTrue(waitFor(() -> "Ping An Bank".equals(BankuaiGGTable.getTableAdapter(stocks).getTableData().getValue(0, 55))));
        assertEquals("12.20", BankuaiGGTable.getTableAdapter(stocks).getTableData().getValue(0, 10));
    }

    private static void choose(AssociatedExpandableList list, int group, int child) {
        // The adapter builds the child's row view, which is passed to onChildClick along with the
        // group and child index.
        View row = AssociatedExpandableList.getAdapter(list).getChildView(group, child, false, null, list.mList);
        list.onChildClick(list.mList, row, group, child, child);
    }

    @Test
    public void rankingsBarOpensTheSortDialogWhoseMarketPicksItsColumnsAndTheListAsksInTheChosenOrder() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2203));
        ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.market_order_navi_left_btn).performClick();
        assertEquals(2280, MiddlewareProxy.getCurrentPageId());
        MarketOrderSortLayout dialog = MiddlewareProxy.getCurrentPage();
        AssociatedExpandableList choices = dialog.findViewById(R.id.order_list);
        MarketListAdapter groups = AssociatedExpandableList.getAdapter(choices);
        // Choosing group 1, child 5 changes what group 2 offers, leaving four choices there.
        choose(choices, 1, 5);
        assertEquals(4, ((MarketGroup) groups.getGroup(2)).getChildCount());
        // The remaining choices are made in group 2 and then group 0 before OK.
        choose(choices, 2, 1);
        choose(choices, 0, 1);
        dialog.findViewById(R.id.btn_ok).performClick();

        assertTrue(MiddlewareProxy.getCurrentPageId() != 2280);
        // The saved market name and menu id come from the choices above.
        assertEquals("上证B股", SharedPrefs.getString(dialog.getContext(), "_sp_hexin_table", "market_name"));
        assertEquals(3080, SharedPrefs.getInt(dialog.getContext(), "_sp_hexin_table", "market_select_menuid3", 0));
        assertEquals(2203, MiddlewareProxy.getCurrentPageId());
        View page = MiddlewareProxy.getCurrentPage();
        MarketTable stocks = page.findViewById(R.id.myMarketTable);
        // The list now shows its rows in the new order; the wait ends when Pufa Bank is first, and
        // Moutai is then fourth.
        assertTrue(waitFor(() -> MarketTable.getTableAdapter(stocks).getData() != null
                && "Pufa Bank".equals(MarketTable.getTableAdapter(stocks).getData().getValue(0, 55))));
        TableData data = MarketTable.getTableAdapter(stocks).getData();
        assertEquals("Moutai", data.getValue(3, 55));
        // A tap on the header switches the list's last column to the chosen order's.
        page.findViewById(R.id.table_head).performClick();
        // After the tap, the third header cell reads 排序.
        assertEquals("排序", ((TextView) ((ViewGroup) page.findViewById(R.id.table_head)).getChildAt(2)).getText().toString());
    }

    @Test
    public void indexFuturesListShowsTheContracts() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2273));
        StockIndexFuturesTable futures = MiddlewareProxy.getCurrentPage();
        // The adapter's model is set only once the contracts arrive, so the test waits for it.
        waitFor(() -> StockIndexFuturesTable.getAdapter(futures).getModel() != null);

        TableModel model = StockIndexFuturesTable.getAdapter(futures).getModel();
        assertEquals("沪深300期货", model.getValue(0, 55));
        assertEquals("+0.63%", model.getValue(0, 34822));
        assertEquals("IC2412", model.getValue(2, 4));
    }
}
