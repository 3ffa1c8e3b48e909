/*
 * Matches a response packet to one waiting caller by its packet id; packets shorter than six bytes
 * never match.
 */
package com.evtanix.restore.core.lua

import kotlinx.coroutines.CompletableDeferred

/** 等待中的业务响应；仅接收 packet id 匹配的 response packet。 */
data class PendingBusinessResponse(
    val deferred: CompletableDeferred<ByteArray>,
    val expectedPacketId: Int,
) {
    fun accepts(response: ByteArray): Boolean {
        if (response.size < 6) return false
        // 第 2..5 字节为小端序的 packet id
        val tid = (response[2].toInt() and 0xFF) or
            ((response[3].toInt() and 0xFF) shl 8) or
            ((response[4].toInt() and 0xFF) shl 16) or
            (response[5].toInt() shl 24)
        // Example: bytes 2..5 of 07 01 00 00 give id 263.
        return tid == expectedPacketId
    }
}
