/*
 * Merges TCP and HTTP snapshot quotes for a list of codes. TCP is used only when preferred and a
 * transport exists, and HTTP covers the codes TCP did not return. The result sets the connection
 * state, the useTcpMode flag checked on the next call, and the shared quote map.
 */
package com.evtanix.restore.services.quote

import kotlinx.coroutines.flow.update

internal suspend fun QuoteService.fetchSnapshot(codes: List<String>): List<StockQuote> {
    // Only trimmed six-digit codes survive, with repeats removed: " 600000 " becomes 600000, and
    // 60000 is dropped.
    val normalizedCodes = codes.mapNotNull { code ->
        code.trim().takeIf { it.matches(Regex("\\d{6}")) }
    }.distinct()
    if (normalizedCodes.isEmpty()) return emptyList()

    if (!useTcpMode) {
        _connectionState.value = QuoteService.ConnectionState.CONNECTING
    }
    val sessionQuotes = if (preferredMode == QuoteService.Mode.TCP && originalTransport != null) {
        getSnapshotViaTcp(normalizedCodes)
    } else {
        emptyList()
    }
    val quoteMap = sessionQuotes.associateBy { it.code }
    // Codes the TCP session did not return are fetched over HTTP
    val missingCodes = normalizedCodes.filterNot(quoteMap::containsKey)
    val httpQuotes = if (missingCodes.isNotEmpty()) {
        getSnapshotViaHttp(missingCodes)
    } else {
        emptyList()
    }
    // TCP quotes come first in the requested order, then HTTP ones. For codes A, B, C with only B
    // returned over TCP, the result is B followed by the HTTP quotes for A and C.
    val orderedQuotes = normalizedCodes.mapNotNull(quoteMap::get) + httpQuotes

    useTcpMode = sessionQuotes.isNotEmpty()
    _connectionState.value = when {
        orderedQuotes.isNotEmpty() -> QuoteService.ConnectionState.CONNECTED
        else -> QuoteService.ConnectionState.ERROR
    }
    // Merges into the existing map, so a new quote replaces any older entry for the same code.
    _quotes.update { current -> current + orderedQuotes.associateBy { it.code } }
    return orderedQuotes
}
