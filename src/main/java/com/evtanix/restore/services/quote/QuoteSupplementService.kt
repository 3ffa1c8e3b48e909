/*
 * Fetches news items and a financial summary for a stock code over HTTP, running on the IO
 * dispatcher so the blocking request stays off the caller's thread. Each public method trims and
 * checks the code, builds a URL and its matching Referer, and passes both to requestText. The raw
 * body then goes to a decoder. An invalid code returns an empty list or null without any request.
 */
package com.evtanix.restore.services.quote

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteSupplementService {
    suspend fun getNews(stockCode: String): List<QuoteNewsItem> = withContext(Dispatchers.IO) {
        val code = stockCode.trim()
        // Only exactly six digits pass: " 600519" trims to "600519" and is fetched, while "60051"
        // or "SH600519" return early.
        if (!code.matches(Regex("\\d{6}"))) return@withContext emptyList()
        val text = requestText(
            url = "https://${QuoteService.HTTP_HOST}/list/sm/sc/${code}_1.jsonp",
            referer = "https://m.10jqka.com.cn/stockpage/hs_${code}/",
        )
        QuoteNewsJsonpDecoder.decode(text, code)
    }

    suspend fun getFinance(stockCode: String): QuoteFinancialSummary? = withContext(Dispatchers.IO) {
        val code = stockCode.trim()
        if (!code.matches(Regex("\\d{6}"))) return@withContext null
        val text = requestText(
            url = "https://${QuoteService.HTTP_HOST}/basic/api/$code/finance_info.json",
            referer = "https://basic.10jqka.com.cn/$code/",
        )
        QuoteFinanceJsonDecoder.decode(text)
    }

    private fun requestText(url: String, referer: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.instanceFollowRedirects = true
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36")
            connection.setRequestProperty("Accept", "application/json,text/plain,*/*")
            connection.setRequestProperty("Referer", referer)
            // A failing HTTP status makes inputStream throw, and that exception reaches the
            // caller. The body is read as UTF-8.
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
