/*
 * The message uses the first usable detail: non-blank broker text, then a nonzero textId, then a
 * nonzero resultCode, otherwise a generic rejection.
 */
package com.evtanix.restore.core.lua

/** 原生库依据官方返回值拒绝登录。 */
class NativeLoginRejectedException(
    val resultCode: Int?,
    val textId: Int?,
    brokerMessage: String?,
) : Exception(
    when {
        !brokerMessage.isNullOrBlank() -> "券商返回：$brokerMessage"
        textId != null && textId != 0 -> "券商交易登录失败（消息码 $textId）"
        resultCode != null && resultCode != 0 -> "券商交易登录失败（结果码 $resultCode）"
        else -> "券商交易登录返回未通过原版成功校验"
    },
)
