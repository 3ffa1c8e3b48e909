/*
 * Holds a captioned table plus id-keyed extras; extraString returns null for missing or blank
 * values.
 */
package com.evtanix.restore.core.lua

data class BrokerStuffTable(
    val caption: String,
    val columns: List<String>,
    val rows: List<List<String>>,
    val extraData: Map<Int, Any>
) {
    fun extraString(id: Int): String? = extraData[id]?.toString()?.takeIf(String::isNotBlank)
}
