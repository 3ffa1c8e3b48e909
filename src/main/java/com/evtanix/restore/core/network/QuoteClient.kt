/*
 * Fetches stock quotes over one TCP socket by sending a request and then reading a single reply.
 * Each request method maps codes to markets and builds a body with QuoteRequestBuilder.
 * sendGmsRequest wraps that body in a GMS packet and a TCP frame, and receiveGmsResponse reads the
 * next frame back. connect must run before any request, because the streams it opens are the state
 * every send and receive shares. Errors in connect, sendGmsRequest and receiveGmsResponse go to
 * onError and come back as false or null. Reply bodies are decompressed and then walked field by
 * field with ProtobufLite.
 */
package com.evtanix.restore.core.network

import com.evtanix.restore.core.protocol.GMSProtocol
import com.evtanix.restore.core.protocol.PackedDecimal
import com.evtanix.restore.core.protocol.ProtobufLite
import com.evtanix.restore.core.protocol.QuoteRequestBuilder
import com.evtanix.restore.core.protocol.TcpFrame
import com.evtanix.restore.core.protocol.TcpFrameParser
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 行情客户端
 */
class QuoteClient {

    companion object {
        /**
         * The code's quote hosts. connect uses the quote server setting (evtanix.server.host,
         * evtanix.server.port.quote) unless the caller passes another host.
         */
        val SERVERS = listOf(
            "vp.hexin.cn",
            "mobi2.123ths.com",
            "122.9.119.201",
            "122.9.43.156",
            "47.102.198.195",
        )
        /**
         * Port used when the evtanix.server.port.quote property is missing or not an integer,
         * since Integer.getInteger falls back to its default in both cases.
         */
        const val DEFAULT_PORT = 9528
    }

    private var socket: Socket? = null
    private var input: InputStream? = null
    internal var output: OutputStream? = null
    /**
     * Starts at 0 and is pre-incremented, so the first packet carries user_seq 1 and each later
     * packet carries the next number.
     */
    private val seqCounter = AtomicInteger(0)
    /**
     * Becomes true only after the socket and both streams are obtained. Only disconnect sets it
     * back to false, so a failed send or receive leaves it true.
     */
    var isConnected = false
        private set

    /**
     * Called with every exception caught by connect, sendGmsRequest and receiveGmsResponse, on the
     * IO dispatcher thread.
     */
    var onError: ((Exception) -> Unit)? = null
    /**
     * Called only after the frame's payload has parsed as a GMS packet, so frames that fail to
     * parse never reach it.
     */
    var onFrameReceived: ((TcpFrame) -> Unit)? = null

    /** 生成 user_seq */
    internal fun nextSeq(): Int = seqCounter.incrementAndGet()

    /**
     * 连接行情服务器
     * @param host 服务器地址
     * @param port 端口
     */
    suspend fun connect(
        host: String = System.getProperty("evtanix.server.host", "127.0.0.1"),
        port: Int = Integer.getInteger("evtanix.server.port.quote", DEFAULT_PORT),
    ): Boolean =
        withContext(Dispatchers.IO) {
            try {
                // The Socket constructor connects at once, so an unreachable host throws here and
                // connect returns false without touching isConnected.
                socket = Socket(host, port).apply {
                    // Any read that blocks longer than 30 seconds throws SocketTimeoutException.
                    // receiveGmsResponse turns that into an onError call and a null reply.
                    soTimeout = 30_000
                    keepAlive = true
                    tcpNoDelay = true
                }
                input = socket?.getInputStream()
                output = socket?.getOutputStream()
                isConnected = true
                true
            } catch (e: Exception) {
                onError?.invoke(e)
                false
            }
        }

    /** 断开连接 */
    fun disconnect() {
        // Every exception from closing is swallowed, so isConnected is cleared on the next line
        // even when a close fails.
        try {
            input?.close()
            output?.close()
            socket?.close()
        } catch (_: Exception) {}
        isConnected = false
    }

