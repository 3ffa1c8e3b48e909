/*
 * Starts Hexin, stores one trading account, opens the binding list and checks its row count and
 * the masked account on the last row, then taps done and checks that the bind tip is no longer due
 * for the current user and that the page has been left. The page is read back through
 * MiddlewareProxy.getCurrentPage after each idle of the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.ykfx.View.AccountBindListPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The profit and loss account binding list (frame 2937, its bind type as parameter 25): it lists
 * the trading accounts, and its done button keeps the user's confirmation and goes back (type 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class AccountBindListTest {

    @Test
    public void theAccountsAreListedAndDoneGoesBack() {
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
        Robolectric.buildActivity(Hexin.class).setup();
        // The row count is compared with the whole repository, so accounts left by earlier tests
        // in the same JVM do not break it; this account is expected in the last row.
        AccountRepository.getInstance().submit(Account.of(1, "31000123", "7", null));

        ActionRequest open = new ActionRequest(1, 2937);
        open.setParam(new RuntimeParam(25, 5));
        MiddlewareProxy.executorAction(open);
        // Runs what the action posted to the main looper, so that the current page read next is
        // the list page.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AccountBindListPage page = MiddlewareProxy.getCurrentPage();
        ListView list = page.findViewById(R.id.bindlist);
        assertEquals(AccountRepository.getInstance().getAllAccounts().size(), list.getAdapter().getCount());
        int last = list.getAdapter().getCount() - 1;
        // A null convertView makes the adapter build a new row for the last position, read without
        // any layout pass.
        View row = list.getAdapter().getView(last, null, list);
        String shown = ((TextView) row.findViewById(R.id.txt_account)).getText().toString();
        // The row shows the account in the form AccountUtil.maskAccount gives, not the raw number.
        assertEquals(true, shown.contains(AccountUtil.maskAccount("31000123")));

        page.findViewById(R.id.btn_bindsure).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Idle first, so that the done button's work has run before the tip and the page are
        // checked.
        assertFalse(AccountManager.getInstance().needShowBindTip(MiddlewareProxy.getUserId()));
        assertNotEquals(2937, MiddlewareProxy.getCurrentPageId());
    }
}
