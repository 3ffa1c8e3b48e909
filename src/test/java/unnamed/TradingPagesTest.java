package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.component.GuoZhaiJiaoYiPage;
import com.evtanix.android.weituo.guozhai.GZNHGShiWanTable;
import com.evtanix.android.weituo.component.WeiTuoBankToStockLayout;
import com.evtanix.android.weituo.component.WeituoQSSDKLogin;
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
 * The trading pages against the stand-in server (the order form, the holdings and the first page
 * as the user reaches them: TradeTabTest): the bank-to-stock page (2621) moves a bank's money to the cash;
 * the bond repo page (2626) lends cash by a reverse repo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class TradingPagesTest {

    private static final int BANK_NAME = 0x7f0e0f1e;
    private static final int TRANSFER_AMOUNT = 0x7f0e0f21;
    private static final int TRADE_PASSWORD = 0x7f0e0f27;
    private static final int BANK_PASSWORD = 0x7f0e0f29;
    private static final int TRANSFER_BUTTON = 0x7f0e0f2b;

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

    private static WeiTuoBankToStockLayout transfer(String amount, String bankPassword) throws Exception {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2621));
        idle(1500);
        WeiTuoBankToStockLayout page = MiddlewareProxy.getCurrentPage();
        assertEquals("Demo Bank", ((TextView) page.findViewById(BANK_NAME)).getText().toString());
        ((EditText) page.findViewById(TRANSFER_AMOUNT)).setText(amount);
        ((EditText) page.findViewById(TRADE_PASSWORD)).setText("123456");
        ((EditText) page.findViewById(BANK_PASSWORD)).setText(bankPassword);
        page.findViewById(TRANSFER_BUTTON).performClick();
        idle(1000);
        return page;
    }

    @Test
    public void aBankToStockTransferAddsToTheCash() throws Exception {
        double cash = account().cash;
        transfer("1000", "654321");
        assertEquals(cash + 1000, account().cash, 0.001);
    }

    @Test
    public void aTransferWithAWrongBankPasswordIsRefusedAndClearsTheInputs() throws Exception {
        double cash = account().cash;
        WeiTuoBankToStockLayout page = transfer("1000", "000000");
        assertEquals(cash, account().cash, 0.001);
        assertEquals("", ((EditText) page.findViewById(TRANSFER_AMOUNT)).getText().toString());
    }

    @Test
    public void aReverseRepoOpenedFromTheRepoListLendsTheCash() throws Exception {
        // A Shanghai repo lends whole lots of 100,000: the account gets that much cash for it first.
        account().cash += 100000;
        double cash = account().cash;
        // The repo list of frame 2640 (Shanghai) opens the bond repo page (2626) with its row's stock.
        MiddlewareProxy.executorAction(new ActionRequest(1, 2640));
        idle(1500);
        GZNHGShiWanTable list = MiddlewareProxy.getCurrentPage();
        assertEquals("GC001", list.getValueById(0, 55));
        list.onItemClick(null, null, 0, 0);
        idle(1500);
        GuoZhaiJiaoYiPage page = MiddlewareProxy.getCurrentPage();
        assertEquals("2.350", ((EditText) page.findViewById(R.id.price)).getText().toString());
        // The terms arrived: the yield over the days that the money is away.
        assertTrue(((TextView) page.findViewById(R.id.yield)).getText().toString().endsWith("%"));
        ((EditText) page.findViewById(R.id.borrow_money)).setText("100000");
        page.findViewById(R.id.btn_submit).performClick();
        idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_middle).performClick();
        idle(1000);
        assertEquals(cash - 100000, account().cash, 0.001);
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
