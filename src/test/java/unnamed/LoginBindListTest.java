package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.View.WeiTuoLoginBindListPage;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.server.StandInServer;

/**
 * The bound trading accounts (frame 2934): the accounts bound to the user are listed, the others
 * under them; a bound row asks for the protect password and logs its account in at the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class LoginBindListTest {

    @After
    public void close() {
        // These are shared instances, so the next test begins with no repository registration, no
        // login and no open connection.
        AccountRepository.getInstance().unregister();
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    /** The signed-in user's two bound accounts and one unbound, listed on frame 2934. */
    private static WeiTuoLoginBindListPage openBoundList() throws Exception {
        StandInServer.start();
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
        Robolectric.buildActivity(Hexin.class).setup();
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "123456", "", null);
        // The login answer arrives asynchronously; waitFor holds the test until UserInfo reports
        // it.
        waitFor(() -> UserInfo.getInstance().isLoggedIn());
        String user = MiddlewareProxy.getUserId();
        AccountManager.getInstance().clearAccounts();
        // The protect password is kept under the signed-in user's id, the same id getBoundAccounts
        // and isLocked are asked about later.
        AccountManager.getInstance().savePassword(user, "protect");
        ArrayList<BindingWTInfo> bindings = new ArrayList<>();
        bindings.add(new BindingWTInfo("7", "10001", "123456", "protect", "", 0, "", "1"));
        bindings.add(new BindingWTInfo("7", "10002", "654321", "protect", "", 0, "", "1"));
        // Both bindings carry the protect password and the same first field; 31000123 gets no
        // binding.
        AccountManager.getInstance().updateBindings(1, bindings);
        // Accounts left by other tests are removed first, so the page lists exactly the three
        // submitted below.
        for (PositionEntry left : AccountRepository.getInstance().getAllAccounts()) {
            AccountRepository.getInstance().removeAccount(left);
        }
        AccountRepository.getInstance().submit(Account.of(1, "10001", "7", null));
        AccountRepository.getInstance().submit(Account.of(1, "10002", "7", null));
        AccountRepository.getInstance().submit(Account.of(1, "31000123", "7", null));

        MiddlewareProxy.executorAction(new ActionRequest(1, 2934));
        // One idle of the main looper lets the frame come forward before its id is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2934, MiddlewareProxy.getCurrentPageId());
        return MiddlewareProxy.getCurrentPage();
    }

    @Test
    public void theBoundAccountsAreListedAndARowLogsItsAccountIn() throws Exception {
        WeiTuoLoginBindListPage page = openBoundList();
        ListView bound = page.findViewById(R.id.bindlist);
        ListView unbound = page.findViewById(R.id.nobindlist);
        assertEquals(2, bound.getAdapter().getCount());
        assertEquals(1, unbound.getAdapter().getCount());
        TextView number = bound.getAdapter().getView(1, null, bound).findViewById(R.id.txt_account);
        // Row 1 is 10002; the check only needs the row's text to contain the number as AccountUtil
        // masks it.
        assertTrue(number.getText().toString().contains(AccountUtil.maskAccount("10002")));

        // The first bound row asks for the protect password, then logs 10001 in with its kept password.
        page.onItemClick(0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ((EditText) ((HexinDialog) ask).getCustomView()).setText("protect");
        ask.findViewById(R.id.ok_btn).performClick();
        // The account login runs against the server, so the test waits until the manager finds
        // 10001.
        waitFor(() -> AccountManager.getInstance().findAccount("10001", "7", null) != null);
        assertNotNull(AccountManager.getInstance().findAccount("10001", "7", null));
        // The protect password, the key of the bindings, is not kept in the stored settings.
        assertFalse(SpHelper.prefs(null, AccountManager.SP_PROTECT).getAll().containsValue("protect"));
    }

    @Test
    public void tenWrongProtectPasswordsDropTheBindingsAndLockTheAccounts() throws Exception {
        WeiTuoLoginBindListPage page = openBoundList();
        String user = MiddlewareProxy.getUserId();
        page.onItemClick(0);
        HexinDialog ask = (HexinDialog) ShadowDialog.getLatestDialog();
        // All ten tries go through the same dialog, so it stays open until the last one.
        for (int i = 0; i < 10; i++) {
            ((EditText) ask.getCustomView()).setText("wrong");
            ask.findViewById(R.id.ok_btn).performClick();
        }
        assertFalse(ask.isShowing());
        assertTrue(AccountManager.getInstance().isLocked(user));
        assertTrue(AccountManager.getInstance().getBoundAccounts(user, AccountRepository.getInstance().getAllAccounts()).isEmpty());
    }
}
