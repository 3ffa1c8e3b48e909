package com.evtanix.restore

import android.app.Activity
import android.os.Looper
import android.view.View
import com.evtanix.restore.core.lua.BrokerAuthState
import com.evtanix.restore.core.lua.BrokerLoginPhase
import com.evtanix.restore.core.lua.BrokerPasswordLoginCoordinator
import com.evtanix.restore.core.lua.MasterModuleBridge
import com.evtanix.restore.core.lua.SessionManager
import com.evtanix.restore.ui.trade.BrokerLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Job 4: the broker login screen. The password login opens the quote host session; its new host
 * user binds a phone with the code that the host sends (a wrong code is refused); then the trading
 * library's stand-in sends the password login to the broker stand-in: a wrong password is refused
 * with the broker's reason, the right one signs the account in and attaches it to the session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class BrokerLoginTest {
    @Before
    fun standIns() = startQuoteStandIns()

    @Test
    fun aWrongPasswordIsRefusedWithTheBrokersReasonAndTheRightOneSignsIn() {
        val activity = Robolectric.buildActivity(BrokerLoginActivity::class.java).setup().get()
        val binding = loginBinding(activity)
        binding.btnLogin.performClick()
        assertEquals("请输入客户号和交易密码", ShadowToast.getTextOfLatestToast())

        val code = requestPhoneCode(binding, password = "999999")
        assertEquals(View.GONE, binding.passwordLoginGroup.visibility)
        assertEquals("", binding.editPassword.text.toString())
        submitPhoneCode(binding, if (code == "000000") "111111" else "000000")
        waitUntil("the wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals(BrokerLoginPhase.PHONE_CODE_SENT, BrokerPasswordLoginCoordinator.state.value.phase)

        submitPhoneCode(binding, code)
        waitUntil("the refused login") { BrokerPasswordLoginCoordinator.state.value.phase == BrokerLoginPhase.FAILED }
        assertEquals(
            "手机号认证已保存，交易登录失败：NativeLoginRejectedException: 券商返回：交易密码错误；请重新输入交易密码重试",
            binding.textStatus.text.toString(),
        )
        assertEquals(BrokerAuthState.LOGIN_FAILED, MasterModuleBridge.brokerSessionState.value.authentication)
        assertEquals(View.VISIBLE, binding.passwordLoginGroup.visibility)

        // The phone is bound now: the password login follows at once.
        binding.editAccount.setText("880001")
        binding.editPassword.setText("123456")
        binding.btnLogin.performClick()
        waitUntil("the signed-in account") { BrokerPasswordLoginCoordinator.state.value.phase == BrokerLoginPhase.AUTHENTICATED }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("登录成功", binding.textStatus.text.toString())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(MasterModuleBridge.brokerSessionState.value.canSendBusinessRequests)
        assertTrue(SessionManager.isAuthenticated())
        assertEquals("880001", SessionManager.getUserInfo()!!.lgAccount)
    }
}
