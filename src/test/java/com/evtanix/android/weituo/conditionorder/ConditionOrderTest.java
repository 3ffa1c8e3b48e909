package com.evtanix.android.weituo.conditionorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.conditionorder.myorder.component.ControlDetailPage;
import com.evtanix.android.weituo.conditionorder.myorder.component.ControlPage;
import com.evtanix.android.weituo.conditionorder.neworder.component.NewOrderFirstPage;
import com.evtanix.android.weituo.conditionorder.neworder.component.NewOrderPage;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.android.weituo.component.WeiTuoChicangPage;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidStockSearch;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import start.StartProgram;
import stubs.server.StandInServer;
import unnamed.ActionParam;
import unnamed.LoginRequester;
import unnamed.AccountManager;
import unnamed.RequestSender;
import unnamed.TradeManager;
import unnamed.UserInfo;

/**
 * A condition order set up from the condition-order first page (3026), which a holding's 条件单 opens, through its page (3031; its header's
 * tap opens the stock search, whose picked stock the page takes), stored by the
 * server and listed among the watched orders (3028), whose row opens its detail (3034); the messages of a value left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ConditionOrderTest {

    private static final int HOLDINGS_ENTRY = 0x7f0e0fc5;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void signOut() {
        signOutAll();
    }

    /** The trading account and the user sign out, the connection closes. */
    static void signOutAll() {
        TradeManager.getInstance().setLoggedIn(false);
        AccountManager.getInstance().logout();
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    private static void layout(View page) {
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** On a trading day at 10:00. */
    private static void tradingDay() {
        Calendar tradeTime = Calendar.getInstance();
        tradeTime.set(2026, Calendar.DECEMBER, 16, 10, 0);
        RequestSender.serverDate = tradeTime.getTime();
    }

    /** The first page's price condition opened with the stock, its price asked for. */
    private static NewOrderPage openPriceCondition(NewOrderFirstPage first) throws InterruptedException {
        layout(first);
        ((RecyclerView) first.findViewById(R.id.rv_projects)).getChildAt(0).findViewById(R.id.lll).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NewOrderPage page = MiddlewareProxy.getCurrentPage();
        waitFor(() -> !text(page, R.id.txt_new_order_price).equals("--")
                || page.findViewById(R.id.tv_new_order_price_refresh).getVisibility() == View.VISIBLE);
        // An HTTP answer since may have set the server's time to now; the form confirms only in trading time.
        tradingDay();
        return page;
    }

    /**
     * As the user goes: the trade tab's login of 10001 (the user signed in with it), the first page's
     * 持仓, the row of the held stock and its 条件单, which opens the condition-order first page
     * (3026) with the stock.
     */
    static NewOrderFirstPage openFirstPage(String code) throws InterruptedException {
        StandInServer.start();
        // A new user: no trading account signed in yet (another test may have left one).
        AccountManager.getInstance().logout();
        WeituoFirstPage tradeFirst = StartProgram.signInToTrade(Robolectric.buildActivity(Hexin.class).setup(), "10001", "123456");
        tradingDay();
        tradeFirst.findViewById(HOLDINGS_ENTRY).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof WeiTuoChicangPage);
        WeiTuoChicangStockList holdings = (WeiTuoChicangStockList) ((WeiTuoChicangPage) MiddlewareProxy.getCurrentPage()).getChildAt(1);
        RecyclerView rows = holdings.getChiCangList().getRecyclerView();
        waitFor(() -> rows.getChildCount() > 0);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.chicang_list_stockname_textview).equals(
                    StandInServer.market().stocks.get(code).name)) {
                row = rows.getChildAt(i);
            }
        }
        row.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View condition = ((ViewGroup) rows.getChildAt(rows.indexOfChild(row)).findViewById(R.id.function_panel)).getChildAt(4);
        assertEquals("条件单", ((TextView) condition).getText().toString());
        condition.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return MiddlewareProxy.getCurrentPage();
    }

    /** The condition-order first page as openFirstPage reaches it, then its price condition. */
    private static NewOrderPage openPriceCondition(String code) throws InterruptedException {
        return openPriceCondition(openFirstPage(code));
    }

    @Test
    public void anOrderSetUpThroughItsPageIsStoredAndListed() throws Exception {
        NewOrderPage page = openPriceCondition("600000");
        assertEquals("10.50", text(page, R.id.txt_new_order_price));
        ((TextView) page.findViewById(R.id.cdt_price)).setText("11.20");
        page.findViewById(R.id.txt_order_confirm).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.new_order_place).getVisibility());
        assertTrue(text(page, R.id.cdt_place_info).endsWith("股价涨到11.20"));
        // The amount left empty gets its message; given, the order goes to the server.
        page.findViewById(R.id.cdt_place_submit).performClick();
        assertEquals(page.getContext().getString(R.string.cdt_enter_amount), toast());
        ((TextView) page.findViewById(R.id.cdt_place_amount)).setText("100");
        page.findViewById(R.id.cdt_place_submit).performClick();

        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof ControlPage
                && ((ControlPage) MiddlewareProxy.getCurrentPage()).mAdapter.getItemCount() > 0);
        ControlPage list = MiddlewareProxy.getCurrentPage();
        assertEquals(1, list.mAdapter.getItemCount());
        layout(list);
        View row = list.mRecyclerView.getChildAt(0);
        assertEquals("600000", text(row, R.id.tvStockCode));
        assertEquals("Pufa Bank", text(row, R.id.tvStockName));
        assertEquals("股价涨到11.20", text(row, R.id.wt_condition_rule));
        assertEquals("以11.20卖出100股", text(row, R.id.wt_condition_current_price));
    }

    /** A finger's tap on view, as the page that holds it takes it (a touch down and up at the view's corner). */
    private static void tap(View page, View view) {
        int[] pageAt = new int[2];
        int[] viewAt = new int[2];
        page.getLocationInWindow(pageAt);
        view.getLocationInWindow(viewAt);
        float x = viewAt[0] - pageAt[0] + 1;
        float y = viewAt[1] - pageAt[1] + 1;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFormsHeaderOpensTheStockSearchWhosePickTheFormTakes() throws Exception {
        NewOrderPage page = openPriceCondition("600000");
        layout(page);
        tap(page, page.findViewById(R.id.txt_new_order_header_title));
        assertEquals(2299, MiddlewareProxy.getCurrentPageId());
        AndroidStockSearch search = MiddlewareProxy.getCurrentPage();
        AutoCompleteTextView input = search.findViewById(R.id.stock_search_autocomplete);
        input.setText("600519");
        waitFor(() -> input.getAdapter().getCount() > 0);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);

        // Back on the form (not the stock's page), with the picked stock and its quote.
        assertSame(page, MiddlewareProxy.getCurrentPage());
        assertEquals("Moutai", text(page, R.id.txt_new_order_stock_name));
        assertEquals("600519", text(page, R.id.txt_new_order_stock_code));
        waitFor(() -> text(page, R.id.txt_new_order_price).equals("1650.00"));
        assertEquals("1650.00", text(page, R.id.txt_new_order_price));
    }

    /** Confirms the operation dialog that the detail's button opens. */
    private static void confirm(View button) {
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cdt_dialog_ok).performClick();
    }

    @Test
    public void aWatchedOrdersRowOpensItsDetailThatStopsAndDeletesIt() throws Exception {
        NewOrderPage page = openPriceCondition("600000");
        ((TextView) page.findViewById(R.id.cdt_price)).setText("10.80");
        page.findViewById(R.id.txt_order_confirm).performClick();
        ((TextView) page.findViewById(R.id.cdt_place_amount)).setText("200");
        page.findViewById(R.id.cdt_place_submit).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof ControlPage
                && ((ControlPage) MiddlewareProxy.getCurrentPage()).mAdapter.getItemCount() > 0);
        ControlPage list = MiddlewareProxy.getCurrentPage();
        int orders = list.mAdapter.getItemCount();
        // Another test's order may be listed before this one.
        list.mRecyclerView.getChildAt(orders - 1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ControlDetailPage detail = MiddlewareProxy.getCurrentPage();
        assertEquals("600000", text(detail, R.id.tvStockCode));
        assertEquals("Pufa Bank", text(detail, R.id.tvStockName));
        assertEquals("股价涨到10.80", text(detail, R.id.wt_condition_rule));
        assertEquals("以10.80卖出200股", text(detail, R.id.wt_condition_current_price));
        assertEquals(detail.getContext().getString(R.string.cdt_status_watching), text(detail, R.id.wt_condition_state));
        // Stopped by the server, the order shows paused and its button continues it.
        String paused = detail.getContext().getString(R.string.cdt_status_paused);
        confirm(detail.findViewById(R.id.cdt_detail_pause));
        waitFor(() -> text(detail, R.id.wt_condition_state).equals(paused));
        assertEquals(paused, text(detail, R.id.wt_condition_state));
        assertEquals(detail.getContext().getString(R.string.cdt_continue), text(detail, R.id.cdt_detail_pause));
        // Deleted, it leaves the detail for the list, which asks for its orders again.
        confirm(detail.findViewById(R.id.cdt_detail_delete));
        waitFor(() -> MiddlewareProxy.getCurrentPage() == list && list.mAdapter.getItemCount() == orders - 1);
        assertEquals(orders - 1, list.mAdapter.getItemCount());
        // The others deleted too, the list shows no row: its last order leaves it.
        while (list.mAdapter.getItemCount() > 0) {
            int left = list.mAdapter.getItemCount();
            list.mRecyclerView.getChildAt(0).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            confirm(((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.cdt_detail_delete));
            waitFor(() -> MiddlewareProxy.getCurrentPage() == list && list.mAdapter.getItemCount() == left - 1);
        }
        waitFor(() -> list.mRecyclerView.getChildCount() == 0);
        assertEquals("", StartProgram.texts(list.mRecyclerView));
    }

    @Test
    public void aStockWithoutAQuoteGetsThePagesMessage() throws Exception {
        // No holding is without a quote: the first page is opened for the stock as the holdings row opens it.
        Robolectric.buildActivity(Hexin.class).setup();
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "123456", "", null);
        waitFor(() -> UserInfo.getInstance().isLoggedIn());
        tradingDay();
        // The trading account logged in, as the trading login does.
        TradeManager.getInstance().setLoggedIn(true);
        TradeManager.getInstance().setAccount("10001");
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 3026));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NewOrderFirstPage first = MiddlewareProxy.getCurrentPage();
        first.parseRuntimeParam(new EQParam(21, new EQBasicStockInfo("", "999999")));
        NewOrderPage page = openPriceCondition(first);
        ((TextView) page.findViewById(R.id.cdt_price)).setText("11.20");
        page.findViewById(R.id.txt_order_confirm).performClick();
        assertEquals(page.getContext().getString(R.string.ease_order_alert_cannot_create_order), toast());
        assertEquals(View.GONE, page.findViewById(R.id.new_order_place).getVisibility());
    }
}
