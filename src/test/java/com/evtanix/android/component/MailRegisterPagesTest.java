/*
 * Drives the login screen's register and password pages on LoginAndRegisterActivity, with
 * StandInServer answering their requests. open sets up an activity, keeps its controller for
 * teardown and shows the layout asked for. tap clicks a view and runs the main looper, waitUntil
 * polls for a server answer, and dialogText reads the latest showing dialog. Each test checks what
 * the page shows, which dialog message appears or which SMS intent is started.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StandInServer;
import unnamed.RequestSender;

/** The older register and password pages of the login screen, answered by the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class MailRegisterPagesTest {

    /**
     * One server is started once for every test in the class.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Holds the controllers of the activities opened in the current test, so they can be torn down
     * after it.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    @After
    public void closeScreensAndConnection() {
        // Each screen is paused, stopped and destroyed in that order, taking it to the end of its
        // lifecycle.
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Closing the sender ends the connection, so the next test opens its own.
        RequestSender.close();
    }

    private LoginAndRegisterActivity open(int layout) {
        org.robolectric.android.controller.ActivityController<LoginAndRegisterActivity> screen =
                Robolectric.buildActivity(LoginAndRegisterActivity.class).setup();
        screens.add(screen);
        LoginAndRegisterActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page opens only after the activity's own start-up work has run, and the looper is
        // idled again so the page's posted work finishes before the test reads it.
        activity.openPage(layout, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(LoginAndRegisterActivity activity, int id) {
        // Idling after the click runs whatever the click posted, such as a dialog or a page
        // change.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times, each round sleeping 10 ms and moving the main looper ahead by 100 ms.
     * It gives up without failing, so callers assert after it.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts that the latest dialog shows, one after another. */
    private static String dialogText() {
        // Returns an empty string when no dialog has been shown or the latest one is closed, so a
        // message check fails instead of throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Any TextView, including buttons and edit fields, adds its text followed by '|'. Groups
        // are walked depth first in child order.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void fillRegisterMail(LoginAndRegisterActivity activity, String mail, String password, String again) {
        ((EditText) activity.findViewById(R.id.register_user_edit)).setText(mail);
        ((EditText) activity.findViewById(R.id.register_password_edit)).setText(password);
        ((EditText) activity.findViewById(R.id.register_password_confirm_edit)).setText(again);
        // Sends the form after all three fields are filled; each call overwrites the previous
        // values.
        tap(activity, R.id.btn_send_mail);
    }

    @Test
    public void mailRegistrationFromTheRegisterPageOpensTheFinishPageWithTheMail() throws Exception {
        LoginAndRegisterActivity activity = open(R.layout.page_register);
        // The email choice swaps in a RegisterMail view, found here as the parent of the mail
        // field.
        tap(activity, R.id.email_register);
        assertTrue(activity.findViewById(R.id.register_user_edit).getParent() instanceof RegisterMail);
        assertTrue(RegisterMail.getProgressBar((RegisterMail) activity.findViewById(R.id.register_user_edit).getParent()) != null);

        fillRegisterMail(activity, "wangwu@qq.com", "abc123", "abc123");
        // Success shows the finish page, whose notice text fills only once the server has
        // answered, so the wait checks for both.
        waitUntil(() -> activity.findViewById(R.id.btn_login_mail) != null
                && ((TextView) activity.findViewById(R.id.notice)).length() > 0);

        TextView notice = activity.findViewById(R.id.notice);
        assertTrue(activity.findViewById(R.id.btn_login_mail).getParent() instanceof RegisterMailFinish);
        assertTrue(notice.getText().toString().contains("wangwu@qq.com"));
    }

    @Test
    public void emptyOrMismatchedFieldsGetTheirMessagesAndATakenMailTheServersMessage() throws Exception {
        LoginAndRegisterActivity activity = open(R.layout.page_register_mail);
        // Each case is checked on the page with its own message: an empty mail first, then a
        // malformed mail, then two passwords that differ.
        fillRegisterMail(activity, "", "", "");
        assertTrue(dialogText().contains("邮箱不能为空"));
        fillRegisterMail(activity, "zhaoliu@qq", "abc123", "abc123");
        assertTrue(dialogText().contains("邮箱格式不正确"));
        fillRegisterMail(activity, "zhaoliu@qq.com", "abc123", "abc124");
        assertTrue(dialogText().contains("两次输入的密码不一致"));
        // A password mismatch also clears the password field.
        assertEquals("", ((EditText) activity.findViewById(R.id.register_password_edit)).getText().toString());

        // A well-formed mail with matching passwords goes to the server, which answers that the
        // mail is taken.
        fillRegisterMail(activity, "zhangsan@qq.com", "abc123", "abc123");
        waitUntil(() -> dialogText().contains("该邮箱已被注册"));
        assertTrue(dialogText().contains("该邮箱已被注册"));
    }

    @Test
    public void mailPasswordResetSendsTheMailToABoundAddressOnly() throws Exception {
        LoginAndRegisterActivity activity = open(R.layout.page_forget_password);
        tap(activity, R.id.email_reset);
        ((EditText) activity.findViewById(R.id.bind_mail)).setText("");
        // An empty mail field is stopped on the page with a prompt.
        tap(activity, R.id.btn_reset_password);
        assertTrue(dialogText().contains("请输入绑定的邮箱"));

        ((EditText) activity.findViewById(R.id.bind_mail)).setText("lisi@163.com");
        tap(activity, R.id.btn_reset_password);
        // A bound address gets a sent message that names it; the unbound address below gets the
        // no-binding message.
        waitUntil(() -> dialogText().contains("lisi@163.com"));
        assertTrue(dialogText().contains("重置密码的邮件已发送至lisi@163.com"));

        ((EditText) activity.findViewById(R.id.bind_mail)).setText("nobody@163.com");
        tap(activity, R.id.btn_reset_password);
        waitUntil(() -> dialogText().contains("没有绑定"));
        assertTrue(dialogText().contains("该邮箱没有绑定账号"));
    }

    @Test
    public void smsPasswordResetOpensTheMessageToTheOperatorsNumber() {
        LoginAndRegisterActivity activity = open(R.layout.page_forget_password);
        tap(activity, R.id.sms_reset);
        // The SMS choice's link button starts the intent, and the intent is read right after the
        // tap.
        tap(activity, R.id.btn_link);

        android.content.Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:10690001", sms.getDataString());
        assertEquals("MM", sms.getStringExtra("sms_body"));
    }

    @Test
    public void smsRegistrationFromTheRegisterPageSendsThePasswordToTheServersNumbers() throws Exception {
        LoginAndRegisterActivity activity = open(R.layout.page_register);
        tap(activity, R.id.sms_register);
        TextView unicom = activity.findViewById(R.id.liantongNum);
        // The operator number arrives from the server, so the test waits for the text before
        // tapping.
        waitUntil(() -> unicom.length() > 0);

        // The link button sits two levels inside the SmsRegister view.
        assertTrue(activity.findViewById(R.id.btn_link).getParent().getParent() instanceof SmsRegister);
        assertEquals("联通10655866", unicom.getText().toString());
        tap(activity, R.id.btn_link);
        android.content.Intent sms = shadowOf(activity).getNextStartedActivity();
        // This path starts an smsto: intent, while the reset path starts an sms: intent.
        assertEquals("smsto:10655866", sms.getDataString());
        assertEquals("MM", sms.getStringExtra("sms_body"));
    }

    @Test
    public void theOperatorsSmsRegistrationShowsAndSendsTheServersCommand() throws Exception {
        // The operator is stored in the sp_info preferences before the page opens, and the tip and
        // command below follow it.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("sp_info", 0).edit()
                .putString("sp", "ChinaTelecom").commit();
        LoginAndRegisterActivity activity = open(R.layout.page_sms_register_sp);
        TextView tip = activity.findViewById(R.id.register_content_tip);
        // The tip text is filled only after the page has opened, so the test waits for it.
        waitUntil(() -> tip.getText().length() > 0);

        assertEquals("用您的手机号发送pwd+密码到10659866进行注册或重置密码", tip.getText().toString());
        tap(activity, R.id.btn_mobile);
        android.content.Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:10659866", sms.getDataString());
        assertEquals("pwd", sms.getStringExtra("sms_body"));
    }
}
