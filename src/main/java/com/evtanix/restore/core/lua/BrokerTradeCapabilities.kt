/*
 * Holds a fixed, ordered registry of trade features, each with a title, status label, explanation
 * and state. All lookups go through get, which throws for a feature missing from the map.
 * requireLiveProtocol adds a check on the capability's canSubmitLive flag and throws with a
 * message built from the title and description, so callers can gate a live submission on it and
 * report the reason.
 */
package com.evtanix.restore.core.lua

object BrokerTradeCapabilities {
    /**
     * linkedMapOf keeps insertion order, so all() lists features in the order written here. Only
     * the two limit orders are LIVE_PROTOCOL_READY, cancel is READ_ONLY_DATA_READY, and the rest
     * are PROTOCOL_EVIDENCE_REQUIRED.
     */
    private val capabilities = linkedMapOf(
        BrokerTradeFeature.LIMIT_BUY to BrokerTradeCapability(
            feature = BrokerTradeFeature.LIMIT_BUY,
            title = "普通限价买入",
            statusLabel = "已接入",
            description = "已完成二次确认、单次发送、结果分类及账户核对。",
            state = BrokerTradeFeatureState.LIVE_PROTOCOL_READY
        ),
        BrokerTradeFeature.LIMIT_SELL to BrokerTradeCapability(
            feature = BrokerTradeFeature.LIMIT_SELL,
            title = "普通限价卖出",
            statusLabel = "已接入",
            description = "已完成二次确认、单次发送、结果分类及账户核对。",
            state = BrokerTradeFeatureState.LIVE_PROTOCOL_READY
        ),
        BrokerTradeFeature.CANCEL_ORDER to BrokerTradeCapability(
            feature = BrokerTradeFeature.CANCEL_ORDER,
            title = "撤单",
            statusLabel = "委托列表已接入",
            description = "可查询当日委托；撤单动作缺少当前加密请求正文和回包样本，暂不发送。",
            state = BrokerTradeFeatureState.READ_ONLY_DATA_READY
        ),
        BrokerTradeFeature.MARKET_ORDER to BrokerTradeCapability(
            feature = BrokerTradeFeature.MARKET_ORDER,
            title = "市价委托",
            statusLabel = "协议待验证",
            description = "不同市场策略字段不同，不能用最新价限价单代替市价委托。",
            state = BrokerTradeFeatureState.PROTOCOL_EVIDENCE_REQUIRED
        ),
        BrokerTradeFeature.CONDITION_ORDER to BrokerTradeCapability(
            feature = BrokerTradeFeature.CONDITION_ORDER,
            title = "条件单 / 止盈止损",
            statusLabel = "独立链路待验证",
            description = "原版使用独立条件单服务；账户绑定、签名、激活和撤销回包尚未闭合。",
            state = BrokerTradeFeatureState.PROTOCOL_EVIDENCE_REQUIRED
        ),
        BrokerTradeFeature.REVERSE_REPO to BrokerTradeCapability(
            feature = BrokerTradeFeature.REVERSE_REPO,
            title = "国债逆回购",
            statusLabel = "协议待验证",
            description = "静态页面常量已定位，但没有当前会话的完整请求与响应证据。",
            state = BrokerTradeFeatureState.PROTOCOL_EVIDENCE_REQUIRED
        ),
        BrokerTradeFeature.IPO_SUBSCRIPTION to BrokerTradeCapability(
            feature = BrokerTradeFeature.IPO_SUBSCRIPTION,
            title = "新股申购",
            statusLabel = "协议待验证",
            description = "静态业务模块已定位，当前 packetId 关联提交链尚未闭合。",
            state = BrokerTradeFeatureState.PROTOCOL_EVIDENCE_REQUIRED
        ),
        BrokerTradeFeature.MARGIN_TRADING to BrokerTradeCapability(
            feature = BrokerTradeFeature.MARGIN_TRADING,
            title = "融资融券",
            statusLabel = "协议待验证",
            description = "账户权限、担保品和独立委托字段尚未取得可验证样本。",
            state = BrokerTradeFeatureState.PROTOCOL_EVIDENCE_REQUIRED
        )
    )

    /**
     * Copies the map's values into a new list in insertion order.
     */
    fun all(): List<BrokerTradeCapability> = capabilities.values.toList()

    /**
     * Throws IllegalArgumentException when the feature has no entry in the map.
     */
    fun get(feature: BrokerTradeFeature): BrokerTradeCapability = capabilities[feature]
        ?: throw IllegalArgumentException("未知交易功能: $feature")

    fun requireLiveProtocol(feature: BrokerTradeFeature): BrokerTradeCapability {
        val capability = get(feature)
        // check throws IllegalStateException here. Its message is the title followed directly by
        // the description, so the caller gets both the feature name and why it was not sent.
        check(capability.canSubmitLive) { "${capability.title}未发送：${capability.description}" }
        return capability
    }
}
