package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.view.MultipleButton;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.WeiTuoChicangPage;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.component.WeituoQSSDKLogin;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Market;
import stubs.server.StandInServer;

/**
 * The trading pages against the stand-in server: a logged-in broker account buys (2682) and sells
 * (2604) through the order form and its confirmation, and the holdings page (2605) shows the
 * account's holdings and capital.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class TradingPagesTest {

    private static final int PRICE_EDIT = 0x7f091976;
    private static final int VOLUME_EDIT = 0x7f091979;
    private static final int COULD_TRADE = 0x7f09050f;
    private static final int TRADE_BUTTON = 0x7f0902b6;
    private static final int DIALOG_OK = 0x7f0912cc;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void logIn() throws Exception {
        loggedIn();
    }

    /** Starts the stand-in server and the app's Hexin, and logs account 10001 in (the trading tests' start). */
    static Hexin loggedIn() throws Exception {
        StandInServer.start();
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        final int[] code = { -1 };
        new LoginRequester().sendLogin("10001", "123456", (c, m) -> code[0] = c);
        idle(1000);
        assertEquals(0, code[0]);
        AccountManager.getInstance().loggedIn(AccountFactory.createAccount("10001", 1, 0));
        return hexin;
    }

    public static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 10; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Market.Account account() {
        return StandInServer.market().accounts.get("10001");
    }

    private static Transaction open(int frameId, EQBasicStockInfo stock) throws Exception {
        ActionRequest open = new ActionRequest(1, frameId);
        open.setParam(new EQGotoParam(1, stock));
        MiddlewareProxy.executorAction(open);
        idle(1000);
        assertEquals(frameId, MiddlewareProxy.getCurrentPageId());
        return MiddlewareProxy.getCurrentPage();
    }

    private static void order(Transaction page, String volume) throws Exception {
        ((ZoomInAndOutEditText) page.findViewById(VOLUME_EDIT)).setText(volume);
        ((MultipleButton) page.findViewById(TRADE_BUTTON)).getChildAt(0).performClick();
        idle(1000);
    }

    @Test
    public void aBuyAtTheQuotedPriceAddsToTheHolding() throws Exception {
        long held = account().holdings.get("600000").amount;
        Transaction page = open(2682, new EQBasicStockInfo("Pufa Bank", "600000", "17"));
        // The quoted price (the price, or sell 1 a tick above it, as the order settings say).
        double quoted = StandInServer.market().stocks.get("600000").price;
        double price = Double.parseDouble(((ZoomInAndOutEditText) page.findViewById(PRICE_EDIT)).getText().toString());
        assertEquals(quoted, price, 0.011);
        long couldBuy = (long) ((account().cash - account().frozenCash) / price / 100) * 100;
        assertEquals("可买" + couldBuy + "股", ((TextView) page.findViewById(COULD_TRADE)).getText().toString());

        order(page, "100");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(DIALOG_OK).performClick();
        idle(1000);
        assertEquals(held + 100, account().holdings.get("600000").amount);
    }

    @Test
    public void aSellAndTheHoldingsPage() throws Exception {
        long held = account().holdings.get("300750").amount;
        Transaction page = open(2604, new EQBasicStockInfo("CATL", "300750", "33"));
        assertEquals("可卖" + held + "股", ((TextView) page.findViewById(COULD_TRADE)).getText().toString());
        order(page, "100");
        ShadowDialog.getLatestDialog().findViewById(DIALOG_OK).performClick();
        idle(1000);
        assertEquals(held - 100, account().holdings.get("300750").amount);

        MiddlewareProxy.executorAction(new ActionRequest(1, 2605));
        idle(1500);
        WeiTuoChicangPage holdings = MiddlewareProxy.getCurrentPage();
        WeiTuoChicangStockList list = (WeiTuoChicangStockList) holdings.getChildAt(1);
        assertEquals(account().holdings.size(), list.getChiCangList().getRecyclerView().getAdapter().getItemCount());
        assertTrue(((TextView) holdings.getChildAt(0)).getText().toString().contains("可用"));
    }

    @Test
    public void aBuyBeyondTheCashIsRefused() throws Exception {
        double cash = account().cash;
        Market.Holding before = account().holdings.get("600519");
        long held = before == null ? 0 : before.amount;
        Transaction page = open(2682, new EQBasicStockInfo("Moutai", "600519", "17"));
        order(page, "100000");
        ShadowDialog.getLatestDialog().findViewById(DIALOG_OK).performClick();
        idle(1000);
        assertEquals(cash, account().cash, 0.001);
        Market.Holding after = account().holdings.get("600519");
        assertEquals(held, after == null ? 0 : after.amount);
    }

    @Test
    public void theTradeFrameShowsTheFirstPageThatOpensTheTradePages() throws Exception {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2607));
        idle(1500);
        WeituoFirstPage first = MiddlewareProxy.getCurrentPage();
        // The account's available cash, as the server computed it.
        String available = ((TextView) first.findViewById(0x7f0e161f)).getText().toString();
        assertEquals(account().cash - account().frozenCash, Double.parseDouble(available.replace(",", "")), 0.01);
        // Its buy entry opens the buy page in the trade frame.
        first.findViewById(0x7f0e0fbc).performClick();
        idle(1500);
        assertEquals(2682, MiddlewareProxy.getUiManager().getCurrentPage().getPageId());
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof Transaction);
    }

    @Test
    public void withoutAnAccountTheFirstPageOpensTheLoginOverItself() throws Exception {
        AccountManager.getInstance().clearAccounts();
        MiddlewareProxy.executorAction(new ActionRequest(1, 2607));
        idle(1500);
        assertEquals(2602, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void theBrokerLoginShowsARegisteredBrokerAndSendsAnotherToTheLogin() throws Exception {
        AccountRepository.getInstance().submit(Account.of(1, "10001", "qs9", "yyb1"));
        // A broker without an account in the list goes to the trading login instead.
        openBrokerLogin("qs10", "Other Securities");
        assertEquals(2602, MiddlewareProxy.getCurrentPageId());

        WeituoQSSDKLogin page = openBrokerLogin("qs9", "Demo Securities");
        assertEquals("Demo Securities", ((TextView) page.findViewById(R.id.qs_name_view)).getText().toString());
    }

    private static <T> T openBrokerLogin(String qsId, String qsName) throws Exception {
        YybInfo yyb = new YybInfo();
        yyb.qsId = qsId;
        yyb.qsName = qsName;
        ActionRequest open = new ActionRequest(1, 2639);
        open.setRuntimeParam(new RuntimeParam(45, yyb));
        MiddlewareProxy.executorAction(open);
        idle(1000);
        return MiddlewareProxy.getCurrentPage();
    }
}
