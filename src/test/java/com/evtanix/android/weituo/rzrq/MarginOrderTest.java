/*
 * Places margin orders on the forms that the margin first page of credit account 30002 opens. Each
 * test compares a form's figures before and after one order. open() reaches a form and types a
 * code, order() submits an amount and accepts any confirmation, and text(), number() and holding()
 * read figures back. Each check after an order first waits, by idling the main looper, until the
 * form shows the changed figure. The @After step clears accounts, logs out and closes the request
 * sender.
 */
package com.evtanix.android.weituo.rzrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import unnamed.AccountManager;
import unnamed.ActionParam;
import unnamed.LoginRequester;
import unnamed.MarginIndexPageTest;
import unnamed.PageSwitchAction;
import unnamed.RequestSender;

/**
 * The margin order forms that the margin first page's menu opens for a credit account (frame 2897, page 2843 /
 * 2844 with the form's index): an order placed and confirmed, and what it changed on the form; a refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class MarginOrderTest {

    @After
    public void close() {
        AccountManager.getInstance().clearAccounts();
        LoginRequester.loginRequester.logout(null, null);
        RequestSender.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times, sleeping 10 ms and running the main looper's due tasks each
        // round. It gives up silently after about 3 seconds, leaving the assertion that follows to
        // report the miss.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static long number(String text) {
        // Keeps only digits and dots, then rounds. "最多500股" yields 500 and "融资负债: 49000.50" yields
        // 49001. Text with no digits, or with two dots, makes parseDouble throw
        // NumberFormatException.
        return Math.round(Double.parseDouble(text.replaceAll("[^0-9.]", "")));
    }

    /** The form that the margin first page's menu entry opens, with the code typed and its values shown. */
    private static View open(int entry, String code) throws Exception {
        RZRQIndexPage index = MarginIndexPageTest.openIndexPage("30002");
        index.findViewById(entry).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof RZRQMultipleTradePage);
        View page = ((RZRQMultipleTradePage) MiddlewareProxy.getCurrentPage()).getChildAt(0);
        if (code != null) {
            ((EditText) page.findViewById(R.id.rzrq_order_code)).setText(code);
            // A non-empty available-amount label means the form already shows the stock's values
            // before the test reads or orders.
            waitFor(() -> text(page, R.id.rzrq_order_available).length() > 0);
        }
        return page;
    }

    /** Orders the shares and confirms the order when asked: the text of the answer. */
    private static String order(View page, String shares) throws Exception {
        // The dialog that was latest before submitting is kept, so the wait below can tell a newly
        // shown dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) page.findViewById(R.id.rzrq_order_amount)).setText(shares);
        page.findViewById(R.id.rzrq_order_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog answer = ShadowDialog.getLatestDialog();
        // A visible cancel button marks a confirmation, which is accepted before waiting for the
        // answer. A dialog without one is itself the answer.
        if (answer.findViewById(R.id.cancel_btn).getVisibility() == View.VISIBLE) {
            answer.findViewById(R.id.ok_btn).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != answer);
        }
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content);
    }

    /**
     * Returns the first row starting with the code, or "" when none does. The callers' waits read
     * "" as not shown yet.
     */
    private static String holding(View page, String code) {
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.rzrq_order_holdings);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = ((TextView) rows.getChildAt(i)).getText().toString();
            if (row.startsWith(code)) {
                return row;
            }
        }
        return "";
    }

    @Test
    public void aMarginBuyAddsTheSharesOnDebt() throws Exception {
        View page = open(R.id.typical_in_stack_one, "000001");
        assertTrue(page instanceof RZBuyPage);
        waitFor(() -> !holding(page, "000001").isEmpty());
        // substring(6) drops the six-digit code, and number() keeps only the count's digits.
        // "000001  Ping An Bank  500" gives 500.
        long held = number(holding(page, "000001").substring(6));
        assertTrue(order(page, "100").startsWith("已融资买入Ping An Bank 100股，成交价 12.20；融资负债 "));
        waitFor(() -> number(holding(page, "000001").substring(6)) == held + 100);
        assertEquals("000001  Ping An Bank  " + (held + 100), holding(page, "000001"));

        // Back on the margin first page, its holdings entry: the buy is the newest financing contract on the assets page.
        MiddlewareProxy.executorAction(new PageSwitchAction(1));
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof RZRQIndexPage);
        ((View) MiddlewareProxy.getCurrentPage()).findViewById(R.id.hold_on).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPageId() == 2831);
        ColumnDragableTable contracts = CreditAssetsPageTest.contracts(MiddlewareProxy.getCurrentPage());
        // The buy is looked for in the last row, after the account's earlier contracts.
        int last = contracts.getModel().getRowCount() - 1;
        assertEquals("Ping An Bank 100 1220.00", contracts.getModel().getValueById(last, 2103) + " "
                + contracts.getModel().getValueById(last, 2117) + " " + contracts.getModel().getValueById(last, 2124));
    }

    @Test
    public void aShortSellUsesTheShortQuota() throws Exception {
        View page = open(R.id.typical_out_stack_two, "600000");
        assertTrue(page instanceof RQSellPage);
        long most = number(text(page, R.id.rzrq_order_available));
        String sold = order(page, "100");
        assertTrue(sold.startsWith("已融券卖出Pufa Bank 100股，成交价 10.50"));
        // Selling 100 lowers the most-shares label by 100: a label of 500 must become 400.
        waitFor(() -> number(text(page, R.id.rzrq_order_available)) == most - 100);
        assertEquals("最多" + (most - 100) + "股", text(page, R.id.rzrq_order_available));

        // The direct repayment page owes the shares that the short sell left owed.
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 2851));
        RZRQRQliabilityChiCang owed = (RZRQRQliabilityChiCang) ((ViewGroup) ((View) MiddlewareProxy.getCurrentPage())
                .findViewById(R.id.rzrq_repay_list_container)).getChildAt(0);
        waitFor(() -> owed.getModel() != null);
        // The text after the answer's last full-width semicolon must equal the owed-shares line
        // built from the repayment page's first row.
        assertEquals(sold.substring(sold.lastIndexOf("；") + 1), "尚欠" + owed.getModel().getValueById(0, 2117) + "股");
    }

    @Test
    public void aSellToRepayLowersTheFinancingDebt() throws Exception {
        View page = open(R.id.typical_out_stack_one, "000001");
        assertTrue(page instanceof RZRQSellTicketToRefund);
        waitFor(() -> text(page, R.id.rzrq_order_liability).startsWith("融资负债: "));
        long debt = number(text(page, R.id.rzrq_order_liability));
        assertTrue(order(page, "100").startsWith("已卖出Ping An Bank 100股，成交价 12.20；还款 1220.00"));
        // 100 shares at 12.20 repay 1220, so the liability must drop by exactly that amount.
        waitFor(() -> number(text(page, R.id.rzrq_order_liability)) == debt - 1220);
        assertEquals(debt - 1220, number(text(page, R.id.rzrq_order_liability)));
    }

    @Test
    public void aBuyToRepayReturnsBorrowedShares() throws Exception {
        View page = open(R.id.typical_in_stack_two, "600000");
        assertTrue(page instanceof RZRQBuyTicketToRepayTicket);
        long owed = number(text(page, R.id.rzrq_order_liability));
        assertTrue(order(page, "100").startsWith("已买券还券Pufa Bank 100股"));
        waitFor(() -> number(text(page, R.id.rzrq_order_liability)) == owed - 100);
        assertEquals("应还股数: " + (owed - 100), text(page, R.id.rzrq_order_liability));
    }

    @Test
    public void aMarginBuyAboveTheQuotaIsRefused() throws Exception {
        View page = open(R.id.typical_in_stack_one, "000001");
        long most = number(text(page, R.id.rzrq_order_available));
        // The refusal must name the same maximum that the form showed before the order.
        assertEquals("融资额度不足，Ping An Bank最多" + most + "股", order(page, "100000"));
    }

    @Test
    public void theCollateralEntryOpensTheOrdinaryOrderForm() throws Exception {
        // null skips typing a code, since this entry is expected to open the ordinary order form.
        assertTrue(open(R.id.typical_in_stack, null) instanceof Transaction);
    }
}
