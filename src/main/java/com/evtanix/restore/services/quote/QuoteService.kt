package com.evtanix.restore.services.quote

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuoteService private constructor(
    @Suppress("UNUSED_PARAMETER") context: Context
) {

    companion object {
        private const val TAG = "QuoteService"

        fun getInstance(context: Context): QuoteService {
            return QuoteService(context.applicationContext)
        }

    }

    enum class ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, ERROR
    }

    /**
     * Written from callers' coroutines and from the IO collector, so reads must see the latest
     * value.
     */
    @Volatile
    private var useTcpMode = true

    /**
     * SupervisorJob keeps one failing child, such as a collector, from cancelling the others.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val originalQuoteTransport = OriginalQuoteTransport(serviceScope)

    // ======== 连接状态 ========
    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState

    // ======== 实时报价 ========
    private val _quotes = MutableStateFlow<Map<String, StockQuote>>(emptyMap())
    val quotes: StateFlow<Map<String, StockQuote>> = _quotes

    suspend fun fetchQuote(code: String): StockQuote? {
        // 先尝试 TCP 行情
        if (useTcpMode) {
            try {
                val tcpQuote = originalQuoteTransport.fetchRealTimeQuoteTcp(code)
                if (tcpQuote != null) {
                    _quotes.update { map ->
                        val mergedQuote = mergeOriginalQuote(map[code], tcpQuote)
                        map + (code to mergedQuote)
                    }
                    // The caller gets the raw TCP quote; only the shared map holds the version
                    // merged with the earlier entry.
                    return tcpQuote
                }
                // A null TCP result turns TCP off, so later calls go straight to HTTP until a
                // non-empty push turns it back on in the collector below.
                useTcpMode = false
            } catch (e: Exception) {
                Log.w(TAG, "TCP quote fetch failed: ${e.javaClass.simpleName}")
                useTcpMode = false
            }
        }
        // 回退到 HTTP 行情
        return getRealTimeQuote(code)
    }

    // ======== K线数据 ========
    suspend fun fetchKlineBars(code: String, period: String, limit: Int): List<KlineBar>? {
        // K-line always tries TCP, whatever useTcpMode says. A null result falls through to HTTP
        // and leaves the mode alone; only an exception switches it off.
        try {
            originalQuoteTransport.fetchKlineTcp(code, period, limit)?.let { return it }
        } catch (e: Exception) {
            Log.w(TAG, "TCP K-line fetch failed (${e.javaClass.simpleName}), falling back to HTTP")
            useTcpMode = false
        }
        return getKline(code, period, limit)
    }

    private suspend fun getKline(code: String, period: String, limit: Int?): List<KlineBar> {
        return withContext(Dispatchers.IO) {
            try {
                // Only "week" and "month" are mapped; any other period, including unknown ones,
                // requests the "01" series.
                val klinePeriod = when (period) {
                    "week" -> "11"
                    "month" -> "21"
                    else -> "01"
                }
                // The timestamp query parameter, together with the no-cache headers and useCaches
                // = false, makes every request fetch fresh data instead of a cached copy.
                val urlStr = "https://d.10jqka.com.cn/v6/line/hs_$code/$klinePeriod/all.js?_=${System.currentTimeMillis()}"
                val response = java.net.URL(urlStr)
                val conn = response.openConnection() as javax.net.ssl.HttpsURLConnection
                try {
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile IHexin/11.64.02")
                    conn.setRequestProperty("Cache-Control", "no-cache")
                    conn.setRequestProperty("Pragma", "no-cache")
                    conn.useCaches = false
                    conn.connectTimeout = 10000
                    conn.readTimeout = 10000
                    val body = java.io.BufferedReader(java.io.InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
                    parseKlineResponse(body, limit)
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                Log.w(TAG, "K-line request failed (${e.javaClass.simpleName})")
                // Any failure yields an empty list rather than null, so the HTTP path never
                // returns null.
                emptyList()
            }
        }
    }

    // ======== 五档摆盘 ========
    private val _fiveRanges = MutableStateFlow<Map<String, Map<String, Any>>>(emptyMap())
    val fiveRanges: StateFlow<Map<String, Map<String, Any>>> = _fiveRanges

    /**
     * This block must stay below the _fiveRanges declaration. Initializers run in order, and the
     * collector started here writes that field.
     */
    init {
        val transport = originalQuoteTransport
        serviceScope.launch {
            // 合并 TCP 推送的报价，收到推送即视为已连接
            launch {
                transport.quotes.collect { incoming ->
                    if (incoming.isEmpty()) return@collect

                    _quotes.update { current ->
                        val updated = incoming.mapValues { (code, quote) ->
                            mergeOriginalQuote(current[code], quote)
                        }
                        // Adding to current keeps codes that are absent from this push.
                        current + updated
                    }
                    // Any non-empty push counts as proof that TCP works and the link is up.
                    useTcpMode = true
                    _connectionState.value = ConnectionState.CONNECTED
                }
            }
            launch {
                transport.fiveRanges.collect { incoming ->
                    if (incoming.isNotEmpty()) {
                        _fiveRanges.update { map -> map + incoming }
                    }
                }
            }
        }
    }

    // ======== HTTP 行情回退 ========

    private suspend fun getRealTimeQuote(code: String): StockQuote? {
        return withContext(Dispatchers.IO) {
            val url = URL("https://d.10jqka.com.cn/v6/realhead/hs_$code/last.js?_=${System.currentTimeMillis()}")
            val connection = url.openConnection() as HttpsURLConnection
            try {
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile IHexin/11.64.02")
                connection.setRequestProperty("Cache-Control", "no-cache")
                connection.setRequestProperty("Pragma", "no-cache")
                connection.useCaches = false
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                val response = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { it.readText() }
                parseRealHeadResponse(code, response)
            } catch (e: Exception) {
                Log.w(TAG, "HTTP quote fallback failed (${e.javaClass.simpleName})")
                null
            } finally {
                connection.disconnect()
            }
        }
    }

    // ======== 公开控制方法 ========

    fun connect() {
        // CONNECTING is set first so the transport callbacks can overwrite it with the outcome.
        _connectionState.value = ConnectionState.CONNECTING
        setupOriginalChannels()
    }

    fun setupOriginalChannels() {
        originalQuoteTransport.connect(
            onConnected = {
                _connectionState.value = ConnectionState.CONNECTED
            },
            onError = {
                _connectionState.value = ConnectionState.ERROR
            }
        )
    }

    fun disconnect() {
        // This runs asynchronously, so the state reads DISCONNECTED only after the transport has
        // finished disconnecting.
        serviceScope.launch {
            originalQuoteTransport.disconnect()
            _connectionState.value = ConnectionState.DISCONNECTED
        }
    }
}
