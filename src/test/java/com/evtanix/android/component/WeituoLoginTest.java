package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static start.StartProgram.waitFor;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

import unnamed.AccountManager;
import unnamed.AppCore;
import unnamed.AppHolder;
import unnamed.FrameOperation;
import unnamed.RequestSender;
import unnamed.SpHelper;

/**
 * The older trading login (frame 2602), set to log in without the user centre's account
 * (weituo_login_to_user_login): the server's branches and each branch's account types, then the
 * account's login opens the sell page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class WeituoLoginTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void startHexin() {
        Robolectric.buildActivity(Hexin.class).setup();
        AppCore.getConfig().edit().putInt("weituo_login_to_user_login", 10000).commit();
        // The sell page's settings guide has been seen (as in the trading pages' tests).
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
    }

    @After
    public void closeConnection() {
        RequestSender.close();
        AccountManager.getInstance().logout();
    }

    private static WeituoLogin openLogin() throws InterruptedException {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2602));
        WeituoLogin login = MiddlewareProxy.getCurrentPage();
        Spinner branches = login.findViewById(R.id.weituo_sp_yyb);
        waitFor(() -> branches.getCount() > 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void loginWithTheAccountsPasswordOpensTheSellPage() throws Exception {
        WeituoLogin login = openLogin();
        assertEquals("Shanghai Branch", ((Spinner) login.findViewById(R.id.weituo_sp_yyb)).getItemAtPosition(1));

        ((EditText) login.findViewById(R.id.weituo_edit_account)).setText("10001");
        ((EditText) login.findViewById(R.id.weituo_edit_trade_password)).setText("123456");
        login.findViewById(R.id.weituo_btn_login).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPageId() == 2604);

        assertEquals(2604, MiddlewareProxy.getCurrentPageId());
        assertEquals("10001", AppHolder.getInstance().getTradeManager().getAccount());
    }

    @Test
    public void choosingABranchShowsItsAccountTypes() throws Exception {
        WeituoLogin login = openLogin();
        Spinner branches = login.findViewById(R.id.weituo_sp_yyb);
        Spinner types = login.findViewById(R.id.weituo_sp_account);
        assertEquals(3, types.getCount());

        // The user picks the third branch (the fill's own selection has passed).
        branches.setSelection(2);
        WeituoLogin.setSkipSelect(login, true);
        login.onItemSelected(branches, null, 2, 2);
        waitFor(() -> types.getCount() == 2);

        assertEquals("Shenzhen A share", types.getItemAtPosition(1));
    }

    @Test
    public void loginWithoutAnAccountSaysSo() throws Exception {
        WeituoLogin login = openLogin();
        ((EditText) login.findViewById(R.id.weituo_edit_trade_password)).setText("123456");
        login.findViewById(R.id.weituo_btn_login).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHolder.getInstance().getTradeManager().isLoggedIn());
    }
}
