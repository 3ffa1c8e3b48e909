/*
 * Collects request header values and one body for a single request, then encodes them into one
 * byte envelope through WeiTuoEnvelopeCodec. Setters chain and may be called in any order before
 * build(). The body is either a raw payload or a set of id=value text fields, never both. Fields
 * not set keep the defaults declared here.
 */
package com.evtanix.restore.core.lua

internal class XianJinBaoRequestBuilder {
    /**
     * The default 20202 is 0x4EEA, the same value as PAGE_REALTIME_DATA; the cmdId and reqType
     * defaults likewise match EQ_CMDID_XJB_OPEN_PAGE and USER_REQUEST_TYPE_COMMAND.
     */
    private var pageId: Int = 20202
    private var cmdId: Int = 0xFFFF
    private var reqType: Int = 0x10000
    private var frameId: Int = 0
    private var instId: Int = 10080
    // Request id derived from the current time
    private var lId: Int = (System.currentTimeMillis() % 10000).toInt()
    private var opaquePayload: ByteArray? = null
    /**
     * Linked map keeps the order fields were first added; setting the same id again replaces the
     * value but keeps its first position.
     */
    private val clientReqFields = linkedMapOf<Int, String>()

    fun pageId(id: Int): XianJinBaoRequestBuilder = apply { pageId = id }
    fun cmdId(id: Int): XianJinBaoRequestBuilder = apply { cmdId = id }
    fun reqType(type: Int): XianJinBaoRequestBuilder = apply { reqType = type }
    fun frameId(id: Int): XianJinBaoRequestBuilder = apply { frameId = id }
    fun instId(id: Int): XianJinBaoRequestBuilder = apply { instId = id }
    fun lId(id: Int): XianJinBaoRequestBuilder = apply { lId = id }
    /**
     * Copied so that later changes to the caller's array do not alter the body.
     */
    fun payload(value: ByteArray): XianJinBaoRequestBuilder = apply { opaquePayload = value.copyOf() }
    fun field(id: Int, value: String): XianJinBaoRequestBuilder =
        apply {
            // Ids outside 0..65535 throw IllegalArgumentException before anything is stored.
            require(id in 0..0xFFFF) { "field id out of uint16 range: $id" }
            clientReqFields[id] = value
        }

    fun build(): ByteArray {
        // Throws IllegalArgumentException when both a payload and fields were given.
        require(opaquePayload == null || clientReqFields.isEmpty()) {
            "opaque payload and experimental fields cannot be mixed"
        }
        // The stored payload is copied again, so the codec never receives the builder's own array.
        val body = opaquePayload?.copyOf() ?: buildExperimentalPayload()
        return WeiTuoEnvelopeCodec.encode(
            WeiTuoEnvelopeHeader(
                lId,
                WeiTuoEnvelopeCodec.composeType(reqType, cmdId),
                pageId,
                frameId,
                instId,
            ),
            body,
        )
    }

    private fun buildExperimentalPayload(): ByteArray {
        // With no payload and no fields, build() encodes an empty body.
        if (clientReqFields.isEmpty()) return ByteArray(0)
        // field(3, "a").field(1, "b") yields the UTF-8 bytes of "3=a\n1=b\n", one line per field
        // and no separator between lines.
        return clientReqFields.entries.joinToString(separator = "") { "${it.key}=${it.value}\n" }
            .toByteArray(Charsets.UTF_8)
    }

    companion object {
        const val HEAD_LENGTH = 76
        const val USER_REQUEST_TYPE_COMMAND: Int = 0x10000
        const val EQ_CMDID_XJB_OPEN_PAGE: Int = 0xFFFF
        const val EQ_CMDID_XJB_QUERY: Int = 0x11B2
        const val EQ_CMDID_XJB_SUBMIT: Int = 0x119B

        const val PAGE_REALTIME_DATA: Int = 0x4EEA
        const val PAGE_QUERY_KAITUNG_PROGRESS: Int = 0x4EE8
        const val PAGE_KAITUNG_SHENQING: Int = 0x4EE9
        const val PAGE_QUERY_YULIU_EDU: Int = 0x4EEB
        const val PAGE_SET_YULIU_EDU: Int = 0x4EEC
        const val PAGE_ZANTING_HUIFU: Int = 0x4EED
        const val PAGE_QUXIAN_DATA_QUERY: Int = 0x4EEE
        const val PAGE_CONFIRM_QUXIAN: Int = 0x4EEF
        const val PAGE_QUERY_XIEYI: Int = 0x4EF0
        const val PAGE_GET_SHITI: Int = 0x4EF1
        const val PAGE_PUSH_SHITI: Int = 0x4EF2
        const val PAGE_GET_FENGXIAN: Int = 0x4EF3
        const val PAGE_GET_ZUORI_SHOUYI: Int = 0x4EF4
        const val PAGE_QIANSHU_KSQX_XIEYI: Int = 0x4EF5
        const val PAGE_DZS_QSZT: Int = 0x4EF9
        const val PAGE_DZS: Int = 0x4EFA
        const val PAGE_ZUIDA_EDU: Int = 0x4EFB
        const val PAGE_KSQX_XIEYI_QUEREN: Int = 0x4EFC
        const val PAGE_QUXIAN_CHEDAN: Int = 0x4EF7
        const val PAGE_QUXIAN_JILU: Int = 0x4EF6
        const val PAGE_SHOUYI_MINGXI: Int = 0x4EF8

        const val NET_FETCH_KAITONGSHENQING: Int = 10900
        const val NET_FETCH_ZANTINGHUIFU: Int = 10902
        const val NET_FETCH_SHEZHIYULIUEDU: Int = 10904
        const val NET_FETCH_KUAISUQUXIAN: Int = 10906
        const val NET_FETCH_CHAXUNYULIUEDU: Int = 10905
        const val NET_FETCH_CHAXUNSHOUYILV: Int = 10911
        const val NET_FETCH_LISHISHOUYI: Int = 10909
        const val NET_FETCH_CHAXUNKAITONGJINDU: Int = 10915
        const val NET_FETCH_CHAXUNXIANGGUANXIEYI: Int = 10917
        const val NET_FETCH_GETFENGXIANCEPING: Int = 10919
        const val NET_FETCH_QUXIANJILU: Int = 10920
    }
}
