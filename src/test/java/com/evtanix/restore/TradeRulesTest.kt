/*
 * Plain unit tests, with no Robolectric runner. Each one calls a rule object with inputs it builds
 * and checks either the result or the message of the exception thrown.
 */
package com.evtanix.restore

import com.evtanix.restore.core.lua.BrokerMarket
import com.evtanix.restore.core.lua.BrokerOrderDraft
import com.evtanix.restore.core.lua.BrokerOrderSide
import com.evtanix.restore.core.lua.BrokerRouteDirectoryProtocol
import com.evtanix.restore.core.lua.BrokerTradeCapabilities
import com.evtanix.restore.core.lua.BrokerTradeFeature
import com.evtanix.restore.core.lua.OfficialNativeRuntimeCompatibility
import com.evtanix.restore.core.lua.OriginalPhoneBindingInterceptionPolicy
import com.evtanix.restore.core.lua.PhoneBindingInterceptionDecision
import com.evtanix.restore.core.lua.PhoneBindingInterceptionFacts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rules that login and trading rest on: the runtime page-size gate, the phone-binding gate, the
 * broker route choice, feature states, order drafts.
 */
class TradeRulesTest {
    @Test
    fun runtimeGateAcceptsOnlyFourKibPages() {
        // A null result means the page size is accepted: 4096 passes, while 16384 and the unknown
        // marker -1 each get a message naming the size found.
        assertNull(OfficialNativeRuntimeCompatibility.incompatibilityMessage(4096))
        assertTrue(OfficialNativeRuntimeCompatibility.incompatibilityMessage(16384)!!.contains("当前为 16 KiB"))
        assertTrue(OfficialNativeRuntimeCompatibility.incompatibilityMessage(-1)!!.contains("当前为 未知"))
    }

    @Test
    fun onlyLiveFeaturesMaySubmit() {
        // For a live feature, requireLiveProtocol returns a capability carrying that same feature;
        // for one that is not live, here CANCEL_ORDER, it throws IllegalStateException.
        assertEquals(BrokerTradeFeature.LIMIT_BUY, BrokerTradeCapabilities.requireLiveProtocol(BrokerTradeFeature.LIMIT_BUY).feature)
        val refused = assertThrows(IllegalStateException::class.java) {
            BrokerTradeCapabilities.requireLiveProtocol(BrokerTradeFeature.CANCEL_ORDER)
        }
        assertTrue(refused.message!!.startsWith("撤单未发送："))
    }

    @Test
    fun orderDraftsAreValidated() {
        // Every draft is a buy on the first BrokerMarket value, so only the code, price and
        // quantity strings vary between cases.
        fun draft(code: String, price: String, quantity: String) =
            BrokerOrderDraft.create(BrokerOrderSide.BUY, BrokerMarket.values().first(), code, price, quantity)
        val valid = draft("600000", "10.500", "300")
        // The wire price drops the trailing zeros of 10.500, while the estimate keeps the price's
        // scale: 10.500 × 300 = 3150.000.
        assertEquals("10.5", valid.wirePrice)
        assertEquals("3150.000", valid.estimatedAmount.toPlainString())
        assertEquals("证券代码必须是 6 位数字", assertThrows(IllegalArgumentException::class.java) { draft("6000", "10", "100") }.message)
        assertEquals("委托价格必须大于 0", assertThrows(IllegalArgumentException::class.java) { draft("600000", "0.00", "100") }.message)
        assertEquals("委托数量必须大于 0", assertThrows(IllegalArgumentException::class.java) { draft("600000", "10", "0") }.message)
    }

    @Test
    fun phoneBindingGateTakesTheFirstFactThatApplies() {
        // The baseline has preLoginCheckPassed set to true, which the last case shows by turning
        // it off, and with no blocking fact set the password login continues.
        val open = PhoneBindingInterceptionFacts(true, false, false, false, false, false, false)
        val decide = OriginalPhoneBindingInterceptionPolicy::decide
        assertEquals(PhoneBindingInterceptionDecision.CONTINUE_PASSWORD_LOGIN, decide(open))
        // Each case sets two facts, and the decision shows which one wins: temporaryHostUser beats
        // tradeFunctionForbidden, tradeFunctionForbidden beats trustPhoneVerificationRequired, and
        // a failed pre-login check beats temporaryHostUser.
        assertEquals(PhoneBindingInterceptionDecision.SHOW_LOGIN_COMPONENT, decide(open.copy(temporaryHostUser = true, tradeFunctionForbidden = true)))
        assertEquals(PhoneBindingInterceptionDecision.SHOW_TRADE_FORBIDDEN_NOTICE, decide(open.copy(tradeFunctionForbidden = true, trustPhoneVerificationRequired = true)))
        assertEquals(PhoneBindingInterceptionDecision.STOP_INVALID_LOGIN_INPUT, decide(open.copy(preLoginCheckPassed = false, temporaryHostUser = true)))
        // The first two arguments stay the same, so only the third, 27 against 56, turns the phone
        // dialog on or off.
        assertTrue(OriginalPhoneBindingInterceptionPolicy.couldShowPhoneDialog(true, 1, 27))
        assertTrue(!OriginalPhoneBindingInterceptionPolicy.couldShowPhoneDialog(true, 1, 56))
    }

    @Test
    fun brokerDirectoryYieldsOneGuangfaRoute() {
        // Builds a directory answer from a ret code and its items, encoded as GBK bytes because
        // the parser takes bytes.
        fun directory(items: String, code: String = "0") =
            "<wlh_query_yyb><ret code=\"$code\"/>$items</wlh_query_yyb>".toByteArray(charset("GBK"))
        val entries = BrokerRouteDirectoryProtocol.parseDirectoryEntries(directory(
            """<item wtid="2701" qsid="27" dtkltype="0" getzb="1"/><item wtid="2702" qsid="27" dtkltype="0"/>""" +
                """<item wtid="5601" qsid="56" dtkltype="0"/><item wtid="2703" qsid="27"/>""",
        ))
        // The fourth item, the only one without dtkltype, is not in the result, so three entries
        // remain in their input order.
        assertEquals(listOf("2701", "2702", "5601"), entries.map { it.route.wtId })
        // The descriptor joins wtid, qsid, dtkltype and getzb, each followed by '#': 2701#27#0#1#.
        assertEquals("2701#27#0#1#", BrokerRouteDirectoryProtocol.selectGuangfaRoute(entries).descriptor)
        // Without 2701, the choice falls to 2702, the only entry left with qsid 27, since 5601 has
        // qsid 56.
        assertEquals("2702", BrokerRouteDirectoryProtocol.selectGuangfaRoute(entries.drop(1)).wtId)
        // Two entries that differ only in wtid are refused as ambiguous. By contrast, 2701 and
        // 2702 above differ in getzb, and one of them was picked.
        assertTrue(assertThrows(IllegalArgumentException::class.java) {
            BrokerRouteDirectoryProtocol.selectGuangfaRoute(listOf(entries[1], entries[1].copy(route = entries[1].route.copy(wtId = "2704"))))
        }.message!!.startsWith("live broker directory returned ambiguous Guangfa routes"))
        // A ret code other than 0, here -1, makes parsing throw, with that code in the message.
        assertEquals("broker-directory request failed (-1)", assertThrows(IllegalArgumentException::class.java) {
            BrokerRouteDirectoryProtocol.parseDirectoryEntries(directory("", "-1"))
        }.message)
    }
}
