/*
 * Lists the supported flows, each tying a page id, request type and command id from
 * WeiTuoRequestBuilder's constants to the fetch types its replies are expected to carry. It also
 * flags whether the flow is an action rather than a query.
 */
package com.evtanix.restore.core.lua

/** 当前支持的操作流程及其页面/命令元数据。 */
enum class WeiTuoOperation(
    val displayName: String,
    val pageId: Int,
    val requestType: Int,
    val commandId: Int,
    val expectedFetchTypes: Set<Int>,
    val isAction: Boolean,
) {
    /**
     * Positions and funds share page 1891, request type and command id, so only their expected
     * fetch types tell them apart. commandId here is USER_COMMAND_ID_MASK, 0xFFFF, the same value
     * as EQ_CMDID_WT_OPEN_PAGE.
     */
    QUERY_POSITIONS(
        displayName = "持仓（当前合并页）",
        pageId = WeiTuoRequestBuilder.PAGE_QUERY_ZIJIN_STOCK,
        requestType = WeiTuoRequestBuilder.USER_REQUEST_TYPE_COMMAND,
        commandId = WeiTuoRequestBuilder.USER_COMMAND_ID_MASK,
        expectedFetchTypes = setOf(11300, 11315), isAction = false,
    ),
    QUERY_FUNDS(
        displayName = "资金（当前合并页）",
        pageId = WeiTuoRequestBuilder.PAGE_QUERY_ZIJIN_STOCK,
        requestType = WeiTuoRequestBuilder.USER_REQUEST_TYPE_COMMAND,
        commandId = WeiTuoRequestBuilder.USER_COMMAND_ID_MASK,
        expectedFetchTypes = setOf(11301, 11302, 11314), isAction = false,
    ),
    QUERY_TODAY_TRADES(
        displayName = "当日成交",
        pageId = WeiTuoRequestBuilder.PAGE_QUERY_CHENGJIAO,
        requestType = WeiTuoRequestBuilder.USER_REQUEST_TYPE_COMMAND,
        commandId = WeiTuoRequestBuilder.USER_COMMAND_ID_MASK,
        expectedFetchTypes = setOf(11810), isAction = false,
    ),
    /**
     * The confirm flows use the old command ids 0x07D1 and 0x07D2, which buildBuyConfirmRequest
     * and buildSaleConfirmRequest send in decimal as 2001 and 2002.
     */
    BUY_CONFIRM(
        displayName = "买入确认",
        pageId = WeiTuoRequestBuilder.PAGE_BUY_CONFIRM,
        requestType = WeiTuoRequestBuilder.USER_REQUEST_TYPE_COMMAND,
        commandId = WeiTuoRequestBuilder.EQ_CMDID_WT_BUY_OLD,
        expectedFetchTypes = setOf(11309, 11316), isAction = true,
    ),
    SALE_CONFIRM(
        displayName = "卖出确认",
        pageId = WeiTuoRequestBuilder.PAGE_SALE_CONFIRM,
        requestType = WeiTuoRequestBuilder.USER_REQUEST_TYPE_COMMAND,
        commandId = WeiTuoRequestBuilder.EQ_CMDID_WT_SALE_OLD,
        expectedFetchTypes = setOf(11312, 11317), isAction = true,
    ),
    /**
     * Page 1822 with command 0x1216 (4630) is the same pair buildRevokeRequest uses.
     */
    REVOKE_LEGACY(
        displayName = "撤单（旧入口）",
        pageId = WeiTuoRequestBuilder.PAGE_REVOKE,
        requestType = WeiTuoRequestBuilder.USER_REQUEST_TYPE_COMMAND,
        commandId = WeiTuoRequestBuilder.EQ_CMDID_WT_CHEDAN_CONFIRM,
        expectedFetchTypes = setOf(11822), isAction = true,
    ),
}
