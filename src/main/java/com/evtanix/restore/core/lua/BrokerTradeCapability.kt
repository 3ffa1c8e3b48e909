/*
 * Bundles display text and a readiness state for one broker trade feature.
 */
package com.evtanix.restore.core.lua

data class BrokerTradeCapability(
    val feature: BrokerTradeFeature,
    val title: String,
    val statusLabel: String,
    val description: String,
    val state: BrokerTradeFeatureState
) {
    /**
     * True only for LIVE_PROTOCOL_READY; the other two states block live submission.
     */
    val canSubmitLive: Boolean
        get() = state == BrokerTradeFeatureState.LIVE_PROTOCOL_READY
}
