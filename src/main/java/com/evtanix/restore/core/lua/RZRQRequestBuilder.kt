/*
 * Encodes margin-trading requests in the envelope format of WeiTuoEnvelopeCodec.
 * RZRQRequestBuilder collects the header values: id, request type combined with command id, page
 * id, frame id and instance id. It also collects a body, which is either an opaque byte array or
 * numeric field ids with string values rendered as text. build() joins the header and body into
 * one array. The top-level functions at the end fix the page and command for each operation, fill
 * the fields, and return the bytes that RZRQModule sends.
 */
package com.evtanix.restore.core.lua

/**
 * 实验性融资融券请求构造器。
 *
 * 请求由业务头与一段 payload 组成：
 * 1. payload 可通过 `payload()` 直接给出；
 * 2. 也可通过 `field(id,value)` 以键值映射方式填写。
 */
class RZRQRequestBuilder {

    private var nFrameId = 0
    /**
     * This keeps the last four decimal digits of the current millis, e.g. 1700000012345 % 10000 =
     * 2345, so the value stays in 0..9999.
     */
    private var lId = (System.currentTimeMillis() % 10000).toInt()
    /**
     * The defaults describe a command request to the margin-buy confirm page with instance 10080.
     * Each setter below overrides one of them.
     */
    private var requestType = USER_REQUEST_TYPE_COMMAND
    private var commandId = EQ_CMDID_RZRQ_TRADE
    private var sPageId = PAGE_RZMR_CONFIRM
    private var nReqInstID = 10080
    /**
     * A null value means no opaque payload was given. payload() stores a copy, so if the caller
     * later changes its array, the request does not change.
     */
    private var opaquePayload: ByteArray? = null
    /**
     * linkedMapOf keeps insertion order, and that order is the order of lines in the text body.
     * Setting an existing id again replaces its value but keeps its first position.
     */
    private val clientReqFields = linkedMapOf<Int, String>()

    fun pageId(id: Int): RZRQRequestBuilder = apply { this.sPageId = id }
    fun cmdId(id: Int): RZRQRequestBuilder = apply { this.commandId = id }
    fun reqType(type: Int): RZRQRequestBuilder = apply { this.requestType = type }
    fun frameId(id: Int): RZRQRequestBuilder = apply { this.nFrameId = id }
    fun instId(id: Int): RZRQRequestBuilder = apply { this.nReqInstID = id }
    fun lId(id: Int): RZRQRequestBuilder = apply { this.lId = id }
    fun payload(value: ByteArray): RZRQRequestBuilder = apply { this.opaquePayload = value.copyOf() }

    /**
     * 添加实验字段；未设置 payload 时，这些字段会被拼成请求体。
     */
    fun field(id: Int, value: String): RZRQRequestBuilder = apply {
        // Ids must fit in 0..65535. For example, 36615 is accepted and 65536 throws
        // IllegalArgumentException.
        require(id in 0..0xFFFF) { "field id out of uint16 range: $id" }
        clientReqFields[id] = value
    }

    /**
     * These shortcuts bind the fixed field ids. quantity writes decimal text, e.g. 100 becomes
     * "100".
     */
    fun stockCode(code: String): RZRQRequestBuilder = field(WT_ZQDM, code)
    fun price(p: String): RZRQRequestBuilder = field(WT_GP_WTJG, p)
    fun quantity(q: Int): RZRQRequestBuilder = field(WT_ID_BUY_COUNT, q.toString())
    fun htbh(h: String): RZRQRequestBuilder = field(WT_HTBH, h)

    /**
     * 构建融资融券请求。
     *
     * - 若提供过 `payload()`，直接写入该 opaque payload；
     * - 若仅用 `field()` 填了键值表，会把字段拼成换行分隔的 `id=value` 文本；
     * - 两者不可混用。
     */
    fun build(): ByteArray {
        // Mixing the two body sources is checked only here, not when the setters run. A payload
        // alone, fields alone, or neither all pass.
        if (opaquePayload != null && clientReqFields.isNotEmpty()) {
            throw IllegalArgumentException("opaque payload and experimental fields cannot be mixed")
        }
        // With neither a payload nor fields, the body is empty. The copy gives the codec its own
        // array.
        val source = opaquePayload ?: buildExperimentalPayload()
        val payload = source.copyOf()
        return WeiTuoEnvelopeCodec.encode(
            WeiTuoEnvelopeHeader(
                lId,
                WeiTuoEnvelopeCodec.composeType(requestType, commandId),
                sPageId,
                nFrameId,
                nReqInstID
            ),
            payload
        )
    }

    private fun buildExperimentalPayload(): ByteArray {
        // For example, field(2102,"A").field(2127,"1.5") gives "2102=A\n2127=1.5\n". Every entry,
        // including the last, ends with a newline.
        if (clientReqFields.isEmpty()) return ByteArray(0)
        val text = buildString {
            clientReqFields.forEach { (id, value) -> append(id).append('=').append(value).append('\n') }
        }
        return text.toByteArray(Charsets.UTF_8)
    }

