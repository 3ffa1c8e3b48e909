/*
 * Builds one encoded request: the fluent setters fill header fields and either an opaque payload
 * or text fields, then build composes the request type with the command id into a
 * WeiTuoEnvelopeHeader and hands header and payload to WeiTuoEnvelopeCodec.encode. The defaults
 * are the command request type, the open-page command and the status page. The top-level functions
 * produce the fixed requests that FengXianCePingModule sends, each differing only in page, command
 * and instance id.
 */
package com.evtanix.restore.core.lua

internal class FengXianCePingRequestBuilder {
    /**
     * Defaults to the last four digits of the current time in milliseconds, 0..9999; a clock
     * ending in 51234 gives 1234.
     */
    private var lId: Int = (System.currentTimeMillis() % 10000).toInt()
    private var requestType: Int = USER_REQUEST_TYPE_COMMAND
    private var commandId: Int = EQ_CMDID_RISK_OPEN_PAGE
    private var sPageId: Int = PAGE_GET_STATUS
    private var nReqInstID: Int = 10080
    private var nFrameId: Int = 0
    private var opaquePayload: ByteArray? = null
    private val clientReqFields = linkedMapOf<Int, String>()

    fun pageId(id: Int) = apply { this.sPageId = id }

    fun cmdId(id: Int) = apply { this.commandId = id }

    fun reqType(type: Int) = apply { this.requestType = type }

    fun frameId(id: Int) = apply { this.nFrameId = id }

    fun instId(id: Int) = apply { this.nReqInstID = id }

    fun lId(id: Int) = apply { this.lId = id }

    /**
     * The array is copied, so later changes to the caller's array do not alter the request.
     */
    fun payload(value: ByteArray) = apply { this.opaquePayload = value.copyOf() }

    /**
     * Adds an experimental field, serialized as an `id=value` line.
     * Cannot be combined with an opaque payload.
     */
    fun field(id: Int, value: String) = apply {
        require(id in 0..0xFFFF) { "field id out of uint16 range: $id" }
        // A repeated id replaces the value but keeps its first position in the linked map.
        clientReqFields[id] = value
    }

    /**
     * When [opaquePayload] is supplied, its bytes are copied verbatim after the envelope
     * header. Otherwise experimental fields are encoded in insertion order.
     */
    fun build(): ByteArray {
        require(opaquePayload == null || clientReqFields.isEmpty()) {
            "opaque payload and experimental fields cannot be mixed"
        }
        // With neither a payload nor fields set, the payload is empty.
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

    private fun buildExperimentalPayload(): ByteArray {
        if (clientReqFields.isEmpty()) return ByteArray(0)
        val text = buildString {
            // Every line ends with a newline, the last included: fields 2103 to "a" and 2104 to
            // "b" give "2103=a\n2104=b\n". Values are written unescaped.
            clientReqFields.forEach { (id, value) -> append("$id=$value\n") }
        }
        return text.toByteArray(Charsets.UTF_8)
    }

    companion object {
        const val HEAD_LENGTH = 76

        const val USER_REQUEST_TYPE_COMMAND = 0x00010000
        const val EQ_CMDID_RISK_OPEN_PAGE = 0xFFFF
        const val EQ_CMDID_RISK_QUERY = 0x119B
        const val EQ_CMDID_RISK_SUBMIT = 0x11B2

        const val KEY_RISK_PHONE = 2103
        const val KEY_RISK_AUTH_CODE = 2104

        const val PAGE_GET_QUESTION = 22200
        const val PAGE_ACCESS = 22201
        const val PAGE_GET_STATUS = 22202
        const val PAGE_MASK = 22203
        const val PAGE_GET_ANSWERS = 22204
        const val PAGE_GET_PROTOL = 22205
        const val PAGE_AUTH_QUERY = 22206
        const val PAGE_AUTH_CHECK = 22207
        const val PAGE_SAVE_OPERATOR = 22208
        const val PAGE_MISMATCHED_CONFIRM = 22209
        const val PAGE_MISMATCHED_CONFIRM_MASK = 22210
        const val PAGE_AUTO_GET_STATUS = 22211
        const val PAGE_GET_YSINFO = 22212
        const val PAGE_SUBMIT_ANSWER_15 = 22221
        const val PAGE_SDX_GET_STATUS = 22230
        const val PAGE_QUERY_AUTHORITY = 22231
        const val PAGE_QUERY_XYS_CONTENT = 22220

        const val NET_FETCH_RISK_GET_STATUS = 10700
        const val NET_FETCH_RISK_MASK = 10702
        const val NET_FETCH_RISK_GET_QUESTION = 10703
        const val NET_FETCH_RISK_ACCESS = 10708
    }
}

/**
 * The literals match the companion constants: 22200 is PAGE_GET_QUESTION and 0xFFFF is
 * EQ_CMDID_RISK_OPEN_PAGE.
 */
fun buildRiskGetQuestionRequest(instId: Int = 10080): ByteArray =
    FengXianCePingRequestBuilder()
        .pageId(22200)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()

/**
 * Page 22202 and command 0xFFFF equal the builder defaults, so only the instance id is set
 * explicitly.
 */
fun buildRiskGetStatusRequest(instId: Int = 10080): ByteArray =
    FengXianCePingRequestBuilder()
        .pageId(22202)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()

fun buildRiskAccessRequest(instId: Int = 10080): ByteArray =
    FengXianCePingRequestBuilder()
        .pageId(22201)
        .cmdId(0xFFFF)
        .instId(instId)
        .build()

/**
 * 22221 is PAGE_SUBMIT_ANSWER_15 and 0x11B2 is EQ_CMDID_RISK_SUBMIT; no fields are added, so the
 * payload is empty.
 */
fun buildRiskSubmitAnswer15Request(instId: Int = 10080): ByteArray =
    FengXianCePingRequestBuilder()
        .pageId(22221)
        .cmdId(0x11B2)
        .instId(instId)
        .build()

/**
 * 22209 is PAGE_MISMATCHED_CONFIRM, sent with the submit command 0x11B2.
 */
fun buildRiskMismatchedConfirmRequest(instId: Int = 10080): ByteArray =
    FengXianCePingRequestBuilder()
        .pageId(22209)
        .cmdId(0x11B2)
        .instId(instId)
        .build()
