/*
 * Holds the header fields that the decoder reads. The resource and transport types are derived by
 * masking requestType, not stored.
 */
package com.evtanix.restore.core.lua

data class PasswordLoginResponseMetadata(
    val headLength: Int,
    val packetId: Int,
    val requestType: Int,
    val pageId: Int,
    val frameId: Int,
    val dataLength: Int,
    val textLength: Int,
    val wireBodyLength: Int,
    val resultCode: Int?,
    ) {
    /**
     * For example, requestType 0x70000001 gives resource type 1 and transport type 0x70000000.
     */
    val resourceType: Int get() = requestType and RESOURCE_TYPE_MASK
    val transportType: Int get() = requestType and TRANSPORT_TYPE_MASK

    private companion object {
        const val RESOURCE_TYPE_MASK = 0x000F
        const val TRANSPORT_TYPE_MASK = 0xF000_0000.toInt()
    }
}
