package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.TextView;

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

import stubs.server.StandInServer;

/**
 * The trading pages against the stand-in server (the order form, the holdings and the first page
 * as the user reaches them: TradeTabTest; the bank transfer: BankTransferTest; the bond repo:
 * ReverseRepoTableTest): the broker SDK login (2639).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class TradingPagesTest {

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
