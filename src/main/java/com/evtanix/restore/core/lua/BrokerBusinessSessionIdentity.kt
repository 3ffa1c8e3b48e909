package com.evtanix.restore.core.lua

/**
 * 业务请求身份的领域表示；任一字段不同即形成不同身份。
 */
data class BrokerBusinessSessionIdentity(
    val packetId: Int,
    val requestInstanceId: Int,
    val traceId: String,
    val quoteSessionId: String,
)
