package com.evtanix.restore

import com.evtanix.restore.core.lua.BrokerLoginPhase
import com.evtanix.restore.core.lua.BrokerPasswordLoginCoordinator
import com.evtanix.restore.core.lua.OfficialNativeRuntimeCompatibility
import com.evtanix.restore.databinding.ActivityBrokerLoginBinding
import com.evtanix.restore.ui.trade.BrokerLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Job 4: the broker login screen. Its password login and phone binding run through the official
 * trading security runtime, which refuses the page size this host reports: the screen shows that
 * report, keeps the login disabled, and a login attempt fails with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class BrokerLoginTest {
    @Before
    fun standIns() = startQuoteStandIns()

    @Test
    fun showsTheRuntimeReportAndRefusesLogin() {
        val activity = Robolectric.buildActivity(BrokerLoginActivity::class.java).setup().get()
        val binding = ActivityBrokerLoginBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        val report = OfficialNativeRuntimeCompatibility.currentIncompatibilityMessage()!!
        assertEquals(report, binding.textStatus.text.toString())
        assertFalse(binding.btnLogin.isEnabled)

        binding.btnLogin.performClick()
        assertEquals("请输入客户号和交易密码", ShadowToast.getTextOfLatestToast())

        binding.editAccount.setText("880001")
        binding.editPassword.setText("123456")
        binding.btnLogin.performClick()
        waitUntil("the failed login") { BrokerPasswordLoginCoordinator.state.value.phase == BrokerLoginPhase.FAILED }
        assertEquals(report, binding.textStatus.text.toString())
        assertEquals("", binding.editPassword.text.toString())
        assertEquals(
            "UnsupportedOfficialNativeRuntimeException: $report",
            BrokerPasswordLoginCoordinator.state.value.failureReason,
        )
    }
}
