/*
 * Fetches the opening and closing call-auction curves for one stock over a single, lazily
 * connected quote session, and turns each into per-point auction records plus previous close, high
 * and low. getCallAuctions runs one request at a time under a mutex and checks a one-entry cache.
 * On a miss it asks for each route in turn. requestCurve builds an ASCII key=value body, wraps it
 * with QuoteTextWireProtocol, exchanges it on the session and converts the parsed columns.
 * sessionStateLock guards the session reference, the cache fields and closeGeneration, and any
 * failure drops the session so the next call reconnects.
 */
package com.evtanix.restore.services.quote

import android.content.Context
import android.util.Log

import com.evtanix.restore.core.lua.OfficialPasswordLoginSecurity
import com.evtanix.restore.core.lua.OriginalCurvePayloadParser
import com.evtanix.restore.core.lua.ParsedOriginalCurve
import com.evtanix.restore.core.lua.QuoteLoginBootstrap
import com.evtanix.restore.core.lua.QuoteLoginBootstrapSession
import com.evtanix.restore.core.lua.QuoteTextWireProtocol

import java.io.Closeable
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Reads the opening and closing call auction curves over one shared quote
 * session.
 */
class CallAuctionService(context: Context) : Closeable {

    /**
     * Used only when a new session has to be connected.
     */
    private val appContext = context.applicationContext
    /**
     * Only one fetch runs at a time, so the two route exchanges of one call never interleave with
     * another call's exchanges on the shared session.
     */
    private val requestMutex = Mutex()
    /**
     * Held only for short, non-suspending sections; connecting happens outside it.
     */
    private val sessionStateLock = Any()

    /**
     * Null when nothing is connected or after closeSession; it is replaced only under
     * sessionStateLock.
     */
    @Volatile
    private var session: QuoteLoginBootstrapSession? = null
    /**
     * Created on the first request and passed to both buildRequest and parseResponse afterwards.
     */
    private val security by lazy { OfficialPasswordLoginSecurity() }

    /**
     * Single-entry cache, read and written only under sessionStateLock; a request for another code
     * overwrites it.
     */
    private var cachedStockCode: String? = null
    private var cachedCurves: CallAuctionCurves? = null
    private var cachedAtMillis = 0L
    // Counted under sessionStateLock; a request stores its result only if no close came since it began.
    private var closeGeneration = 0

    /** Fetches both curves, cached briefly per stock code. Returns empty
     *  curves when the stock code has no market or the request fails. */
    suspend fun getCallAuctions(stockCode: String): CallAuctionCurves = withContext(Dispatchers.IO) {
        val code = stockCode.trim()
        // A code with no market returns at once, without locking or connecting.
        val marketCode = originalMarketCode(code) ?: return@withContext CallAuctionCurves(null, null)
        requestMutex.withLock {
            val now = System.currentTimeMillis()
            // The generation and the cache are read in one critical section. With the 2_000 ms
            // TTL, an entry stored 1_999 ms ago is returned and one stored 2_000 ms ago is
            // refetched.
            val (generation, cached) = synchronized(sessionStateLock) {
                closeGeneration to if (cachedStockCode == code && now - cachedAtMillis < CACHE_TTL_MILLIS) cachedCurves else null
            }
            cached?.let { return@withLock it }
            try {
                // The opening request is sent with [10074]. The closing request is sent with
                // [10074, 10075], because the opening id is added here even when that route
                // failed.
                val requested = mutableListOf<Int>()
                val opening = requestCurveOrNull(code, marketCode, OPENING_ROUTE, requested)
                requested += OPENING_ROUTE.callbackId
                val closing = requestCurveOrNull(code, marketCode, CLOSING_ROUTE, requested)
                // Stored even when one or both curves are null, so a failed route is not retried
                // until the TTL passes or close runs.
                CallAuctionCurves(opening, closing).also {
                    synchronized(sessionStateLock) {
                        if (generation == closeGeneration) {
                            cachedStockCode = code
                            cachedCurves = it
                            cachedAtMillis = System.currentTimeMillis()
                        }
                    }
                }
            } catch (error: CancellationException) {
                // The session is closed because an exchange may have stopped part way through, and
                // the error is rethrown so cancellation still propagates.
                closeSession()
                throw error
            } catch (error: Exception) {
                // Only the exception's class name is logged.
                Log.w(TAG, "auction request failed: ${error.javaClass.simpleName}")
                closeSession()
                CallAuctionCurves(null, null)
            }
        }
    }

