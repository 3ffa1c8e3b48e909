/*
 * Carries an order result's status and message, plus an optional tip id.
 */
package com.evtanix.restore.core.lua

data class BrokerOrderOutcome(
    val status: BrokerOrderOutcomeStatus,
    val message: String,
    val tipId: Int? = null,
)
