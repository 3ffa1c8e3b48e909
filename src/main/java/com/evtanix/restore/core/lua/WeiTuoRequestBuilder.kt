/*
 * Builds request envelopes. A mutable builder collects header values and either an opaque payload
 * or numbered text fields. build() has WeiTuoEnvelopeCodec combine request type, command id and
 * base flags into nType, then encodes header and payload. The top-level functions are fixed
 * recipes that set page and command ids, often as decimal forms of the companion constants, and
 * add the fields each flow sends. Setters return the same builder, so a later call overwrites an
 * earlier one, and build() does not reset any state.
 */
package com.evtanix.restore.core.lua

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * WeiTuoRequestBuilder: 业务侧组装工具。
 * 不涉及 TCP 解析，只负责构造符合逻辑的消息块。
 */
class WeiTuoRequestBuilder {
        /**
         * Each setter mutates this instance and returns it through apply. None of them validates
         * its argument.
         */
        fun pageId(id: Int) = apply { pageId = id }
        fun cmdId(id: Int) = apply { commandId = id }
        fun reqType(type: Int) = apply { requestType = type }
        fun baseFlags(flags: Int) = apply { baseFlags = flags }
        fun frameId(id: Int) = apply { frameId = id }
        fun instId(id: Int) = apply { reqInstId = id }
        fun lId(id: Int) = apply { lId = id }

        /**
         * The array is copied here and again in build(), so later changes to the caller's array
         * never reach the request.
         */
        fun payload(value: ByteArray) = apply { opaquePayload = value.copyOf() }

        /**
         * Fields are keyed by id in an insertion-ordered map. A repeated id keeps its first
         * position but takes the last value, and that order is the order the records are written.
         */
        fun field(id: Int, value: String) = apply {
                require(id in 0..0xFFFF) { "field id out of uint16 range: $id" }
                clientReqFields[id] = value
        }

        /**
         * The shortcut ids are decimal forms of companion constants: 2127 is WT_GP_WTJG (0x084F),
         * 36615 is WT_ID_BUY_COUNT (0x8F07), 2215 is WT_TRADE_TYPE (0x08A7) and 2213 is
         * WT_WEITUO_POLICY (0x08A5).
         */
        fun stockCode(code: String) = field(WT_ZQDM, code)
        fun price(p: String) = field(2127, p)
        fun quantity(q: Int) = field(36615, q.toString())
        fun tradeType(t: String) = field(2215, t)
        fun policy(p: String) = field(2213, p)

        fun build(): ByteArray {
                // Only one payload source may be used. Calling payload() together with any field()
                // makes build() throw IllegalArgumentException. With neither, the payload is
                // empty.
                require(opaquePayload == null || clientReqFields.isEmpty()) {
                        "opaque payload and experimental fields cannot be mixed"
                }
                val payload = opaquePayload?.copyOf() ?: buildExperimentalPayload()

                // WeiTuoEnvelopeHeader later reads requestType and commandId back out of this
                // nType with the 0x00FF0000 and 0x0000FFFF masks.
                val nType = WeiTuoEnvelopeCodec.composeType(
                        requestType = requestType,
                        commandId = commandId,
                        baseFlags = baseFlags,
                )

                // reservedAt4 is left at its default of 0.
                val header = WeiTuoEnvelopeHeader(
                        lId = lId,
                        nType = nType,
                        pageId = pageId,
                        frameId = frameId,
                        reqInstId = reqInstId,
                )
                return WeiTuoEnvelopeCodec.encode(header, payload)
        }

        // 每个字段编码为小端 [id:u16][len:u16][ASCII 值]，依次拼接。
        private fun buildExperimentalPayload(): ByteArray {
                // No fields gives a zero-length payload, the same result as an explicit empty
                // payload().
                if (clientReqFields.isEmpty()) return ByteArray(0)
                // Example: field 2102 (WT_ZQDM) with "600000" becomes bytes 36 08 06 00 followed
                // by the six ASCII digits, ten bytes in all. Ids above 0x7FFF, such as 36615, turn
                // into negative shorts but still write the bytes 07 8F.
                val records = clientReqFields.map { (id, value) ->
                        val valueBytes = value.toByteArray(Charsets.US_ASCII)
                        java.nio.ByteBuffer.allocate(4 + valueBytes.size).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                                .putShort(id.toShort()).putShort(valueBytes.size.toShort()).put(valueBytes).array()
                }
                // The buffer size is the sum of the record sizes, so copying each record in order
                // fills it exactly and array() returns it with no spare bytes.
                val buffer = java.nio.ByteBuffer.allocate(records.sumOf { it.size })
                records.forEach(buffer::put)
                return buffer.array()
        }

