/*
 * Holds a request and response byte count; construction fails unless both are positive.
 */
package com.evtanix.restore.core.lua

data class GuangfaLoginWireSizePair(
    val requestBytes: Int,
    val responseBytes: Int
) {
    init {
        require(requestBytes > 0)
        require(responseBytes > 0)
    }
}
