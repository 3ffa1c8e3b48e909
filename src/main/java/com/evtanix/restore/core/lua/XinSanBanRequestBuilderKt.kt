/*
 * Provides top-level factories for each 新三板 request the module sends, exposed to Java as
 * XinSanBanRequestBuilderKt. Every function creates a fresh builder and sets a page id and a
 * command id. It passes instId, whose default 10080 matches the builder's own default, then adds
 * the needed fields and returns the encoded bytes. Only the can-buy query changes the request
 * type, to USER_REQUEST_TYPE_CTRL. Every other function keeps the command default.
 */
@file:JvmName("XinSanBanRequestBuilderKt")

package com.evtanix.restore.core.lua

import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.EQ_CMDID_XSB_OPEN_PAGE
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.EQ_CMDID_XSB_SELL_TRADE
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.EQ_CMDID_XSB_TRADE
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.PAGE_DJMC_TRADE_CONFIRM
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.PAGE_DJMR_TRADE_CONFIRM
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.PAGE_GKFX_SGWT_QUERY
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.PAGE_QUERY_BUY_HQ
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.PAGE_QUERY_BUY_HQ_CANBUY
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.PAGE_QUERY_SANBAN_XIEYI
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.PAGE_QUERY_SELL_HQ
import com.evtanix.restore.core.lua.XinSanBanRequestBuilder.Companion.USER_REQUEST_TYPE_CTRL

/**
 * The buy confirmation uses the trade command and carries code, price and quantity fields in that
 * order.
 */
fun buildXSBDjmrTradeConfirmRequest(
    stockCode: String,
    price: String,
    quantity: Int,
    instId: Int = 10080
): ByteArray = XinSanBanRequestBuilder()
    .pageId(PAGE_DJMR_TRADE_CONFIRM)
    .cmdId(EQ_CMDID_XSB_TRADE)
    .instId(instId)
    .stockCode(stockCode)
    .price(price)
    .quantity(quantity)
    .build()

/**
 * The sell confirmation differs from the buy only in its page id and its sell-specific command id.
 */
fun buildXSBDjmcTradeConfirmRequest(
    stockCode: String,
    price: String,
    quantity: Int,
    instId: Int = 10080
): ByteArray = XinSanBanRequestBuilder()
    .pageId(PAGE_DJMC_TRADE_CONFIRM)
    .cmdId(EQ_CMDID_XSB_SELL_TRADE)
    .instId(instId)
    .stockCode(stockCode)
    .price(price)
    .quantity(quantity)
    .build()

/**
 * Buy and sell quote queries open a page with only the stock-code field.
 */
fun buildXSBQueryBuyHqRequest(stockCode: String, instId: Int = 10080): ByteArray =
    XinSanBanRequestBuilder()
        .pageId(PAGE_QUERY_BUY_HQ)
        .cmdId(EQ_CMDID_XSB_OPEN_PAGE)
        .instId(instId)
        .stockCode(stockCode)
        .build()

fun buildXSBQuerySellHqRequest(stockCode: String, instId: Int = 10080): ByteArray =
    XinSanBanRequestBuilder()
        .pageId(PAGE_QUERY_SELL_HQ)
        .cmdId(EQ_CMDID_XSB_OPEN_PAGE)
        .instId(instId)
        .stockCode(stockCode)
        .build()

/**
 * The price is sent as given text and is not parsed. This is the one request marked as a control
 * request rather than a command.
 */
fun buildXSBQueryCanBuyRequest(stockCode: String, price: String, instId: Int = 10080): ByteArray =
    XinSanBanRequestBuilder()
        .pageId(PAGE_QUERY_BUY_HQ_CANBUY)
        .reqType(USER_REQUEST_TYPE_CTRL)
        .cmdId(EQ_CMDID_XSB_OPEN_PAGE)
        .instId(instId)
        .stockCode(stockCode)
        .price(price)
        .build()

/**
 * The body is empty because no fields are set, so the envelope carries a zero-length payload.
 */
fun buildXSBQueryXieYiRequest(instId: Int = 10080): ByteArray =
    XinSanBanRequestBuilder()
        .pageId(PAGE_QUERY_SANBAN_XIEYI)
        .cmdId(EQ_CMDID_XSB_OPEN_PAGE)
        .instId(instId)
        .build()

/**
 * Like the agreement query, this request has no fields and differs only in its page id.
 */
fun buildXSBQuerySgwtRequest(instId: Int = 10080): ByteArray =
    XinSanBanRequestBuilder()
        .pageId(PAGE_GKFX_SGWT_QUERY)
        .cmdId(EQ_CMDID_XSB_OPEN_PAGE)
        .instId(instId)
        .build()
