/*
 * Records the sizes around one decompression; ratio divides decompressed by compressed size, or
 * gives 0.0 when compressed size is zero.
 */
package com.evtanix.restore.core.protocol

data class CompressionInfo(
    val type: CompressionType,
    val compressedSize: Int,
    val decompressedSize: Int
) {
    val ratio: Double get() = if (compressedSize > 0) decompressedSize.toDouble() / compressedSize else 0.0
}
