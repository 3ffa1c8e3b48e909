package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.widget.TextView;

import android.view.ViewGroup;

import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.rzrq.RZRQDBPHZCheDanTable;
import com.evtanix.android.weituo.rzrq.RZRQIndexPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

import start.StartProgram;
import stubs.server.Market;
import stubs.server.StandInServer;

/**
 * The margin first page (2890), which the trading first page's 融资融券 opens for a credit account
 * that logged in: it shows the capital as the stand-in computed it from the cash, the holdings, the
 * financing debt and the shorts; its eye masks the amounts and shows them again; its menu sends the
 * margin pages' ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class MarginIndexPageTest {

    private static final int RZRQ_ENTRY = 0x7f0e0f52;

    @After
    public void close() {
        AccountManager.getInstance().clearAccounts();
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    private static String text(RZRQIndexPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The text of the first text view in view (a table's header: its first column's name). */
    private static String firstText(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * The margin first page as the user reaches it: Hexin's trade tab, the login of the credit
     * account, and the trading first page's 融资融券, which opens the margin first page.
     */
    public static RZRQIndexPage openIndexPage(String account) throws Exception {
        StandInServer.start();
        // A new user: no trading account signed in yet (another test may have left one).
        AccountManager.getInstance().logout();
        WeituoFirstPage first = StartProgram.signInToTrade(Robolectric.buildActivity(Hexin.class).setup(), account, "123456");
        first.findViewById(RZRQ_ENTRY).performClick();
        StartProgram.waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof RZRQIndexPage);
        RZRQIndexPage page = MiddlewareProxy.getCurrentPage();
        StartProgram.waitFor(() -> text(page, R.id.asset_total_1).contains("."));
        return page;
    }

    @Test
    public void aCreditAccountSeesItsCapitalAndTheEyeMasksIt() throws Exception {
        RZRQIndexPage page = openIndexPage("30001");
        Market market = StandInServer.market();
        Market.Account account = market.accounts.get("30001");
        double value = 0;
        for (Market.Holding h : account.holdings.values()) {
            value += market.stocks.get(h.code).price * h.amount;
        }
        // The debt of 60,000 and 2,000 Pufa Bank shares shorted.
        double liabilities = 60000 + market.stocks.get("600000").price * 2000;
        assertEquals(StandInServer.money(account.cash + value), text(page, R.id.asset_total_1));
        assertEquals(StandInServer.money(liabilities), text(page, R.id.assetBalance_left_1));
        assertEquals(StandInServer.money(account.cash + value - liabilities), text(page, R.id.fund_balance_1));
        assertEquals(StandInServer.money(value), text(page, R.id.financing_quota_1));
        assertEquals("30****01", text(page, R.id.already_number_account_text));

        page.findViewById(R.id.capital_eye).performClick();
        assertEquals("****", text(page, R.id.asset_total_1));
        assertFalse(CapitalShowManager.getInstance().isCapitalShown(AccountFactory.getAccount(119)));
        page.findViewById(R.id.capital_eye).performClick();
        assertEquals(StandInServer.money(value), text(page, R.id.financing_quota_1));

        // The menu's cancel entry opens the collateral transfers' cancel (page 2845 of frame 2897),
        // whose columns have the server's headers.
        page.findViewById(R.id.cancel_list).performClick();
        StartProgram.waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof RZRQDBPHZCheDanTable
                && ((RZRQDBPHZCheDanTable) MiddlewareProxy.getCurrentPage()).getModel() != null);
        assertEquals(2845, MiddlewareProxy.getUiManager().getCurrentPage().getPageId());
        RZRQDBPHZCheDanTable cancel = MiddlewareProxy.getCurrentPage();
        assertEquals("Ping An Bank", cancel.getModel().getValueById(0, 2103));
        assertEquals("证券名称", firstText(cancel.getChildAt(0)));
    }

    @Test
    public void theMarginPageLeftByBackIsNotKept() throws Exception {
        WeakReference<RZRQIndexPage> left = new WeakReference<>(openIndexPage("30001"));
        MiddlewareProxy.getUiManager().getActivity().onBackPressed();
        assertEquals(2607, MiddlewareProxy.getCurrentPageId());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 10 && left.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(left.get());
    }
}
