/*
 * Three readiness levels, of which only LIVE_PROTOCOL_READY enables canSubmitLive.
 */
package com.evtanix.restore.core.lua

enum class BrokerTradeFeatureState {
    LIVE_PROTOCOL_READY,
    READ_ONLY_DATA_READY,
    PROTOCOL_EVIDENCE_REQUIRED
}
