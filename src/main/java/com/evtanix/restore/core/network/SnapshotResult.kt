package com.evtanix.restore.core.network

/**
 * Parsed snapshot result
 */
data class SnapshotResult(
    val quotes: Map<String, QuoteSnapshot>
)
