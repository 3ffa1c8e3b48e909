/*
 * Collects one request's header values and body, then serializes them with WeiTuoEnvelopeCodec.
 * Header values live in mutable fields with defaults, and each chained setter overwrites one of
 * them. The body comes either from an opaque byte array or from the id-to-value field map, never
 * both. build reads the current state without resetting it, so setters must run before build.
 */
package com.evtanix.restore.core.lua

/**
 * 新三板请求构建器
 *
 * 字段-值注入与最终二进制序列化分层：字段以 "id=value\n" 形式拼接为实验性负载，
 * 或直接使用不透明负载，二者不可混用。
 */
class XinSanBanRequestBuilder {

    /**
     * Page ids go in the header's page slot. Command ids and request-type flags are combined by
     * composeType into a single type value. The WT_ ids are keys in the field payload.
     */
    companion object {
        const val PAGE_QUERY_SANBAN_XIEYI = 20101
        const val PAGE_SANBAN_YXD_QUERY = 20102
        const val PAGE_QUERY_BUY_HQ = 20103
        const val PAGE_QUERY_BUY_HQ_CANBUY = 20104
        const val PAGE_QUERY_SELL_HQ = 20105
        const val PAGE_DJMR_CONFIRM_REPLY = 20106
        const val PAGE_DJMR_TRADE_CONFIRM = 20107
        const val PAGE_DJMC_CONFIRM_REPLY = 20108
        const val PAGE_DJMC_TRADE_CONFIRM = 20109
        const val PAGE_GKFX_SGDM_QUERY = 20052
        const val PAGE_GKFX_XJDM_QUERY = 20051
        const val PAGE_GKFX_WT = 20053
        const val PAGE_GKFX_WT_ALT = 20054
        const val PAGE_GKFX_SGWT_QUERY = 20062
        const val PAGE_SBYJSG_DIALOG = 20059
        const val PAGE_SBYJSG_CONFIRM = 20060
        const val PAGE_SGJG_QUERY = 20058
        const val PAGE_ZQSJ_FANHUI = 20061
        const val PAGE_GKFXWT_CONFIRM = 20073
        const val PAGE_GKFX_XJWT_QUERY = 20070
        const val PAGE_GKFX_SGDM_QUERY2 = 20071
        const val PAGE_GKFX_XJJG_QUERY = 20056
        const val PAGE_GKFX_XJJG_QUERY2 = 20074
        const val PAGE_SGJG_QUERY2 = 20075
        const val PAGE_SBYJSG_DIALOG2 = 20076
        const val PAGE_SBYJSG_CONFIRM2 = 20077
        const val PAGE_ZQSJ_FANHUI2 = 20078

        const val EQ_CMDID_XSB_SELL_TRADE = 4530
        const val EQ_CMDID_XSB_TRADE = 4507
        const val EQ_CMDID_XSB_OPEN_PAGE = 65535

        const val USER_REQUEST_TYPE_COMMAND = 0x10000
        const val USER_REQUEST_TYPE_CTRL = 0x40000

        const val HEAD_LENGTH = 76

        const val WT_ZQDM = 2102
        const val WT_GP_WTJG = 2127
        const val WT_ID_BUY_COUNT = 36615
    }

    private var sPageId: Int = PAGE_DJMR_TRADE_CONFIRM
    private var commandId: Int = EQ_CMDID_XSB_OPEN_PAGE
    private var requestType: Int = USER_REQUEST_TYPE_COMMAND
    private var nFrameId: Int = 0
    private var nReqInstID: Int = 10080
    /**
     * Defaults to the last four decimal digits of the clock, 0..9999; at 1700000012345 ms it is
     * 2345.
     */
    private var lId: Int = (System.currentTimeMillis() % 10000).toInt()
    private var opaquePayload: ByteArray? = null
    /**
     * LinkedHashMap keeps insertion order, so fields are serialized in the order they were first
     * set.
     */
    private val clientReqFields = linkedMapOf<Int, String>()

    fun pageId(id: Int): XinSanBanRequestBuilder = apply { sPageId = id }
    fun cmdId(id: Int): XinSanBanRequestBuilder = apply { commandId = id }
    fun reqType(type: Int): XinSanBanRequestBuilder = apply { requestType = type }
    fun frameId(id: Int): XinSanBanRequestBuilder = apply { nFrameId = id }
    fun instId(id: Int): XinSanBanRequestBuilder = apply { nReqInstID = id }
    fun lId(id: Int): XinSanBanRequestBuilder = apply { lId = id }
    /**
     * Copied so that later changes to the caller's array do not alter the payload.
     */
    fun payload(value: ByteArray): XinSanBanRequestBuilder = apply { opaquePayload = value.copyOf() }

    fun field(id: Int, value: String): XinSanBanRequestBuilder = apply {
        // Ids must fit 0..65535. Reusing an id replaces its value but keeps its original position.
        require(id in 0..0xFFFF) { "field id out of uint16 range: $id" }
        clientReqFields[id] = value
    }

    fun stockCode(code: String): XinSanBanRequestBuilder = field(WT_ZQDM, code)
    fun price(p: String): XinSanBanRequestBuilder = field(WT_GP_WTJG, p)
    /**
     * Quantity is sent as decimal text, so 500 becomes "500".
     */
    fun quantity(q: Int): XinSanBanRequestBuilder = field(WT_ID_BUY_COUNT, q.toString())

    fun build(): ByteArray {
        // Setting both an opaque payload and any field fails with IllegalArgumentException.
        require(opaquePayload == null || clientReqFields.isEmpty()) {
            "opaque payload and experimental fields cannot be mixed"
        }
        // Copied again so the encoder gets its own array, and repeated build calls each get fresh
        // bytes.
        val payload = opaquePayload?.copyOf() ?: buildExperimentalPayload()
        return WeiTuoEnvelopeCodec.encode(
            WeiTuoEnvelopeHeader(
                lId,
                WeiTuoEnvelopeCodec.composeType(requestType, commandId),
                sPageId,
                nFrameId,
                nReqInstID,
            ),
            payload,
        )
    }

    private fun buildExperimentalPayload(): ByteArray {
        // With no fields, the body is zero-length rather than a lone newline.
        if (clientReqFields.isEmpty()) return ByteArray(0)
        // Each field becomes "id=value" and every line ends in a newline. stockCode("830000") then
        // price("1.50") gives "2102=830000\n2127=1.50\n" in UTF-8.
        return clientReqFields.entries.joinToString(separator = "\n", postfix = "\n") {
            "${it.key}=${it.value}"
        }.toByteArray(Charsets.UTF_8)
    }
}
