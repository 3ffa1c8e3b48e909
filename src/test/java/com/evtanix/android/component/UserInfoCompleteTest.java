/*
 * Drives the user-info completion page and the bind-mobile confirmation view under Robolectric,
 * each test inside the rule from StartProgram.signedOutAfter. The first test signs in through
 * LoginRequester and waits until UserInfo reports a login. It then submits the page once empty,
 * expecting the local error dialog, and once with a number. It waits for the confirmation dialog
 * and its text, confirms, and expects a further dialog with the bound message. The second test
 * compares the count of timer_BindMobileConfirm threads before and after cancelling.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static start.StartProgram.waitFor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.view.BindMobileConfirm;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LoginRequester;
import unnamed.UserInfo;
import start.StartProgram;

/**
 * The user-info page asks for the phone number to bind; a number that another user has bound asks
 * first (the bind-mobile dialog), and confirmed it is bound to the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class UserInfoCompleteTest {

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    @Test
    public void anEmptyPhoneIsRefusedAndABoundPhoneIsBoundAfterTheConfirmation() throws Exception {
        // setup() runs the activity through create, start and resume, so the inflated page and its
        // dialogs have a live context.
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "123456", "", null);
        // The login completes after requestLogin returns, so the test polls; the submissions below
        // then run as a signed-in user.
        waitFor(() -> UserInfo.getInstance().isLoggedIn());
        UserInfoComplete page = (UserInfoComplete) LayoutInflater.from(hexin).inflate(R.layout.page_user_info_complete, null);

        // With the phone field empty, the click stops at a check on the page. The latest
        // AlertDialog must carry the empty-phone string.
        page.findViewById(R.id.submit_btn).performClick();
        assertEquals(hexin.getString(R.string.userinfocomplete_phone_empty_error),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) page.findViewById(R.id.phoneinput)).setText("13800138000");
        page.findViewById(R.id.submit_btn).performClick();
        // The confirmation is found by its btn_confirm child, because until the answer to the
        // submit arrives the latest dialog can still be the earlier error dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is filled after the dialog appears, so it is awaited on its own before the
        // comparison.
        waitFor(() -> ((TextView) confirm.findViewById(R.id.textView)).length() > 0);
        assertEquals("该手机号已绑定账号lisi，是否改绑到当前账号？",
                ((TextView) confirm.findViewById(R.id.textView)).getText().toString());

        confirm.findViewById(R.id.btn_confirm).performClick();
        // The identity comparison waits for a new dialog to replace the confirmation, not for a
        // change inside it.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(hexin.getString(R.string.ok_bind_mobile_message),
                ((TextView) done.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void cancellingTheBindDialogLeavesNoTimerThread() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        // Counting before inflating means timer threads left by earlier tests in the same JVM
        // cancel out of the comparison.
        long timers = timerThreads();
        BindMobileConfirm confirm = (BindMobileConfirm) LayoutInflater.from(hexin).inflate(R.layout.view_bindmobile_confirm, null);
        confirm.setDialog(new Dialog(hexin), "13800138000", "");

        confirm.findViewById(R.id.btn_cancel).performClick();
        assertEquals(timers, timerThreads());
    }

    /**
     * getAllStackTraces has one key per live thread, so this counts the threads whose name is
     * exactly timer_BindMobileConfirm.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("timer_BindMobileConfirm")).count();
    }
}
