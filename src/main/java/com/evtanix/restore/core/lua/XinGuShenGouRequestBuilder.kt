/*
 * Assembles new-share subscription requests as bytes. A fluent builder collects the header values
 * and a body, then passes both to WeiTuoEnvelopeCodec in build. The body is either a verbatim
 * payload or text built from numbered fields, kept in the order they were first added. The
 * top-level helpers each create a fresh builder, choose a page and command, add their fields in a
 * fixed order and call build. Setters may be called in any order before build, and build leaves
 * the builder's state as it was, so calling it again yields the same bytes.
 */
package com.evtanix.restore.core.lua

/**
 * Client-side assembler for Xinguishengou (new-share subscription) requests, wrapped in the WeiTuo envelope.
 */
class XinGuShenGouRequestBuilder {

    /**
     * Defaults to the clock in milliseconds mod 10000, so it falls in 0..9999; for example,
     * 1700000012345 gives 2345. The helper functions never call lId(), so their requests always
     * carry this clock-derived value.
     */
    private var lId: Int = (System.currentTimeMillis() % 10000).toInt()

    /**
     * Starts equal to USER_REQUEST_TYPE_COMMAND. build passes it with commandId to
     * WeiTuoEnvelopeCodec.composeType, so changing either one changes the composed header type.
     */
    private var requestType: Int = 0x10000
    private var commandId: Int = EQ_CMDID_XGSG_TRADE
    private var sPageId: Int = PAGE_CONFIRM
    private var nFrameId: Int = 0
    /**
     * Matches the instId default of every top-level helper, so omitting instId there gives the
     * same result as never calling instId().
     */
    private var nReqInstID: Int = 10080

    /**
     * The body is either a verbatim payload or a list of numbered client request fields;
     * the two cannot be mixed.
     */
    private var opaquePayload: ByteArray? = null
    /**
     * A LinkedHashMap keeps first-insertion order. Setting an existing id again replaces its value
     * but keeps its original position in the encoded body.
     */
    private val clientReqFields = LinkedHashMap<Int, String>()

    fun pageId(id: Int) = apply { sPageId = id }
    fun cmdId(id: Int) = apply { commandId = id }
    fun reqType(type: Int) = apply { requestType = type }
    fun frameId(id: Int) = apply { nFrameId = id }
    fun instId(id: Int) = apply { nReqInstID = id }
    fun lId(id: Int) = apply { lId = id }

    /** Verbatim payload. Mutually exclusive with [field]. */
    fun payload(value: ByteArray) = apply { opaquePayload = value.copyOf() }

    /** Adds a numbered client request field; the id must fit in an unsigned 16-bit value. */
    fun field(id: Int, value: String) = apply {
        // The check runs before the map is touched, so a rejected id throws
        // IllegalArgumentException and leaves earlier fields unchanged.
        require(id in 0..0xFFFF) { "field id out of uint16 range: $id" }
        clientReqFields[id] = value
    }

    fun stockCode(code: String) = field(WT_ZQDM, code)
    fun price(p: String) = field(WT_GP_WTJG, p)
    /**
     * The count is sent as decimal text, for example 500 becomes "500". No range check is applied,
     * so zero or a negative count passes through unchanged.
     */
    fun quantity(q: Int) = field(WT_ID_BUY_COUNT, q.toString())

    fun build(): ByteArray {
        // Throws IllegalArgumentException when both body kinds are set. The check runs at build
        // time, so neither setter fails on its own.
        require(opaquePayload == null || clientReqFields.isEmpty()) {
            "opaque payload and experimental fields cannot be mixed"
        }
        // With no payload and no fields the body is an empty array, and the header is still
        // produced.
        val payload = opaquePayload?.copyOf() ?: buildExperimentalPayload()
        val header = WeiTuoEnvelopeHeader(
            lId,
            WeiTuoEnvelopeCodec.composeType(requestType, commandId),
            sPageId,
            nFrameId,
            nReqInstID
        )
        return WeiTuoEnvelopeCodec.encode(header, payload)
    }

