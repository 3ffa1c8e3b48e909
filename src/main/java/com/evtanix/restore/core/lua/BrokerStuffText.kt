/*
 * Holds a titled text reply; displayMessage joins its non-blank parts with a full-width colon.
 */
package com.evtanix.restore.core.lua

data class BrokerStuffText(
    val title: String,
    val content: String,
    val id: Int? = null,
    val returnCode: Int? = null
) {
    val displayMessage: String
        get() = listOf(title, content)
            .filter { it.isNotBlank() }
            .joinToString("：")
}
