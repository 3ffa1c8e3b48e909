/*
 * Shortcut functions that each build one fixed request on a new builder. Only the page id and
 * command id differ between them. Every other header field keeps the builder default, and the
 * instance id defaults to 10080.
 */
@file:JvmName("ChuangYeBanRequestBuilderKt")

package com.evtanix.restore.core.lua

fun buildCybQueryStatusRequest(instId: Int = 10080): ByteArray {
    return ChuangYeBanRequestBuilder()
        .pageId(ChuangYeBanRequestBuilder.PAGE_QUERY_CYBZT)
        .cmdId(ChuangYeBanRequestBuilder.EQ_CMDID_CYB_OPEN_PAGE)
        .instId(instId)
        .build()
}

/**
 * Unlike the other two, this one uses EXTEND_CYBKT as the command id instead of the open-page
 * command.
 */
fun buildCybKtRequest(instId: Int = 10080): ByteArray {
    return ChuangYeBanRequestBuilder()
        .pageId(ChuangYeBanRequestBuilder.PAGE_EXTEND_FUNCTION)
        .cmdId(ChuangYeBanRequestBuilder.EXTEND_CYBKT)
        .instId(instId)
        .build()
}

fun buildCybWtLoginRequest(instId: Int = 10080): ByteArray {
    return ChuangYeBanRequestBuilder()
        .pageId(ChuangYeBanRequestBuilder.PAGE_WT_LOGIN)
        .cmdId(ChuangYeBanRequestBuilder.EQ_CMDID_CYB_OPEN_PAGE)
        .instId(instId)
        .build()
}
