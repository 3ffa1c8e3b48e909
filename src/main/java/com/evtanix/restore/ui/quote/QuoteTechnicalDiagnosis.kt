package com.evtanix.restore.ui.quote

/** 技术面诊断结果。 */
data class QuoteTechnicalDiagnosis(
    val score: Int,
    val state: String,
    val observations: List<String>
)
