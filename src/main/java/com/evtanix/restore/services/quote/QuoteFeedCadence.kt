/*
 * Fixed refresh intervals in milliseconds: 2000 for DETAIL and 5000 for WATCHLIST.
 */
package com.evtanix.restore.services.quote

enum class QuoteFeedCadence(val intervalMillis: Long) {
    DETAIL(2_000),
    WATCHLIST(5_000)
}
