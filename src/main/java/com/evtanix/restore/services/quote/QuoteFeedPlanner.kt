/*
 * Merges demands that have codes into one plan: the union of their codes and the shortest
 * interval.
 */
package com.evtanix.restore.services.quote

internal object QuoteFeedPlanner {
    fun aggregate(demands: Collection<QuoteFeedDemand>): QuoteFeedPlan? {
        // Demands without codes are skipped, so their interval never shortens polling.
        val active = demands.filter { demand -> demand.codes.isNotEmpty() }
        if (active.isEmpty()) return null
        return QuoteFeedPlan(
            codes = active.flatMap { demand -> demand.codes }.distinct().sorted(),
            intervalMillis = active.minOf { demand -> demand.intervalMillis },
        )
    }
}
