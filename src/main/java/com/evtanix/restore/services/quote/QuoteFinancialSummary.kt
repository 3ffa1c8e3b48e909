/*
 * Decoded financial report: its name, three metric lists and the disclosure tip text.
 */
package com.evtanix.restore.services.quote

data class QuoteFinancialSummary(
    val reportName: String,
    val profitMetrics: List<QuoteFinancialMetric>,
    val perShareMetrics: List<QuoteFinancialMetric>,
    val cashMetrics: List<QuoteFinancialMetric>,
    val disclosureTip: String,
)
