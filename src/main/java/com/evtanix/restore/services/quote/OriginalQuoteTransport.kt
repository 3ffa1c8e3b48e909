/*
 * Keeps one quote session open to a quote server and publishes what it receives through
 * StateFlows: quotes per six-digit code and at most one five-level board. The public suspend calls
 * record the wanted codes under configurationMutex, then call ensureConfiguredLocked. If a healthy
 * session already matches, it resends stale pages on it. Otherwise it closes the session, logs in
 * again, registers one page per code and starts a background reader. Replies to requests and later
 * pushes both pass through consumeFrame and consumeTable, which merge fields into the maps keyed
 * by code. A counter guarded by publishLock lets disconnect stop a connect that is still running
 * from publishing its session, and failed connects back off with a doubling delay.
 */
package com.evtanix.restore.services.quote

import android.content.Context
import android.util.Log
import com.evtanix.restore.core.lua.OfficialPasswordLoginSecurity
import com.evtanix.restore.core.lua.QuoteLoginBootstrap
import com.evtanix.restore.core.lua.QuoteLoginBootstrapSession
import com.evtanix.restore.core.lua.QuoteStuffTable
import com.evtanix.restore.core.lua.QuoteStuffTableDecoder
import com.evtanix.restore.core.lua.QuoteTextWireProtocol
import java.io.Closeable
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Owns one original quote session and publishes the quotes and five-level boards it receives.
 */
class OriginalQuoteTransport(context: Context) : Closeable {
    private val appContext = context.applicationContext
    /**
     * SupervisorJob keeps a failed reader coroutine from cancelling the scope, and the IO
     * dispatcher suits the blocking receive loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val security by lazy { OfficialPasswordLoginSecurity() }
    /**
     * Every method whose name ends in Locked assumes its caller holds this mutex.
     */
    private val configurationMutex = Mutex()
    /**
     * Entries are added or replaced per code and are not removed by this class, so quotes from
     * earlier subscriptions stay visible.
     */
    private val mutableQuotes = MutableStateFlow<Map<String, StockQuote>>(emptyMap())
    val quotes: StateFlow<Map<String, StockQuote>> = mutableQuotes.asStateFlow()
    /**
     * Each value holds "code" plus "buy" and "sell" lists of price/volume maps, as built by
     * toFiveRange.
     */
    private val mutableFiveRanges = MutableStateFlow<Map<String, Map<String, Any>>>(emptyMap())
    val fiveRanges: StateFlow<Map<String, Map<String, Any>>> = mutableFiveRanges.asStateFlow()
    private val mutableConnected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = mutableConnected.asStateFlow()

    /**
     * Volatile because the reader coroutine compares it by identity on another thread to decide
     * whether its failure still matters.
     */
    @Volatile private var session: QuoteLoginBootstrapSession? = null
    private var readerJob: Job? = null
    /**
     * Doubled by scheduleReconnect and reset to the initial value after a successful publish.
     */
    private var reconnectDelayMillis = INITIAL_RECONNECT_DELAY_MILLIS
    /**
     * Reused by the next login. Old contents are zeroed before each replacement.
     */
    private var hostPassport = ByteArray(0)
    /**
     * ensureConfiguredLocked refuses to reconnect before this time. Zero means no wait.
     */
    @Volatile private var nextReconnectAtMillis = 0L
    /**
     * The reader clears this when a receive fails, so the next ensure call rebuilds the session
     * even if it still reports open.
     */
    @Volatile private var sessionHealthy = false
    private val publishLock = Any()
    /**
     * Incremented by disconnect. A connect compares the value it saw at the start with the current
     * one before publishing.
     */
    @Volatile private var disconnectGeneration = 0
    /**
     * Requested values are what callers want; active values describe what the current session has
     * registered, and the two are compared to decide on a rebuild.
     */
    private var requestedCodes: List<String> = emptyList()
    private var requestedOrderBookCode: String? = null
    private var activeCodes: List<String> = emptyList()
    private var activeOrderBookCode: String? = null
    /**
     * Callback ids from registerPages, reused by refreshStalePagesLocked to resend the same pages.
     */
    private var activeQuoteCallbacks = emptyMap<String, Int>()
    private var activeOrderBookCallback: Int? = null
    private var activeCallbackIds = emptyList<Int>()
    /**
     * Written by the reader thread and read by the refresh check, hence concurrent maps.
     */
    private val lastQuotePayloadAtMillis = ConcurrentHashMap<String, Long>()
    private val lastOrderBookPayloadAtMillis = ConcurrentHashMap<String, Long>()

