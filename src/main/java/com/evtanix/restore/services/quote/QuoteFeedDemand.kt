/*
 * Pairs a set of codes with the refresh interval, in milliseconds, wanted for them.
 */
package com.evtanix.restore.services.quote

data class QuoteFeedDemand(
    val codes: Set<String>,
    val intervalMillis: Long
)
