package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.StartProgram;
import unnamed.AccountManager;
import unnamed.AppHolder;

/**
 * The way into trading from Hexin: the trade tab shows the trading first page (2607), which opens
 * the trading login (2602) while no account is signed in; the login asks a guest to sign in to the
 * user centre first, then sends the account's login, with the server's branches and each branch's
 * account types to choose from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class WeituoLoginTest {

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    private ActivityController<Hexin> hexin;

    @Before
    public void startHexin() {
        hexin = Robolectric.buildActivity(Hexin.class).setup();
    }

    @After
    public void logOut() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void theTradeTabSignsTheAccountInAndTheFirstPageNamesIt() throws Exception {
        StartProgram.tryTradeLogin(hexin, "10001", "123456", "123456");
        // The login goes on to the sell page.
        assertEquals(2604, MiddlewareProxy.getCurrentPageId());
        assertEquals("10001", AppHolder.getInstance().getTradeManager().getAccount());

        // Back: the first page under the login, now with the account.
        hexin.get().onBackPressed();
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof WeituoFirstPage);
        assertEquals(2607, MiddlewareProxy.getCurrentPageId());
        WeituoFirstPage first = MiddlewareProxy.getCurrentPage();
        assertEquals("总部营业部", ((TextView) first.findViewById(0x7f0e0f39)).getText().toString());
        assertEquals("资金账号 10001", ((TextView) first.findViewById(0x7f0e0f3a)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        StartProgram.tryTradeLogin(hexin, "10001", "123456", "000000");

        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != null && refused.isShowing());
        assertEquals("交易密码错误", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2602, MiddlewareProxy.getCurrentPageId());
        assertFalse(AppHolder.getInstance().getTradeManager().isLoggedIn());
    }

    @Test
    public void choosingABranchShowsItsAccountTypes() throws Exception {
        StartProgram.tapTab(hexin.get(), 2);
        WeituoLogin login = MiddlewareProxy.getCurrentPage();
        Spinner branches = login.findViewById(R.id.weituo_sp_yyb);
        Spinner types = login.findViewById(R.id.weituo_sp_account);
        waitFor(() -> branches.getCount() > 0);
        assertEquals("上海营业部", branches.getItemAtPosition(1));
        assertEquals(3, types.getCount());

        // The user picks the third branch (the fill's own selection has passed).
        branches.setSelection(2);
        WeituoLogin.setSkipSelect(login, true);
        login.onItemSelected(branches, null, 2, 2);
        waitFor(() -> types.getCount() == 2);

        assertEquals("深圳A股", types.getItemAtPosition(1));
    }
}
