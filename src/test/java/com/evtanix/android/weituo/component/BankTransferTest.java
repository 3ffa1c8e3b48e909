package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.StartProgram;
import stubs.server.Market;
import stubs.server.StandInServer;
import unnamed.AccountManager;

/**
 * The bank transfer as the user reaches it: Hexin's trade tab, the login of account 10001, the
 * trading first page's 银证转账 (frame 2621, the bank-to-stock page). 查询银行余额 asks for the two
 * passwords and shows the bank's balance; a transfer moves the amount from the bank to the cash, and
 * one with a wrong bank password is refused and clears the inputs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class BankTransferTest {

    private static final int BANK_ENTRY = 0x7f0e0f69;
    private static final int BANK_NAME = 0x7f0e0f1e;
    private static final int BALANCE_LINK = 0x7f0e0f24;
    private static final int TRANSFER_AMOUNT = 0x7f0e0f21;
    private static final int TRADE_PASSWORD = 0x7f0e0f27;
    private static final int BANK_PASSWORD = 0x7f0e0f29;
    private static final int TRANSFER_BUTTON = 0x7f0e0f2b;

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    @After
    public void logOut() {
        AccountManager.getInstance().logout();
    }

    private static Market.Account account() {
        return StandInServer.market().accounts.get("10001");
    }

    private static WeiTuoBankToStockLayout openTransfer() throws Exception {
        // A new user: no trading account signed in yet (another test may have left one).
        AccountManager.getInstance().logout();
        WeituoFirstPage first = StartProgram.signInToTrade(Robolectric.buildActivity(Hexin.class).setup(), "10001", "123456");
        first.findViewById(BANK_ENTRY).performClick();
        waitFor(() -> MiddlewareProxy.getCurrentPage() instanceof WeiTuoBankToStockLayout);
        WeiTuoBankToStockLayout page = MiddlewareProxy.getCurrentPage();
        waitFor(() -> "Demo Bank".equals(((TextView) page.findViewById(BANK_NAME)).getText().toString()));
        return page;
    }

    private static String shownDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.content)).getText().toString() : "";
    }

    private static void transfer(WeiTuoBankToStockLayout page, String amount, String bankPassword) throws Exception {
        ((EditText) page.findViewById(TRANSFER_AMOUNT)).setText(amount);
        ((EditText) page.findViewById(TRADE_PASSWORD)).setText("123456");
        ((EditText) page.findViewById(BANK_PASSWORD)).setText(bankPassword);
        page.findViewById(TRANSFER_BUTTON).performClick();
        waitFor(() -> !shownDialogText().isEmpty());
    }

    @Test
    public void theBalanceIsShownAndATransferMovesTheBanksMoneyToTheCash() throws Exception {
        WeiTuoBankToStockLayout page = openTransfer();
        // The page shows under its title (the frame's).
        assertTrue(StartProgram.texts(MiddlewareProxy.getUiManager().getTitleBar()).contains("银证转账"));
        page.findViewById(BALANCE_LINK).performClick();
        Dialog passwords = ShadowDialog.getLatestDialog();
        ((EditText) passwords.findViewById(R.id.wtc_btb_dialog_deal_password)).setText("123456");
        ((EditText) passwords.findViewById(R.id.wtc_btb_dialog_bank_password)).setText("654321");
        passwords.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> shownDialogText().startsWith("Demo Bank"));
        assertEquals("Demo Bank余额：50000.00元", shownDialogText());
        ShadowDialog.getLatestDialog().dismiss();

        double cash = account().cash;
        transfer(page, "1000", "654321");
        assertEquals(cash + 1000, account().cash, 0.001);
        // The account's cash as the other classes find it.
        account().cash = cash;
    }

    @Test
    public void aTransferWithAWrongBankPasswordIsRefusedAndClearsTheInputs() throws Exception {
        WeiTuoBankToStockLayout page = openTransfer();
        double cash = account().cash;
        transfer(page, "1000", "000000");
        assertTrue(shownDialogText(), shownDialogText().contains("密码错误"));
        assertEquals(cash, account().cash, 0.001);
        assertEquals("", ((EditText) page.findViewById(TRANSFER_AMOUNT)).getText().toString());
    }
}
