/*
 * Holds one decoded news entry: cleaned headline, date, source, type, link.
 */
package com.evtanix.restore.services.quote

data class QuoteNewsItem(
    val headline: String,
    val publishedAt: String,
    val source: String,
    val articleType: String,
    val url: String,
)
