package com.evtanix.restore.core.lua

/** 官方 Native 层单次 receive 回调超过应用层保护超时时间。 */
class NativeRequestTimeoutException(
    timeoutMillis: Long,
) : Exception("等待 libweituo.so receive(byte[]) 回调超时（${timeoutMillis}ms）")
