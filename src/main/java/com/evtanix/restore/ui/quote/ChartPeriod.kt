/*
 * Chart periods, each with a display label, an API period string and an optional history limit.
 */
package com.evtanix.restore.ui.quote

enum class ChartPeriod(
    val label: String,
    val apiPeriod: String,
    val historyLimit: Int?,
) {
    MINUTE("分时", "minute", null),
    DAY("日K", "day", null),
    WEEK("周K", "week", null),
    MONTH("月K", "month", null),
    FIVE_DAY("五日", "5day", null),
}
