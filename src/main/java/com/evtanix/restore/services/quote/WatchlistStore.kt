/*
 * Keeps an ordered watchlist of codes in a StateFlow and mirrors it to SharedPreferences. The flow
 * is seeded once from the stored text, or from the defaults if the key was never written. add,
 * remove and toggle run under one lock, read the current value and pass the new list to persist.
 * persist sanitizes the list, queues the write with apply and then publishes it.
 */
package com.evtanix.restore.services.quote

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WatchlistStore(
    context: Context
) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(
            PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
    private val lock = Any()

    /**
     * Checking contains separates a missing key, which gives the defaults, from a saved empty
     * list, so a cleared watchlist stays empty after restart.
     */
    private val _codes = MutableStateFlow(
        WatchlistCodec.decode(
            raw = if (preferences.contains(KEY_CODES)) {
                preferences.getString(KEY_CODES, "")
            } else {
                null
            },
            defaults = DEFAULT_CODES
        )
    )
    val codes: StateFlow<List<String>> = _codes.asStateFlow()

    /**
     * Reads without the lock, and a malformed code returns false instead of throwing.
     */
    fun contains(code: String): Boolean {
        val normalized = WatchlistCodec.normalizeOrNull(code)
            ?: return false
        return _codes.value.any { it == normalized }
    }

    /**
     * Appends at the end, throws IllegalArgumentException for malformed input and returns false
     * for a duplicate.
     */
    fun add(code: String): Boolean = synchronized(lock) {
        val normalized = WatchlistCodec.requireNormalized(code)
        val current = _codes.value
        if (current.any { it == normalized }) return@synchronized false

        persist(current + normalized)
        true
    }

    fun remove(code: String): Boolean = synchronized(lock) {
        val normalized = WatchlistCodec.normalizeOrNull(code)
            ?: return@synchronized false
        val current = _codes.value
        if (current.none { it == normalized }) return@synchronized false

        persist(current.filterNot { it == normalized })
        true
    }

    /**
     * Returns the resulting membership; for example, toggling "600519" on the defaults removes it
     * and returns false.
     */
    fun toggle(code: String): Boolean = synchronized(lock) {
        val normalized = WatchlistCodec.requireNormalized(code)
        val current = _codes.value
        val next = if (current.any { it == normalized }) {
            current.filterNot { it == normalized }
        } else {
            current + normalized
        }
        persist(next)
        next.any { it == normalized }
    }

    /**
     * Collectors receive the same sanitized list that was encoded for storage.
     */
    private fun persist(codes: List<String>) {
        val normalized = WatchlistCodec.sanitize(codes)
        preferences.edit()
            .putString(KEY_CODES, WatchlistCodec.encode(normalized))
            .apply()
        _codes.value = normalized
    }

    private companion object {
        const val PREFERENCES_NAME = "quote_watchlist"
        const val KEY_CODES = "ordered_codes_v1"

        val DEFAULT_CODES = listOf(
            "000001",
            "000002",
            "000063",
            "000333",
            "000651",
            "600000",
            "600036",
            "600519",
            "601318",
            "601398"
        )
    }
}
