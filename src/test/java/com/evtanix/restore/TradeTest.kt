package com.evtanix.restore

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.evtanix.restore.core.lua.BrokerTradeCapabilities
import com.evtanix.restore.core.lua.BrokerTradeFeature
import com.evtanix.restore.core.lua.MasterModuleBridge
import com.evtanix.restore.core.lua.NativeRuntimePhase
import com.evtanix.restore.databinding.ActivityTradeBinding
import com.evtanix.restore.ui.trade.BrokerLoginActivity
import com.evtanix.restore.ui.trade.TradeActivity
import android.os.Looper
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
 * Job 5: the trade screen asks for the broker login first; once it returns, the trading runtime
 * reports itself not ready, the order tickets stay closed, and the features that the code marks as
 * not ready show their own report.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = THSApplication::class)
class TradeTest {
    @Before
    fun standIns() = startQuoteStandIns()

    private fun latestDialog(): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun reportsTheRuntimeAndTheFeaturesThatAreNotReady() {
        val controller = Robolectric.buildActivity(TradeActivity::class.java).setup()
        val activity = controller.get()
        val binding = ActivityTradeBinding.bind((activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BrokerLoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals("未登录", binding.textBrokerLoginState.text.toString())
        assertEquals("--", binding.textTotalAssets.text.toString())
        assertFalse(binding.btnSubmitBuy.isEnabled)

        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        waitUntil("the session report") { binding.textStatus.text == "交易会话尚未就绪" }
        assertEquals("连接=DISCONNECTED，认证=DETACHED，报活=INACTIVE", binding.textUpdatedAt.text.toString())
        assertEquals(NativeRuntimePhase.REJECTED, MasterModuleBridge.runtimeStatus.value.phase)
        assertTrue(MasterModuleBridge.executionStatus().contains("当前为 未知"))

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
