package com.evtanix.android.weituo.rzrq;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.Market;
import stubs.server.StandInServer;
import unnamed.AccountFactory;
import unnamed.AccountManager;
import unnamed.ActionRequest;
import unnamed.LoginRequester;
import unnamed.RequestSender;
import unnamed.RzrqTypeChecker;
import unnamed.StockRow;
import unnamed.UserInfo;

/**
 * The credit account's assets and liabilities (2831), opened from the margin first page's holdings
 * entry: the figures that the stand-in computed from the account, its credit holdings, and the
 * borrowed shares' tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class CreditAssetsPageTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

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

    /** Signs the user in with the credit account 30001 bound, as MarginIndexPageTest does, and opens the assets page from the margin first page. */
    private static RZRQZcfzTable openAssetsPage() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        LoginRequester.loginRequester.requestLogin(null, 1, "30001", "123456", "", null);
        waitFor(() -> UserInfo.getInstance().isLoggedIn());
        AccountManager.getInstance().clearAccounts();
        AccountManager.getInstance().savePassword(MiddlewareProxy.getUserId(), "protect");
        ArrayList<BindingWTInfo> bindings = new ArrayList<>();
        bindings.add(new BindingWTInfo("7", "30001", "123456", "protect", "", 0, "", "2"));
        AccountManager.getInstance().updateBindings(1, bindings);
        // The bound credit account is the current one, not logged in: the trading first page logs it in.
        AccountManager.getInstance().setCurrentAccount(AccountFactory.createAccount("30001", RzrqTypeChecker.CREDIT, 0));
        AccountManager.getInstance().getCurrent(false);
        MiddlewareProxy.executorAction(new ActionRequest(1, 2607));
        waitFor(() -> MiddlewareProxy.getCurrentPageId() == 2890);
        RZRQIndexPage index = MiddlewareProxy.getCurrentPage();
        index.findViewById(R.id.hold_on).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPageId() == 2831);
        return MiddlewareProxy.getCurrentPage();
    }

    @Test
    public void theHoldingsEntryShowsTheCreditHoldingsAndTotals() throws Exception {
        RZRQZcfzTable page = openAssetsPage();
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

        RzrqChicangStockList holdings = page.findViewById(R.id.rzrq_chicang_list);
        waitFor(() -> holdings.getData() != null && holdings.getData().size() == 2);
        List<String> names = new ArrayList<>();
        for (StockRow row : holdings.getData()) {
            names.add(row.stockname);
        }
        names.sort(null);
        assertEquals("[Moutai, Ping An Bank]", names.toString());
    }

    @Test
    public void theShortsTabListsTheBorrowedSharesAndTheFinancingTabTheContracts() throws Exception {
        RZRQZcfzTable page = openAssetsPage();
        // The tab views are RzrqChiCangTitleView's; the content shows the tab chosen: 2 the shorts, 1 the financing.
        page.findViewById(R.id.rzrq_zcfz_tabs).findViewById(R.id.rq_button).performClick();
        waitFor(() -> shown(page) != null && shown(page).getModel() != null);
        ColumnDragableTable shorts = shown(page);
        assertEquals(1, shorts.getModel().getRowCount());
        assertEquals("Pufa Bank", shorts.getModel().getValueById(0, 2103));
        assertEquals("2000", shorts.getModel().getValueById(0, 2117));

        page.findViewById(R.id.rzrq_zcfz_tabs).findViewById(R.id.rz_button).performClick();
        waitFor(() -> shown(page) != shorts && shown(page).getModel() != null);
        assertEquals(2, shown(page).getModel().getRowCount());
        assertEquals("49000.00", shown(page).getModel().getValueById(0, 2124));
    }

    private static RZRQliabilityCollectQuery shown(RZRQZcfzTable page) {
        android.view.ViewGroup content = page.findViewById(R.id.rzrq_zcfz_tab_content);
        return content.getChildCount() > 0 && content.getChildAt(0) instanceof RZRQliabilityCollectQuery
                ? (RZRQliabilityCollectQuery) content.getChildAt(0) : null;
    }
}
