/*
 * Loads intraday trend points for a code over 1 to 5 days from an HTTP trend endpoint. It tries a
 * primary URL and a /his/ URL before falling back to getTrendDataFromTHS.
 */
package com.evtanix.restore.services.quote

internal suspend fun QuoteService.fetchTrendData(days: Int, code: String): List<TrendPoint> {
    // Out-of-range days are clamped, so 0 becomes 1 and 9 becomes 5.
    val safeDays = days.coerceIn(1, 5)
    // Codes starting with 6 get market 1 and all others get 0, giving a secid such as 1.600000.
    val market = if (code.startsWith("6")) "1" else "0"
    val path = buildString {
        append("api/qt/stock/trends2/get")
        append("?secid=").append("$market.$code")
        append("&fields1=f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13")
        append("&fields2=f51,f52,f53,f54,f55,f56,f57,f58")
        append("&ut=YOUR_EASTMONEY_UT_TOKEN")
        append("&ndays=").append(safeDays)
        append("&iscr=0")
        append("&_=").append(System.currentTimeMillis())
    }

    val urls = listOf(
        "https://${QuoteService.HTTP_HOST}/$path",
        "https://${QuoteService.HTTP_HOST}/his/$path"
    )

    // Each host is tried twice before moving on to the next
    for (url in urls) {
        repeat(2) {
            val raw = runCatching { requestTrendText(url, "https://quote.eastmoney.com/") }.getOrNull()
            if (!raw.isNullOrBlank()) {
                val points = parseEastMoneyTrendResponse(raw)
                // A blank reply, a failed request or an empty parse counts as a miss, so the loop
                // retries or moves to the next URL.
                if (points.isNotEmpty()) return points
            }
        }
    }

    return getTrendDataFromTHS(code)
}