    /** Returns only the opening curve. */
    suspend fun getCallAuction(stockCode: String): CallAuctionData? =
        getCallAuctions(stockCode).opening

    // A failed route yields null and drops the session so the next request reconnects.
    private suspend fun requestCurveOrNull(
        stockCode: String,
        marketCode: Int,
        route: AuctionRoute,
        requestedCallbacks: List<Int>,
    ): CallAuctionData? = try {
        // Adding route.callbackId builds a new list and leaves the caller's list unchanged.
        requestCurve(stockCode, marketCode, route, requestedCallbacks + route.callbackId)
    } catch (error: CancellationException) {
        // Rethrown so cancellation is never turned into a null curve.
        throw error
    } catch (error: Exception) {
        Log.w(TAG, "RID ${route.resourceId} request failed: ${error.javaClass.simpleName}: ${error.message}")
        closeSession()
        null
    }

    private suspend fun requestCurve(
        stockCode: String,
        marketCode: Int,
        route: AuctionRoute,
        requestedCallbacks: List<Int>,
    ): CallAuctionData {
        // May suspend to connect a new session.
        val activeSession = currentOrNewSession()
        val body = (
            "\r\nstockcode=$stockCode" +
                "\r\nmarketcode=$marketCode" +
                "\r\nexternid=$EXTERNAL_ID" +
                route.requestBodySuffix
            ).toByteArray(Charsets.US_ASCII)
        // The packet id is drawn before the request is built, and exchange later matches the reply
        // against built.packetId.
        val requestPacketId = activeSession.nextPacketId()
        val request = try {
            activeSession.useQuoteSessionId { sessionId ->
                QuoteTextWireProtocol.buildRequest(
                packetId = requestPacketId,
                frameId = FRAME_ID,
                callbackId = route.callbackId,
                pageId = route.pageId,
                requestBody = body,
                traceId = UUID.randomUUID().toString().replace("-", ""),
                quoteSessionId = sessionId,
                security = security,
                activeCallbackIds = requestedCallbacks,
                )
            }
        } finally {
            // The plain body is zeroed once it has been built, including when buildRequest throws.
            body.fill(0)
        }
        // use closes the built request after the exchange, whether or not the exchange succeeds.
        request.use { built ->
            val frame = activeSession.exchange(built.bytes, built.packetId)
            try {
                // A reply on another frame or with a non-zero resourceType throws here, and
                // requestCurveOrNull turns that into a null curve.
                return QuoteTextWireProtocol.parseResponse(frame, security).use { response ->
                    require(response.frameId == FRAME_ID && response.resourceType == 0) {
                        "unexpected RID ${route.resourceId} response route"
                    }
                    parseCurveBody(response.body, route)
                }
            } finally {
                // Runs even when parsing fails, so the raw frame is wiped and queued server frames
                // are cleared before the next request uses the session.
                frame.fill(0)
                activeSession.discardPendingServerFrames()
            }
        }
    }

    private fun parseCurveBody(responseBody: ByteArray, route: AuctionRoute): CallAuctionData {
        val curve = OriginalCurvePayloadParser.parse(responseBody)
        return curveToAuctionData(curve, route)
    }

