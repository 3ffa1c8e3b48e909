package com.evtanix.restore.core.lua

/**
 * Runs before sending a business request and throws IllegalStateException unless the snapshot
 * reports canSendBusinessRequests.
 */
object BrokerBusinessRequestPolicy {
    fun requireAllowed(state: BrokerSessionSnapshot) {
        check(state.canSendBusinessRequests) { "券商会话未认证或连接不可用；请求未发送" }
    }
}
