/*
 * Holds one response; isSuccess is true exactly when code equals 0, whatever the message holds.
 */
package com.evtanix.restore.core.lua

data class THSResponse(
    val code: Int,
    val message: String,
    val data: Map<String, String> = emptyMap(),
    val raw: String = "",
    val returnType: Int = 0,
) {
    val isSuccess: Boolean get() = code == 0
}