    /**
     * Returns true only when a session is usable after the call.
     */
    suspend fun connect(): Boolean = withContext(Dispatchers.IO) {
        configurationMutex.withLock { ensureConfiguredLocked() }
    }

    suspend fun ensureQuotes(codes: List<String>): List<StockQuote> = withContext(Dispatchers.IO) {
        configurationMutex.withLock {
            // Trims each code, keeps only exact six-digit values, drops duplicates keeping first
            // order, then caps the list at 64; for example [" 600000", "600000", "abc"] becomes
            // ["600000"].
            requestedCodes = codes.asSequence()
                .map(String::trim)
                .filter(SECURITY_CODE_PATTERN::matches)
                .distinct()
                .take(MAX_QUOTE_SUBSCRIPTIONS)
                .toList()
            // A board is kept only while its code is still subscribed.
            if (requestedOrderBookCode !in requestedCodes) {
                requestedOrderBookCode = null
            }
            if (!ensureConfiguredLocked()) return@withLock emptyList()
            // Returns the quotes already published, so codes with no data yet are simply absent.
            requestedCodes.mapNotNull { code -> mutableQuotes.value[code] }
        }
    }

    /**
     * Adds the code to the subscriptions, within the subscription limit, and requests its five-level board.
     */
    suspend fun ensureOrderBook(code: String): Map<String, Any>? = withContext(Dispatchers.IO) {
        // An invalid code returns null without changing any subscription.
        val normalized = code.trim().takeIf(SECURITY_CODE_PATTERN::matches) ?: return@withContext null
        configurationMutex.withLock {
            // With 64 codes already requested, a new code is cut off by take, so the next line
            // leaves the board request null.
            requestedCodes = (requestedCodes + normalized).distinct().take(MAX_QUOTE_SUBSCRIPTIONS)
            requestedOrderBookCode = normalized.takeIf(requestedCodes::contains)
            // Returns whatever board was last published for the code, which may predate this call.
            if (ensureConfiguredLocked()) mutableFiveRanges.value[normalized] else null
        }
    }

