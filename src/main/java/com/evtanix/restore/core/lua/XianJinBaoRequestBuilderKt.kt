@file:JvmName("XianJinBaoRequestBuilderKt")

package com.evtanix.restore.core.lua

/**
 * Builds the Xianjinbao open-account request.
 */
fun buildXjbKaitudRequest(instId: Int = 10080): ByteArray = XianJinBaoRequestBuilder()
    .pageId(XianJinBaoRequestBuilder.PAGE_KAITUNG_SHENQING)
    .cmdId(XianJinBaoRequestBuilder.EQ_CMDID_XJB_SUBMIT)
    .instId(instId)
    .build()

/**
 * Builds the Xianjinbao reserved-amount query request.
 */
fun buildXjbQueryYuliuEduRequest(instId: Int = 10080): ByteArray = XianJinBaoRequestBuilder()
    .pageId(XianJinBaoRequestBuilder.PAGE_QUERY_YULIU_EDU)
    .cmdId(XianJinBaoRequestBuilder.EQ_CMDID_XJB_OPEN_PAGE)
    .instId(instId)
    .build()

/**
 * Builds the Xianjinbao set-reserved-amount request.
 */
fun buildXjbSetYuliuEduRequest(instId: Int = 10080): ByteArray = XianJinBaoRequestBuilder()
    .pageId(XianJinBaoRequestBuilder.PAGE_SET_YULIU_EDU)
    .cmdId(XianJinBaoRequestBuilder.EQ_CMDID_XJB_SUBMIT)
    .instId(instId)
    .build()

/**
 * Builds the Xianjinbao withdrawal data query request.
 */
fun buildXjbQuxianDataQueryRequest(instId: Int = 10080): ByteArray = XianJinBaoRequestBuilder()
    .pageId(XianJinBaoRequestBuilder.PAGE_QUXIAN_DATA_QUERY)
    .cmdId(XianJinBaoRequestBuilder.EQ_CMDID_XJB_OPEN_PAGE)
    .instId(instId)
    .build()

/**
 * Builds the Xianjinbao confirm-withdrawal request.
 */
fun buildXjbConfirmQuxianRequest(instId: Int = 10080): ByteArray = XianJinBaoRequestBuilder()
    .pageId(XianJinBaoRequestBuilder.PAGE_CONFIRM_QUXIAN)
    .cmdId(XianJinBaoRequestBuilder.EQ_CMDID_XJB_SUBMIT)
    .instId(instId)
    .build()

/**
 * Builds the Xianjinbao pause/resume request.
 */
fun buildXjbZantingHuifuRequest(instId: Int = 10080): ByteArray = XianJinBaoRequestBuilder()
    .pageId(XianJinBaoRequestBuilder.PAGE_ZANTING_HUIFU)
    .cmdId(XianJinBaoRequestBuilder.EQ_CMDID_XJB_SUBMIT)
    .instId(instId)
    .build()

/**
 * Builds the Xianjinbao income history query request.
 */
fun buildXjbQueryLishiShouyiRequest(instId: Int = 10080): ByteArray = XianJinBaoRequestBuilder()
    .pageId(XianJinBaoRequestBuilder.PAGE_SHOUYI_MINGXI)
    .cmdId(XianJinBaoRequestBuilder.EQ_CMDID_XJB_QUERY)
    .instId(instId)
    .build()