    /** Encodes the fields as "id=value" lines in UTF-8. */
    private fun buildExperimentalPayload(): ByteArray {
        if (clientReqFields.isEmpty()) return ByteArray(0)
        val sb = StringBuilder()
        // For example, stockCode("A1") followed by quantity(500) yields "2102=A1\n36615=500\n".
        // Every line, including the last, ends with a newline, and values are written as given.
        for ((id, v) in clientReqFields) sb.append("$id=$v\n")
        return sb.toString().toByteArray(Charsets.UTF_8)
    }

    companion object {
        // Field ids
        const val WT_ZQDM = 2102
        const val WT_GP_WTJG = 2127
        const val WT_ID_BUY_COUNT = 36615 // 0x8F07

        // Page ids
        const val PAGE_TRADE_CTRL = 2503
        const val PAGE_CONFIRM = 2505
        const val PAGE_CONFIRM_DIALOG = 2504
        const val PAGE_KSGED_QUERY = 2502
        const val PAGE_PEIHAO_QUERY = 2509
        const val PAGE_ZHONGQIAN_QUERY = 2510
        const val PAGE_IPO_COMPREHENSIVE = 22521
        const val PAGE_IPO_PUSH2 = 22523
        const val PAGE_RZRQ_IPO_QUERY = 22544
        const val PAGE_RZRQ_IPO_PUSH = 22545
        const val PAGE_RZRQ_YJSG_DIALOG = 22542
        const val PAGE_RZRQ_YJSG_CONFIRM = 22543

        const val PAGE_SUPPORT_BOND = 22511
        const val PAGE_TRADE_CTRL_V2 = 22513
        const val PAGE_YJSG_CONFIRM = 22515
        const val PAGE_YJSG_DIALOG = 22514
        const val PAGE_RZRQ_ZDSG_CONFIRM = 22546
        const val PAGE_KZZ_CTRL = 22525
        const val PAGE_WT_STATUS_QUERY = 22524
        const val PAGE_RZRQ_KSGED_QUERY = 22540
        const val PAGE_RZRQ_TRADE_CTRL = 22541
        const val PAGE_FIRST_PAGE_PH = 22526

        const val PAGE_RZRQ_FIRST_PAGE_PH = 22547

        // Command ids
        const val EQ_CMDID_XGSG_OPEN_PAGE = 0xFFFF
        const val EQ_CMDID_XGSG_QUERY = 2092 // 0x082C
        const val EQ_CMDID_XGSG_TRADE = 2091 // 0x082B
        const val EQ_CMDID_XGSG_YJSG = 2093 // 0x082D
        const val EQ_CMDID_XGSG_ZDSG = 2094 // 0x082E

        // NetFetch ids
        const val NET_FETCH_KSGED_HZ = 0x2712
        const val NET_FETCH_ZIJIN_QUERY = 0x2715
        const val NET_FETCH_HQ_PRICE = 0x2716
        const val NET_FETCH_CONFIRM2 = 0x271A
        const val NET_FETCH_PEIHAO_QUERY = 0x271B
        const val NET_FETCH_PUSH2 = 0x2727
        const val NET_FETCH_HQ_PRICE2 = 0x2720
        const val NET_FETCH_KSGED_NEW = 0x272B
        const val NET_FETCH_ZHONGQIAN_QUERY = 0x271D
        const val NET_FETCH_YJSG_CONFIRM2 = 0x2723
        const val NET_FETCH_WT_QUERY = 0x2724
        const val NET_FETCH_WT_DR_QUERY = 0x2726

        // RZRQ (margin trading)
        const val NET_FETCH_RZRQ_KSGED_HZ = 0x2743
        const val NET_FETCH_RZRQ_HQ = 0x2744
        const val NET_FETCH_RZRQ_PEIHAO = 0x2746
        const val NET_FETCH_RZRQ_ZHONGQIAN = 0x2748
        const val NET_FETCH_RZRQ_YJSG_CONFIRM = 0x2749

        /**
         * The default value of requestType in the builder equals this constant.
         */
        const val USER_REQUEST_TYPE_COMMAND = 0x10000
        const val USER_REQUEST_TYPE_CTRL = 0x40000

        const val HEAD_LENGTH = 76
    }
}