        companion object {
                // 请求帧固定头长度（字节）。
                const val HEAD_LENGTH = 76
                // 默认使用的 base flags。
                const val OBSERVED_BASE_FLAGS = 0x01000000

                const val EQ_CMDID_WT_OPEN_PAGE = 0xFFFF
                const val EQ_CMDID_WT_QUE_SALE_HQ = 0x11A2
                const val EQ_CMDID_WT_QUE_BUY_HQ = 0x118B
                const val EQ_CMDID_WT_BUY = 0x119B
                const val EQ_CMDID_WT_SALE = 0x11B2
                const val EQ_CMDID_WT_BUY_OLD = 0x07D1
                const val EQ_CMDID_WT_SALE_OLD = 0x07D2
                const val EQ_CMDID_WT_CHEDAN_CONFIRM = 0x1216
                const val EQ_CMDID_WT_QUE_CANBUY = 0x118C
                const val EQ_CMDID_WT_QUE_ZJ_RMB = 0x07DC
                const val EQ_CMDID_WT_QUE_CHENGJIAO_HIS = 0x107F
                const val EQ_CMDID_WT_QUE_WEITUO_HIS = 0x1082

                const val WT_GP_WTJG = 0x084F
                const val WT_ZQDM = 0x0836
                const val WT_WEITUO_POLICY = 0x08A5
                const val WT_HTBH = 0x0857
                const val WT_TRADE_TYPE = 0x08A7
                const val WT_ID_BUY_COUNT = 0x8F07
                const val WT_START_DATE = 0x8F19
                const val WT_END_DATE = 0x8F1A

                /**
                 * These are the same masks WeiTuoEnvelopeHeader applies to nType.
                 * USER_REQUEST_TYPE_CTRL, 0x40000, is the 262144 that buildQueryCanBuyRequest
                 * passes in decimal.
                 */
                const val USER_REQUEST_TYPE_MASK = 0x00FF_0000
                const val USER_COMMAND_ID_MASK = 0x0000_FFFF
                const val USER_REQUEST_TYPE_COMMAND = 0x0001_0000
                const val USER_REQUEST_TYPE_CTRL = 0x0004_0000

                const val PAGE_QUERY_ZIJIN = 1807
                const val PAGE_QUERY_ZIJIN_STOCK = 1891
                const val PAGE_QUERY_CHEDAN = 1806
                @Deprecated("Page 1841 is a legacy local-control adapter, not a Gate request")
                const val PAGE_QUERY_CHEDAN_FOR_HTBH = 1841
                const val PAGE_BUY = 1804
                const val PAGE_BUY_CONFIRM = 1820
                const val PAGE_SALE = 1805
                const val PAGE_SALE_CONFIRM = 1821
                const val PAGE_QUERY_CHENGJIAO = 1810
                const val PAGE_QUERY_STOCK = 1808
                const val PAGE_CANCEL_NEW = 1823
                const val PAGE_REVOKE = 1822
                const val PAGE_QUERY_WEITUO = 1811
                const val PAGE_QUERY_HIS_CHENGJIAO = 1824
                const val PAGE_QUERY_HIS_WEITUO = 1825
        }

        /**
         * The defaults describe a buy-confirm command request (page 1820, command 0x07D1), so a
         * builder with no setters called already targets that flow.
         */
        private var pageId: Int = PAGE_BUY_CONFIRM
        private var commandId: Int = EQ_CMDID_WT_BUY_OLD
        private var requestType: Int = USER_REQUEST_TYPE_COMMAND
        private var baseFlags: Int = OBSERVED_BASE_FLAGS
        private var frameId: Int = 0
        private var reqInstId: Int = 10080
        /**
         * lId is the wall-clock milliseconds modulo 10000, so it falls in 0..9999, and builders
         * made in the same millisecond get equal values.
         */
        private var lId: Int = (System.currentTimeMillis() % 10000).toInt()

        private var opaquePayload: ByteArray? = null

        /**
         * Maps field id to value text. It is read only by buildExperimentalPayload.
         */
        private val clientReqFields = mutableMapOf<Int, String>()
}

@Deprecated(
    message = "Legacy static route; current UI combines funds and positions at page 1891",
    replaceWith = ReplaceWith("buildQueryZiJinStockRequest(instId)")
)
/**
 * Command 2012 is EQ_CMDID_WT_QUE_ZJ_RMB (0x07DC). No fields are set, so the payload is empty.
 */
