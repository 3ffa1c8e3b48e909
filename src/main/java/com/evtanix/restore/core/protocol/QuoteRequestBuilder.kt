/*
 * Builds PB quote request payloads on ProtobufLite.Writer. Each (market, code) pair becomes a
 * nested message with the market as varint field 1 and the code as string field 2, appended as
 * field 1 in list order. For (17, "600000") the entry is 08 11 12 06 plus six code bytes, ten
 * bytes in all, and the payload is 0A 0A followed by those ten.
 */
package com.evtanix.restore.core.protocol

/**
 * 行情请求的 PB 载荷。每个请求的字段 1 是 (market, code) 条目，回包按同样顺序给出字段 1 的行。
 */
object QuoteRequestBuilder {
    /** 上海 */
    const val MARKET_SH = 17
    /** 深圳 */
    const val MARKET_SZ = 33
    /** 北交所 */
    const val MARKET_BJ = 151

    /** 6、9 开头为上海，4、8 开头为北交所，其余为深圳。 */
    fun codeToMarket(code: String): Int = when (code.firstOrNull()) {
        '6', '9' -> MARKET_SH
        '4', '8' -> MARKET_BJ
        else -> MARKET_SZ
    }

    /**
     * The snapshot and five-range payloads are byte-for-byte identical for the same list.
     */
    fun buildSnapshotRequest(marketCodes: List<Pair<Int, String>>): ByteArray = items(marketCodes).toByteArray()

    fun buildFiveRangeRequest(marketCodes: List<Pair<Int, String>>): ByteArray = items(marketCodes).toByteArray()

    /** period 101 为日线，102 周线，103 月线。 */
    fun buildKlineRequest(market: Int, code: String, period: Int, count: Int): ByteArray =
        items(listOf(market to code)).varint(2, period.toLong()).varint(3, count.toLong()).toByteArray()

    /**
     * Carries a single entry; an empty list elsewhere yields an empty payload.
     */
    fun buildTrendRequest(market: Int, code: String): ByteArray = items(listOf(market to code)).toByteArray()

    private fun items(marketCodes: List<Pair<Int, String>>): ProtobufLite.Writer {
        val writer = ProtobufLite.Writer()
        marketCodes.forEach { (market, code) ->
            writer.bytes(1, ProtobufLite.Writer().varint(1, market.toLong()).string(2, code).toByteArray())
        }
        return writer
    }
}
