/*
 * Holds one parsed quote table with per-field values, colours and extra data.
 */
package com.evtanix.restore.core.lua

internal data class QuoteStuffTable(
    val version: String,
    val caption: String,
    val values: Map<Int, List<String>>,
    val colors: Map<Int, List<Int>>,
    val extraData: Map<Int, Any>
) {
    /**
     * Only index 0 is checked: ["--", "3.2"] gives null, as does a blank entry.
     */
    fun first(fieldId: Int): String? =
        values[fieldId]?.firstOrNull()?.takeIf { it.isNotBlank() && it != "--" }
}
