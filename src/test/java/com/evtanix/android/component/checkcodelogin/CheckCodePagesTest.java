/*
 * Exercises the user centre's pages after a verified code and the login screen's phone
 * registration, each test starting from a freshly set-up Hexin activity. User-centre tests open a
 * frame with a ConfigRequest through MiddlewareProxy.executorAction, idle the main looper so the
 * page switch completes, then fill the page's fields. Registration tests build
 * LoginAndRegisterActivity with gotopagekey 2 and may push a page with sendPageMessage. They treat
 * the content view's first child as the page in front. Messages are read from the view of the
 * latest toast.
 */
package com.evtanix.android.component.checkcodelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.checkcodelogin.views.GetAndVerifyCheckCodeComponent;
import com.evtanix.android.component.checkcodelogin.views.RegisterGetCheckCodePage;
import com.evtanix.android.component.checkcodelogin.views.RegisterSuccessPage;
import com.evtanix.android.component.checkcodelogin.views.RegisterVerifyCheckCodePage;
import com.evtanix.android.component.checkcodelogin.views.SetNewPSDView;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigRequest;

/**
 * The user centre's pages after a verified code: the new password (2751) and the new mobile (2747);
 * the login screen's phone registration: number, check code, nickname.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class CheckCodePagesTest {

    @Before
    public void start() {
        Robolectric.buildActivity(Hexin.class).setup();
    }

    private static String submit(SetNewPSDView page, String newPsd, String confirmPsd) {
        ((EditText) page.findViewById(R.id.et_new_psd)).setText(newPsd);
        ((EditText) page.findViewById(R.id.et_confirm_psd)).setText(confirmPsd);
        page.findViewById(R.id.tv_psd_complete).performClick();
        // Idling lets the click's posted work show its toast before it is read. Without it,
        // getLatestToast could return the toast of the previous submission.
        shadowOf(Looper.getMainLooper()).idle();
        // The app's toast shows its text in a view of its own.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void newPasswordMustMatchAndMixTwoKinds() {
        // As the verify page sends it: frame 2751 with the entered code as parameter 75.
        ConfigRequest request = new ConfigRequest(1, 2751);
        request.addParam(new EQParam(75, "4321"));
        MiddlewareProxy.executorAction(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2751, MiddlewareProxy.getCurrentPageId());
        SetNewPSDView page = MiddlewareProxy.getCurrentPage();

        // The second case matches but is digits only, a single kind of character, so it fails the
        // format rule instead.
        assertEquals("两次输入密码不一致", submit(page, "abcd1234", "abcd1235"));
        assertEquals("密码格式不正确", submit(page, "12345678", "12345678"));
    }

    @Test
    public void newMobileGetsACodeOnlyForAValidNumber() {
        MiddlewareProxy.executorAction(new ConfigRequest(1, 2747));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2747, MiddlewareProxy.getCurrentPageId());
        GetAndVerifyCheckCodeComponent page = MiddlewareProxy.getCurrentPage();
        TextView getCode = page.findViewById(R.id.confirm_mobile_code_btn);

        ((EditText) page.findViewById(R.id.mobile_num)).setText("1380013");
        // The button's clickability follows the text as it is set, with no submit. Seven digits
        // leave it off; eleven turn it on.
        assertFalse(getCode.isClickable());
        ((EditText) page.findViewById(R.id.mobile_num)).setText("13800138000");
        assertTrue(getCode.isClickable());
    }

    /**
     * Returns the first child of the activity's content frame, which the tests take as the page in
     * front.
     */
    private static android.view.View top(LoginAndRegisterActivity activity) {
        return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * A layout of 0 pushes nothing and keeps whatever gotopagekey 2 opens. Otherwise the page id
     * and data are sent and the looper is idled again, so the page is attached before the caller
     * reads it.
     */
    private static LoginAndRegisterActivity registerPageOf(int layout, Object data) {
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent().putExtra("gotopagekey", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (layout != 0) {
            activity.sendPageMessage(layout, data, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theRegisterButtonOpensTheNumberPageWhichAsksACodeForAValidNumber() {
        LoginAndRegisterActivity activity = registerPageOf(0, null);
        // A drawable id is used as a view id here. findViewById only compares ints, so the
        // button's id must have been set to that value.
        activity.findViewById(R.drawable.plat_forgetpwd_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RegisterGetCheckCodePage page = (RegisterGetCheckCodePage) top(activity);
        TextView getCode = page.findViewById(R.id.obtain_code_text);
        ((EditText) page.findViewById(R.id.input)).setText("1380013");
        assertFalse(getCode.isClickable());
        ((EditText) page.findViewById(R.id.input)).setText("13800138000");
        // The number is eleven digits at this point, so the click reaches the code request.
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The SMS sign-in service is not rebuilt: its refusal keeps the number page in front.
        assertTrue(top(activity) == page);
    }

    @Test
    public void theCodePageShowsTheNumberAndSubmitsSixDigits() {
        // As the number page sends it once a code is on its way.
        LoginAndRegisterActivity activity = registerPageOf(R.integer.register_verify_check_code_page, "13800138000");
        assertTrue(top(activity) instanceof RegisterVerifyCheckCodePage);
        // The number is shown in groups of 3, 4 and 4: 13800138000 reads as 138 0013 8000.
        assertEquals("138 0013 8000",
                ((TextView) activity.findViewById(R.drawable.register_phone_text)).getText().toString());
        TextView next = activity.findViewById(R.id.button_next);
        ((EditText) activity.findViewById(R.id.code_input)).setText("12345");
        // Five digits keep next unclickable. Six enable it, and the click then yields the
        // unsupported-login toast while the activity stays open.
        assertFalse(next.isClickable());
        ((EditText) activity.findViewById(R.id.code_input)).setText("123456");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂不支持该登录方式", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theRegisteredPageSkipsTheNicknameAndEndsSignedIn() {
        // As the code page opens it once the code has registered the number.
        LoginAndRegisterActivity activity = registerPageOf(R.integer.register_success_page, null);
        RegisterSuccessPage page = (RegisterSuccessPage) top(activity);
        page.findViewById(R.id.right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The extra's default here is false, so the assertion passes only if the page set
        // is_auth_success to true.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_auth_success", false));
    }
}
