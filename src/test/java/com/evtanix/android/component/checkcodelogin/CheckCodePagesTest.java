package com.evtanix.android.component.checkcodelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.checkcodelogin.views.GetAndVerifyCheckCodeComponent;
import com.evtanix.android.component.checkcodelogin.views.SetNewPSDView;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConfigRequest;

/** The user centre's pages after a verified code: the new password (2751) and the new mobile (2747). */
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
        assertFalse(getCode.isClickable());
        ((EditText) page.findViewById(R.id.mobile_num)).setText("13800138000");
        assertTrue(getCode.isClickable());
    }
}
