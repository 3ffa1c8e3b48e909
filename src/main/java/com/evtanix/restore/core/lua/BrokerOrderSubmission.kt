/*
 * An order outcome plus an optional reconciliation snapshot or error.
 */
package com.evtanix.restore.core.lua

data class BrokerOrderSubmission(
    val outcome: BrokerOrderOutcome,
    val reconciliation: BrokerTradingSnapshot? = null,
    val reconciliationError: String? = null,
)
