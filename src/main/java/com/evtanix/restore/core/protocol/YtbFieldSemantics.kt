/*
 * Maps numeric field ids to readable snake_case names and falls back to a generated name for ids
 * not in the table.
 */
package com.evtanix.restore.core.protocol

object YtbFieldSemantics {
    val FIELDS: Map<Int, String> = mapOf(
        4 to "security_code",
        5 to "security_code_compat",
        10 to "last_price",
        13 to "total_volume_lots",
        19 to "turnover_amount",
        48 to "price_speed",
        49 to "current_volume_lots",
        55 to "security_name",
        34304 to "pe_dynamic",
        34305 to "price_to_book",
        34306 to "float_market_cap",
        34307 to "total_market_cap",
        34311 to "volume_ratio",
        34312 to "turnover_rate",
        34818 to "percent_change",
        34819 to "amplitude",
        34821 to "price_change"
    )

    fun getFieldName(id: Int): String {
        // An unknown id such as 7 yields "field_7", so callers always get a non-null label.
        return FIELDS[id] ?: "field_$id"
    }
}
