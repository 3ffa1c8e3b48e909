/*
 * Holds dialog texts and optional type and id; displayMessage joins non-blank title and content
 * with a full-width colon.
 */
package com.evtanix.restore.core.lua

data class BrokerStuffInteraction(
    val title: String,
    val content: String,
    val confirmText: String,
    val cancelText: String,
    val type: Int? = null,
    val id: Int? = null
) {
    val displayMessage: String
        get() = listOf(title, content)
            .filter(String::isNotBlank)
            .joinToString("：")
}