    private suspend fun ensureConfiguredLocked(): Boolean {
        // Callers hold configurationMutex.
        val activeSession = session
        // List equality depends on order, so the same codes in a new order force a full rebuild.
        if (sessionHealthy && activeSession != null && activeSession.isOpen && activeCodes == requestedCodes &&
            activeOrderBookCode == requestedOrderBookCode
        ) {
            return try {
                refreshStalePagesLocked(activeSession)
                true
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Log.w(TAG, "original quote health refresh failed (${error.javaClass.simpleName})")
                stopActiveSessionLocked()
                scheduleReconnect()
                false
            }
        }
        // Inside the backoff window the call fails at once and leaves the current session as it
        // is.
        if (System.currentTimeMillis() < nextReconnectAtMillis) return false
        stopActiveSessionLocked()
        var openedSession: QuoteLoginBootstrapSession? = null
        // Captured before the blocking login so a disconnect during it can be detected below.
        val generation = disconnectGeneration
        return try {
            val opened = connectWithPassportRecovery()
            openedSession = opened
            // The passport is saved right after login, so it survives even if page registration
            // then fails.
            rememberPassport(opened)
            registerPages(opened, requestedCodes, requestedOrderBookCode)
            // Set after registration, so the reader's receive wakes at least every 1.5 seconds to
            // check isActive; those timeouts are skipped in the loop.
            opened.setReadTimeout(SUBSCRIPTION_READ_TIMEOUT_MILLIS)
            // disconnect takes the same lock. Either it sees the new session and closes it, or
            // this block sees the changed generation and closes the session itself.
            synchronized(publishLock) {
                if (generation != disconnectGeneration) {
                    opened.close()
                    return false
                }
                session = opened
                activeCodes = requestedCodes
                activeOrderBookCode = requestedOrderBookCode
                sessionHealthy = true
                mutableConnected.value = true
                nextReconnectAtMillis = 0L
                reconnectDelayMillis = INITIAL_RECONNECT_DELAY_MILLIS
                // Starting the reader under the lock means disconnect cannot run between
                // publishing the session and storing its job.
                readerJob = startReader(opened)
            }
            true
        } catch (error: CancellationException) {
            openedSession?.close()
            throw error
        } catch (error: Exception) {
            openedSession?.close()
            session = null
            activeCodes = emptyList()
            activeOrderBookCode = null
            sessionHealthy = false
            mutableConnected.value = false
            scheduleReconnect()
            Log.w(TAG, "original quote session unavailable (${error.javaClass.simpleName})")
            false
        }
    }

    /**
     * Retries with a fresh login when a login with the retained host passport fails.
     */
    private suspend fun connectWithPassportRecovery(): QuoteLoginBootstrapSession {
        // The attempt uses a copy, which the finally block zeroes whether the login succeeds or
        // fails.
        val retainedPassport = hostPassport.copyOf()
        return try {
            QuoteLoginBootstrap().connect(appContext, retainedPassport)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Without a retained passport the failure is final. Otherwise the passport is wiped
            // and a single fresh login is tried, whose failure propagates.
            if (retainedPassport.isEmpty()) throw error
            hostPassport.fill(0)
            hostPassport = ByteArray(0)
            QuoteLoginBootstrap().connect(appContext)
        } finally {
            retainedPassport.fill(0)
        }
    }

    private fun rememberPassport(activeSession: QuoteLoginBootstrapSession) {
        // The new value is copied before the old array is zeroed and replaced.
        activeSession.useHostPassport { passport ->
            val replacement = passport.copyOf()
            hostPassport.fill(0)
            hostPassport = replacement
        }
    }

    private fun registerPages(activeSession: QuoteLoginBootstrapSession, codes: List<String>, orderBookCode: String?) {
        // Nothing is sent for an empty list, and the callback fields keep the values cleared by
        // stopActiveSessionLocked.
        if (codes.isEmpty()) return
        val callbacks = mutableListOf<Int>()
        val quoteCallbacks = linkedMapOf<String, Int>()
        var orderBookCallback: Int? = null
        // Ids are assigned in order: for codes [A, B] with board B, the seed page gets 10039, A
        // 10040, B 10041 and the board 10042.
        var nextCallbackId = CALLBACK_ID_START + 1
        // The seed page lists no earlier callbacks and is one-off, so frames left after its reply
        // are discarded.
        requestPage(activeSession, CALLBACK_ID_START, PAGE_FRAME_SEED, codes.first(), "exflag=0", emptyList(), false)
        codes.forEach { code ->
            val callbackId = nextCallbackId++
            requestPage(activeSession, callbackId, PAGE_QUOTE, code, "", callbacks, true)
            callbacks += callbackId
            quoteCallbacks[code] = callbackId
        }
        if (orderBookCode != null) {
            val callbackId = nextCallbackId++
            requestPage(activeSession, callbackId, PAGE_FIVE_RANGE, orderBookCode, "", callbacks, true)
            callbacks += callbackId
            orderBookCallback = callbackId
        }
        // These are stored only after every request succeeds. An exception leaves them as they
        // were.
        activeQuoteCallbacks = quoteCallbacks
        activeOrderBookCallback = orderBookCallback
        activeCallbackIds = callbacks
    }

