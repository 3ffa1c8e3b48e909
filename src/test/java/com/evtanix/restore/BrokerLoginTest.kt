package com.evtanix.restore

import android.view.View
import com.evtanix.restore.core.lua.BrokerLoginPhase
import com.evtanix.restore.core.lua.BrokerPasswordLoginCoordinator
import com.evtanix.restore.databinding.ActivityBrokerLoginBinding
import com.evtanix.restore.ui.trade.BrokerLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Job 4: the broker login screen. The password login opens the quote host session; its new host
 * user binds a phone with the code that the host sends (a wrong code is refused); then the password
 * login needs the official trading library libweituo.so, which is not here, and the screen shows
 * that report. The password only ever goes to that library, so nothing here can refuse a wrong one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class BrokerLoginTest {
    @Before
    fun standIns() = startQuoteStandIns()

    @Test
    fun bindsThePhoneThenReportsTheMissingTradingLibrary() {
        val activity = Robolectric.buildActivity(BrokerLoginActivity::class.java).setup().get()
        val binding = ActivityBrokerLoginBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        binding.btnLogin.performClick()
        assertEquals("请输入客户号和交易密码", ShadowToast.getTextOfLatestToast())

        val code = requestPhoneCode(binding)
        assertEquals(View.GONE, binding.passwordLoginGroup.visibility)
        assertEquals("", binding.editPassword.text.toString())
        submitPhoneCode(binding, if (code == "000000") "111111" else "000000")
        waitUntil("the wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals(BrokerLoginPhase.PHONE_CODE_SENT, BrokerPasswordLoginCoordinator.state.value.phase)

        submitPhoneCode(binding, code)
        waitUntil("the end of the login") { BrokerPasswordLoginCoordinator.state.value.phase == BrokerLoginPhase.FAILED }
        assertTrue(binding.textStatus.text.startsWith("手机号认证已保存，交易登录失败：IllegalStateException: 官方交易安全库 libweituo.so 未能加载"))
        assertEquals(View.VISIBLE, binding.passwordLoginGroup.visibility)
        assertTrue(binding.btnLogin.isEnabled)
    }
}
