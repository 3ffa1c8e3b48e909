/*
 * Drives the margin pages in a Hexin activity against StandInServer and reads the server's Market
 * state directly to check what each form changed. Before each test a fresh activity is built,
 * account 10001 logs in, the test waits until the login callback reports 0, and the account is
 * then registered with AccountManager. The helpers open a page by pushing its id, and the transfer
 * helper types the code, waits for the server's check, types the shares and submits. Each dialog
 * is caught by comparing ShadowDialog's latest dialog with the one seen before the click.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.rzrq.RZRQCommonChiCang;
import com.evtanix.android.weituo.rzrq.RZRQDBPRollInAndOut;
import com.evtanix.android.weituo.rzrq.RZRQDirectRepayTicket;
import com.evtanix.android.weituo.rzrq.RZRQRQliabilityChiCang;
import com.evtanix.android.weituo.rzrq.RzrqChicangStockList;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Market;
import stubs.server.StandInServer;

/**
 * The margin account's pages against the stand-in server: the collateral transfer in (2855, from the
 * ordinary account's holdings) and out (2856, from the credit account's holdings), the direct
 * repayment of borrowed shares (2851), and the transfer form's checks. Each leaves the account's
 * holdings as it found them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class RzrqPagesTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void logIn() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        // The one-element array lets the lambda store the login code. It starts at -1, so waitFor
        // only ends on a reported 0, not on an unanswered login.
        final int[] code = { -1 };
        new LoginRequester().sendLogin("10001", "123456", (c, m) -> code[0] = c);
        waitFor(() -> code[0] == 0);
        // The account is registered as logged in only after the server accepted the password, so
        // pages that read the current account find 10001.
        AccountManager.getInstance().loggedIn(AccountFactory.createAccount("10001", 1, 0));
    }

    /**
     * Reads 10001's holding of a code straight from the server's market. It returns null when the
     * account holds none, as is the case before any transfer in.
     */
    private static Market.Holding credit(String code) {
        return StandInServer.market().accounts.get("10001").holdings.get(code);
    }

    /**
     * Pushes the page and returns the current page cast to the type the caller assigns it to, so a
     * wrong page id fails at that assignment with a ClassCastException.
     */
    private static <T> T open(int pageId) {
        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, pageId));
        return MiddlewareProxy.getCurrentPage();
    }

    private static TextView text(RZRQDBPRollInAndOut page, int id) {
        return (TextView) page.findViewById(id);
    }

    /** Types the code, waits for the server's answer, then the shares, and submits. */
    private static void transfer(RZRQDBPRollInAndOut page, String code, String shares) throws Exception {
        ((EditText) page.findViewById(R.id.stockcode)).setText(code);
        // The shares are typed only after the verify prompt shows text, that is, after the server
        // answered for the code. The first test reads the transferable amount from that same
        // prompt.
        waitFor(() -> text(page, R.id.verify_prompt).getText().length() > 0);
        ((EditText) page.findViewById(R.id.currency_amount)).setText(shares);
        submit(page);
    }

    /** Submits the form and waits for the dialog that answers it. */
    private static void submit(RZRQDBPRollInAndOut page) throws Exception {
        // The dialog seen before the click is remembered, so the wait ends on the dialog this
        // click opened and not on one left over from an earlier step.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    /**
     * Presses the first button of the confirmation dialog and returns the text of the dialog that
     * replaces it, which carries the server's result.
     */
    private static String confirmed() throws Exception {
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.first_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        return message();
    }

    @Test
    public void collateralMovesInFromTheOrdinaryAccountAndBackOut() throws Exception {
        // The account starts with no 000001, and the first row of the ordinary account's holdings
        // is 000001. The amount held there is kept so the prompt can be checked against it.
        assertNull(credit("000001"));
        RZRQDBPRollInAndOut in = open(2855);
        RZRQCommonChiCang ordinary = (RZRQCommonChiCang) ((ViewGroup) in.findViewById(R.id.chicang_container)).getChildAt(0);
        waitFor(() -> ordinary.getModel() != null);
        assertEquals("000001", ordinary.getModel().getValueById(0, 2102));
        String held = ordinary.getModel().getValueById(0, 2117);

        transfer(in, "000001", "500");
        assertTrue(text(in, R.id.verify_prompt).getText().toString().contains("可划转" + held + "股"));
        assertTrue(confirmed().contains("已转入Ping An Bank 500股"));
        assertEquals(500, credit("000001").amount);

        // The credit holdings list the new collateral; moved out again, it leaves them.
        RZRQDBPRollInAndOut out = open(2856);
        RzrqChicangStockList list = (RzrqChicangStockList) ((ViewGroup) out.findViewById(R.id.chicang_container)).getChildAt(0);
        // Waits until the list has as many rows as the server holds for the account, so the new
        // collateral row is loaded before the list is searched.
        waitFor(() -> list.getData() != null && list.getData().size() == StandInServer.market().accounts.get("10001").holdings.size());
        assertTrue(list.getData().stream().anyMatch(row -> "000001".equals(row.stockCode) && "500".equals(row.chicang)));
        transfer(out, "000001", "500");
        assertTrue(confirmed().contains("已转出Ping An Bank 500股"));
        // Moving the same 500 shares back out removes the holding, so the account ends as it
        // began.
        assertNull(credit("000001"));
    }

    @Test
    public void aDirectRepaymentReturnsBorrowedSharesThatAreHeld() throws Exception {
        // Puts 300 shares in as collateral first, so there are shares held to repay with.
        RZRQDBPRollInAndOut in = open(2855);
        transfer(in, "000001", "300");
        confirmed();
        assertEquals(300, credit("000001").amount);

        RZRQDirectRepayTicket page = open(2851);
        RZRQRQliabilityChiCang owed = (RZRQRQliabilityChiCang) ((ViewGroup) page.findViewById(R.id.rzrq_repay_list_container)).getChildAt(0);
        waitFor(() -> owed.getModel() != null);
        assertEquals("000001", owed.getModel().getValueById(0, 2102));
        // 800 shares are owed and 300 held. Repaying 300 leaves 800 − 300 = 500 owed and uses up
        // the held shares, which is why credit returns null at the end.
        assertEquals("800", owed.getModel().getValueById(0, 2117));

        ((EditText) page.findViewById(R.id.rzrq_repay_stockcode)).setText("000001");
        // The held field shows "--" until the server's answer fills it, so the shares are only
        // typed after it changes.
        waitFor(() -> !"--".equals(((TextView) page.findViewById(R.id.rzrq_repay_held)).getText().toString()));
        assertEquals("800", ((TextView) page.findViewById(R.id.rzrq_repay_owed)).getText().toString());
        assertEquals("300", ((TextView) page.findViewById(R.id.rzrq_repay_held)).getText().toString());
        ((EditText) page.findViewById(R.id.rzrq_repay_amount)).setText("300");
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.rzrq_repay_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // This confirmation dialog uses a different button id from the transfer's first_button, so
        // it is pressed here directly instead of through confirmed().
        confirm.findViewById(R.id.shared_dialog_confirm_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        assertTrue(message().contains("已还Ping An Bank 300股，尚欠500股"));
        assertNull(credit("000001"));
    }

    @Test
    public void theFormsRefuseNoCodeAStockThatCannotMoveAndTooManyShares() throws Exception {
        RZRQDBPRollInAndOut in = open(2855);
        submit(in);
        assertEquals(in.getResources().getString(R.string.weituo_stock_null_tip), message());

        // 300750 is no holding of the ordinary account: nothing to move, and the form says so.
        ((EditText) in.findViewById(R.id.stockcode)).setText("300750");
        // A current price other than "--" shows that the quote for 300750 arrived before the
        // shares are typed.
        waitFor(() -> !"--".equals(text(in, R.id.current_price).getText().toString()));
        ((EditText) in.findViewById(R.id.currency_amount)).setText("100");
        submit(in);
        assertEquals(in.getResources().getString(R.string.weituo_rzrq_verify_zczhi), message());

        // More shares than the ordinary account holds: the server refuses before any confirmation.
        transfer(in, "600000", "501");
        // 501 is one more than the 500 shares the message gives as the maximum, so the dialog
        // after submit is already the refusal and no confirmation is pressed.
        assertTrue(message().contains("600000 最多可划转500股"));

        // The direct repayment without a code.
        RZRQDirectRepayTicket repay = open(2851);
        // The repayment form has its own empty-code tip, caught the same way as a submit dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        repay.findViewById(R.id.rzrq_repay_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals(repay.getResources().getString(R.string.rzrq_repay_code_empty), message());
    }
}
