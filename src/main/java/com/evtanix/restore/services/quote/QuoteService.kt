/*
 * Fetches stock market data (quote snapshots, a five-level bid/ask book, intraday trend points and
 * K-line bars) and publishes quotes, order books and connection status through StateFlows. When a
 * Context is given, a transport built from it pushes quotes and order books, and init merges each
 * push into the flows. connect picks TCP or HTTP mode by setting preferredMode, useTcpMode and the
 * connection state, and the snapshot and order book calls read those fields to choose a source.
 * HTTPS requests against BASE_URL return JSONP, which is cut out between the first '(' and the
 * last ')' and parsed with org.json. The suspend fetchers log failures and return null or empty
 * results instead of throwing.
 */
package com.evtanix.restore.services.quote

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * With a null context no transport is created, so preferredMode starts as HTTP and every TCP path
 * below returns false, null or an empty list.
 */
class QuoteService(context: Context? = null) {

    companion object {
        private const val TAG = "QuoteService"
        /** The quote web host, read from the settings evtanix.server.host and evtanix.server.port.quote-http. */
        internal val HTTP_HOST = System.getProperty("evtanix.server.host", "127.0.0.1") + ":" +
            System.getProperty("evtanix.server.port.quote-http", "443")
        /**
         * Every HTTPS endpoint in this class appends its path to this base. Like HTTP_HOST, it is
         * computed once when the companion initialises, so later changes to the system properties
         * have no effect.
         */
        private val BASE_URL = "https://$HTTP_HOST/v6"
        /**
         * Sent by the five-range and trend requests. The real-time and K-line requests repeat the
         * same string as a literal, so a change here must be copied there.
         */
        private const val USER_AGENT =
            "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile IHexin/11.64.02"
        private const val HTTP_MAX_PARALLEL_REQUESTS = 4

        @Volatile private var instance: QuoteService? = null

        /**
         * Double-checked locking creates at most one shared instance. It keeps only the
         * application context, so an Activity passed in is not retained; later calls ignore their
         * context argument.
         */
        fun getInstance(context: Context): QuoteService {
            return instance ?: synchronized(this) {
                instance ?: QuoteService(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * True only after a TCP connect succeeds, a push arrives or a TCP order book returns.
     * connect(HTTP), failures and disconnect clear it. currentMode reports it, while preferredMode
     * records what was asked for.
     */
    @Volatile internal var useTcpMode = false

    /**
     * DISCONNECTED is the initial value. CONNECTING is set only at the start of connect, and ERROR
     * only by a failed TCP connect.
     */
    enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, ERROR }

    enum class Mode { HTTP, TCP }

    // ── State ────────────────────────────────────────────────

    internal val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState

    /**
     * Holds the latest quote per stock code. Transport pushes merge into it, and getSnapshotViaTcp
     * reads it as a fallback supplement. It is internal so the same module can write it directly.
     */
    internal val _quotes = MutableStateFlow<Map<String, StockQuote>>(emptyMap())
    val quotes: StateFlow<Map<String, StockQuote>> = _quotes

    /**
     * Order books keyed by stock code, filled by transport pushes and by getFiveRange. A new map
     * for a code replaces the old one whole.
     */
    private val _fiveRanges = MutableStateFlow<Map<String, Map<String, Any>>>(emptyMap())
    val fiveRanges: StateFlow<Map<String, Map<String, Any>>> = _fiveRanges

    /**
     * SupervisorJob keeps a failure in one child coroutine from cancelling the other. Default
     * dispatcher, because the collectors only merge maps.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Non-null only when a context was given. Its presence decides the initial preferredMode and
     * whether init starts the push collectors.
     */
    internal val originalTransport: OriginalQuoteTransport? =
        context?.applicationContext?.let(::OriginalQuoteTransport)
    /**
     * Thread-safe set of codes whose HTTP supplement has already been fetched, so each code costs
     * at most one supplementary HTTP request for the life of this instance.
     */
    private val supplementedCodes = ConcurrentHashMap.newKeySet<String>()

    /**
     * Recorded by connect even when the TCP connect then fails. getFiveRange checks it together
     * with the transport's presence to decide whether to try TCP first.
     */
    @Volatile
    internal var preferredMode: Mode =
        if (originalTransport == null) Mode.HTTP else Mode.TCP

    /**
     * Sized from HTTP_MAX_PARALLEL_REQUESTS, so it holds four permits.
     */
    internal val httpRequestSemaphore = Semaphore(HTTP_MAX_PARALLEL_REQUESTS)

    /**
     * Starts the collectors only when a transport exists. They run in serviceScope for the life of
     * the service, independent of connect and disconnect.
     */
    init {
        originalTransport?.let { transport ->
            // 合并 TCP 推送的报价，收到推送即视为已连接
            serviceScope.launch {
                // Empty emissions are skipped, so they neither clear quotes nor flip the state to
                // CONNECTED.
                transport.quotes.collect { incoming ->
                    if (incoming.isEmpty()) return@collect

                    // update retries the lambda on concurrent writes, so the merge must read
                    // `current` inside it rather than a value captured earlier.
                    _quotes.update { current ->
                        val updated = incoming.mapValues { (code, quote) ->
                            mergeOriginalQuote(current[code], quote)
                        }
                        // Map plus map keeps codes absent from this push and replaces only the
                        // pushed ones, each merged so nonzero values from the previous quote fill
                        // zero or blank fields in the new one.
                        current + updated
                    }
                    useTcpMode = true
                    _connectionState.value = ConnectionState.CONNECTED
                }
            }
            // A second coroutine so order book pushes are not held up behind quote merging.
            serviceScope.launch {
                transport.fiveRanges.collect { incoming ->
                    if (incoming.isNotEmpty()) {
                        // Each pushed entry replaces that code's whole order book; other codes are
                        // kept.
                        _fiveRanges.update { map -> map + incoming }
                    }
                }
            }
        }
    }

    // ── Mode switching ──────────────────────────────────────

    val currentMode: Mode get() =
        if (useTcpMode) Mode.TCP else Mode.HTTP

    // ── Connect / Disconnect ────────────────────────────────

    suspend fun connect(mode: Mode = Mode.TCP): Boolean {
        // CONNECTING is published before the mode branch, so observers see it even on the HTTP
        // path, which finishes at once.
        preferredMode = mode
        _connectionState.value = ConnectionState.CONNECTING
        return when (mode) {
            Mode.TCP -> connectTcp()
            // HTTP mode performs no request here. It drops any TCP session and reports CONNECTED
            // straight away.
            Mode.HTTP -> {
                originalTransport?.disconnect()
                useTcpMode = false
                _connectionState.value = ConnectionState.CONNECTED
                true
            }
        }
    }

    /**
     * A missing transport counts as failure, so ERROR is set rather than CONNECTED.
     */
    private suspend fun connectTcp(): Boolean {
        return try {
            val success = originalTransport?.connect() ?: false
            if (success) {
                useTcpMode = true
                _connectionState.value = ConnectionState.CONNECTED
            } else {
                useTcpMode = false
                _connectionState.value = ConnectionState.ERROR
            }
            success
        } catch (error: Exception) {
            // Only the exception's class name is logged, not its message.
            Log.w(TAG, "original quote connect failed (${error.javaClass.simpleName})")
            useTcpMode = false
            _connectionState.value = ConnectionState.ERROR
            false
        }
    }

    /**
     * Always ends in DISCONNECTED, whatever the previous state, and the next TCP push sets it back
     * to CONNECTED.
     */
    fun disconnect() {
        originalTransport?.disconnect()
        useTcpMode = false
        _connectionState.value = ConnectionState.DISCONNECTED
    }

    // ── Quote: real-time snapshot ───────────────────────────

    suspend fun getSnapshot(codes: List<String>): List<StockQuote> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher because the delegate does blocking network work.
        fetchSnapshot(codes)
    }

    /**
     * Returns live transport quotes merged with extra fields. It does not write the result into
     * _quotes, and any exception gives an empty list.
     */
    internal suspend fun getSnapshotViaTcp(codes: List<String>): List<StockQuote> {
        return try {
            // orEmpty turns a missing transport or a null answer into an empty list, which returns
            // below.
            val transportQuotes = originalTransport?.ensureQuotes(codes).orEmpty()
            if (transportQuotes.isEmpty()) return emptyList()
            val codeKeys = transportQuotes.map { it.code }
            // Example: codes A and B where A was supplemented earlier leaves only B for the HTTP
            // request.
            val missingSupplements = codeKeys.filterNot { it in supplementedCodes }
            // No HTTP request when every returned code was already supplemented.
            val supplements = if (missingSupplements.isEmpty()) {
                emptyMap()
            } else {
                // Only codes the HTTP call actually returned are marked, so a code missing from
                // the answer is requested again on the next call.
                getSnapshotViaHttp(missingSupplements)
                    .associateBy { it.code }
                    .also { supplemental ->
                        supplementedCodes.addAll(supplemental.keys)
                    }
            }
            // Read once, so every quote in this call merges against the same state.
            val current = _quotes.value
            // A fresh HTTP supplement takes precedence over the cached quote. Codes with neither
            // come back as the live quote unchanged.
            transportQuotes.map { live ->
                mergeOriginalQuote(supplements[live.code] ?: current[live.code], live)
            }
        } catch (error: Exception) {
            Log.w(TAG, "original quote request failed (${error.javaClass.simpleName})")
            emptyList()
        }
    }

    /**
     * coroutineScope lets the delegate launch child requests that all finish before this returns.
     */
    internal suspend fun getSnapshotViaHttp(codes: List<String>): List<StockQuote> = coroutineScope {
        fetchSnapshotViaHttp(codes)
    }

    // ── Single stock real-time quote ──

    /**
     * Get a real-time quote for a single stock.
     */
    internal suspend fun getRealTimeQuote(code: String): StockQuote? = withContext(Dispatchers.IO) {
        // The current-millis query parameter makes every URL distinct, alongside the no-cache
        // headers and useCaches = false.
        val url = URL("$BASE_URL/realhead/hs_$code/last.js?_=${System.currentTimeMillis()}")
        val connection = url.openConnection() as HttpsURLConnection
        try {
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile IHexin/11.64.02")
            connection.setRequestProperty("Cache-Control", "no-cache")
            connection.setRequestProperty("Pragma", "no-cache")
            connection.useCaches = false
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            // Reads the whole body as UTF-8 before parsing. Parse exceptions land in the same
            // catch as network errors.
            val response = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { it.readText() }
            parseRealHeadResponse(code, response)
        } catch (e: Exception) {
            Log.w(TAG, "HTTP quote fallback failed (${e.javaClass.simpleName})")
            null
        } finally {
            // Runs after both success and failure, closing the connection each time.
            connection.disconnect()
        }
    }

    /**
     * Parses one JSONP quote body. A missing wrapper or "items" object gives null; malformed JSON
     * throws to the caller.
     */
    internal fun parseRealHeadResponse(code: String, response: String): StockQuote? {
        // JSONP wrapper: callback(data)
        val start = response.indexOf('(')
        // If ')' comes before '(', substring throws and the exception reaches the caller.
        val end = response.lastIndexOf(')')
        if (start < 0 || end < 0) return null
        val json = JSONObject(response.substring(start + 1, end))
        val items = json.optJSONObject("items") ?: return null

        // Falls back to the requested code when the key is absent.
        val parsedCode = items.optString("5", code)
        val name = items.optString("name", "")
        // Values are read by numeric keys. An absent or non-numeric value becomes 0.0 or 0 through
        // safeDouble and safeLong rather than failing the parse.
        val price = safeDouble(items.optString("10"))
        val prevClose = safeDouble(items.optString("6"))
        val open = safeDouble(items.optString("7"))
        val high = safeDouble(items.optString("8"))
        val low = safeDouble(items.optString("9"))
        val volume = safeLong(items.optString("13"))
        val turnover = safeDouble(items.optString("19"))
        val changePercent = safeDouble(items.optString("199112"))
        // A zero value is treated as missing so the computed difference below is used instead.
        val changeDouble = safeDouble(items.optString("264648")).takeIf { it != 0.0 }
        // Example: price 10.5 and prevClose 10.0 with no nonzero change field give a change of
        // 0.5.
        val change = changeDouble ?: (price - prevClose)
        val amplitude = safeDouble(items.optString("526792"))
        val turnoverRate = safeDouble(items.optString("1968584"))
        val pe = safeDouble(items.optString("2034120"))
        val pb = safeDouble(items.optString("592920"))
        val marketCapDouble = safeDouble(items.optString("3541450"))
        val floatMarketCap = safeDouble(items.optString("3475914"))
        val totalShares = safeLong(items.optString("402"))
        val floatShares = safeLong(items.optString("407"))
        val volumeRatio = safeDouble(items.optString("1771976"))
        val commissionRatio = safeDouble(items.optString("461256"))
        val averagePrice = safeDouble(items.optString("1378761"))
        val outerVolume = safeLong(items.optString("14"))
        val innerVolume = safeLong(items.optString("15"))

        // The first twelve arguments are positional, so their order must match StockQuote's
        // constructor.
        return StockQuote(
            parsedCode,
            name,
            price,
            changePercent,
            change,
            volume,
            turnover,
            high,
            low,
            open,
            prevClose,
            amplitude,
            turnoverRate = turnoverRate,
            pe = pe,
            pb = pb,
            marketCap = marketCapDouble,
            floatMarketCap = floatMarketCap,
            totalShares = totalShares,
            floatShares = floatShares,
            volumeRatio = volumeRatio,
            commissionRatio = commissionRatio,
            averagePrice = averagePrice,
            outerVolume = outerVolume,
            innerVolume = innerVolume,
            marketType = items.optString("marketType"),
            stockStatus = items.optString("stockStatus"),
            updateTime = items.optString("updateTime"),
        )
    }

    // ── Five range (bid/ask) ────────────────────────────────

    suspend fun getFiveRange(code: String): Map<String, Any>? = withContext(Dispatchers.IO) {
        // TCP is tried only when it was requested and a transport exists. A null TCP result falls
        // through to HTTP.
        if (preferredMode == Mode.TCP && originalTransport != null) {
            // A non-null result from either source is stored under the code. A null from both
            // leaves _fiveRanges untouched and returns null.
            getFiveRangeViaTcp(code) ?: getFiveRangeViaHttp(code)
        } else {
            getFiveRangeViaHttp(code)
        }?.also { ranges ->
            _fiveRanges.update { it + (code to ranges) }
        }
    }

    /**
     * A successful order book also switches useTcpMode on, even if connect was never called.
     */
    private suspend fun getFiveRangeViaTcp(code: String): Map<String, Any>? {
        return try {
            originalTransport?.ensureOrderBook(code)?.also { _ ->
                useTcpMode = true
            }
        } catch (error: Exception) {
            Log.w(TAG, "original order book request failed (${error.javaClass.simpleName})")
            null
        }
    }

    /**
     * Any network or parse failure is logged and returns null, which getFiveRange treats as no
     * data.
     */
    private suspend fun getFiveRangeViaHttp(code: String): Map<String, Any>? {
        val timestamp = System.currentTimeMillis()
        val url = URL("$BASE_URL/fiverange/hs_$code/last.js?_=$timestamp")
        val conn = url.openConnection() as HttpsURLConnection
        return try {
            conn.setRequestProperty("User-Agent", USER_AGENT)
            conn.setRequestProperty("Cache-Control", "no-cache")
            conn.setRequestProperty("Pragma", "no-cache")
            conn.useCaches = false
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            // Unlike the quote and K-line reads, no charset is passed, so bufferedReader uses
            // Kotlin's default of UTF-8.
            val text = conn.inputStream.bufferedReader().use { it.readText() }
            parseFiveRangeResponse(text)
        } catch (error: Exception) {
            Log.w(TAG, "HTTP order book fallback failed (${error.javaClass.simpleName})")
            null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Builds a map with "code" (a String), "buy" and "sell" (lists of price/volume maps). The keys
     * come from a missing or absent code value default to an empty string.
     */
    internal fun parseFiveRangeResponse(response: String): Map<String, Any>? {
        val start = response.indexOf('(')
        val end = response.lastIndexOf(')')
        if (start < 0 || end < 0) return null
        val json = JSONObject(response.substring(start + 1, end))
        val items = json.optJSONObject("items") ?: return null

        // Values are typed Any, so callers must cast "code" to String and the side lists to lists
        // of maps.
        val result = mutableMapOf<String, Any>()
        val code = items.optString("5", "")
        result["code"] = code

        // Buy orders
        val bidPairs = listOf(24 to 25, 26 to 27, 28 to 29, 150 to 151, 154 to 155)
        // Levels are kept in bid-list order. A price of zero or below, including an absent or
        // unparseable one, drops that level, so each side holds zero to five entries.
        val buyOrders = bidPairs.mapNotNull { (priceKey, volKey) ->
            val price = safeDouble(items.optString("$priceKey"))
            val volume = safeDouble(items.optString("$volKey"))
            // Volume is kept as a Double, unlike the Long volumes in the quotes.
            if (price > 0) mapOf("price" to price, "volume" to volume) else null
        }
        result["buy"] = buyOrders

        // Sell orders
        val askPairs = listOf(30 to 31, 32 to 33, 34 to 35, 152 to 153, 156 to 157)
        // Same rules as the bids, with its own key pairs.
        val sellOrders = askPairs.mapNotNull { (priceKey, volKey) ->
            val price = safeDouble(items.optString("$priceKey"))
            val volume = safeDouble(items.optString("$volKey"))
            if (price > 0) mapOf("price" to price, "volume" to volume) else null
        }
        result["sell"] = sellOrders

        return result
    }

    // ── Time-sharing data ───────────────────────────────────

    suspend fun getTrendData(code: String, days: Int = 1): List<TrendPoint> = withContext(Dispatchers.IO) {
        // Arguments are passed as (days, code), the reverse of this method's order.
        fetchTrendData(days, code)
    }

    /**
     * Performs a GET and returns the body, or an empty string for a non-2xx status. Connection and
     * read exceptions are not caught here and reach the caller.
     */
    internal fun requestTrendText(url: String, referer: String): String {
        val connection = URL(url).openConnection() as HttpsURLConnection
        return try {
            connection.apply {
                requestMethod = "GET"
                setRequestProperty("User-Agent", USER_AGENT)
                setRequestProperty("Referer", referer)
                setRequestProperty("Accept", "application/json,text/plain,*/*")
                setRequestProperty("Accept-Encoding", "identity")
                setRequestProperty("Connection", "close")
                useCaches = false
                connectTimeout = 8000
                readTimeout = 8000
            }
            // Reading responseCode sends the request. Error bodies are never read.
            if (connection.responseCode !in 200..299) return ""
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // The finally block also runs after the early empty-string return.
            connection.disconnect()
        }
    }

    /**
     * Fetches a JSONP intraday series and parses it. Any network or parse failure gives an empty
     * list.
     */
    internal fun getTrendDataFromTHS(code: String): List<TrendPoint> {
        return try {
            // No cache-busting timestamp here, unlike the other endpoints, and only useCaches =
            // false prevents local caching.
            val url = URL("$BASE_URL/time/hs_$code/last.js")
            val conn = url.openConnection() as HttpsURLConnection
            val text = try {
                conn.setRequestProperty("User-Agent", USER_AGENT)
                conn.setRequestProperty("Referer", "https://q.10jqka.com.cn/")
                conn.setRequestProperty("Accept-Encoding", "identity")
                conn.setRequestProperty("Connection", "close")
                conn.useCaches = false
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }
            // Parsing runs after the inner finally, so the connection is already closed when the
            // text is parsed.
            parseTHSTrendResponse(text)
        } catch (_: Exception) { emptyList() }
    }

    /**
     * Expects plain JSON whose data.trends array holds comma-separated records: index 0 is "date
     * time", 2 the close, 5 the volume, 6 the amount and 7 the average. Any JSON error gives an
     * empty list.
     */
    internal fun parseEastMoneyTrendResponse(response: String): List<TrendPoint> {
        return try {
            val root = JSONObject(response)
            val data = root.optJSONObject("data") ?: return emptyList()
            val trends = data.optJSONArray("trends") ?: return emptyList()
            buildList {
                for (i in 0 until trends.length()) {
                    // getString throws on a non-string element, which the outer catch turns into
                    // an empty result for the whole response.
                    val record = trends.getString(i).split(",")
                    // Records with fewer than eight fields are skipped, not padded.
                    if (record.size < 8) continue
                    val timestamp = record[0]
                    // With no space in the timestamp, both date and time become empty, and the
                    // blank-time check skips the record.
                    val date = timestamp.substringBefore(' ', missingDelimiterValue = "")
                    val time = timestamp.substringAfter(' ', missingDelimiterValue = "")
                    if (time.isBlank()) continue
                    // An unparseable close drops the record. Bad volume or amount fall back to
                    // zero.
                    val close = record[2].toDoubleOrNull() ?: continue
                    val volume = record[5].toLongOrNull() ?: 0L
                    val amount = record[6].toDoubleOrNull() ?: 0.0
                    // A missing average falls back to the close price.
                    val averagePrice = record[7].toDoubleOrNull() ?: close
                    add(TrendPoint(time, close, averagePrice, volume, amount, date))
                }
            }
        } catch (error: Exception) {
            Log.w(TAG, "trend response parse failed (${error.javaClass.simpleName})")
            emptyList()
        }
    }

    /**
     * Handles two payload layouts: a packed "data" string of semicolon-separated records, or
     * parallel "price" and "volume" lists. A missing wrapper gives an empty list; malformed JSON
     * throws.
     */
    internal fun parseTHSTrendResponse(response: String): List<TrendPoint> {
        val start = response.indexOf('(')
        val end = response.lastIndexOf(')')
        if (start < 0 || end < 0) return emptyList()
        // The outer payload object is used when no nested object has "data".
        val json = JSONObject(response.substring(start + 1, end))
        // The payload may be nested under a single key; take the first nested object carrying "data"
        val payload = json.keys().asSequence()
            .mapNotNull { json.optJSONObject(it) }
            .firstOrNull { it.has("data") } ?: json
        // A non-blank packed string takes priority, and the price/volume branch is then never
        // read.
        val packedData = payload.optString("data", "")
        val packedDate = payload.optString("date", "")
        // Example record "0930,10.5,1000.0,10.4,500" becomes time 09:30, price 10.5, amount
        // 1000.0, average 10.4 and volume 5.
        if (packedData.isNotBlank()) {
            val records = packedData.split(';').mapNotNull { record ->
                val parts = record.split(',')
                // Records with fewer than five fields, such as an empty piece after a trailing
                // ';', are dropped.
                if (parts.size < 5) return@mapNotNull null
                val rawTime = parts[0]
                // Only four-character HHmm times are accepted, and they become HH:mm.
                if (rawTime.length != 4) return@mapNotNull null
                val time = "${rawTime.substring(0, 2)}:${rawTime.substring(2, 4)}"
                val price = parts[1].toDoubleOrNull() ?: return@mapNotNull null
                val amount = parts[2].toDoubleOrNull() ?: 0.0
                val avgPrice = parts[3].toDoubleOrNull() ?: price
                val volumeShares = parts[4].toLongOrNull() ?: 0L
                // Integer division by 100, so 150 becomes 1 and anything under 100 becomes 0.
                TrendPoint(time, price, avgPrice, volumeShares / 100L, amount, packedDate)
            }
            return records
        }
        // Fallback layout: prices are scaled integers, priceFactor defaults to 100, and volumes
        // line up by index.
        val priceString = payload.optString("price", "")
        val volumeString = payload.optString("volume", "")
        val priceFactor = payload.optInt("priceFactor", 100)
        // No prices means no points, even when volumes exist.
        if (priceString.isEmpty()) return emptyList()

        val priceList = priceString.split(",")
        val volumeList = if (volumeString.isNotEmpty()) volumeString.split(",") else emptyList()
        val points = mutableListOf<TrendPoint>()
        var cumulativeAmount = 0.0
        var cumulativeVolume = 0L
        for (i in priceList.indices) {
            // An unparseable price becomes 0.0 and is still emitted as a point.
            val price = (priceList[i].toDoubleOrNull() ?: 0.0) / priceFactor
            val vol = if (i < volumeList.size) volumeList[i].toLongOrNull() ?: 0L else 0L
            cumulativeVolume += vol
            cumulativeAmount += price * vol
            // Running volume-weighted average. Example: prices 10.0 and 12.0 with volumes 100 and
            // 300 give 10.0, then (1000+3600)/400 = 11.5. Before any volume it equals the price.
            val avgPrice = if (cumulativeVolume > 0) cumulativeAmount / cumulativeVolume else price
            // Time: 09:30 + i minutes
            val minutes = 9 * 60 + 30 + i
            val h = minutes / 60
            val m = minutes % 60
            // String.format uses the default locale to render the two-digit fields.
            val timeStr = String.format("%02d:%02d", h, m)
            points.add(TrendPoint(timeStr, price, avgPrice, vol, date = packedDate))
        }
        return points
    }

    // ── K-line ──────────────────────────────────────────────

    suspend fun getKline(code: String, period: String = "day", limit: Int? = null): List<KlineBar> = withContext(Dispatchers.IO) {
        try {
            // "week" and "month" map to their own period codes, and any other value, including
            // unknown ones, uses the daily code.
            val klinePeriod = when (period) {
                "week" -> "11"
                "month" -> "21"
                else -> "01"
            }
            // The full history is requested on every call; limit only trims it after parsing.
            val urlStr = "$BASE_URL/line/hs_$code/$klinePeriod/all.js?_=${System.currentTimeMillis()}"
            val response = URL(urlStr)
            val conn = response.openConnection() as HttpsURLConnection
            try {
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile IHexin/11.64.02")
                conn.setRequestProperty("Cache-Control", "no-cache")
                conn.setRequestProperty("Pragma", "no-cache")
                conn.useCaches = false
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                // Request or parse failures reach the outer catch and give an empty list.
                val body = BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { it.readText() }
                parseKlineResponse(body, limit)
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            Log.w(TAG, "K-line request failed (${e.javaClass.simpleName})")
            emptyList()
        }
    }

    /**
     * Decodes the packed K-line JSONP: a comma-separated price list in groups of four, dates,
     * volumes (key "volumn"), a priceFactor defaulting to 100 and a start date whose first four
     * characters give the first year.
     */
    private fun parseKlineResponse(text: String, limit: Int?): List<KlineBar> {
        val start = text.indexOf('(')
        val end = text.lastIndexOf(')')
        if (start < 0 || end < 0) return emptyList()
        val clean = text.substring(start + 1, end)
        val json = JSONObject(clean)

        val priceList = json.optString("price", "")
        val dateList = json.optString("dates", "")
        val volumeList = json.optString("volumn", "")
        val priceFactor = json.optInt("priceFactor", 100)
        val startDate = json.optString("start", "")
        // Falls back to the current calendar year when the start date is missing or its first four
        // characters are not a number.
        val startYear = startDate.take(4).toIntOrNull() ?: Calendar.getInstance().get(Calendar.YEAR)

        // A missing price list or date list gives no bars, even if the other is present.
        if (priceList.isEmpty() || dateList.isEmpty()) return emptyList()

        val prices = priceList.split(",")
        val dates = dateList.split(",")
        val volumes = if (volumeList.isNotEmpty()) volumeList.split(",") else emptyList()

        // Each bar has 4 values: low, then open/high/close as offsets from low
        val bars = mutableListOf<KlineBar>()
        // Integer division ignores a trailing incomplete group, for example 10 values give two
        // bars.
        val totalPoints = prices.size / 4
        // Keeps only the last `limit` bars. Example: 250 bars with limit 60 start at index 190,
        // and a null or non-positive limit keeps all.
        val startIndex = if (limit != null && limit > 0) maxOf(0, totalPoints - limit) else 0

        // Years are worked out for every bar, including the skipped ones, because inferring a
        // rollover depends on the dates before the kept window.
        val timestamps = parseKlineYears(json, dates, totalPoints, startYear)

        for (i in startIndex until totalPoints) {
            val idx = i * 4
            if (idx + 3 >= prices.size) break
            val dateStr = if (i < dates.size) dates[i] else ""
            // A missing date falls back to an empty string, which klineTimestamp turns into the
            // current time.
            val ts = klineTimestamp(dateStr, timestamps, i, startYear)

            // Example with priceFactor 100 and group "1000,50,80,20": low 10.0, open 10.5, high
            // 10.8 and close 10.2. Unparseable parts count as 0.
            val base = prices[idx].toDoubleOrNull()?.div(priceFactor) ?: 0.0
            val open = base + (prices[idx + 1].toDoubleOrNull()?.div(priceFactor) ?: 0.0)
            val high = base + (prices[idx + 2].toDoubleOrNull()?.div(priceFactor) ?: 0.0)
            val low = base
            val close = base + (prices[idx + 3].toDoubleOrNull()?.div(priceFactor) ?: 0.0)
            // Volumes align with bar index, not with price groups, and a missing or bad entry
            // becomes 0.
            val volume = if (i < volumes.size) volumes[i].toLongOrNull() ?: 0L else 0L

            bars.add(
                KlineBar(
                    time = ts,
                    open = open,
                    high = high,
                    low = low,
                    close = close,
                    volume = volume,
                    turnover = 0.0,
                ),
            )
        }
        return bars
    }

    /**
     * Converts an eight-character year-month-day string, or a four-character month-day string plus
     * the year for that index, to local midnight in millis. Any other length or a bad number gives
     * the current time instead.
     */
    private fun klineTimestamp(date: String, years: IntArray, index: Int, startYear: Int): Long {
        return try {
            val year: Int
            val month: Int
            val day: Int
            // Dispatch is on length only, so non-digit characters fail in toInt and fall to the
            // current-time result.
            when (date.length) {
                8 -> {
                    year = date.substring(0, 4).toInt()
                    month = date.substring(4, 6).toInt()
                    day = date.substring(6, 8).toInt()
                }
                4 -> {
                    // Uses the precomputed year for this bar, or startYear when the index is
                    // outside the array.
                    year = years.getOrNull(index) ?: startYear
                    month = date.substring(0, 2).toInt()
                    day = date.substring(2, 4).toInt()
                }
                else -> throw IllegalArgumentException("Unsupported K-line date")
            }
            Calendar.getInstance().apply {
                // clear() zeroes every field, milliseconds included, before set. Calendar months
                // are zero-based, hence month - 1.
                clear(); set(year, month - 1, day, 0, 0, 0)
            }.timeInMillis
        } catch (_: Exception) { System.currentTimeMillis() }
    }

    /**
     * Assigns a year to each bar. It first fills runs from "sortYear" [year, count] pairs in
     * order, then infers the rest from four-character dates, adding one to the year whenever a
     * date sorts below the one before it.
     */
    private fun parseKlineYears(
        json: JSONObject,
        dates: List<String>,
        totalPoints: Int,
        fallbackStartYear: Int,
    ): IntArray {
        val years = IntArray(totalPoints)
        var assigned = 0
        // Pairs with a non-positive year or count are ignored, so they do not use up any bars.
        val sortYear = json.optJSONArray("sortYear")
        if (sortYear != null) {
            for (j in 0 until sortYear.length()) {
                val pair = sortYear.optJSONArray(j) ?: continue
                val year = pair.optInt(0, 0)
                val count = pair.optInt(1, 0)
                if (year <= 0 || count <= 0) continue
                // Caps the run at the bars left over. Example: count 3 with 2 bars remaining fills
                // only 2.
                val limit = minOf(count, totalPoints - assigned)
                repeat(limit) { years[assigned++] = year }
                // Returns early once every bar has a year, leaving any remaining pairs unread.
                if (assigned >= totalPoints) return years
            }
        }

        // Inference continues from the last year assigned, or from the fallback when sortYear gave
        // nothing.
        var current = if (assigned > 0) years[assigned - 1] else fallbackStartYear
        // With nothing assigned this is getOrNull(-1), which is null, so the first inferred bar
        // never bumps the year.
        var previousDate = dates.getOrNull(assigned - 1)
        while (assigned < totalPoints) {
            val date = dates.getOrNull(assigned)
            // Both strings are four characters long, so this lexicographic comparison matches
            // numeric month-day order. Any other length never triggers a rollover.
            if (
                date?.length == 4 &&
                previousDate?.length == 4 &&
                date < previousDate!!
            ) {
                // A month-day value lower than the previous one means the sequence has wrapped
                // into the next year.
                current++
            }
            years[assigned] = current
            previousDate = date
            assigned++
        }
        return years
    }

    /**
     * Starts from the live quote and takes a supplement field only where the live value is null,
     * zero or blank. Price, change, volume and the other positional fields always come from the
     * live quote.
     */
    private fun mergeOriginalQuote(supplement: StockQuote?, live: StockQuote): StockQuote {
        // With no supplement the live quote is returned as is, not copied.
        if (supplement == null) return live
        // Example: live pe 0.0 and supplement pe 15.2 give 15.2. If both are null, the result is
        // null.
        return live.copy(
            name = live.name.ifBlank { supplement.name },
            turnoverRate = live.turnoverRate?.takeIf { it != 0.0 } ?: supplement.turnoverRate,
            pe = live.pe?.takeIf { it != 0.0 } ?: supplement.pe,
            pb = live.pb?.takeIf { it != 0.0 } ?: supplement.pb,
            marketCap = live.marketCap?.takeIf { it != 0.0 } ?: supplement.marketCap,
            floatMarketCap = live.floatMarketCap?.takeIf { it != 0.0 }
                ?: supplement.floatMarketCap,
            totalShares = live.totalShares?.takeIf { it != 0L } ?: supplement.totalShares,
            floatShares = live.floatShares?.takeIf { it != 0L } ?: supplement.floatShares,
            volumeRatio = live.volumeRatio?.takeIf { it != 0.0 } ?: supplement.volumeRatio,
            commissionRatio = live.commissionRatio?.takeIf { it != 0.0 }
                ?: supplement.commissionRatio,
            averagePrice = live.averagePrice?.takeIf { it != 0.0 } ?: supplement.averagePrice,
            outerVolume = live.outerVolume?.takeIf { it != 0L } ?: supplement.outerVolume,
            innerVolume = live.innerVolume?.takeIf { it != 0L } ?: supplement.innerVolume,
            marketType = live.marketType.ifBlank { supplement.marketType },
            stockStatus = live.stockStatus.ifBlank { supplement.stockStatus },
            updateTime = live.updateTime.ifBlank { supplement.updateTime },
        )
    }

    // ── Utility ─────────────────────────────────────────────

    private fun safeDouble(s: String?): Double =
        if (s.isNullOrEmpty()) 0.0 else try { s.toDouble() } catch (_: Exception) { 0.0 }

    /**
     * Parses through Double and truncates, so "12.9" gives 12 and "1.5e3" gives 1500. safeDouble
     * above returns 0.0 in the same null, empty and invalid cases.
     */
    private fun safeLong(s: String?): Long =
        if (s.isNullOrEmpty()) 0L else try { s.toDouble().toLong() } catch (_: Exception) { 0L }
}
