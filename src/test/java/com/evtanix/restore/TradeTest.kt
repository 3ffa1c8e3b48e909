package com.evtanix.restore

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.evtanix.restore.core.lua.BrokerLoginPhase
import com.evtanix.restore.core.lua.BrokerPasswordLoginCoordinator
import com.evtanix.restore.core.lua.BrokerTradeCapabilities
import com.evtanix.restore.core.lua.BrokerTradeFeature
import com.evtanix.restore.core.lua.MasterModuleBridge
import com.evtanix.restore.core.lua.NativeRuntimeFailure
import com.evtanix.restore.databinding.ActivityBrokerLoginBinding
import com.evtanix.restore.databinding.ActivityTradeBinding
import com.evtanix.restore.ui.trade.BrokerLoginActivity
import com.evtanix.restore.ui.trade.TradeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Job 5: the trade screen asks for the broker login first. That login stops where the official
 * trading library libweituo.so is missing; back on the trade screen, the runtime's report shows,
 * the order tickets stay closed, and the features that the code marks as not ready show their own
 * report.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class TradeTest {
    @Before
    fun standIns() = startQuoteStandIns()

    private fun <T : Activity> contentOf(activity: T): android.view.View =
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    private fun latestDialog(): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun reportsTheMissingTradingLibraryAndTheFeaturesThatAreNotReady() {
        val activity = Robolectric.buildActivity(TradeActivity::class.java).setup().get()
        val binding = ActivityTradeBinding.bind(contentOf(activity))
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BrokerLoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals("未登录", binding.textBrokerLoginState.text.toString())
        assertEquals("--", binding.textTotalAssets.text.toString())

        val loginScreen = Robolectric.buildActivity(BrokerLoginActivity::class.java, login.intent).setup().get()
        val loginBinding = ActivityBrokerLoginBinding.bind(contentOf(loginScreen))
        submitPhoneCode(loginBinding, requestPhoneCode(loginBinding))
        waitUntil("the end of the login") { BrokerPasswordLoginCoordinator.state.value.phase == BrokerLoginPhase.FAILED }
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(NativeRuntimeFailure.LIBRARY_LOAD_FAILED, MasterModuleBridge.runtimeStatus.value.failure)
        assertEquals("原生交易模块不可用", binding.textStatus.text.toString())
        assertTrue(binding.textUpdatedAt.text.startsWith("原生运行时=ERROR（官方交易安全库 libweituo.so 未能加载"))
        assertEquals("未登录", binding.textBrokerLoginState.text.toString())
        assertFalse(binding.btnSubmitBuy.isEnabled)

        binding.btnSubmitBuy.performClick()
        assertEquals("券商交易会话尚未就绪", binding.textStatus.text.toString())
        assertEquals("委托未发送", binding.textUpdatedAt.text.toString())

        binding.btnCancelOrder.performClick()
        val cancel = latestDialog()
        assertEquals("当日委托", binding.toolbar.title)
        assertTrue(cancel.findViewById<android.widget.TextView>(android.R.id.message)!!.text
            .contains(BrokerTradeCapabilities.get(BrokerTradeFeature.CANCEL_ORDER).description))
        cancel.dismiss()

        binding.btnConditionOrder.performClick()
        val condition = latestDialog()
        condition.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        val center = latestDialog()
        assertEquals(BrokerTradeFeature.values().size, center.listView.adapter.count)
        assertTrue(center.listView.adapter.getItem(5).toString().startsWith("国债逆回购"))
    }
}
