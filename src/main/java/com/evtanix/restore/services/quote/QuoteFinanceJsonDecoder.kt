/*
 * Turns a raw finance JSON response into a QuoteFinancialSummary, or null if parsing fails,
 * status_code is not 0, data.report is absent or no section yields metrics. decode pulls the
 * profit, main and cash sections through metrics. metrics renders each value with formatJsonValue.
 */
package com.evtanix.restore.services.quote

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal object QuoteFinanceJsonDecoder {
    fun decode(raw: String): QuoteFinancialSummary? {
        val root = runCatching { JSONObject(raw) }.getOrNull() ?: return null
        // A missing status_code reads as -1, so it is rejected like any nonzero code.
        if (root.optInt("status_code", -1) != 0) return null

        val report = root.optJSONObject("data")?.optJSONObject("report") ?: return null
        val profitMetrics = metrics(report, "profit")
        val perShareMetrics = metrics(report, "main")
        val cashMetrics = metrics(report, "cash")
        // A report whose three sections hold no named rows is treated as no data.
        if (profitMetrics.isEmpty() && perShareMetrics.isEmpty() && cashMetrics.isEmpty()) return null

        // First non-blank report name among the sections
        val reportName = listOf("profit", "main", "cash")
            .mapNotNull { key -> report.optJSONObject(key)?.optString("report")?.takeIf { it.isNotBlank() } }
            .firstOrNull()
            .orEmpty()
        val disclosureTip = report.optJSONObject("tips")?.optString("msg").orEmpty()

        return QuoteFinancialSummary(
            reportName = reportName,
            profitMetrics = profitMetrics,
            perShareMetrics = perShareMetrics,
            cashMetrics = cashMetrics,
            disclosureTip = disclosureTip,
        )
    }

    private fun metrics(report: JSONObject, key: String): List<QuoteFinancialMetric> {
        // A missing section or data array becomes an empty array, which yields an empty list.
        val data = report.optJSONObject(key)?.optJSONArray("data") ?: JSONArray()
        return buildList {
            for (index in 0 until data.length()) {
                val item = data.optJSONObject(index) ?: continue
                val name = item.optString("name").trim()
                // Rows that are not objects or have blank names are skipped.
                if (name.isBlank()) continue
                add(
                    QuoteFinancialMetric(
                        name = name,
                        value = formatJsonValue(item.opt("value")),
                        unit = item.optString("unit").trim(),
                    ),
                )
            }
        }
    }

    private fun formatJsonValue(value: Any?): String {
        return when (value) {
            null, JSONObject.NULL -> "--"
            is Number -> {
                val number = value.toDouble()
                if (number.isInfinite() || number.isNaN()) {
                    "--"
                } else if (number % 1.0 == 0.0) {
                    String.format(Locale.US, "%.0f", number)
                } else {
                    // Up to three decimals, trailing zeros dropped
                    String.format(Locale.US, "%.3f", number).trimEnd('0').trimEnd('.')
                }
            }
            else -> value.toString().trim().ifBlank { "--" }
        }
    }
}