    private fun refreshStalePagesLocked(activeSession: QuoteLoginBootstrapSession) {
        val now = System.currentTimeMillis()
        // A code that has never produced a payload counts as time 0, so its page is always resent.
        activeCodes.forEach { code ->
            if (now - (lastQuotePayloadAtMillis[code] ?: 0L) >= STALE_QUOTE_REFRESH_MILLIS) {
                activeQuoteCallbacks[code]?.let { callbackId ->
                    requestPage(activeSession, callbackId, PAGE_QUOTE, code, "", activeCallbackIds, true)
                }
            }
        }
        // The board uses a shorter threshold (3 s) than quotes (4 s).
        activeOrderBookCode?.let { code ->
            if (now - (lastOrderBookPayloadAtMillis[code] ?: 0L) >= STALE_ORDER_BOOK_REFRESH_MILLIS) {
                activeOrderBookCallback?.let { callbackId ->
                    requestPage(activeSession, callbackId, PAGE_FIVE_RANGE, code, "", activeCallbackIds, true)
                }
            }
        }
    }

    private fun requestPage(
        activeSession: QuoteLoginBootstrapSession,
        callbackId: Int,
        pageId: Int,
        code: String,
        extraBody: String,
        activeCallbackIds: List<Int>,
        keepPaintActive: Boolean
    ) {
        val marketCode = OriginalQuoteMarket.requireCodeFor(code)
        // Each key=value line is preceded by CRLF, for example
        // "\r\nstockcode=600000\r\nmarketcode=…\r\nexflag=0" for the seed page.
        val body = buildString {
            append("\r\nstockcode=").append(code)
            append("\r\nmarketcode=").append(marketCode)
            if (extraBody.isNotEmpty()) append("\r\n").append(extraBody)
        }.toByteArray(Charsets.US_ASCII)
        // The packet id is taken before building the request and passed to exchange with it.
        val packetId = activeSession.nextPacketId()
        val request = try {
            activeSession.useQuoteSessionId { quoteSessionId ->
                QuoteTextWireProtocol.buildRequest(
                    packetId = packetId,
                    frameId = DETAIL_FRAME_ID,
                    callbackId = callbackId,
                    pageId = pageId,
                    requestBody = body,
                    traceId = UUID.randomUUID().toString().replace("-", ""),
                    quoteSessionId = quoteSessionId,
                    security = security,
                    // Every callback registered so far is listed along with this one.
                    activeCallbackIds = (activeCallbackIds + callbackId).distinct()
                )
            }
        } finally {
            // The plain body is zeroed even if building the request throws.
            body.fill(0)
        }
        // The reply is parsed with this request's code as the fallback when the table has no code
        // field.
        request.use { encodedRequest ->
            val responseFrame = activeSession.exchange(encodedRequest.bytes, encodedRequest.packetId)
            try {
                consumeFrame(responseFrame, code)
            } finally {
                responseFrame.fill(0)
            }
        }
        // One-off pages drop leftover server frames; persistent pages leave their pushes to the reader.
        if (!keepPaintActive) {
            activeSession.discardPendingServerFrames()
        }
    }

    private fun startReader(activeSession: QuoteLoginBootstrapSession): Job = scope.launch {
        // Runs until the job is cancelled or the session closes.
        while (isActive && activeSession.isOpen) {
            val frame = try {
                activeSession.receiveServerFrame()
            } catch (error: SocketTimeoutException) {
                // Read timeouts only mean no push arrived, so the loop just checks again.
                continue
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Only the current session may mark the transport down, so a reader left from a
                // replaced session cannot clear its successor's state. It waits the initial delay
                // without growing the backoff.
                if (session === activeSession) {
                    sessionHealthy = false
                    mutableConnected.value = false
                    nextReconnectAtMillis = System.currentTimeMillis() + INITIAL_RECONNECT_DELAY_MILLIS
                    Log.w(TAG, "original quote push reader stopped (${error.javaClass.simpleName})")
                }
                break
            }
            try {
                // A push with no code field can be attributed only when exactly one code is
                // active. Otherwise consumeTable drops it.
                consumeFrame(frame, activeCodes.singleOrNull())
            } catch (error: Exception) {
                Log.w(TAG, "ignored malformed quote push (${error.javaClass.simpleName})")
            } finally {
                frame.fill(0)
            }
        }
    }

