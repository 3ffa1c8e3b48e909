/*
 * Opens pages from the trading menu at frame 2680 and checks what they show. StandInServer is
 * started and a Hexin activity is set up before each test, and RequestSender is closed after.
 * openRow checks that the menu holds ten rows and the row's title, clicks the row, checks the
 * resulting page id and returns the page. The order and deal tests sign in and place orders
 * through ask, then send follow-up requests in finally blocks, which run even when an assertion
 * fails. The history tests check the default date range and the search's refusals.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;
import static start.StartProgram.ask;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubs.server.StandInServer;
import unnamed.FrameOperation;
import unnamed.RequestSender;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/** The older trading menu (frame 2680) opens its pages; the deal history checks its dates. */
@RunWith(RobolectricTestRunner.class)
public class WeituoMenuPagesTest {

    @Before
    public void startHexin() {
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
        // openRow reads the current page as the menu, so frame 2680 must be current when each test
        // starts.
        MiddlewareProxy.executorAction(new FrameOperation(1, 2680));
    }

    @After
    public void closeConnection() {
        RequestSender.close();
    }

    /**
     * The unchecked generic return lets each caller assign the page to its own type. A wrong type
     * fails with ClassCastException at the caller's assignment, not inside this method.
     */
    private static <T> T openRow(int row, String title, int frameId) {
        WeituoHost menu = MiddlewareProxy.getCurrentPage();
        assertEquals(10, menu.getAdapter().getCount());
        assertEquals(title, String.valueOf(menu.getAdapter().getItem(row)));
        // performItemClick needs a row view, so one is built from the adapter; row serves as both
        // position and id.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        assertEquals(frameId, MiddlewareProxy.getCurrentPageId());
        return MiddlewareProxy.getCurrentPage();
    }

    private static WeituoHistoryQuery openHistory() {
        return openRow(6, "历史成交", 2611);
    }

    @Test
    public void todaysOrdersRowListsTheAccountsOpenOrder() throws Exception {
        // The sign-in answer must carry code 0 before any order is sent for this account.
        assertEquals(0, ((unnamed.ErrorMessage) ask(2601, 1800, "account=10002\npassword=654321")).getCode());
        String under = "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=000001\nctrlid_1=2127\nctrlvalue_1=11.00"
                + "\nctrlid_2=36615\nctrlvalue_2=100\nreqctrl=4507";
        ask(2682, 1804, under);
        // A buy above the market price fills at it, and is listed at its own price.
        double above = StandInServer.market().stocks.get("600000").price + 0.1;
        String fills = String.format(java.util.Locale.ROOT, "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=600000\nctrlid_1=2127"
                + "\nctrlvalue_1=%.2f\nctrlid_2=36615\nctrlvalue_2=100\nreqctrl=4507", above);
        ask(2682, 1804, fills);
        try {
            TodayWeituo orders = openRow(5, "当日委托", 2610);
            // Two orders were placed and the list fills after the page opens, so the test waits
            // for more than one row.
            waitFor(() -> TodayWeituo.getTexts(orders).length > 1);
            // The filled order is read from the last row and the open one from the first, so these
            // checks depend on the list's row order.
            String[] filled = TodayWeituo.getTexts(orders)[TodayWeituo.getTexts(orders).length - 1];
            assertEquals("已成交", filled[7]);
            assertEquals(String.format(java.util.Locale.ROOT, "%.2f", above), filled[2]);

            String[] row = TodayWeituo.getTexts(orders)[0];
            assertEquals("Ping An Bank", row[0]);
            assertEquals("11.00", row[2]);
            assertEquals("未成交", row[7]);
            assertEquals("000001", row[8]);
            assertEquals(2, ((ListView) orders.findViewById(R.id.codelist)).getAdapter().getCount());
        } finally {
            // This reads the open orders and sends the first row's 2135 value as orderid. It then
            // sends a request built from fills, with its ids swapped and the price replaced by
            // 0.01.
            StuffTableStruct open = (StuffTableStruct) ask(2683, 1963, "");
            ask(2683, 1965, "orderid=" + open.getData(2135)[0]);
            ask(2683, 1805, fills.replace("36615", "36621").replace("4507", "4530").replace(String.format(java.util.Locale.ROOT, "%.2f", above), "0.01"));
        }
    }

    @Test
    public void todaysDealsRowListsTheAccountsDeal() throws Exception {
        assertEquals(0, ((unnamed.ErrorMessage) ask(2601, 1800, "account=10002\npassword=654321")).getCode());
        String buy = "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=300750\nctrlid_1=2127\nctrlvalue_1=185.60"
                + "\nctrlid_2=36615\nctrlvalue_2=10\nreqctrl=4507";
        ask(2682, 1804, buy);
        try {
            TodayDeal deals = openRow(4, "当日成交", 2609);
            // A length above zero only shows that some deal arrived; the checks read the last row.
            waitFor(() -> TodayDeal.getTexts(deals).length > 0);

            String[] last = TodayDeal.getTexts(deals)[TodayDeal.getTexts(deals).length - 1];
            assertEquals("CATL", last[0]);
            assertEquals("185.60", last[4]);
            assertEquals("300750", last[8]);
        } finally {
            // Resends the buy with its 36615 and 4507 values swapped; it sits in finally so it
            // runs after a failed assertion too.
            ask(2683, 1804, buy.replace("36615", "36621").replace("4507", "4530"));
        }
    }

    @Test
    public void historyRowOpensTheDealHistoryOfTheLastWeek() {
        WeituoHistoryQuery history = openHistory();
        // The expected dates use yyyyMMdd in the default time zone. The end field must hold today.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar day = Calendar.getInstance();
        assertEquals(format.format(day.getTime()), ((EditText) history.findViewById(R.id.history_end)).getText().toString());
        // The begin field must hold the day seven calendar days earlier. Calendar.add carries the
        // subtraction across month and year boundaries.
        day.add(Calendar.DATE, -7);
        assertEquals(format.format(day.getTime()), ((EditText) history.findViewById(R.id.history_begin)).getText().toString());
        assertTrue(history.findViewById(R.id.codelist) instanceof ListView);
    }

    /** The history's search over begin to end: the message of the dialog that it shows. */
    private static String search(WeituoHistoryQuery history, String begin, String end) {
        ((EditText) history.findViewById(R.id.history_begin)).setText(begin);
        ((EditText) history.findViewById(R.id.history_end)).setText(end);
        history.findViewById(R.id.search_button).performClick();
        // Idling runs the work the click posted, so the dialog exists before getLatestAlertDialog
        // reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theSearchRefusesAnEndBeforeTheStartAndARangeOverThirtyDays() {
        WeituoHistoryQuery history = openHistory();
        // The second span is 31 days long, one over the limit. The third begins in month 13 and
        // must be reported as malformed rather than rolled into the next year.
        assertEquals("结束日期早于起始日期", search(history, "20240310", "20240301"));
        assertEquals("查询区间不能超过30天", search(history, "20240120", "20240220"));
        assertEquals("起始日期格式错误(yyyyMMdd)", search(history, "20261301", "20261305"));
    }
}
