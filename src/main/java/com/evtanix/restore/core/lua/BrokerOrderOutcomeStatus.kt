/*
 * Lists the four statuses a BrokerOrderOutcome can report.
 */
package com.evtanix.restore.core.lua

enum class BrokerOrderOutcomeStatus {
    ACCEPTED,
    REJECTED,
    ADDITIONAL_CONFIRMATION_REQUIRED,
    UNKNOWN,
}