    private fun consumeFrame(frame: ByteArray, fallbackCode: String?) {
        QuoteTextWireProtocol.parseResponse(frame, security).use { response ->
            if (response.frameId != DETAIL_FRAME_ID || response.body.isEmpty()) return
            val table = QuoteStuffTableDecoder.decodeFramedBody(response.body) ?: return
            consumeTable(table, fallbackCode)
        }
    }

    private fun consumeTable(table: QuoteStuffTable, fallbackCode: String?) {
        // The code field wins over the fallback. The extractor takes six digits not touching other
        // digits, so "SH600000" gives "600000" and "1234567" gives nothing.
        val code = normalizeSecurityCode(table.first(FIELD_CODE)) ?: normalizeSecurityCode(fallbackCode) ?: return
        val now = System.currentTimeMillis()
        // A table carrying only board fields leaves the quote untouched. update retries atomically
        // if another writer races it.
        if (QUOTE_FIELDS.any { field -> table.first(field) != null }) {
            mutableQuotes.update { quotes -> quotes + (code to table.toStockQuote(code, quotes[code], now)) }
            lastQuotePayloadAtMillis[code] = now
        }
        // A board present in the table replaces the stored board for that code whole, with no
        // merge of levels.
        table.toFiveRange(code)?.let { fiveRange ->
            mutableFiveRanges.update { ranges -> ranges + (code to fiveRange) }
            lastOrderBookPayloadAtMillis[code] = now
        }
    }

