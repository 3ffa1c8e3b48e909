package com.evtanix.restore

import com.evtanix.restore.core.lua.BrokerMarket
import com.evtanix.restore.core.lua.BrokerOrderDraft
import com.evtanix.restore.core.lua.BrokerOrderSide
import com.evtanix.restore.core.lua.BrokerTradeCapabilities
import com.evtanix.restore.core.lua.BrokerTradeFeature
import com.evtanix.restore.core.lua.OfficialNativeRuntimeCompatibility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that login and trading rest on: the runtime page-size gate, feature states, order drafts. */
class TradeRulesTest {
    @Test
    fun runtimeGateAcceptsOnlyFourKibPages() {
        assertNull(OfficialNativeRuntimeCompatibility.incompatibilityMessage(4096))
        assertTrue(OfficialNativeRuntimeCompatibility.incompatibilityMessage(16384)!!.contains("当前为 16 KiB"))
        assertTrue(OfficialNativeRuntimeCompatibility.incompatibilityMessage(-1)!!.contains("当前为 未知"))
    }

    @Test
    fun onlyLiveFeaturesMaySubmit() {
        assertEquals(BrokerTradeFeature.LIMIT_BUY, BrokerTradeCapabilities.requireLiveProtocol(BrokerTradeFeature.LIMIT_BUY).feature)
        val refused = assertThrows(IllegalStateException::class.java) {
            BrokerTradeCapabilities.requireLiveProtocol(BrokerTradeFeature.CANCEL_ORDER)
        }
        assertTrue(refused.message!!.startsWith("撤单未发送："))
    }

    @Test
    fun orderDraftsAreValidated() {
        fun draft(code: String, price: String, quantity: String) =
            BrokerOrderDraft.create(BrokerOrderSide.BUY, BrokerMarket.values().first(), code, price, quantity)
        val valid = draft("600000", "10.500", "300")
        assertEquals("10.5", valid.wirePrice)
        assertEquals("3150.000", valid.estimatedAmount.toPlainString())
        assertEquals("证券代码必须是 6 位数字", assertThrows(IllegalArgumentException::class.java) { draft("6000", "10", "100") }.message)
        assertEquals("委托价格必须大于 0", assertThrows(IllegalArgumentException::class.java) { draft("600000", "0.00", "100") }.message)
        assertEquals("委托数量必须大于 0", assertThrows(IllegalArgumentException::class.java) { draft("600000", "10", "0") }.message)
    }
}
