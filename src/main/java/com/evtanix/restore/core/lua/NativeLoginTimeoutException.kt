package com.evtanix.restore.core.lua

/** 登录回调没有在限定时间内提交终态。 */
class NativeLoginTimeoutException(
    timeoutMillis: Long,
) : Exception("等待原生券商登录终态超时（${timeoutMillis}ms）")
