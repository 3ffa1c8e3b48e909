/*
 * Turns a JSONP response into at most eight news items. decode unwraps the callback, parses the
 * JSON, requires its code to match, then walks pageItems, skipping non-objects and blank headlines
 * and running text fields through cleanText. Missing parentheses, unparseable JSON, a wrong code
 * or no pageItems array each yield an empty list.
 */
package com.evtanix.restore.services.quote

import org.json.JSONObject

object QuoteNewsJsonpDecoder {
    fun decode(raw: String, expectedCode: String): List<QuoteNewsItem> {
        // The JSON payload sits between the outermost parentheses of the JSONP callback.
        val start = raw.indexOf('(')
        val end = raw.lastIndexOf(')')
        if (start < 0 || end <= start) return emptyList()

        val root = runCatching { JSONObject(raw.substring(start + 1, end)) }.getOrNull() ?: return emptyList()
        if (root.optString("code") != expectedCode) return emptyList()
        val items = root.optJSONArray("pageItems") ?: return emptyList()
        val result = mutableListOf<QuoteNewsItem>()
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            val headline = cleanText(item.optString("headline"))
            // Checked after cleaning, so a headline made only of tags is dropped.
            if (headline.isBlank()) continue
            result.add(
                QuoteNewsItem(
                    headline = headline,
                    publishedAt = cleanText(item.optString("datePublished")),
                    source = cleanText(item.optString("source")),
                    articleType = cleanText(item.optString("artictype")),
                    url = item.optString("url").trim(),
                ),
            )
            // Only accepted items count toward the cap of eight.
            if (result.size == 8) break
        }
        return result
    }

    // Strips HTML tags and decodes a few common entities.
    private fun cleanText(value: String): String = value
        .replace(Regex("<[^>]+>"), "")
        .replace("&amp;", "&")
        .replace("&quot;", "\"")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .trim()
}