/**
 * Fields are added in the order stock code, price, quantity, and that order is the order of the
 * body lines.
 */
fun buildXgsgConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray =
    XinGuShenGouRequestBuilder()
        .pageId(XinGuShenGouRequestBuilder.PAGE_CONFIRM)
        .cmdId(XinGuShenGouRequestBuilder.EQ_CMDID_XGSG_TRADE)
        .instId(instId)
        .stockCode(stockCode)
        .price(price)
        .quantity(quantity)
        .build()

fun buildXgsgYiJianShenGouConfirmRequest(stockCode: String, quantity: Int, instId: Int = 10080): ByteArray =
    XinGuShenGouRequestBuilder()
        .pageId(XinGuShenGouRequestBuilder.PAGE_YJSG_CONFIRM)
        .cmdId(XinGuShenGouRequestBuilder.EQ_CMDID_XGSG_YJSG)
        .instId(instId)
        .stockCode(stockCode)
        .quantity(quantity)
        .build()

/**
 * Unlike the other stock queries, this one uses the open-page command rather than the query
 * command.
 */
fun buildXgsgKsgedQueryRequest(stockCode: String, instId: Int = 10080): ByteArray =
    XinGuShenGouRequestBuilder()
        .pageId(XinGuShenGouRequestBuilder.PAGE_KSGED_QUERY)
        .cmdId(XinGuShenGouRequestBuilder.EQ_CMDID_XGSG_OPEN_PAGE)
        .instId(instId)
        .stockCode(stockCode)
        .build()

/**
 * This request and the winning-lot query below share a command and differ only in their page id.
 */
fun buildXgsgPeiHaoQueryRequest(stockCode: String, instId: Int = 10080): ByteArray =
    XinGuShenGouRequestBuilder()
        .pageId(XinGuShenGouRequestBuilder.PAGE_PEIHAO_QUERY)
        .cmdId(XinGuShenGouRequestBuilder.EQ_CMDID_XGSG_QUERY)
        .instId(instId)
        .stockCode(stockCode)
        .build()

fun buildXgsgZhongQianQueryRequest(stockCode: String, instId: Int = 10080): ByteArray =
    XinGuShenGouRequestBuilder()
        .pageId(XinGuShenGouRequestBuilder.PAGE_ZHONGQIAN_QUERY)
        .cmdId(XinGuShenGouRequestBuilder.EQ_CMDID_XGSG_QUERY)
        .instId(instId)
        .stockCode(stockCode)
        .build()

/**
 * No fields are added, so the envelope carries an empty body.
 */
fun buildXgsgIpoComprehensiveQueryRequest(instId: Int = 10080): ByteArray =
    XinGuShenGouRequestBuilder()
        .pageId(XinGuShenGouRequestBuilder.PAGE_IPO_COMPREHENSIVE)
        .cmdId(XinGuShenGouRequestBuilder.EQ_CMDID_XGSG_QUERY)
        .instId(instId)
        .build()

/** Margin IPO confirm (page 22543 / cmd 2093). */
fun buildRzrqXgsgConfirmRequest(stockCode: String, quantity: Int, instId: Int = 10080): ByteArray =
    XinGuShenGouRequestBuilder()
        .pageId(XinGuShenGouRequestBuilder.PAGE_RZRQ_YJSG_CONFIRM)
        .cmdId(XinGuShenGouRequestBuilder.EQ_CMDID_XGSG_YJSG)
        .instId(instId)
        .stockCode(stockCode)
        .quantity(quantity)
        .build()
