/*
 * Lists the quote detail page's module buttons, each with its display label.
 */
package com.evtanix.restore.ui.quote

/** 行情详情页的模块按钮及其显示文字。 */
enum class QuoteDetailModule(val label: String) {
    HIGHLIGHTS("看点"),
    NEWS("资讯"),
    ORDER_BOOK("盘口"),
    CAPITAL("资金"),
    OVERVIEW("简况"),
    DIAGNOSIS("诊股"),
    FINANCE("财务")
}
