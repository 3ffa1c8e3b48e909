/*
 * Drives frame 2371 through MiddlewareProxy and checks what its pages show once the server started
 * by StandInServer.start() has answered. Each test opens the frame, waits with waitFor until the
 * page's models are filled, reads texts and model cells, then taps into deeper pages and checks
 * their page ids and headlines. The helpers tapChild, text and find walk the view tree and
 * simulate user taps. The tests rely on MiddlewareProxy's current page changing synchronously on a
 * click, while data arrives later and has to be polled.
 */
package com.evtanix.android.component.hangqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.component.BankuaiGGTable;
import com.evtanix.android.component.GuzhiHeadline;
import com.evtanix.android.component.StockHeadline;

import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.ActionParam;
import unnamed.FrameOperation;
import unnamed.IndexedPageRequest;
import unnamed.StockInfo;

/** The Hong Kong and US market pages (frame 2371) show their indexes and groups from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class HkUsMarketPagesTest {

    @Before
    public void start() {
        // Runs before every test: the server is started, then Robolectric's setup() takes the
        // activity through create, start and resume so that pages can be opened.
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
    }

    /** Taps a group's child row as a user would; the stock page that it opens shows the stock's headline. */
    private static GGBasePage tapChild(PinnedHeaderExpandablePage page, int group, int child, String name, String price)
            throws InterruptedException {
        ExpandableListView list = page.expandableListView;
        // The packed position combines group and child. The flat position counts every visible
        // header and expanded child before it; for example, with group 0 expanded to one child,
        // group 1's child 0 is flat row 3 (rows g0, g0c0, g1, g1c0).
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // No row view is passed; the child index goes in as the row id.
        list.performItemClick(null, flat, child);
        // The click opens the stock page synchronously, so the page id is already 2205 here.
        assertEquals(2205, MiddlewareProxy.getCurrentPageId());
        GGBasePage stock = MiddlewareProxy.getCurrentPage();
        View headline = find(stock, StockHeadline.class);
        // Only the price is polled, because it arrives after the page opens; the name is read once
        // the price is there.
        assertTrue(waitFor(() -> price.equals(text(headline, R.id.col_0))));
        assertEquals(name, text(headline, R.id.col_3));
        return stock;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view under view that is of the type (or, with type View, that takes a click). */
    private static View find(View view, Class<?> type) {
        // With View.class the match is any view holding a click listener; otherwise it is an
        // instance test. Either way the view itself is checked before its children, in depth-first
        // order.
        if (type == View.class ? view.hasOnClickListeners() : type.isInstance(view)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and yields
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void hongKongIndexAndSectorTilesOpenTheIndexPageAndTheSectorsStocks() throws InterruptedException {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2371));
        GangGuPage page = MiddlewareProxy.getCurrentPage();
        // Both the index model and the first group's model are filled by server answers after the
        // page opens.
        assertTrue(waitFor(() -> page.mModel != null && page.groupModels[0] != null));

        // The first index tile opens the index page (2340) with the index's headline.
        page.findViewById(R.id.column01).performClick();
        assertEquals(2340, MiddlewareProxy.getCurrentPageId());
        View index = find((View) MiddlewareProxy.getCurrentPage(), GuzhiHeadline.class);
        // The code cell is polled first; the price cell is read once the headline has its data.
        assertTrue(waitFor(() -> "HSI".equals(text(index, R.id.col_4))));
        assertEquals("17850.30", text(index, R.id.col_0));

        // The back action returns to the market page; the earlier page reference is still used
        // after this.
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, ActionParam.BACK));
        // A fresh row view is built from the adapter for group 0, child 0, rather than taken from
        // the screen; its first clickable view is a sector tile.
        View sectors = page.adapter.getChildView(0, 0, false, null, page.expandableListView);
        find(sectors, View.class).performClick();
        // The sector tile opens the sector's stock table (2281).
        assertEquals(2281, MiddlewareProxy.getCurrentPageId());
        BankuaiGGTable stocks = ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.myBankuaiGGTable);
        // Finance: the bank up first, the exchange down last.
        assertTrue(waitFor(() -> stocks.getAdapter().getCount() == 3));
        // Cell (0, 55) of the table data is the first row's name.
        assertEquals("建设银行", BankuaiGGTable.getTableAdapter(stocks).getTableData().getValue(0, 55));
    }

    @Test
    public void hongKongPageShowsItsIndexesAndGroupsAndOpensAStock() throws InterruptedException {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2371));
        GangGuPage page = MiddlewareProxy.getCurrentPage();
        // Both group models are awaited because the assertions below read groups 0 and 1.
        assertTrue(waitFor(() -> page.mModel != null && page.groupModels[0] != null && page.groupModels[1] != null));

        assertEquals("恒生指数", ((TextView) page.findViewById(R.id.guzhi_item_name)).getText().toString());
        // The Hong Kong page has four groups in its expandable list.
        assertEquals(4, page.adapter.getGroupCount());
        // Three sectors fill one row; finance leads with the exchange down and the bank up.
        assertEquals(1, page.adapter.getChildrenCount(0));
        assertEquals("金融", page.groupModels[0].getValueById(0, 55));
        assertEquals("建设银行", page.groupModels[0].getValueById(0, 34313));
        // The A+H shares, the best change first: China Resources Land +1.99%, CCB +1.39%.
        assertEquals("华润置地", page.groupModels[1].getValueById(0, 35354));
        assertEquals("+1.99%", page.groupModels[1].getValueById(0, 34818));

        // Taps the first stock of group 1; tapChild checks its headline and returns the opened
        // page.
        GGBasePage stock = tapChild(page, 1, 0, "华润置地", "25.60");
        assertEquals("01109", ((StockInfo) stock.getStockInfo()).stockCode);
    }

    @Test
    public void usPageShowsItsIndexesAndEtfsAndAnOpenedGroupsStocks() throws InterruptedException {
        // Same frame 2371, opened through an indexed request with 1206; the current page becomes
        // the US page.
        MiddlewareProxy.executorAction(new IndexedPageRequest(1, 2371, 1206));
        MeiGuPage page = MiddlewareProxy.getCurrentPage();
        // Only the index model and etfModels[2] are polled; etfModels[1] is read right after, once
        // the later model has arrived.
        assertTrue(waitFor(() -> page.mModel != null && page.etfModels[2] != null));

        assertEquals("道琼斯", ((TextView) page.findViewById(R.id.column01).findViewById(R.id.guzhi_item_name)).getText().toString());
        assertEquals("标普500", ((TextView) page.findViewById(R.id.column03).findViewById(R.id.guzhi_item_name)).getText().toString());
        assertEquals("中概ETF", page.etfModels[1].getValueById(0, 55));
        assertEquals("中概互联ETF", page.etfModels[1].getValueById(0, 34313));

        // The losers' group, opened and scrolled to: the worst change first (Tesla -3.15%).
        page.expandableListView.expandGroup(6);
        // The group's model is awaited only after the group has been expanded and selected.
        page.expandableListView.setSelectedGroup(6);
        assertTrue(waitFor(() -> page.groupModels[6] != null));
        // Field 4 of row 0 holds the stock code.
        assertEquals("TSLA", page.groupModels[6].getValueById(0, 4));
        assertEquals("-3.15%", page.groupModels[6].getValueById(0, 34818));

        // Opens the first loser and checks that the stock code on its page matches.
        GGBasePage stock = tapChild(page, 6, 0, "特斯拉", "175.30");
        assertEquals("TSLA", ((StockInfo) stock.getStockInfo()).stockCode);
    }
}
