/*
 * Turns one broker table row, given its header names, into four display cells of primary and
 * secondary text, with a layout chosen by record kind. map wraps the row in a ValuePicker, which
 * keeps only non-blank, non-hidden columns. The kind's builder then picks values by alias sets.
 * Because pick and next share one consumed set, each column is shown at most once, and earlier
 * picks claim columns before later ones. fillFrom then fills the remaining blank slots from
 * leftover columns in column order.
 */
package com.evtanix.restore.ui.trade

object BrokerRecordRowMapper {
    /**
     * Alias sets are compared after normalize, so spacing, slashes and colons in headers don't
     * affect a match.
     */
    private val NAME = setOf("名称", "证券名称", "股票名称", "委托名称")
    private val CODE = setOf("代码", "证券代码", "股票代码")
    private val MARKET_VALUE = setOf("市值", "参考市值", "证券市值", "股票市值")
    private val PROFIT = setOf("盈亏", "参考盈亏", "浮动盈亏", "实现盈亏", "总盈亏")
    private val PROFIT_RATIO = setOf("盈亏比例", "盈亏比", "参考盈亏比例", "盈亏率")
    private val HOLDING = setOf("持仓", "持仓数量", "股份余额", "证券数量", "股票余额")
    private val AVAILABLE = setOf("可用", "可用数量", "股份可用", "可卖数量")
    private val COST_PRICE = setOf("成本价", "参考成本价", "保本价", "成本")
    private val CURRENT_PRICE = setOf("现价", "当前价", "最新价", "市价")
    private val ORDER_TIME = setOf("委托时间", "申报时间", "时间")
    private val DEAL_TIME = setOf("成交时间", "时间")
    private val ORDER_PRICE = setOf("委托价格", "委托价", "申报价格")
    private val AVERAGE_PRICE = setOf("成交均价", "均价", "平均成交价格")
    private val ORDER_QUANTITY = setOf("委托数量", "委托数", "申报数量")
    private val DEAL_QUANTITY = setOf("成交数量", "成交数", "成交量")
    private val DEAL_PRICE = setOf("成交价格", "成交价")
    private val DEAL_AMOUNT = setOf("成交金额", "成交额", "发生金额")
    private val STATUS = setOf("委托状态", "成交状态", "状态", "申报状态")
    private val DIRECTION = setOf("买卖标志", "买卖方向", "委托方向", "操作", "业务名称")

    // Account-identifying columns, which are never displayed.
    private val HIDDEN_COLUMNS = setOf(
        "股东账号",
        "客户号",
        "客户账号",
        "资金账号",
        "证券账号",
        "银行账号"
    )

    /**
     * Values pair with headers by index; row values beyond the headers are ignored, and missing
     * ones count as blank and are dropped.
     */
    fun map(columns: List<String>, row: List<String>, kind: BrokerRecordKind): BrokerRecordPresentation {
        val values = ValuePicker(columns, row)
        val cells = when (kind) {
            BrokerRecordKind.POSITION -> positionCells(values)
            BrokerRecordKind.ORDER -> orderCells(values)
            BrokerRecordKind.TRADE -> tradeCells(values)
        }
        return BrokerRecordPresentation(cells)
    }

    /**
     * All four cells are picked before fillFrom runs, so fallback values come only from columns
     * none of the cells claimed.
     */
    private fun positionCells(values: ValuePicker): List<BrokerRecordCell> {
        return listOf(
            cell(primary = values.pick(NAME), secondary = values.pick(MARKET_VALUE, CODE)),
            cell(primary = values.pick(PROFIT), secondary = values.pick(PROFIT_RATIO)),
            cell(primary = values.pick(HOLDING), secondary = values.pick(AVAILABLE)),
            cell(primary = values.pick(COST_PRICE), secondary = values.pick(CURRENT_PRICE))
        ).fillFrom(values)
    }

