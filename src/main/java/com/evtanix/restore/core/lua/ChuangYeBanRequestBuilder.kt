/*
 * Collects header values through chained setters and hands them, with a body, to
 * WeiTuoEnvelopeCodec.encode. With no setters called, a build targets PAGE_QUERY_CYBZT with
 * EQ_CMDID_CYB_OPEN_PAGE. build reads the current state each time, so one builder can be built
 * again after more changes.
 */
package com.evtanix.restore.core.lua

/**
 * Builder for WeiTuo envelope requests.
 * The body is either an opaque payload or a list of experimental id=value fields, never both.
 */
class ChuangYeBanRequestBuilder {
    companion object {
        const val HEAD_LENGTH = 76

        const val PAGE_QUERY_CYBZT = 22600
        const val PAGE_EXTEND_FUNCTION = 22601
        const val PAGE_WT_LOGIN = 22602
        const val PAGE_KXIAN_DATA = 22603
        const val PAGE_QUERY_WT_STATUS = 22604

        /**
         * Passed with commandId to WeiTuoEnvelopeCodec.composeType to form the header type.
         */
        const val USER_REQUEST_TYPE_COMMAND = 0x10000

        const val EXTEND_CYBKT = 30010
        const val EXTEND_QUERY_CYBDLZT = 20005

        const val NET_FETCH_QUERY_CYBZT = 10801
        const val NET_FETCH_CYBKT = 10803
        const val NET_FETCH_QUERY_CYBDLZT = 10805
        const val NET_FETCH_GETSHORTMESSAGE = 30000
        const val NET_FETCH_GETDLZT = 30001
        const val NET_FETCH_GETSECOND = 30009
        const val NET_FETCH_WT_LOGIN = 30019

        const val EQ_CMDID_CYB_OPEN_PAGE = 0xFFFF
        const val EQ_CMDID_CYB_QUERY = 0x119B
    }

    private var sPageId = PAGE_QUERY_CYBZT
    private var commandId = EQ_CMDID_CYB_OPEN_PAGE
    private var requestType = USER_REQUEST_TYPE_COMMAND
    private var nFrameId = 0
    private var nReqInstID = 10080
    /**
     * Creation time in milliseconds modulo 10000, so it lies in 0..9999; a time ending in 123456
     * gives 3456.
     */
    private var lId = (System.currentTimeMillis() % 10000).toInt()
    private var opaquePayload: ByteArray? = null
    private val clientReqFields = LinkedHashMap<Int, String>()

    fun pageId(id: Int): ChuangYeBanRequestBuilder {
        sPageId = id
        return this
    }

    fun cmdId(id: Int): ChuangYeBanRequestBuilder {
        commandId = id
        return this
    }

    fun reqType(type: Int): ChuangYeBanRequestBuilder {
        requestType = type
        return this
    }

    fun frameId(id: Int): ChuangYeBanRequestBuilder {
        nFrameId = id
        return this
    }

    fun instId(id: Int): ChuangYeBanRequestBuilder {
        nReqInstID = id
        return this
    }

    fun lId(id: Int): ChuangYeBanRequestBuilder {
        lId = id
        return this
    }

    fun payload(value: ByteArray): ChuangYeBanRequestBuilder {
        // Copied so that later changes to the caller's array do not alter the request.
        opaquePayload = value.copyOf()
        return this
    }

    fun field(id: Int, value: String): ChuangYeBanRequestBuilder {
        // The id must fit in an unsigned 16-bit value, so 65536 throws IllegalArgumentException. A
        // repeated id replaces the value but keeps its first position, because LinkedHashMap keeps
        // insertion order when a key is reinserted.
        require(id in 0..65535) { "field id out of uint16 range: $id" }
        clientReqFields[id] = value
        return this
    }

    fun build(): ByteArray {
        // Throws IllegalArgumentException when both a payload and fields are set.
        require(opaquePayload == null || clientReqFields.isEmpty()) {
            "opaque payload and experimental fields cannot be mixed"
        }
        // Copied again so the codec gets its own array, not the one the builder holds.
        val payload = opaquePayload?.copyOf() ?: buildExperimentalPayload()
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
        // With no payload and no fields, the body is empty.
        if (clientReqFields.isEmpty()) return ByteArray(0)
        val sb = StringBuilder()
        for ((id, v) in clientReqFields) {
            // Fields go in insertion order, so field(7, "a").field(3, "b") gives "7=a\n3=b\n".
            sb.append("$id=$v\n")
        }
        return sb.toString().toByteArray(Charsets.UTF_8)
    }
}
