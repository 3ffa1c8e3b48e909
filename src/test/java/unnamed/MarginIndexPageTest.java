package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.evtanix.android.weituo.rzrq.RZRQIndexPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubs.server.Market;
import stubs.server.StandInServer;

/**
 * The margin first page (2890), which the trading first page sends once it has logged a credit
 * account in: the page logs the account in in its turn and shows its capital as the stand-in
 * computed it from the cash, the holdings, the financing debt and the shorts; its eye masks the
 * amounts and shows them again; its menu sends the margin pages' ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class MarginIndexPageTest {

    @After
    public void close() {
        AccountManager.getInstance().clearAccounts();
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    private static String text(RZRQIndexPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Logs the user's credit account in from the trading first page, which hands over to the margin first page. */
    public static RZRQIndexPage openIndexPage(String account) throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
        LoginRequester.loginRequester.requestLogin(null, 1, account, "123456", "", null);
        TradingPagesTest.idle(1000);
        // The user's credit account, bound with its kept password, whose last login has ended.
        AccountManager.getInstance().clearAccounts();
        AccountManager.getInstance().savePassword(MiddlewareProxy.getUserId(), "protect");
        ArrayList<BindingWTInfo> bindings = new ArrayList<>();
        bindings.add(new BindingWTInfo("7", account, "123456", "protect", "", 0, "", "2"));
        AccountManager.getInstance().updateBindings(1, bindings);
        AccountManager.getInstance().loggedIn(AccountFactory.createAccount(account, RzrqTypeChecker.CREDIT, 0));
        AccountFactory.getAccount(119).reset();

        // The trading first page logs the account in and hands over to the margin first page.
        MiddlewareProxy.executorAction(new ActionRequest(1, 2607));
        TradingPagesTest.idle(3000);
        assertEquals(2890, MiddlewareProxy.getCurrentPageId());
        RZRQIndexPage page = MiddlewareProxy.getCurrentPage();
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

        // The menu's cancel entry opens the collateral transfers' cancel (page 2845 of frame 2897).
        page.findViewById(R.id.cancel_list).performClick();
        TradingPagesTest.idle(1000);
        assertEquals(2845, MiddlewareProxy.getUiManager().getCurrentPage().getPageId());
    }
}