    /**
     * Fills fields missing from this payload with the previous quote's values.
     */
    private fun QuoteStuffTable.toStockQuote(code: String, previous: StockQuote?, receivedAtMillis: Long): StockQuote {
        val currentPrice = scaledDouble(FIELD_LAST) ?: previous?.lastPrice ?: 0.0
        val previousClosePrice = scaledDouble(FIELD_PREVIOUS_CLOSE) ?: previous?.prevClose ?: 0.0
        val openPrice = scaledDouble(FIELD_OPEN) ?: previous?.open ?: 0.0
        val highPrice = scaledDouble(FIELD_HIGH) ?: previous?.high ?: 0.0
        val lowPrice = scaledDouble(FIELD_LOW) ?: previous?.low ?: 0.0
        // Both prices must be positive, for example last 10.5 and previous close 10.0 give change
        // 0.5 and percent 5.0.
        val change = if (currentPrice > 0.0 && previousClosePrice > 0.0) currentPrice - previousClosePrice else previous?.priceChange ?: 0.0
        val changePercent = if (previousClosePrice > 0.0) change / previousClosePrice * 100.0 else previous?.percentChange ?: 0.0
        // High 10.8, low 10.1 and previous close 10.0 give an amplitude of 7.0.
        val amplitude = if (previousClosePrice > 0.0 && highPrice > 0.0 && lowPrice > 0.0) {
            (highPrice - lowPrice) / previousClosePrice * 100.0
        } else previous?.amplitude ?: 0.0
        return StockQuote(
            code = code,
            name = first(FIELD_NAME) ?: previous?.name.orEmpty(),
            lastPrice = currentPrice,
            percentChange = changePercent,
            priceChange = change,
            volume = scaledDouble(FIELD_VOLUME)?.roundToLong() ?: previous?.volume ?: 0L,
            turnover = scaledDouble(FIELD_TURNOVER) ?: previous?.turnover ?: 0.0,
            high = highPrice,
            low = lowPrice,
            open = openPrice,
            prevClose = previousClosePrice,
            amplitude = amplitude,
            turnoverRate = previous?.turnoverRate ?: 0.0,
            pe = previous?.pe ?: 0.0,
            pb = previous?.pb ?: 0.0,
            marketCap = previous?.marketCap ?: 0.0,
            floatMarketCap = previous?.floatMarketCap ?: 0.0,
            totalShares = previous?.totalShares ?: 0L,
            floatShares = previous?.floatShares ?: 0L,
            volumeRatio = previous?.volumeRatio ?: 0.0,
            commissionRatio = previous?.commissionRatio ?: 0.0,
            averagePrice = previous?.averagePrice ?: 0.0,
            outerVolume = previous?.outerVolume ?: 0L,
            innerVolume = previous?.innerVolume ?: 0L,
            marketType = first(FIELD_MARKET) ?: previous?.marketType.orEmpty(),
            stockStatus = first(FIELD_STOCK_STATUS) ?: previous?.stockStatus.orEmpty(),
            updateTime = SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(receivedAtMillis)),
            timestamp = receivedAtMillis
        )
    }

    private fun QuoteStuffTable.fiveRangeLevels(priceFields: IntArray): List<Map<String, Double>> =
        priceFields.toList().mapNotNull { priceField ->
            val price = scaledDouble(priceField)?.takeIf { it > 0.0 } ?: return@mapNotNull null
            // The volume is read from the field right after the price field, for example 24 then
            // 25, and defaults to 0.
            mapOf("price" to price, "volume" to (scaledDouble(priceField + 1) ?: 0.0))
        }

    private fun QuoteStuffTable.toFiveRange(code: String): Map<String, Any>? {
        val buy = fiveRangeLevels(BUY_PRICE_FIELDS)
        val sell = fiveRangeLevels(SELL_PRICE_FIELDS)
        // Null lets consumeTable keep the previous board when a table has no levels.
        if (buy.isEmpty() && sell.isEmpty()) return null
        return mapOf("code" to code, "buy" to buy, "sell" to sell)
    }

    private fun QuoteStuffTable.scaledDouble(fieldId: Int): Double? {
        return first(fieldId)?.toScaledDoubleOrNull()
    }

    /**
     * Parses the first number in a field and applies any Chinese magnitude unit it carries.
     */
    private fun String.toScaledDoubleOrNull(): Double? {
        // "1,234.5万" becomes 1234.5 times 10,000, that is 12,345,000. 万亿 is tested before 亿 and 万
        // because it contains both.
        val normalized = replace(",", "").trim()
        val numeric = NUMBER_PATTERN.find(normalized)?.value?.toDoubleOrNull() ?: return null
        val multiplier = when {
            normalized.contains("万亿") -> 1_000_000_000_000.0
            normalized.contains("亿") -> 100_000_000.0
            normalized.contains("万") -> 10_000.0
            else -> 1.0
        }
        return numeric * multiplier
    }

    /**
     * Extracts a standalone six-digit security code from a field value.
     */
    private fun normalizeSecurityCode(value: String?): String? {
        if (value == null) return null
        // Extraction is required before the full-string check, so text around the code is
        // tolerated.
        return SECURITY_CODE_EXTRACTOR.find(value)?.value?.takeIf(SECURITY_CODE_PATTERN::matches)
    }

    private suspend fun stopActiveSessionLocked() {
        // Clears all active state first so the ensure logic sees no session even if a later step
        // throws.
        val closingSession = session
        session = null
        sessionHealthy = false
        mutableConnected.value = false
        activeCodes = emptyList()
        activeOrderBookCode = null
        activeQuoteCallbacks = emptyMap()
        activeOrderBookCallback = null
        activeCallbackIds = emptyList()
        // Saves the passport before the session is closed.
        closingSession?.let(::rememberPassport)
        // Interrupting the read lets a blocked receive return, so cancelAndJoin can wait for the
        // reader to exit before the socket is closed.
        closingSession?.interruptRead()
        val oldReader = readerJob
        readerJob = null
        oldReader?.cancelAndJoin()
        closingSession?.close()
    }

    fun disconnect() {
        // Unlike stopActiveSessionLocked this does not suspend or save the passport, and it
        // cancels the reader without waiting. It also leaves the backoff delay untouched.
        synchronized(publishLock) {
            // Makes a connect that is still running discard its session instead of publishing it.
            disconnectGeneration++
            val closingSession = session
            session = null
            sessionHealthy = false
            mutableConnected.value = false
            activeCodes = emptyList()
            activeOrderBookCode = null
            activeQuoteCallbacks = emptyMap()
            activeOrderBookCallback = null
            activeCallbackIds = emptyList()
            closingSession?.interruptRead()
            val oldReader = readerJob
            readerJob = null
            oldReader?.cancel()
            closingSession?.close()
        }
    }

    override fun close() {
        disconnect()
        // The passport is wiped so a later login cannot reuse it.
        hostPassport.fill(0)
        hostPassport = ByteArray(0)
        // Cancelling the scope means readers launched afterwards do not run.
        scope.cancel()
    }

    private fun scheduleReconnect() {
        // For example, a delay of 16 s schedules the next attempt 16 s from now and raises the
        // delay to 32 s, which the cap lowers to 30 s.
        nextReconnectAtMillis = System.currentTimeMillis() + reconnectDelayMillis
        reconnectDelayMillis = (reconnectDelayMillis * 2).coerceAtMost(MAX_RECONNECT_DELAY_MILLIS)
    }

    private companion object {
        const val TAG = "OriginalQuoteTransport"
        const val CALLBACK_ID_START = 10_039
        const val MAX_QUOTE_SUBSCRIPTIONS = 64
        const val INITIAL_RECONNECT_DELAY_MILLIS = 2_000L
        const val MAX_RECONNECT_DELAY_MILLIS = 30_000L
        const val SUBSCRIPTION_READ_TIMEOUT_MILLIS = 1_500
        const val STALE_QUOTE_REFRESH_MILLIS = 4_000L
        const val STALE_ORDER_BOOK_REFRESH_MILLIS = 3_000L
        const val PAGE_FRAME_SEED = 1_273
        const val PAGE_QUOTE = 1_269
        const val PAGE_FIVE_RANGE = 1_211
        const val DETAIL_FRAME_ID = 2_267
        const val FIELD_CODE = 4
        const val FIELD_NAME = 55
        const val FIELD_LAST = 10
        const val FIELD_OPEN = 7
        const val FIELD_PREVIOUS_CLOSE = 6
        const val FIELD_HIGH = 8
        const val FIELD_LOW = 9
        const val FIELD_VOLUME = 13
        const val FIELD_TURNOVER = 19
        const val FIELD_STOCK_STATUS = 34_393
        const val FIELD_MARKET = 36_103
        val QUOTE_FIELDS = intArrayOf(
            FIELD_PREVIOUS_CLOSE,
            FIELD_OPEN,
            FIELD_HIGH,
            FIELD_LOW,
            FIELD_LAST,
            FIELD_VOLUME,
            FIELD_TURNOVER
        )
        val BUY_PRICE_FIELDS = intArrayOf(24, 26, 28, 150, 154)
        val SELL_PRICE_FIELDS = intArrayOf(30, 32, 34, 152, 156)
        /**
         * Used with matches, so the whole string must be exactly six digits.
         */
        val SECURITY_CODE_PATTERN = Regex("[0-9]{6}")
        val SECURITY_CODE_EXTRACTOR = Regex("(?<![0-9])[0-9]{6}(?![0-9])")
        /**
         * Accepts forms such as "-12.34", "3." and ".5". Only the first match in a field is used.
         */
        val NUMBER_PATTERN = Regex("""[-+]?(?:[0-9]+(?:\.[0-9]*)?|\.[0-9]+)""")
    }
}
