/*
 * Merged feed request: sorted distinct codes plus one polling interval.
 */
package com.evtanix.restore.services.quote

internal data class QuoteFeedPlan(
    val codes: List<String>,
    val intervalMillis: Long,
)
