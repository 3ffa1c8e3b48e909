/*
 * Holds fixed values for the request envelope: ASCII byte tags, head size and field offsets,
 * request types and block size.
 */
package com.evtanix.restore.core.lua

/**
 * Constants of the ACP eEntrustRequest envelope used by read-only broker queries.
 */
object ReadOnlyBrokerQueryCodec {
    val APP_INFO = "G037.09.177.1.32".toByteArray(Charsets.US_ASCII)
    val TONG = "TONG".toByteArray(Charsets.US_ASCII)

    /**
     * Each of the four offsets below lies inside this 76-byte head.
     */
    const val HEAD_LENGTH = 76
    const val DATA_LENGTH_OFFSET = 12
    const val TYPE_OFFSET = 6
    const val CRC_OFFSET = 28
    const val TEXT_LENGTH_OFFSET = 20

    const val PLAIN_REQUEST_TYPE = android.R.attr.theme
    const val AES_WRAPPED_REQUEST_TYPE = 0x71010000
    const val AES_LAYER_TYPE_MASK = 0x70000000.toInt()
    const val AES_BLOCK_SIZE = 16

    const val WIRE_PAGE_MARKER = 0xFF03

    const val TRACE_EXTENSION_LENGTH = 40
}
