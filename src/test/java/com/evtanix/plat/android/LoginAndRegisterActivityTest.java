/*
 * Drives LoginAndRegisterActivity through intent extras and page messages. "param" picks the
 * account or phone form, "gotopagekey" 3 picks the forgotten-password page, and a page message
 * shows the change-user page. signIn() and waitUntil() poll with 10 ms sleeps while moving the
 * looper clock 100 ms per round, so delayed tasks also fire. Outcomes are read from the finishing
 * flag, the result code and extras, UserInfo's login flag and the latest dialog.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.Login;
import com.hxlogin.third.models.ThirdUserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.UserInfo;
import start.StartProgram;

/** The login screen's account and password sign-in, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class LoginAndRegisterActivityTest {

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    /** Opens the account form, types the account and password and taps Sign in. */
    private static LoginAndRegisterActivity signIn(String account, String password) throws InterruptedException {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent().putExtra("param", "directAccount")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // Stops on whichever comes first: the activity finishing, which is the success path; any
        // dialog appearing, which is the failure path; or 300 rounds.
        for (int i = 0; i < 300 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            // Unlike idle(), idleFor advances the looper clock, so tasks posted with a delay up to
            // 100 ms run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    @Test
    public void theRightPasswordSignsInAndTheScreenReturnsSuccess() throws Exception {
        LoginAndRegisterActivity activity = signIn("10001", "123456");

        assertTrue(activity.isFinishing());
        assertTrue(UserInfo.getInstance().isLoggedIn());
        // A successful sign-in hands back result code 2 with is_auth_success set to true.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_auth_success", false));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginAndRegisterActivity activity = signIn("10002", "123456");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(UserInfo.getInstance().isLoggedIn());
        // The password shows in clear after the failure, so that the user sees what was typed.
        EditText password = activity.findViewById(R.id.password);
        assertFalse(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theForgottenPasswordPageShowsItsWebFormAndItsCloseLeaves() {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent().putExtra("gotopagekey", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // These lookups pass R.drawable values as view ids, so they find only views given those
        // ids when built.
        assertEquals("通过手机找回密码", ((TextView) activity.findViewById(R.drawable.shared_title_icon)).getText().toString());
        WebView browser = activity.findViewById(R.drawable.plat_forgetpwd_browser);
        // The web view must have loaded the phone-recovery URL held in the app's string resources.
        assertEquals(activity.getString(R.string.plat_forgetpwd_phone_url), shadowOf(browser).getLastLoadedUrl());
        // Only the register page (type 2) offers its right button.
        assertEquals(View.INVISIBLE, activity.findViewById(R.drawable.plat_forgetpwd_login_button).getVisibility());

        activity.findViewById(R.drawable.plat_login_close_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The default of true makes this fail when the extra is missing, so the close must put
        // false explicitly.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("is_auth_success", true));
    }

    @Test
    public void theChangeUserPageShowsTheThirdPartyUserAndOtherWaysOpenTheLoginPage() {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ThirdUserInfo user = new ThirdUserInfo();
        user.thirdType = 3;
        user.nickname = "Lin";
        // A type-3 ThirdUserInfo is sent as the change-user layout's page message, and its
        // nickname must appear on that page.
        activity.sendPageMessage(R.layout.hx_login_change_user_layout, user, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lin", ((TextView) activity.findViewById(R.drawable.plat_quick_nickname)).getText().toString());
        activity.findViewById(R.drawable.plat_quick_other_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The other-ways button swaps in the Login view while the activity stays open.
        assertTrue(activity.findViewById(R.id.login_main_view) instanceof Login);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theAreaPageListsTheServersCodesAndThePickedCodeGoesToThePhoneLogin() throws Exception {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent().putExtra("param", "directPhone")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.area_select_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.country_list);
        // The list can fill after the click returns, so the search waits until it has rows.
        waitUntil(() -> list.getCount() > 0);
        int japan = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Rows match on type and on the code "+81". A later match overwrites an earlier one,
            // and japan stays -1 when nothing matches, which the assertion below reports.
            Object row = list.getItemAtPosition(i);
            if (row instanceof com.evtanix.android.component.checkcodelogin.views.MobileCountryCodeSelect.CountryCode
                    && "+81".equals(((com.evtanix.android.component.checkcodelogin.views.MobileCountryCodeSelect.CountryCode) row).getCode())) {
                japan = i;
            }
        }
        assertTrue(japan >= 0);
        // A click by position with a null view goes through the list's item-click listener. The
        // listener must hand the picked code back to the phone form.
        list.performItemClick(null, japan, japan);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("+81", ((TextView) activity.findViewById(R.id.country_code_num)).getText().toString());
    }
}