    /**
     * Double-checked creation: connect suspends, so it runs outside the lock. If another caller
     * stored an open session in the meantime, the new one is closed and the stored one is
     * returned.
     */
    private suspend fun currentOrNewSession(): QuoteLoginBootstrapSession {
        synchronized(sessionStateLock) {
            session?.takeIf { it.isOpen }?.let { return it }
        }
        val created = QuoteLoginBootstrap().connect(appContext)
        synchronized(sessionStateLock) {
            session?.takeIf { it.isOpen }?.let {
                created.close()
                return it
            }
            session = created
            return created
        }
    }

    private fun curveToAuctionData(
        curve: ParsedOriginalCurve,
        route: AuctionRoute,
    ): CallAuctionData {
        // Each required column must exist and hold exactly totalPoint values, or an
        // IllegalArgumentException ends this route.
        val times = requiredColumn(curve, COLUMN_TIME)
        val prices = requiredColumn(curve, COLUMN_PRICE)
        val matchedVolume = requiredColumn(curve, COLUMN_MATCHED_VOLUME)
        val (bidHand, askHand) = auctionSides(curve)
        // The state column is optional; when it is absent, every point gets state -1.
        val state = curve.columns[COLUMN_STATE]
            ?.let { checkedSize(it, curve.totalPoint, COLUMN_STATE) }
            ?: DoubleArray(curve.totalPoint) { -1.0 }
        // Extensions 6, 8 and 9 must be Doubles and greater than zero, or the whole route fails.
        val yesterday = (curve.extensions[6] as? Double)
            ?: throw IllegalArgumentException("RID ${route.resourceId} response has no previous close")
        val high = (curve.extensions[8] as? Double)
            ?: throw IllegalArgumentException("RID ${route.resourceId} response has no high")
        val low = (curve.extensions[9] as? Double)
            ?: throw IllegalArgumentException("RID ${route.resourceId} response has no low")
        require(yesterday > 0.0 && high > 0.0 && low > 0.0) {
            "RID ${route.resourceId} response has invalid price extensions"
        }

        // Values are truncated toward zero by toLong and toInt, so 1234.9 becomes 1234.
        val points = List(curve.totalPoint) { index ->
            CallAuctionPoint(
                epochSeconds    = times[index].toLong(),
                indicativePrice = prices[index],
                matchedVolume   = matchedVolume[index].toLong(),
                unmatchedBuyVolume = bidHand[index].toLong(),
                unmatchedSellVolume = askHand[index].toLong(),
                state           = state[index].toInt(),
            )
        }
        return CallAuctionData(points, yesterday, high, low, route.session)
    }

    /**
     * The error message lists the column ids that were present, sorted, to show what the reply
     * held instead.
     */
    private fun requiredColumn(curve: ParsedOriginalCurve, columnId: Int): DoubleArray =
        checkedSize(
            requireNotNull(curve.columns[columnId]) {
                "auction response is missing column $columnId " +
                    "(available=${curve.columns.keys.sorted()})"
            },
            curve.totalPoint,
            columnId,
        )

