/*
 * Drives frame 2845 through a full cancel. It signs user 10001 in, waits for the table to hold two
 * rows, and taps the first row. It then confirms the dialog, reads the result dialog and, after
 * its OK, expects one row to remain. Each step waits for the previous step's effect before acting,
 * because the page, the table model and the dialogs are reached only through MiddlewareProxy's
 * current page and Robolectric's latest-dialog record.
 */
package com.evtanix.android.weituo.rzrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.app.Dialog;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActionParam;
import unnamed.LoginRequester;
import unnamed.UserInfo;
import start.StartProgram;

/** The margin account's collateral transfers (frame 2845): a pending one is chosen, confirmed and cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class CollateralTransferCancelTest {

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    private static int rows(RZRQDBPHZCheDanTable page) {
        // -1 marks a table whose model has not arrived, so a wait for a count such as 2 keeps
        // polling instead of failing on a null model.
        return page.getModel() == null ? -1 : page.getModel().getRowCount();
    }

    @Test
    public void aPendingTransferIsCancelledAfterItsConfirmation() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "123456", "", null);
        // The frame is pushed only once the login flag is set, so the page opens for a signed-in
        // user.
        waitFor(() -> UserInfo.getInstance().isLoggedIn());

        MiddlewareProxy.executorAction(new ActionParam(ActionParam.ACTION_PUSH, 2845));
        RZRQDBPHZCheDanTable page = MiddlewareProxy.getCurrentPage();
        waitFor(() -> rows(page) == 2);
        assertEquals(2, rows(page));
        assertEquals("Pufa Bank", page.getModel().getValueById(0, 2103));

        // The tapped row asks for a confirmation; confirmed, the server cancels it and says so.
        page.onItemClick(page.getListView(), null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.ok_btn).performClick();
        // The result dialog is told apart from the confirmation only by identity, so this waits
        // until some newer dialog is the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) result.findViewById(R.id.content)).getText().toString().contains("已撤销"));

        // Its button asks for the list again: the other transfer is left.
        result.findViewById(R.id.ok_btn).performClick();
        // After the cancel, row 0 holds the transfer that was second before it.
        waitFor(() -> rows(page) == 1);
        assertEquals("CATL", page.getModel().getValueById(0, 2103));
    }
}
