package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;
import unnamed.ActionRequest;
import unnamed.InstanceManager;
import unnamed.RequestSender;

/** Bank to securities (frame 2621): the account's banks, a confirmed transfer, the bank's balance, the required fields. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class BankToStockTransferTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        RequestSender.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static WeiTuoBankToStockLayout open(String account, String password) throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        RequestSender.send(2601, 1800, InstanceManager.getInstanceId(new unnamed.DataReceiver() { }),
                "account=" + account + "\npassword=" + password);
        MiddlewareProxy.executorAction(new ActionRequest(1, 2621));
        WeiTuoBankToStockLayout page = MiddlewareProxy.getCurrentPage();
        Spinner banks = page.findViewById(R.id.bank_row);
        waitFor(() -> banks.getAdapter() != null);
        return page;
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String nextDialogText(AlertDialog before) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aConfirmedTransferMovesTheMoneyAndTheQueryShowsWhatTheBankHolds() throws Exception {
        WeiTuoBankToStockLayout page = open("10003", "135790");
        Spinner banks = page.findViewById(R.id.bank_row);
        assertEquals(2, banks.getAdapter().getCount());
        assertEquals("Harbour Bank", banks.getAdapter().getItem(1));
        banks.setSelection(0);
        type(page, R.id.bank_password, "111111");
        type(page, R.id.deal_password, "135790");
        type(page, R.id.transfer_money, "1000");
        page.findViewById(R.id.button_transfer).performClick();
        assertEquals("Transfer 1000.00 from Demo Bank to account 10003?", nextDialogText(null));

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(nextDialogText(confirm).startsWith("Transferred 1000.00 from Demo Bank; available cash 1000.00"));

        type(page, R.id.bank_password1, "111111");
        type(page, R.id.money_password, "135790");
        page.findViewById(R.id.button_query).performClick();
        TextView balance = page.findViewById(R.id.bank_money_value);
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("49000.00", balance.getText().toString());
    }

    @Test
    public void aVisibleEmptyFieldIsAskedForAndAHiddenOneIsNot() throws Exception {
        WeiTuoBankToStockLayout page = open("10003", "135790");
        type(page, R.id.deal_password, "135790");
        type(page, R.id.transfer_money, "10");
        page.findViewById(R.id.button_transfer).performClick();
        assertEquals(page.getResources().getString(R.string.wt_bank_password),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The second account's bank takes no password: the server hides both bank password fields.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        WeiTuoBankToStockLayout second = open("10002", "654321");
        waitFor(() -> second.findViewById(R.id.bank_password).getVisibility() == View.GONE);
        assertEquals(View.GONE, second.findViewById(R.id.bank_password1).getVisibility());
        type(second, R.id.deal_password, "654321");
        type(second, R.id.transfer_money, "5000");
        second.findViewById(R.id.button_transfer).performClick();
        assertEquals("The bank holds 3000.00; 5000.00 cannot be transferred", nextDialogText(before));
    }
}
