/*
 * Builds binary request envelopes: setters fill header fields and either an opaque payload or
 * numbered text fields, and build combines request type and command id through
 * WeiTuoEnvelopeCodec.composeType before passing header and payload to WeiTuoEnvelopeCodec.encode.
 * The top-level functions are fixed presets that differ only in page id, command id and, for
 * history, two date fields.
 */
package com.evtanix.restore.core.lua

/**
 * GuoZhai binary request builder.
 * WeiTuo envelope header + optional payload.
 */
class GuoZhaiRequestBuilder {

    companion object {
        const val NET_FETCH_GZ_TRADE_131800 = 131800
        const val NET_FETCH_GZ_TRADE_131801 = 131801
        const val NET_FETCH_GZ_TRADE_131802 = 131802
        const val NET_FETCH_GZ_TRADE_131803 = 131803
        const val NET_FETCH_GZ_TRADE_131805 = 131805
        const val NET_FETCH_GZ_TRADE_131806 = 131806
        const val NET_FETCH_QUERY_TODAY_CHENGJIAO = 204001
        const val NET_FETCH_QUERY_HISTORY_CHENGJIAO = 204002
        const val NET_FETCH_GZ_TRADE_131809 = 131809
        const val NET_FETCH_GZ_TRADE_131810 = 131810
        const val NET_FETCH_GZ_TRADE_131811 = 131811

        const val PAGE_QUERY_KQKY_DATE = 22100
        const val PAGE_QUERY_HOLIDAYS = 22101
        const val PAGE_QUERY_CHENGJIAO = 22102

        const val WT_START_DATE = 36633
        const val WT_END_DATE = 36634

        const val EQ_CMDID_GZ_OPEN_PAGE = 0xFFFF
        const val EQ_CMDID_GZ_QUERY = 4507
        const val USER_REQUEST_TYPE_COMMAND = 0x00010000

        const val HEAD_LENGTH = 76
    }

    /**
     * Defaults to the current epoch milliseconds modulo 10000, so a value in 0..9999 unless lId()
     * overrides it.
     */
    private var lId = (System.currentTimeMillis() % 10000).toInt()
    private var requestType: Int = USER_REQUEST_TYPE_COMMAND
    private var commandId: Int = EQ_CMDID_GZ_OPEN_PAGE // default page cmd
    private var sPageId: Int = PAGE_QUERY_CHENGJIAO
    private var nFrameId = 0
    private var nReqInstID = 10080
    private val clientReqFields = mutableMapOf<Int, String>()
    private var opaquePayload: ByteArray? = null

    fun pageId(id: Int) = apply { sPageId = id }
    fun cmdId(id: Int) = apply { commandId = id }
    fun reqType(type: Int) = apply { requestType = type }
    fun frameId(id: Int) = apply { nFrameId = id }
    fun instId(id: Int) = apply { nReqInstID = id }
    fun lId(id: Int) = apply { lId = id }

    /**
     * Stores a copy, so later changes to the caller's array do not alter the request.
     */
    fun payload(value: ByteArray) = apply { opaquePayload = value.copyOf() }

    fun field(id: Int, value: String) = apply {
        // Ids must fit an unsigned 16-bit value, 0 to 65535; 70000 is rejected.
        require(id in 0..0xFFFF) { "field id out of uint16 range: $id" }
        clientReqFields[id] = value
    }

    fun build(): ByteArray {
        // Payload bytes come from exactly one source: both set throws IllegalArgumentException,
        // neither set yields an empty payload.
        require(opaquePayload == null || clientReqFields.isEmpty()) {
            "opaque payload and experimental fields cannot be mixed"
        }

        val reqData = opaquePayload?.copyOf() ?: buildExperimentalPayload()
        val sReqType = WeiTuoEnvelopeCodec.composeType(requestType, commandId)

        return WeiTuoEnvelopeCodec.encode(
            WeiTuoEnvelopeHeader(
                lId,
                sReqType,
                sPageId,
                nFrameId,
                nReqInstID
            ),
            reqData
        )
    }

    private fun buildExperimentalPayload(): ByteArray {
        if (clientReqFields.isEmpty()) return ByteArray(0)

        // The map keeps insertion order, so fields id 1="a" then 2="b" encode as "1=a\n2=b\n";
        // reusing an id replaces its value in place.
        val text = clientReqFields.entries.joinToString("") { "${it.key}=${it.value}\n" }
        return text.toByteArray(Charsets.UTF_8)
    }
}

/**
 * Page 22102 with command 0xFFFF sends no fields, so the envelope carries an empty payload.
 */
fun buildGzQueryTodayChengjiaoRequest(instId: Int = 10080): ByteArray =
    GuoZhaiRequestBuilder()
        .pageId(22102)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()

/**
 * Uses command 4507 and adds the start and end dates as fields 36633 and 36634, which become the
 * text payload.
 */
fun buildGzQueryHistoryChengjiaoRequest(
    startDate: String,
    endDate: String,
    instId: Int = 10080,
): ByteArray =
    GuoZhaiRequestBuilder()
        .pageId(22102)
        .cmdId(4507)
        .instId(instId)
        .field(36633, startDate)
        .field(36634, endDate)
        .build()

fun buildGzQueryKqkyDateRequest(instId: Int = 10080): ByteArray =
    GuoZhaiRequestBuilder()
        .pageId(22100)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()

fun buildGzQueryHolidaysRequest(instId: Int = 10080): ByteArray =
    GuoZhaiRequestBuilder()
        .pageId(22101)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()