fun buildQueryZiJinRequest(instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder().pageId(1807).cmdId(2012).instId(instId).build()
}

@Deprecated(
    message = "Legacy static route; current UI combines funds and positions at page 1891",
    replaceWith = ReplaceWith("buildQueryZiJinStockRequest(instId)")
)
/**
 * Command 65535 is 0xFFFF, the EQ_CMDID_WT_OPEN_PAGE value, and the payload is empty.
 */
fun buildQueryStockRequest(instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder().pageId(1808).cmdId(65535).instId(instId).build()
}

/**
 * Fields 36641 and 36669 are always "1". Field 36672 is "2" for codes starting with 5 or 6 and "1"
 * otherwise, e.g. "600519" gives "2" and "000001" gives "1". The quantity goes under 36615.
 */
fun buildBuyConfirmRequest(
    stockCode: String,
    price: String,
    quantity: Int,
    instId: Int = 10080
): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1820).cmdId(2001).instId(instId)
        .field(36641, "1")
        .stockCode(stockCode).price(price).quantity(quantity)
        .field(36669, "1")
        .field(36672, if (stockCode.startsWith("5") || stockCode.startsWith("6")) "2" else "1")
        .build()
}

/**
 * This matches the buy recipe except for page 1821, command 2002, and the quantity being written
 * under field 36621 instead of 36615.
 */
fun buildSaleConfirmRequest(
    stockCode: String,
    price: String,
    quantity: Int,
    instId: Int = 10080
): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1821).cmdId(2002).instId(instId)
        .field(36641, "1")
        .stockCode(stockCode).price(price)
        .field(36621, quantity.toString())
        .field(36669, "1")
        .field(36672, if (stockCode.startsWith("5") || stockCode.startsWith("6")) "2" else "1")
        .build()
}

/**
 * This is the only recipe that overrides the request type: 262144 is USER_REQUEST_TYPE_CTRL, and
 * command 4492 is EQ_CMDID_WT_QUE_CANBUY (0x118C).
 */
fun buildQueryCanBuyRequest(stockCode: String, price: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1804).reqType(262144).cmdId(4492).instId(instId)
        .stockCode(stockCode).price(price)
        .build()
}

/**
 * Field 2135 is WT_HTBH (0x0857). It is written before the stock code.
 */
fun buildRevokeRequest(htbh: String, stockCode: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1822).cmdId(4630).instId(instId)
        .field(2135, htbh)
        .stockCode(stockCode)
        .build()
}

/**
 * This sends the same fields as the revoke recipe, but on page 1823 with command 65535.
 */
fun buildCancelNewRequest(htbh: String, stockCode: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1823).cmdId(65535).instId(instId)
        .field(2135, htbh)
        .stockCode(stockCode)
        .build()
}

/**
 * Command 4223 is 0x107F. The dates go under 36633 and 36634, the decimal forms of WT_START_DATE
 * and WT_END_DATE, and the date strings are passed through as given.
 */
fun buildQueryHisChengjiaoRequest(startDate: String, endDate: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1824).cmdId(4223).instId(instId)
        .field(36633, startDate)
        .field(36634, endDate)
        .build()
}

/**
 * Command 4226 is EQ_CMDID_WT_QUE_WEITUO_HIS (0x1082). The date fields are the same as in the
 * history trades query.
 */
fun buildQueryHisWeiTuoRequest(startDate: String, endDate: String, instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1825).cmdId(4226).instId(instId)
        .field(36633, startDate)
        .field(36634, endDate)
        .build()
}

/**
 * This is the request behind QUERY_POSITIONS and QUERY_FUNDS: page 1891, command 0xFFFF and an
 * empty payload.
 */
fun buildQueryZiJinStockRequest(instId: Int = 10080): ByteArray {
    return WeiTuoRequestBuilder()
        .pageId(1891).cmdId(65535).instId(instId)
        .build()
}

@Deprecated(
    message = "Page 1841 is local control flow; it has no network request to build"
)
/**
 * This always throws. The message reports only the contract string's length and the instId.
 */
fun buildQueryCheDanForHtbhRequest(htbh: String, instId: Int = 10080): ByteArray {
    throw UnsupportedOperationException(
        "Page 1841 is a legacy local confirmation adapter, not a Gate request " +
            "(contractLength=${htbh.length}, ignoredInstId=$instId)"
    )
}
