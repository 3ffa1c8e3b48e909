/*
 * Keeps the latest payload per period and merges each update into the stored one, so a partial
 * update keeps earlier parts.
 */
package com.evtanix.restore.ui.quote

import com.evtanix.restore.services.quote.CallAuctionCurves
import java.util.EnumMap

internal class ChartPageStore {
    private val payloads = EnumMap<ChartPeriod, ChartPagePayload>(ChartPeriod::class.java)

    fun update(incoming: ChartPagePayload): ChartPagePayload {
        val previous = payloads[incoming.period]
        val previousAuctions = previous?.callAuctions
        val incomingAuctions = incoming.callAuctions
        // A null incoming value keeps whatever is stored, and a stored null takes the incoming
        // value unchanged.
        val mergedAuctions = when {
            incomingAuctions == null -> previousAuctions
            previousAuctions == null -> incomingAuctions
            else -> CallAuctionCurves(
                // Keep the latest non-null curve for each side.
                opening = incomingAuctions.opening ?: previousAuctions.opening,
                closing = incomingAuctions.closing ?: previousAuctions.closing,
            )
        }
        // Empty lists are treated as absent and replaced by stored ones, so an update can't clear
        // a period's trend or klines; period and timestamp always come from the incoming payload.
        val merged = incoming.copy(
            trend = incoming.trend.ifEmpty { previous?.trend.orEmpty() },
            klines = incoming.klines.ifEmpty { previous?.klines.orEmpty() },
            callAuctions = mergedAuctions,
        )
        payloads[incoming.period] = merged
        return merged
    }

    operator fun get(period: ChartPeriod): ChartPagePayload? = payloads[period]

    /**
     * Returns a new set, so callers can't change the map through it.
     */
    fun loadedPeriods(): Set<ChartPeriod> = payloads.keys.toSet()
}
