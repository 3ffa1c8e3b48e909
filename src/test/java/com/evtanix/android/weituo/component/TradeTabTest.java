package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.StartProgram;
import stubs.server.Market;
import stubs.server.StandInServer;
import unnamed.AccountManager;
import unnamed.SpHelper;

/**
 * The trading pages as the user reaches them from Hexin's trade tab with account 10001 signed in:
 * the order form of the first page's 买入 (the stock picked in its search, the day's limits and the
 * latest price, the keyboard, the confirmation), the holdings, the open orders and their cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class TradeTabTest {

    private static final int BUY_ENTRY = 0x7f0e0fbc;

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    private WeituoFirstPage first;

    @Before
    public void signIn() throws Exception {
        // The order pages' settings guide has been seen.
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
        first = StartProgram.signInToTrade(Robolectric.buildActivity(Hexin.class).setup(), "10001", "123456");
    }

    @After
    public void logOut() {
        AccountManager.getInstance().logout();
    }

    private static Market.Account account() {
        return StandInServer.market().accounts.get("10001");
    }

    /** The first page's 买入, then the stock picked in the search that a tap on the code opens. */
    private Transaction buyPage(String code) throws Exception {
        first.findViewById(BUY_ENTRY).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof Transaction);
        Transaction page = MiddlewareProxy.getCurrentPage();
        page.findViewById(R.id.wtc_tr_stock_code_edit).requestFocus();
        PopupWindow search = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup layout = (ViewGroup) search.getContentView();
        ((EditText) layout.getChildAt(0)).setText(code);
        ViewGroup results = (ViewGroup) layout.getChildAt(1);
        waitFor(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        TextView latest = page.findViewById(R.id.wtc_tr_deal_price_view);
        waitFor(() -> latest.length() > 0);
        return page;
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aBuyFromTheFirstPageShowsTheLimitsAndAddsToTheHolding() throws Exception {
        long held = account().holdings.get("600000").amount;
        Market.Stock stock = StandInServer.market().stocks.get("600000");
        Transaction page = buyPage("600000");

        assertEquals(StandInServer.money(stock.preClose * 1.1), text(page, R.id.wtc_tr_up_limit_view));
        assertEquals(StandInServer.money(stock.preClose * 0.9), text(page, R.id.wtc_tr_down_limit_view));
        assertEquals(StandInServer.money(stock.price), text(page, R.id.wtc_tr_deal_price_view));
        // The price and volume fields take the page's keyboard, whose keys keep their own look.
        EditText volume = ((com.evtanix.android.component.hangqing.ZoomInAndOutEditText) page.findViewById(R.id.wtc_tr_volume_edit)).getEditText();
        volume.requestFocus();
        assertTrue(volume.hasFocus());
        volume.setText("100");

        ((ViewGroup) page.findViewById(R.id.wtc_tr_trade_button)).getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("取消", text(confirm.getWindow().getDecorView(), R.id.cancel_btn));
        assertEquals("确认买入", text(confirm.getWindow().getDecorView(), R.id.ok_btn));
        confirm.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);

        assertEquals("知道了", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok_btn));
        assertEquals(held + 100, account().holdings.get("600000").amount);
    }
}
