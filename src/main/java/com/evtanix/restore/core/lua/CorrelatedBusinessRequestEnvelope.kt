/*
 * Checks an encoded business request against its expected packet id before it is used, throwing
 * IllegalArgumentException at the first field that does not match. Two private readers decode
 * little-endian integers at fixed offsets into the array.
 */
package com.evtanix.restore.core.lua

internal object CorrelatedBusinessRequestEnvelope {
    // Checks the 76-byte little-endian MiniData header of an encoded business request.
    fun requireValid(request: ByteArray, expectedPacketId: Int) {
        require(expectedPacketId > 0) { "expectedPacketId must be positive" }
        // A size above 76 means there is at least one body byte, and it also keeps every read
        // below offset 36 inside the array.
        require(request.size > 76) { "业务请求不是完整的 MiniData" }
        require(u16At(request, 0) == 76) { "业务请求头长度异常" }
        require(i32At(request, 2) == expectedPacketId) { "业务请求序号不匹配" }
        require(i32At(request, 6) == 0x71010000) { "业务请求未使用已验证的加密类型" }
        require(u16At(request, 10) == 0xff03) { "业务请求编码标记异常" }
        // The length at offset 12 counts only the bytes after the header, so a 200-byte request
        // must store 124.
        require(i32At(request, 12) == request.size - 76) {
            "业务请求数据长度异常"
        }
        require(i32At(request, 16) > 0 && i32At(request, 20) > 0) {
            "业务请求缺少 frame 或正文长度"
        }
        require(u16At(request, 34) == 40) { "业务请求 trace 扩展异常" }
    }

    private fun u16At(bytes: ByteArray, offset: Int): Int =
        (bytes[offset].toUByte().toInt()) or (bytes[offset + 1].toUByte().toInt() shl 8)

    /**
     * The top byte carries the sign, so the bytes FF FF FF FF read as -1, and the positive checks
     * at offsets 16 and 20 reject that.
     */
    private fun i32At(bytes: ByteArray, offset: Int): Int =
        (bytes[offset].toUByte().toInt()) or
            (bytes[offset + 1].toUByte().toInt() shl 8) or
            (bytes[offset + 2].toUByte().toInt() shl 16) or
            (bytes[offset + 3].toInt() shl 24)
}
