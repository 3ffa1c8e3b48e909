/*
 * Drives the Hexin activity under Robolectric through the trade tab with account 10001 signed in,
 * and checks what the views show against the account and stocks in StandInServer's market. Before
 * each test, signIn takes a snapshot of the account, clears any earlier sign-in and reaches the
 * first page. After each test, logOut signs out and writes the snapshot back, so a test may change
 * the shared market. Most tests go through buyPage, which opens the order form and picks a stock,
 * and through text, which reads a TextView by id. Every read of asynchronous UI is preceded by a
 * waitFor on the state it needs.
 */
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

    /**
     * View ids looked up with findViewById on the first page, except LOGOUT_OK, which is looked up
     * in the logout confirmation dialog.
     */
    private static final int BUY_ENTRY = 0x7f0e0fbc;
    private static final int HOLDINGS_ENTRY = 0x7f0e0fc5;
    private static final int TODAY_PROFIT = 0x7f0e161c;
    private static final int TODAY_PNL = 0x7f0e1623;
    private static final int OPTION_ENTRY_LABEL = 0x7f0e0f5f;
    private static final int NEW_SHARES_TIP = 0x7f0e0f51;
    private static final int LOGOUT_ENTRY = 0x7f0e0f7c;
    private static final int LOGOUT_OK = 0x7f0e0358;

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    /**
     * The trading first page that signInToTrade returns; each test's clicks start from it.
     */
    private WeituoFirstPage first;
    /** The account's cash, holdings (amount, frozen, cost) and deals before the test, given back after it. */
    private double cash;
    /**
     * Keyed by stock code, each array holds amount, frozen and cost as doubles, so logOut casts
     * the two counts back to long.
     */
    private final java.util.Map<String, double[]> holdings = new java.util.HashMap<>();
    /**
     * logOut cuts the deals list back to this length, removing only deals appended during the
     * test.
     */
    private int deals;

    @Before
    public void signIn() throws Exception {
        // The snapshot is taken before anything else, so it matches the market as the previous
        // test's logOut left it.
        cash = account().cash;
        // Copies the numbers instead of keeping the Holding objects, because tests change those
        // objects in place.
        account().holdings.forEach((code, h) -> holdings.put(code, new double[] { h.amount, h.frozen, h.cost }));
        deals = account().deals.size();
        // The order pages' settings guide has been seen.
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
        // A class before this one may have left the account signed in.
        AccountManager.getInstance().logout();
        first = StartProgram.signInToTrade(Robolectric.buildActivity(Hexin.class).setup(), "10001", "123456");
    }

    @After
    public void logOut() {
        // Signs out before restoring, so the app no longer acts for the account while its data is
        // rewritten.
        AccountManager.getInstance().logout();
        account().cash = cash;
        // Drops holdings a test created, such as a code bought that was not held before.
        account().holdings.keySet().retainAll(holdings.keySet());
        holdings.forEach((code, h) -> {
            // computeIfAbsent recreates a holding that a test removed; holdings that still exist
            // are updated in place.
            Market.Holding holding = account().holdings.computeIfAbsent(code, c -> new Market.Holding());
            holding.code = code;
            holding.amount = (long) h[0];
            holding.frozen = (long) h[1];
            holding.cost = h[2];
        });
        // The subList view's clear removes only the entries after the first deals ones; if nothing
        // was appended the range is empty and nothing changes.
        account().deals.subList(deals, account().deals.size()).clear();
    }

    /**
     * Looks the account up anew on each call rather than caching it.
     */
    private static Market.Account account() {
        return StandInServer.market().accounts.get("10001");
    }

    /** The first page's 买入, then the stock picked in the search that a tap on the code opens. */
    private Transaction buyPage(String code) throws Exception {
        first.findViewById(BUY_ENTRY).performClick();
        // The buy entry switches pages asynchronously, so the current page is read only once it is
        // a Transaction.
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof Transaction);
        Transaction page = MiddlewareProxy.getCurrentPage();
        // Focusing the code field opens the search popup, which is then taken as the latest
        // PopupWindow.
        page.findViewById(R.id.wtc_tr_stock_code_edit).requestFocus();
        PopupWindow search = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup layout = (ViewGroup) search.getContentView();
        ((EditText) layout.getChildAt(0)).setText(code);
        ViewGroup results = (ViewGroup) layout.getChildAt(1);
        waitFor(() -> results.getChildCount() > 0);
        // The first result is picked, so the code must match its own stock first.
        results.getChildAt(0).performClick();
        TextView latest = page.findViewById(R.id.wtc_tr_deal_price_view);
        // The latest price being filled shows the picked stock's quote has arrived, so callers can
        // read the form.
        waitFor(() -> latest.length() > 0);
        return page;
    }

    /**
     * Fails with ClassCastException if id is not a TextView, and with NullPointerException if it
     * is absent under root.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aBuyFromTheFirstPageShowsTheLimitsAndAddsToTheHolding() throws Exception {
        // The account must already hold 600000, or this throws NullPointerException.
        long held = account().holdings.get("600000").amount;
        Market.Stock stock = StandInServer.market().stocks.get("600000");
        Transaction page = buyPage("600000");
        // The holdings list under the form shows each holding's row whole.
        androidx.recyclerview.widget.RecyclerView rows = ((WeiTuoChicangStockList) page.findViewById(R.id.wtc_tr_chi_cang_list))
                .getChiCangList().getRecyclerView();
        waitFor(() -> rows.getChildCount() == account().holdings.size());
        assertEquals(account().holdings.size(), rows.getChildCount());
        // Each row is shown whole: the list is at least as tall as the row count times the first
        // row's height, e.g. 3 rows of 80 need 240.
        assertTrue(rows.getHeight() >= rows.getChildCount() * rows.getChildAt(0).getHeight());

        // The limits are the previous close plus and minus ten percent; a previous close of 10.00
        // gives money(11.0) and money(9.0).
        assertEquals(StandInServer.money(stock.preClose * 1.1), text(page, R.id.wtc_tr_up_limit_view));
        assertEquals(StandInServer.money(stock.preClose * 0.9), text(page, R.id.wtc_tr_down_limit_view));
        assertEquals(StandInServer.money(stock.price), text(page, R.id.wtc_tr_deal_price_view));
        // The price and volume fields take the page's keyboard, whose keys keep their own look.
        EditText volume = ((com.evtanix.android.component.hangqing.ZoomInAndOutEditText) page.findViewById(R.id.wtc_tr_volume_edit)).getEditText();
        // The field must take focus for the page's keyboard to attach to it.
        volume.requestFocus();
        assertTrue(volume.hasFocus());
        volume.setText("100");

        ((ViewGroup) page.findViewById(R.id.wtc_tr_trade_button)).getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("取消", text(confirm.getWindow().getDecorView(), R.id.cancel_btn));
        assertEquals("确认买入", text(confirm.getWindow().getDecorView(), R.id.ok_btn));
        confirm.findViewById(R.id.ok_btn).performClick();
        // The confirmation has closed once a different dialog is the latest one; that dialog is
        // the order's result.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);

        assertEquals("知道了", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok_btn));
        // The holding grows by exactly the 100 ordered, so the order must fill at once in the
        // market.
        assertEquals(held + 100, account().holdings.get("600000").amount);
    }

    @Test
    public void theHoldingsListTheAccountsStocksUnderItsCapital() throws Exception {
        // Today's figures load asynchronously; a digit in the text shows they have arrived.
        waitFor(() -> text(first, TODAY_PNL).matches(".*\\d.*"));
        // Kept for the holdings page header, which shows it without commas or plus sign, e.g.
        // +1,234.00 as 1234.00.
        String todayProfit = text(first, TODAY_PROFIT);
        // The first page's two figures of today's profit agree (neither repeats the total assets).
        assertEquals(todayProfit, text(first, TODAY_PNL));
        // An ordinary account's 股票期权 row (its tap tells that the account has no options) has its label.
        assertEquals("股票期权", text(first, OPTION_ENTRY_LABEL));
        // 新股申购's tip counts the new shares of today that the new-share pages list.
        int newShares = stubs.server.weituo.WeituoStandIn.data().getAsJsonArray("ipos").size();
        assertTrue(waitFor(() -> text(first, NEW_SHARES_TIP).equals("今日有新股" + newShares + "只")));

        first.findViewById(HOLDINGS_ENTRY).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof WeiTuoChicangPage);
        WeiTuoChicangPage page = MiddlewareProxy.getCurrentPage();
        // The holdings page's first child is the header text and its second the holdings list.
        WeiTuoChicangStockList list = (WeiTuoChicangStockList) page.getChildAt(1);
        androidx.recyclerview.widget.RecyclerView rows = list.getChiCangList().getRecyclerView();
        waitFor(() -> rows.getChildCount() == account().holdings.size());

        assertEquals(account().holdings.size(), rows.getChildCount());
        // Relies on 600000 being the first row the list shows.
        assertEquals("Pufa Bank", text(rows.getChildAt(0), R.id.chicang_list_stockname_textview));
        assertTrue(StartProgram.texts(MiddlewareProxy.getUiManager().getTitleBar()).contains("持仓"));
        // 当日盈亏 is today's profit, as the first page shows it.
        assertTrue(((TextView) page.getChildAt(0)).getText().toString()
                .endsWith("当日盈亏 " + todayProfit.replace(",", "").replace("+", "")));

        // A row's 行情 opens the stock page 2205 of its stock.
        rows.getChildAt(0).performClick();
        // Tapping the row expands its function panel, and QUOTE indexes the 行情 button in it.
        ViewGroup actions = rows.getChildAt(0).findViewById(R.id.function_panel);
        waitFor(actions::isShown);
        actions.getChildAt(com.evtanix.android.weituo.view.ChiCangFunctionButton.QUOTE).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPageId() == 2205);
        assertTrue(StartProgram.texts(MiddlewareProxy.getUiManager().getTitleBar()).contains("Pufa Bank 600000"));
        android.view.View stockPage = MiddlewareProxy.getCurrentPage();
        // The stock page's col_4 cell shows the code once its data loads.
        assertTrue(waitFor(() -> "600000".equals(text(stockPage, R.id.col_4))));
    }

    @Test
    public void aBuyBeyondTheCashIsRefused() throws Exception {
        double cash = account().cash;
        // 600519 may not be held, so before may be null and counts as zero below.
        Market.Holding before = account().holdings.get("600519");
        Transaction page = buyPage("600519");
        ((com.evtanix.android.component.hangqing.ZoomInAndOutEditText) page.findViewById(R.id.wtc_tr_volume_edit)).getEditText().setText("100000");
        ((ViewGroup) page.findViewById(R.id.wtc_tr_trade_button)).getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        // The result dialog replaces the confirmation; the checks below need nothing more from it.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);

        // Refusal means no cash is taken and no shares are added.
        assertEquals(cash, account().cash, 0.001);
        assertEquals(before == null ? 0 : before.amount, account().holdings.containsKey("600519") ? account().holdings.get("600519").amount : 0);
    }

    @Test
    public void theFirstPagesCancelAndQueryEntriesOpenNoSecondFirstPage() throws Exception {
        // 撤单 (2683) and 查询 (2698): no class of the program shows them.
        for (int entry : new int[] { 0x7f0e14cd, 0x7f0e14d0 }) {
            first.findViewById(entry).performClick();
            // Runs pending main-looper work so any page switch would already have happened.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals(first, MiddlewareProxy.getCurrentPage());
            // Only the first page is on the stack, so no second first page was pushed.
            assertEquals(1, MiddlewareProxy.getHexin().getPageStack().size());
        }
    }

    @Test
    public void theFirstPagesLogoutSignsTheAccountOut() throws Exception {
        TextView logout = first.findViewById(LOGOUT_ENTRY);
        // The user scrolls to 退出登录 and taps it where it shows.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // immediate is true, so the parent scrolls at once rather than animating.
        logout.requestRectangleOnScreen(new android.graphics.Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int[] xy = new int[2];
        logout.getLocationInWindow(xy);
        // The tap point is the entry's centre in window coordinates.
        float x = xy[0] + logout.getWidth() / 2f;
        float y = xy[1] + logout.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down then an up at the same point goes through the root's hit-testing, so the tap
        // lands only if the entry really shows there.
        first.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        first.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertTrue("退出登录 asks to confirm", waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(LOGOUT_OK).performClick();
        // Confirming clears the current account.
        assertEquals(null, AccountManager.getInstance().getCurrentAccount(true, true));
        // The trading login shows.
        waitFor(() -> MiddlewareProxy.getCurrentPageId() == 2602);
        assertEquals(2602, MiddlewareProxy.getCurrentPageId());
    }
}
