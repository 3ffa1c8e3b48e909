/*
 * Defines the two order directions, each pairing a display name with fixed numeric ids;
 * classifyText compares a response tip id with successTipId and failureTipId to mark it accepted
 * or rejected.
 */
package com.evtanix.restore.core.lua

enum class BrokerOrderSide(
    val displayName: String,
    val pageId: Int,
    val frameId: Int,
    val commandId: Int,
    val directFetchType: Int,
    internal val amountFieldId: Int,
    internal val successTipId: Int,
    internal val failureTipId: Int,
) {
    BUY(
        displayName = "买入",
        pageId = 1820,
        frameId = 2682,
        commandId = 2001,
        directFetchType = 11316,
        amountFieldId = 36615,
        successTipId = 3004,
        failureTipId = 3005,
    ),
    SELL(
        displayName = "卖出",
        pageId = 1821,
        frameId = 2604,
        commandId = 2002,
        directFetchType = 11317,
        amountFieldId = 36621,
        successTipId = 3006,
        failureTipId = 3007,
    ),
}