    /**
     * Separate buy and sell columns win when both are present. Otherwise any missing side is
     * derived from the signed column, checking 287 before 278. A signed value of 500 gives buy 500
     * and sell 0, while -300 gives buy 0 and sell 300. A side whose separate column exists is kept
     * as it is.
     */
    private fun auctionSides(curve: ParsedOriginalCurve): Pair<DoubleArray, DoubleArray> {
        var bidHandColumn = curve.columns[COLUMN_UNMATCHED_BUY]
            ?.let { checkedSize(it, curve.totalPoint, COLUMN_UNMATCHED_BUY) }
        var askHandColumn = curve.columns[COLUMN_UNMATCHED_SELL]
            ?.let { checkedSize(it, curve.totalPoint, COLUMN_UNMATCHED_SELL) }
        if (bidHandColumn != null && askHandColumn != null) {
            return bidHandColumn to askHandColumn
        }
        val signedColumnId = when {
            curve.columns.containsKey(COLUMN_SIGNED_UNMATCHED) -> COLUMN_SIGNED_UNMATCHED
            curve.columns.containsKey(COLUMN_LEGACY_SIGNED_UNMATCHED) -> COLUMN_LEGACY_SIGNED_UNMATCHED
            else -> throw IllegalArgumentException(
                "auction response has no unmatched-volume columns " +
                    "(available=${curve.columns.keys.sorted()})",
            )
        }
        val signedUnmatched = checkedSize(
            requireNotNull(curve.columns[signedColumnId]),
            curve.totalPoint,
            signedColumnId,
        )
        bidHandColumn = bidHandColumn ?: DoubleArray(curve.totalPoint) { index ->
            signedUnmatched[index].coerceAtLeast(0.0)
        }
        askHandColumn = askHandColumn ?: DoubleArray(curve.totalPoint) { index ->
            (-signedUnmatched[index]).coerceAtLeast(0.0)
        }
        return bidHandColumn!! to askHandColumn!!
    }

    /**
     * Returns the same array, so callers can check a column and use it in one expression.
     */
    private fun checkedSize(values: DoubleArray, expected: Int, columnId: Int): DoubleArray {
        require(values.size == expected) { "auction column $columnId has the wrong size" }
        return values
    }

    /**
     * Null means the code maps to no market, which leads getCallAuctions to return empty curves.
     */
    private fun originalMarketCode(stockCode: String): Int? =
        OriginalQuoteMarket.codeFor(stockCode)

    /**
     * Bumping the generation makes any request already in flight skip its cache store. The session
     * is then closed outside the lock.
     */
    override fun close() {
        synchronized(sessionStateLock) {
            closeGeneration++
            cachedStockCode = null
            cachedCurves = null
            cachedAtMillis = 0L
        }
        closeSession()
    }

    /**
     * The session is detached under the lock and closed outside it. A second call finds null and
     * does nothing.
     */
    private fun closeSession() {
        val closingSession = synchronized(sessionStateLock) {
            session.also { session = null }
        }
        closingSession?.close()
    }

    /**
     * Holds every value that differs between the opening and closing requests.
     */
    private data class AuctionRoute(
        val resourceId: Int,
        val pageId: Int,
        val callbackId: Int,
        val session: CallAuctionSession,
        val requestBodySuffix: String,
    )

    private companion object {
        const val TAG = "CallAuctionService"
        const val CACHE_TTL_MILLIS = 2_000L
        const val FRAME_ID = 0x08DB
        const val EXTERNAL_ID = 0x8608

        /**
         * The opening request adds no extra body lines.
         */
        val OPENING_ROUTE = AuctionRoute(
            resourceId = 70,
            pageId = 4028,
            callbackId = 10074,
            session = CallAuctionSession.OPENING,
            requestBodySuffix = "",
        )

        /**
         * Differs from the opening route only by its ids, session and the extra auctiontype line.
         */
        val CLOSING_ROUTE = AuctionRoute(
            resourceId = 120,
            pageId = 4029,
            callbackId = 10075,
            session = CallAuctionSession.CLOSING,
            requestBodySuffix = "\r\nauctiontype=closeauction",
        )

        /**
         * Keys into curve.columns that curveToAuctionData and auctionSides look up.
         */
        const val COLUMN_TIME = 1
        const val COLUMN_PRICE = 10
        const val COLUMN_STATE = 12
        const val COLUMN_MATCHED_VOLUME = 49
        const val COLUMN_UNMATCHED_BUY = 27
        const val COLUMN_UNMATCHED_SELL = 33
        const val COLUMN_SIGNED_UNMATCHED = 287
        const val COLUMN_LEGACY_SIGNED_UNMATCHED = 278

        const val EXT_PREVIOUS_CLOSE = 6
        const val EXT_HIGH = 8
        const val EXT_LOW = 9
    }
}