    /**
     * 发送 GMS 包（TCP frame 封装）
     * @param cmd 命令字
     * @param body PB 载荷
     * @param compress 是否压缩
     */
    suspend fun sendGmsRequest(
        cmd: Short,
        body: ByteArray,
        compress: Boolean = true,
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // nextSeq is evaluated while building the arguments, so each send attempt uses up one
            // sequence number even if building the packet then fails.
            val pkt = GMSProtocol.buildPacket(
                cmd = cmd,
                body = body,
                userSeq = nextSeq(),
                compress = compress,
            )
            // The 0 passed here is the same value that receiveGmsResponse accepts in its call to
            // TcpFrameParser.read.
            val frame = TcpFrameParser.build(pkt, 0)
            output?.write(frame)
            output?.flush()
            true
        } catch (e: Exception) {
            onError?.invoke(e)
            false
        }
    }

    /**
     * 接收 GMS 响应
     */
    suspend fun receiveGmsResponse(): GMSProtocol.Packet? = withContext(Dispatchers.IO) {
        try {
            // Returns null without calling onError when connect has never succeeded.
            val inputStream = input ?: return@withContext null
            // Blocks until one whole frame is read, or until the 30-second socket timeout throws.
            val frame = TcpFrameParser.read(inputStream, setOf(0.toByte()))
            val packet = GMSProtocol.parsePacket(frame.payload)
            onFrameReceived?.invoke(frame)
            packet
        } catch (e: Exception) {
            onError?.invoke(e)
            null
        }
    }

    /**
     * 请求快照
     * @param codes 代码列表
     * @return SnapshotResult 或 null
     */
    suspend fun requestSnapshot(codes: List<String>): SnapshotResult? {
        // Each code is paired with its market so the request body can address it. The order of
        // codes is kept, because parseSnapshotResponse matches reply rows back to codes by
        // position.
        val marketCodes = codes.map { QuoteRequestBuilder.codeToMarket(it) to it }
        val body = QuoteRequestBuilder.buildSnapshotRequest(marketCodes)
        // The next frame read is taken as the reply, with no check of its user_seq. Requests on
        // one client must therefore not overlap, or replies would be paired with the wrong
        // request.
        if (!sendGmsRequest(0x0101, body)) return null

        val resp = receiveGmsResponse() ?: return null
        // Decompression and parsing run outside any try block, so a malformed body throws to the
        // caller instead of returning null.
        val decompressed = GMSProtocol.decompressBody(resp)
        return parseSnapshotResponse(decompressed, codes)
    }

    /**
     * 请求五档行情
     */
    suspend fun requestFiveRange(codes: List<String>): Map<String, FiveRangeData>? {
        val marketCodes = codes.map { QuoteRequestBuilder.codeToMarket(it) to it }
        val body = QuoteRequestBuilder.buildFiveRangeRequest(marketCodes)
        if (!sendGmsRequest(0x0104, body)) return null

        val resp = receiveGmsResponse() ?: return null
        val decompressed = GMSProtocol.decompressBody(resp)
        return parseFiveRangeResponse(decompressed, codes)
    }

    /**
     * 请求K线
     */
    suspend fun requestKline(code: String, period: Int = 101, count: Int = 100): List<KlineBar>? {
        val market = QuoteRequestBuilder.codeToMarket(code)
        val body = QuoteRequestBuilder.buildKlineRequest(market, code, period, count)
        if (!sendGmsRequest(0x0102, body)) return null

        val resp = receiveGmsResponse() ?: return null
        val decompressed = GMSProtocol.decompressBody(resp)
        return parseKlineResponse(decompressed)
    }

    /**
     * 请求分时
     */
    suspend fun requestTrend(code: String): List<TrendPoint>? {
        val market = QuoteRequestBuilder.codeToMarket(code)
        val body = QuoteRequestBuilder.buildTrendRequest(market, code)
        if (!sendGmsRequest(0x0103, body)) return null

        val resp = receiveGmsResponse() ?: return null
        val decompressed = GMSProtocol.decompressBody(resp)
        return parseTrendResponse(decompressed)
    }

    // ──── 响应解析 ────

    private fun parseSnapshotResponse(data: ByteArray, codes: List<String>): SnapshotResult {
        // Rows are matched to codes by position. With codes [A, B] and three field-1 rows, A gets
        // row 0 and B gets row 1, and the loop stops before reading row 2. If there are fewer rows
        // than codes, the codes left over are absent from the map.
        val quotes = mutableMapOf<String, QuoteSnapshot>()
        val reader = ProtobufLite.Reader(data)
        var idx = 0
        // Fields other than 1 are skipped by their wire type and do not advance idx.
        while (reader.hasMore() && idx < codes.size) {
            val (fieldNum, wt) = reader.readTag()
            if (fieldNum == 1) { // items[row]
                val row = reader.readBytes()
                val snap = parseQuoteRow(row)
                if (idx < codes.size) quotes[codes[idx]] = snap
                idx++
            } else {
                reader.skip(wt)
            }
        }
        return SnapshotResult(quotes)
    }

    /**
     * Any field missing from the row keeps its zero default, so an absent price reads as 0.0 and
     * cannot be told apart from a real zero.
     */
    private fun parseQuoteRow(data: ByteArray): QuoteSnapshot {
        val reader = ProtobufLite.Reader(data)
        var latestPrice = 0.0
        var openPrice = 0.0
        var highPrice = 0.0
        var lowPrice = 0.0
        var prevClose = 0.0
        var volume = 0L
        var turnover = 0.0
        var change = 0.0
        var changeRatio = 0.0

        while (reader.hasMore()) {
            val (fieldNum, wt) = reader.readTag()
            when (fieldNum) {
                // Each price varint is narrowed to Int before PackedDecimal.decode, so any bits
                // above 32 are dropped.
                1 -> latestPrice = PackedDecimal.decode(reader.readVarint().toInt())
                2 -> openPrice = PackedDecimal.decode(reader.readVarint().toInt())
                3 -> highPrice = PackedDecimal.decode(reader.readVarint().toInt())
                4 -> lowPrice = PackedDecimal.decode(reader.readVarint().toInt())
                5 -> prevClose = PackedDecimal.decode(reader.readVarint().toInt())
                // Volume is kept as the raw Long varint and is not decoded.
                6 -> volume = reader.readVarint()
                7 -> turnover = PackedDecimal.decode(reader.readVarint().toInt())
                30 -> change = PackedDecimal.decode(reader.readVarint().toInt())
                31 -> changeRatio = PackedDecimal.decode(reader.readVarint().toInt())
                else -> reader.skip(wt)
            }
        }
        return QuoteSnapshot(latestPrice, openPrice, highPrice, lowPrice, prevClose, volume, turnover, change, changeRatio)
    }

    /**
     * Uses the same positional pairing as parseSnapshotResponse: one row per code, in order, and
     * rows past codes.size are not read.
     */
    private fun parseFiveRangeResponse(data: ByteArray, codes: List<String>): Map<String, FiveRangeData> {
        val result = mutableMapOf<String, FiveRangeData>()
        val reader = ProtobufLite.Reader(data)
        var idx = 0
        while (reader.hasMore() && idx < codes.size) {
            val (fieldNum, wt) = reader.readTag()
            if (fieldNum == 1) { // items[row]
                val row = reader.readBytes()
                val five = parseFiveRangeRow(row)
                result[codes[idx]] = five
                idx++
            } else {
                reader.skip(wt)
            }
        }
        return result
    }

    private fun parseFiveRangeRow(data: ByteArray): FiveRangeData {
        val reader = ProtobufLite.Reader(data)
        val buyPrices = mutableListOf<Double>()
        val buyVolumes = mutableListOf<Long>()
        val sellPrices = mutableListOf<Double>()
        val sellVolumes = mutableListOf<Long>()

        while (reader.hasMore()) {
            val (fieldNum, wt) = reader.readTag()
            // The step ranges cover even fields 10 to 18 for buy prices, odd fields 11 to 19 for
            // buy volumes, even fields 20 to 28 for sell prices, and odd fields 21 to 29 for sell
            // volumes. Values are appended in the order they arrive, so a missing field shortens
            // only its own list. For example, fields 10, 11 and 12 give two buy prices but only
            // one buy volume.
            when (fieldNum) {
                in 10..18 step 2 -> buyPrices.add(PackedDecimal.decode(reader.readVarint().toInt()))
                in 11..19 step 2 -> buyVolumes.add(reader.readVarint())
                in 20..28 step 2 -> sellPrices.add(PackedDecimal.decode(reader.readVarint().toInt()))
                in 21..29 step 2 -> sellVolumes.add(reader.readVarint())
                else -> reader.skip(wt)
            }
        }
        return FiveRangeData(buyPrices, buyVolumes, sellPrices, sellVolumes)
    }

    /**
     * Unlike the snapshot parser, this reads every field-1 row with no cap, so the list length is
     * whatever the server sent.
     */
    private fun parseKlineResponse(data: ByteArray): List<KlineBar> {
        val bars = mutableListOf<KlineBar>()
        val reader = ProtobufLite.Reader(data)
        while (reader.hasMore()) {
            val (fieldNum, wt) = reader.readTag()
            if (fieldNum == 1) {
                val row = reader.readBytes()
                bars.add(parseKlineBar(row))
            } else {
                reader.skip(wt)
            }
        }
        return bars
    }

    private fun parseKlineBar(data: ByteArray): KlineBar {
        val reader = ProtobufLite.Reader(data)
        var time = 0L
        var open = 0.0
        var high = 0.0
        var low = 0.0
        var close = 0.0
        var volume = 0L
        var turnover = 0.0

        while (reader.hasMore()) {
            val (fieldNum, wt) = reader.readTag()
            when (fieldNum) {
                // Time is stored as the raw varint, with no conversion.
                1 -> time = reader.readVarint()
                2 -> open = PackedDecimal.decode(reader.readVarint().toInt())
                3 -> high = PackedDecimal.decode(reader.readVarint().toInt())
                4 -> low = PackedDecimal.decode(reader.readVarint().toInt())
                5 -> close = PackedDecimal.decode(reader.readVarint().toInt())
                6 -> volume = reader.readVarint()
                7 -> turnover = PackedDecimal.decode(reader.readVarint().toInt())
                else -> reader.skip(wt)
            }
        }
        return KlineBar(time, open, high, low, close, volume, turnover)
    }

    /**
     * Collects every field-1 row in the order received. Any other field is skipped by its wire
     * type.
     */
    private fun parseTrendResponse(data: ByteArray): List<TrendPoint> {
        val points = mutableListOf<TrendPoint>()
        val reader = ProtobufLite.Reader(data)
        while (reader.hasMore()) {
            val (fieldNum, wt) = reader.readTag()
            if (fieldNum == 1) {
                val row = reader.readBytes()
                points.add(parseTrendPoint(row))
            } else {
                reader.skip(wt)
            }
        }
        return points
    }

    /**
     * Only fields 1, 6 and 38 are read. Every other field is skipped by its wire type.
     */
    private fun parseTrendPoint(data: ByteArray): TrendPoint {
        val reader = ProtobufLite.Reader(data)
        var time = 0
        var price = 0.0
        var avgPrice = 0.0
        var volume = 0L

        while (reader.hasMore()) {
            val (fieldNum, wt) = reader.readTag()
            when (fieldNum) {
                // Narrowed from the Long varint to Int.
                1 -> time = reader.readVarint().toInt()
                6 -> volume = reader.readVarint()
                38 -> avgPrice = PackedDecimal.decode(reader.readVarint().toInt())
                else -> reader.skip(wt)
            }
        }
        return TrendPoint(time, price, avgPrice, volume)
    }
}
