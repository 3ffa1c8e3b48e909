package com.evtanix.android.weituo.rzrq;

import static start.StartProgram.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.Market;
import stubs.server.StandInServer;
import unnamed.AccountManager;
import unnamed.LoginRequester;
import unnamed.MarginIndexPageTest;
import unnamed.RequestSender;
import unnamed.StockRow;

/**
 * The credit account's assets and liabilities (2831), opened from the margin first page's holdings
 * entry: the figures that the stand-in computed from the account, its credit holdings, and the
 * borrowed shares' tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class CreditAssetsPageTest {

    @After
    public void signOut() {
        AccountManager.getInstance().clearAccounts();
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }


    private static String text(RZRQZcfzTable page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens the assets page from the margin first page's holdings entry, the margin first page reached as MarginIndexPageTest does. */
    static RZRQZcfzTable openAssetsPage(String account) throws Exception {
        RZRQIndexPage index = MarginIndexPageTest.openIndexPage(account);
        index.findViewById(R.id.hold_on).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPageId() == 2831);
        return MiddlewareProxy.getCurrentPage();
    }

    /** The financing tab (1) of the assets page: the financing contracts. */
    static ColumnDragableTable contracts(RZRQZcfzTable page) throws InterruptedException {
        ColumnDragableTable before = shown(page);
        page.findViewById(R.id.rzrq_zcfz_tabs).findViewById(R.id.rz_button).performClick();
        waitFor(() -> shown(page) != null && shown(page) != before && shown(page).getModel() != null);
        return shown(page);
    }

    @Test
    public void theHoldingsEntryShowsTheCreditHoldingsAndTotals() throws Exception {
        RZRQZcfzTable page = openAssetsPage("30001");
        Market market = StandInServer.market();
        Market.Account account = market.accounts.get("30001");
        double value = 0;
        for (Market.Holding h : account.holdings.values()) {
            value += market.stocks.get(h.code).price * h.amount;
        }
        double liabilities = 60000 + market.stocks.get("600000").price * 2000;
        waitFor(() -> !"--".equals(text(page, R.id.rzrq_zcfz_total)));
        assertEquals(StandInServer.money(account.cash + value), text(page, R.id.rzrq_zcfz_total));
        assertEquals("60000.00", text(page, R.id.rzrq_zcfz_financing_debt));
        assertEquals(StandInServer.money(liabilities), text(page, R.id.rzrq_zcfz_liabilities));
        assertEquals(StandInServer.money(account.cash + value - liabilities), text(page, R.id.rzrq_zcfz_net_assets));
        assertEquals(StandInServer.money(value), text(page, R.id.rzrq_zcfz_value));
        assertEquals(StandInServer.money(account.cash), text(page, R.id.rzrq_zcfz_available));
        // The title: the account's name (its branch) and its number.
        assertTrue(texts(MiddlewareProxy.getUiManager().getTitleBar()).contains("总部营业部 30****01\n"));

        RzrqChicangStockList holdings = page.findViewById(R.id.rzrq_chicang_list);
        waitFor(() -> holdings.getData() != null && holdings.getData().size() == 2);
        List<String> names = new ArrayList<>();
        for (StockRow row : holdings.getData()) {
            names.add(row.stockname);
        }
        names.sort(null);
        assertEquals("[Moutai, Ping An Bank]", names.toString());
        // The rows as drawn: each text in a colour that shows.
        waitFor(() -> texts(holdings).contains("Moutai"));
        assertTrue(texts(holdings).contains("Ping An Bank"));
        for (TextView cell : textViews(holdings, new ArrayList<>())) {
            assertTrue(cell.getText() + " is drawn unseen", Color.alpha(cell.getCurrentTextColor()) > 0);
        }

        // Back: the margin first page, then the trading first page.
        MiddlewareProxy.getUiManager().getActivity().onBackPressed();
        assertEquals(2890, MiddlewareProxy.getCurrentPageId());
        MiddlewareProxy.getUiManager().getActivity().onBackPressed();
        assertEquals(2607, MiddlewareProxy.getCurrentPageId());
    }

    /** The text views under view that show a text. */
    private static List<TextView> textViews(android.view.View view, List<TextView> found) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            textViews(((android.view.ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void theShortsTabListsTheBorrowedSharesAndTheFinancingTabTheContracts() throws Exception {
        RZRQZcfzTable page = openAssetsPage("30001");
        // The tab views are RzrqChiCangTitleView's; the content shows the tab chosen: 2 the shorts, 1 the financing.
        page.findViewById(R.id.rzrq_zcfz_tabs).findViewById(R.id.rq_button).performClick();
        waitFor(() -> shown(page) != null && shown(page).getModel() != null);
        ColumnDragableTable shorts = shown(page);
        assertEquals(1, shorts.getModel().getRowCount());
        assertEquals("Pufa Bank", shorts.getModel().getValueById(0, 2103));
        assertEquals("2000", shorts.getModel().getValueById(0, 2117));
        // The columns' headers are their names, not their field ids.
        String headers = texts(shorts.getHeader());
        assertTrue(headers, headers.startsWith("证券名称\n") && !headers.matches("(?s).*\\b\\d{4}\\b.*"));

        ColumnDragableTable contracts = contracts(page);
        assertEquals(2, contracts.getModel().getRowCount());
        assertEquals("49000.00", contracts.getModel().getValueById(0, 2124));
        // In the page that scrolls, the tab's list shows each contract's row.
        waitFor(() -> contracts.getListView().getChildCount() == 2);
        assertEquals(2, contracts.getListView().getChildCount());
    }

    private static RZRQliabilityCollectQuery shown(RZRQZcfzTable page) {
        android.view.ViewGroup content = page.findViewById(R.id.rzrq_zcfz_tab_content);
        return content.getChildCount() > 0 && content.getChildAt(0) instanceof RZRQliabilityCollectQuery
                ? (RZRQliabilityCollectQuery) content.getChildAt(0) : null;
    }
}
