/*
 * Each method returns a constant result without any state or I/O, so repeated calls always give
 * the same answer.
 */
package com.evtanix.restore.core.lua

/**
 * 旧交易接口：不发送任何请求，下单与撤单一律返回失败，查询返回空结果。
 *
 * 请使用 `THSClient.submitOrder()`。
 */
class TradeAPI {
    fun placeOrder(request: OrderRequest): OrderResult = OrderResult(
        success = false,
        orderId = null,
        message = "旧 TradeAPI 未发送；请使用 THSClient.submitOrder()",
    )

    /**
     * Reports that nothing was cancelled, whatever orderId is passed.
     */
    fun cancelOrder(orderId: String): Boolean = false

    fun queryPositions(): List<Position> = emptyList()

    fun queryOrders(): List<Order> = emptyList()

    fun queryFunds(): Funds = Funds(0.0, 0.0, 0.0, 0.0)
}