    companion object {
        const val HEAD_LENGTH = 76
        const val USER_REQUEST_TYPE_CTRL = 0x00040000
        const val USER_REQUEST_TYPE_COMMAND = 0x00010000
        const val USER_REQUEST_TYPE_CTRLOK = 0x00050000

        const val EQ_CMDID_RZRQ_HQ_QUERY = 5102
        const val EQ_CMDID_RZRQ_OPEN_PAGE = 5116
        const val EQ_CMDID_RZRQ_TRADE = 5113
        const val EQ_CMDID_RZRQ_CHEDAN = 5118
        const val EQ_CMDID_RZRQ_XYZJGP = 5121
        const val EQ_CMDID_RZRQ_QUERY = 5122

        const val NET_FETCH_RZMR_TRADE = 10102
        const val NET_FETCH_RQMC_TRADE = 10117
        const val NET_FETCH_MQHQ_TRADE = 10121
        const val NET_FETCH_ZJHQ_TRADE = 10124
        const val NET_FETCH_QUERY_WT = 10156
        const val NET_FETCH_WT_CHEDAN = 10157
        const val NET_FETCH_QUERY_DRWT = 10162
        const val NET_FETCH_QUERY_DRCJ = 10163
        const val NET_FETCH_QUERY_LSWT = 10183
        const val NET_FETCH_QUERY_LSCJ = 10182
        const val NET_FETCH_QUERY_ACCOUNT = 10110
        const val NET_FETCH_DIRECT_RZMR = 10214
        const val NET_FETCH_DIRECT_RQMC = 10212

        const val PAGE_RZMR_PANEL = 1951
        const val PAGE_RQMC_PANEL = 1952
        const val PAGE_MQHQ_PANEL = 1953
        const val PAGE_ZJHQ_PANEL = 1954
        const val PAGE_RZMR_CONFIRM = 1955
        const val PAGE_RQMC_CONFIRM = 1956
        const val PAGE_MQHQ_CONFIRM = 1957
        const val PAGE_ZJHQ_CONFIRM = 1958
        const val PAGE_QUERY_ACCOUNT = 1959
        const val PAGE_QUERY_ZJLS = 1960
        const val PAGE_QUERY_WT = 1961
        const val PAGE_MQHQ_SHIJIA = 1964
        const val PAGE_QUERY_DEBT_COLL = 1973
        const val PAGE_QUERY_ACCOUNT_ALT = 1981
        const val PAGE_QUERY_WT_ALT = 1982
        const val PAGE_RZMR_SHIJIA = 1985
        const val PAGE_QUERY_WT_CHELVE = 2020

        /**
         * The shortcut setters use these field ids. The sell-count and date ids are written as
         * literal numbers in the functions below.
         */
        const val WT_GP_WTJG = 2127
        const val WT_HTBH = 2135
        const val WT_ZQDM = 2102
        const val WT_ID_BUY_COUNT = 36615
        const val WT_SELL_COUNT = 36616
        const val WT_START_DATE = 36633
        const val WT_END_DATE = 36634
    }
}

// ━━━ 8 条 builder 构造函数 ━━━

/** 一键融资 — 融资买入确认 (页 1955, cmd 5113) */
fun buildRZMRTradeConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray {
    // The literals 1955 and 5113 equal PAGE_RZMR_CONFIRM and EQ_CMDID_RZRQ_TRADE. The quantity
    // goes under 36615.
    return RZRQRequestBuilder()
        .pageId(1955).cmdId(5113)
        .instId(instId).stockCode(stockCode).price(price).quantity(quantity)
        .build()
}

/** 一键融券 — 融券卖出确认 (页 1956, cmd 5113) */
fun buildRQMCTradeConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray {
    // Unlike the other trade confirms, the quantity here goes under 36616 (WT_SELL_COUNT), not the
    // buy-count id.
    return RZRQRequestBuilder()
        .pageId(1956).cmdId(5113)
        .instId(instId).stockCode(stockCode).price(price)
        .field(36616, quantity.toString())
        .build()
}

/** 买券还券 — 买券还券确认 (页 1957, cmd 5113) */
fun buildMQHQTradeConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1957).cmdId(5113)
        .instId(instId).stockCode(stockCode).price(price).quantity(quantity)
        .build()
}

/** 直接还券 — 直接还券确认 (页 1958, cmd 5113) */
fun buildZJHQTradeConfirmRequest(stockCode: String, price: String, quantity: Int, instId: Int = 10080): ByteArray {
    return RZRQRequestBuilder()
        .pageId(1958).cmdId(5113)
        .instId(instId).stockCode(stockCode).price(price).quantity(quantity)
        .build()
}

/** 查余额 — 查询资金和负债 (页 1959, cmd 5116) */
fun buildRZRQQueryAccountRequest(instId: Int = 10080): ByteArray {
    // The body is empty because no fields are set. The query is told apart only by page 1959 and
    // command 5116.
    return RZRQRequestBuilder()
        .pageId(1959).cmdId(5116)
        .instId(instId)
        .build()
}

/** 查当日委托 (页 1961, cmd 5116) */
fun buildRZRQQueryDrwtRequest(instId: Int = 10080): ByteArray {
    // This uses the same page as revoke and history queries. Command 5116 is what selects today's
    // orders.
    return RZRQRequestBuilder()
        .pageId(1961).cmdId(5116)
        .instId(instId)
        .build()
}

/** 撤单 — 融资融券撤单 (页 1961, cmd 5118) */
fun buildRZRQRevokeRequest(htbh: String, stockCode: String, instId: Int = 10080): ByteArray {
    // This is told apart from the queries on page 1961 by command 5118. The body lists the
    // contract number first, then the stock code.
    return RZRQRequestBuilder()
        .pageId(1961).cmdId(5118)
        .instId(instId).htbh(htbh).stockCode(stockCode)
        .build()
}

/** 查历史委托 — 历史委托查询 (页 1961, cmd 5122) */
fun buildRZRQQueryHisWtRequest(startDate: String, endDate: String, instId: Int = 10080): ByteArray {
    // The date strings go into the body unchanged, and no format is checked here.
    return RZRQRequestBuilder()
        .pageId(1961).cmdId(5122)
        .instId(instId)
        .field(36633, startDate) // 开始日期
        .field(36634, endDate)   // 结束日期
        .build()
}