    /**
     * If the name column was taken as the first primary, the NAME pick for its secondary finds
     * nothing free and falls through to CODE, then DIRECTION.
     */
    private fun orderCells(values: ValuePicker): List<BrokerRecordCell> {
        return listOf(
            cell(primary = values.pick(ORDER_TIME, NAME), secondary = values.pick(NAME, CODE, DIRECTION)),
            cell(primary = values.pick(ORDER_PRICE), secondary = values.pick(AVERAGE_PRICE)),
            cell(primary = values.pick(ORDER_QUANTITY), secondary = values.pick(DEAL_QUANTITY)),
            cell(primary = values.pick(STATUS), secondary = values.pick(DIRECTION))
        ).fillFrom(values)
    }

    private fun tradeCells(values: ValuePicker): List<BrokerRecordCell> {
        return listOf(
            cell(primary = values.pick(DEAL_TIME, NAME), secondary = values.pick(NAME, CODE)),
            cell(primary = values.pick(DEAL_PRICE), secondary = values.pick(DIRECTION)),
            cell(primary = values.pick(DEAL_QUANTITY), secondary = values.pick(CODE)),
            cell(primary = values.pick(DEAL_AMOUNT), secondary = values.pick(STATUS))
        ).fillFrom(values)
    }

    /**
     * Nulls become "" so that fillFrom's blank check replaces them.
     */
    private fun cell(primary: String?, secondary: String?): BrokerRecordCell {
        return BrokerRecordCell(primary ?: "", secondary ?: "")
    }

    // Blank slots take the next unused value, or "--" when none is left.
    private fun List<BrokerRecordCell>.fillFrom(values: ValuePicker): List<BrokerRecordCell> {
        // Slots are filled cell by cell, primary before secondary, so leftover columns appear in
        // their original order.
        return map { cell ->
            BrokerRecordCell(
                cell.primary.ifBlank { values.next() ?: "--" },
                cell.secondary.ifBlank { values.next() ?: "--" }
            )
        }
    }

    /**
     * consumed holds column indices, not names, so two columns with the same header can each be
     * picked once.
     */
    private class ValuePicker(columns: List<String>, row: List<String>) {
        private data class Entry(val name: String, val value: String, val index: Int)

        private val entries = columns.mapIndexedNotNull { index, rawName ->
            val value = row.getOrElse(index) { "" }.trim()
            val name = normalize(rawName)
            /**
             * The blank check uses the trimmed value, so whitespace-only cells are dropped.
             */
            if (value.isBlank() || name.isHidden()) null else Entry(name, value, index)
        }
        private val consumed = mutableSetOf<Int>()

        /**
         * Alias sets are tried in argument order. Within one set, the first free column in header
         * order wins, e.g. pick(MARKET_VALUE, CODE) returns the code only when no market-value
         * column is left.
         */
        fun pick(vararg aliases: Set<String>): String? {
            for (priority in aliases) {
                val names = priority.map(::normalize).toSet()
                val match = entries.firstOrNull { it.index !in consumed && it.name in names }
                if (match != null) {
                    consumed += match.index
                    return match.value
                }
            }
            return null
        }

        /**
         * Returns the leftmost unclaimed column's value and claims it; returns null once every
         * kept column is used.
         */
        fun next(): String? {
            val match = entries.firstOrNull { it.index !in consumed } ?: return null
            consumed += match.index
            return match.value
        }
    }

    /**
     * For example, "Market / Value:" becomes "MarketValue", and "Price_--_2" becomes "Price".
     */
    private fun normalize(value: String): String {
        return value.replace(Regex("[\\s/]+"), "")
            .replace("：", "")
            .replace(":", "")
            .substringBefore("_--_")
    }

    /**
     * Compares the normalized header against each normalized hidden name, plus one more header
     * that is also never shown.
     */
    private fun String.isHidden(): Boolean {
        return HIDDEN_COLUMNS.any { normalize(it) == this } ||
            this == normalize("刷新")
    }
}
