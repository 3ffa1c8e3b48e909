/*
 * Metric row whose displayValue appends the unit, except when the unit is blank or the value is
 * "--".
 */
package com.evtanix.restore.services.quote

data class QuoteFinancialMetric(
    val name: String,
    val value: String,
    val unit: String,
) {
    val displayValue: String
        get() = if (unit.isBlank() || value == "--") value else "$value$unit"
}
