/*
 * Checks raw order text and builds an order with a normalized wire price and an estimated amount.
 * The private constructor makes create the only entry point, so each instance has passed its
 * checks; bad input throws IllegalArgumentException.
 */
package com.evtanix.restore.core.lua

import java.math.BigDecimal

/** Validated order parameters. */
class BrokerOrderDraft private constructor(
    val side: BrokerOrderSide,
    val market: BrokerMarket,
    val stockCode: String,
    val price: BigDecimal,
    val quantity: Int,
) {
    /** Price as a plain string without trailing zeros. */
    val wirePrice: String = price.stripTrailingZeros().toPlainString()
    /**
     * This is price times quantity and keeps the price's scale, e.g. 10.50 × 200 = 2100.00.
     */
    val estimatedAmount: BigDecimal = price.multiply(BigDecimal.valueOf(quantity.toLong()))

    companion object {
        // Allows up to 8 integer and 4 fractional digits with no sign or exponent, so 12.3456
        // passes and 1.23456 fails.
        private val PRICE_PATTERN = Regex("[0-9]{1,8}(?:\\.[0-9]{1,4})?")

        fun create(
            side: BrokerOrderSide,
            market: BrokerMarket,
            stockCode: String,
            price: String,
            quantity: String,
        ): BrokerOrderDraft {
            val code = stockCode.trim()
            require(code.matches(Regex("[0-9]{6}"))) { "证券代码必须是 6 位数字" }
            val priceText = price.trim()
            require(priceText.matches(PRICE_PATTERN)) { "委托价格格式不正确（最多 4 位小数）" }
            val parsedPrice = requireNotNull(priceText.toBigDecimalOrNull()) { "委托价格格式不正确" }
            require(parsedPrice > BigDecimal.ZERO) { "委托价格必须大于 0" }
            // Parsing as a Long lets oversized quantities reach the range check below.
            val parsedQuantity = requireNotNull(quantity.trim().toLongOrNull()) { "委托数量必须是整数" }
            require(parsedQuantity in 1..Int.MAX_VALUE) { "委托数量必须大于 0" }
            return BrokerOrderDraft(side, market, code, parsedPrice, parsedQuantity.toInt())
        }
    }
}
