package com.evtanix.android.weituo.moni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;
import static start.StartProgram.ask;

import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.ActionParam;
import unnamed.ErrorMessage;
import unnamed.LoginRequester;
import unnamed.MoniAccount;
import unnamed.UserInfo;
import start.StartProgram;

/**
 * Simulated trading (frame 2696): the signed-in user's own simulated account is opened, logged in
 * and shown with its assets; its orders and holdings are its own, apart from the user's real account.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulatedTradingTest {

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    /** Starts the app's Hexin and signs user 10001 in (the simulated-trading tests' start). */
    static void loggedIn() throws InterruptedException {
        Robolectric.buildActivity(Hexin.class).setup();
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "123456", "", null);
        waitFor(() -> UserInfo.getInstance().isLoggedIn());
    }

    private static String text(WeituoLoginMoni page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theUsersOwnAccountIsOpenedAndTradesApartFromTheRealOne() throws Exception {
        loggedIn();

        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 2696));
        WeituoLoginMoni page = MiddlewareProxy.getCurrentPage();
        waitFor(() -> text(page, R.id.capital_value_text).equals("200000.00"));
        assertEquals("200000.00", text(page, R.id.capital_value_text));
        MoniAccount account = MiddlewareProxy.getmRuntimeDataManager().getMoniAccount();
        assertEquals("1", account.yybId);
        assertEquals("模拟炒股", text(page, R.id.division_name_text));

        // The connection is logged in as the simulated account: a buy is its own, the real account's holdings
        // (600000 and 300750) are not there.
        ErrorMessage bought = (ErrorMessage) ask(2682, 1804,
                "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=600000\nctrlid_1=2127\nctrlvalue_1=99\nctrlid_2=36615\nctrlvalue_2=500\nreqctrl=4507");
        assertEquals(0, bought.getCode());
        StuffTableStruct holdings = (StuffTableStruct) ask(2605, 1891, "");
        assertEquals(Arrays.asList("600000"), Arrays.asList(holdings.getData(2102)));
        assertEquals("500", holdings.getData(2117)[0]);

        // Shown again, the page asks for the account's figures: one deal this month.
        page.onBackground();
        MiddlewareProxy.getmRuntimeDataManager().setMoniStats(null);
        page.onForeground();
        waitFor(() -> text(page, R.id.month_trades_value_text).equals("1"));
        assertEquals("1", text(page, R.id.month_trades_value_text));
        assertFalse(text(page, R.id.moni_rank_text).isEmpty());
    }

    @Test
    public void anAnonymousUserSeesNoSimulatedAccount() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 2696));
        WeituoLoginMoni page = MiddlewareProxy.getCurrentPage();
        assertTrue(page.getVisibility() != android.view.View.VISIBLE);
    }
}
