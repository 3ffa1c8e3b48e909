/*
 * Carries the fixed header fields of an envelope and reads the request type and command id back
 * out of nType by masking, e.g. nType 0x010107D1 gives 0x00010000 and 0x07D1.
 */
package com.evtanix.restore.core.lua

/**
 * packet header 中除 payload 外的固定字段。
 */
data class WeiTuoEnvelopeHeader(
    val lId: Int,
    val nType: Int,
    val pageId: Int,
    val frameId: Int = 0,
    val reqInstId: Int = 10080,
    val reservedAt4: Int = 0,
) {
    val requestType: Int
        get() = nType and 0x00FF_0000

    val commandId: Int
        get() = nType and 0x0000_FFFF
}
