/*
 * Runs read-only broker queries and submits stock orders through the native trading module over
 * the current authenticated session. Every business call is serialized by a single companion-level
 * mutex, so queries, dashboard loads and orders from any instance never overlap. Each request is
 * rebuilt from scratch: readiness and session checks, a fresh business-session identity, encoding
 * under the native request AES key, one send through the module, then decoding against the same
 * packet and request-instance ids with the reply bytes zeroed afterwards. An order is sent once,
 * any send or decode failure becomes an UNKNOWN outcome, and positions, orders and trades are then
 * reloaded for reconciliation; init must have returned true first.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class THSClient(context: Context) {

    private val module = WTModule.getInstance(context.applicationContext)
    /**
     * Set only by init and read by both request paths, so every query or order fails its readiness
     * check until init succeeds.
     */
    private var initialized = false

    val executionMode: String get() = MasterModuleBridge.executionStatus()
    val brokerSession: BrokerSessionSnapshot get() = module.brokerSessionState.value
    val brokerSessionStates: StateFlow<BrokerSessionSnapshot> get() = module.brokerSessionState
    val runtimeStatuses: StateFlow<NativeRuntimeStatus> get() =
        MasterModuleBridge.runtimeStatus
    /**
     * Reads one snapshot of the session state, so the three values shown come from the same
     * moment.
     */
    val brokerSessionStatus: String get() {
        val state = brokerSession
        return "连接=${state.connection}，认证=${state.authentication}，报活=${state.heartbeat}"
    }

    suspend fun init(): Boolean {
        // Stores the latest result, so a later init that fails sets the flag back to false.
        initialized = module.initialize()
        return initialized
    }

    /**
     * The lock is held across all three sub-queries, so an order cannot be sent between them.
     */
    suspend fun loadTradingDashboard(): BrokerTradingSnapshot = businessRequestMutex.withLock {
        loadTradingDashboardUnlocked()
    }

    /**
     * The caller must already hold businessRequestMutex. Each section fails on its own, and funds
     * are built from the positions table, which is null when the positions query failed.
     */
    private suspend fun loadTradingDashboardUnlocked(): BrokerTradingSnapshot {
        val positions = loadSection(ReadOnlyBrokerQuery.POSITIONS_AND_FUNDS)
        val orders = loadSection(ReadOnlyBrokerQuery.TODAY_ORDERS)
        val trades = loadSection(ReadOnlyBrokerQuery.TODAY_TRADES)
        return BrokerTradingSnapshot(
            funds = BrokerFunds.from(positions.page?.table),
            positions = positions,
            todayOrders = orders,
            todayTrades = trades
        )
    }

    suspend fun queryPositionsAndFunds(): ReadOnlyBrokerPage =
        businessRequestMutex.withLock {
            executeReadOnlyQuery(ReadOnlyBrokerQuery.POSITIONS_AND_FUNDS)
        }

    suspend fun queryTodayOrders(): ReadOnlyBrokerPage =
        businessRequestMutex.withLock {
            executeReadOnlyQuery(ReadOnlyBrokerQuery.TODAY_ORDERS)
        }

    suspend fun queryTodayTrades(): ReadOnlyBrokerPage =
        businessRequestMutex.withLock {
            executeReadOnlyQuery(ReadOnlyBrokerQuery.TODAY_TRADES)
        }

    /**
     * 提交只包含股票委托字段的买卖请求。调用方不能注入 Gate/Page/RPC、
     * 密钥、业务会话 ID、flags 或原始帧；请求必须由当前认证会话重新构造。
     */
    suspend fun submitOrder(draft: BrokerOrderDraft): BrokerOrderSubmission {
        // Checks for cancellation before taking the lock, so a caller that was already cancelled
        // never starts a send.
        coroutineContext.ensureActive()
        // Uses tryLock rather than lock, so a busy sync or order makes this call throw immediately
        // instead of waiting and sending a stale order later.
        val acquired = businessRequestMutex.tryLock()
        check(acquired) { "券商请求正在处理中，委托未发送；请等待当前同步或委托核对完成" }
        try {
            // Once the lock is held, NonCancellable lets the send and the reconciliation finish
            // even if the caller is cancelled, so an order's result is never dropped halfway.
            return withContext(NonCancellable) {
                submitOrderAndReconcile(draft)
            }
        } finally {
            // Runs only after tryLock succeeded, because check throws before the try block when
            // the lock is not acquired.
            businessRequestMutex.unlock()
        }
    }

    /**
     * Cancellation is rethrown so structured cancellation still works. Any other error becomes a
     * section with a sanitized message, so one failed query does not abort the whole dashboard.
     */
    private suspend fun loadSection(query: ReadOnlyBrokerQuery): BrokerReadOnlySection =
        runCatching { executeReadOnlyQuery(query) }
            .fold(
                onSuccess = { BrokerReadOnlySection(page = it) },
                onFailure = { error ->
                    if (error is CancellationException) throw error
                    BrokerReadOnlySection(errorMessage = safeQueryFailure(error))
                }
            )

    private suspend fun executeReadOnlyQuery(query: ReadOnlyBrokerQuery): ReadOnlyBrokerPage {
        // Both the local flag and the bridge must report ready.
        check(initialized && MasterModuleBridge.isInitialized()) { "原生交易模块尚未就绪" }

        val sessionReady = brokerSession.canSendBusinessRequests && SessionManager.isAuthenticated()
        check(sessionReady) { "券商交易会话尚未认证" }

        val user = requireNotNull(SessionManager.getUserInfo()) { "券商账户资料不存在" }
        // A new identity is taken for each request. Its packetId and requestInstanceId are passed
        // to the decoder as the expected values for the reply.
        val identity = BrokerPasswordLoginCoordinator.nextBusinessSessionIdentity()
        val metadata = businessMetadata(identity, user)
        // 只编码一次业务请求。
        val security = OfficialPasswordLoginSecurity()
        // The request key is used only inside this block, and encoding happens within it.
        val encoded = MasterModuleBridge.useNativeRequestAesKey { requestAesKey ->
            ReadOnlyBrokerQueryEncoder(security).encode(
                query = query,
                metadata = metadata,
                requestAesKey = requestAesKey
            )
        }
        // use closes the encoded material right after the send, whether or not the send succeeds.
        val response = encoded.use { material ->
            module.request(material.bytes, identity.packetId)
        }
        if (!response.isSuccess) {
            throw IllegalStateException(response.errorMessage ?: "券商查询失败")
        }

        // Return data that is not a byte array is treated as a failed query.
        val responseBytes = response.returnData as? ByteArray
            ?: throw IllegalStateException("券商查询没有返回二进制数据")

        return try {
            MasterModuleBridge.useNativeRequestAesKey { responseAesKey ->
                ReadOnlyBrokerResponseDecoder().decode(
                    raw = responseBytes,
                    query = query,
                    expectedPacketId = identity.packetId,
                    expectedRequestInstanceId = identity.requestInstanceId,
                    requestAesKey = responseAesKey
                )
            }
        } finally {
            // Zeroes the reply in finally, so it is cleared even when decoding throws.
            responseBytes.fill(0)
        }
    }

    /**
     * 原生请求只发送一次；发送或解码回包时的异常转为结果未知的委托结果，
     * 随后重新拉取持仓、当日委托和当日成交。
     */
    private suspend fun submitOrderAndReconcile(draft: BrokerOrderDraft): BrokerOrderSubmission {
        // These checks and the encoding below run outside runCatching. A failure here throws out
        // of submitOrder before anything is sent, instead of producing an UNKNOWN outcome.
        check(initialized && MasterModuleBridge.isInitialized()) { "原生交易模块尚未就绪" }
        val sessionReady = brokerSession.canSendBusinessRequests && SessionManager.isAuthenticated()
        check(sessionReady) { "券商交易会话尚未认证" }
        val user = requireNotNull(SessionManager.getUserInfo()) { "券商账户资料不存在" }
        val identity = BrokerPasswordLoginCoordinator.nextBusinessSessionIdentity()
        val metadata = businessMetadata(identity, user)
        val security = OfficialPasswordLoginSecurity()
        val packet = MasterModuleBridge.useNativeRequestAesKey { requestAesKey ->
            BrokerOrderEncoder(security).encode(draft, metadata, requestAesKey)
        }
        // Covers only the send and the decode. Any exception in them becomes UNKNOWN with a
        // warning not to retry, because the order may already have reached the broker.
        val submission = runCatching {
            val response = packet.use { material ->
                module.request(material.bytes, identity.packetId)
            }
            // A non-success response does not prove the order was rejected, so its status is
            // UNKNOWN rather than failed.
            if (!response.isSuccess) {
                BrokerOrderOutcome(
                    status = BrokerOrderOutcomeStatus.UNKNOWN,
                    message = (response.errorMessage ?: "委托提交结果未知") +
                        "；请核对当日委托和成交，勿直接重试"
                )
            } else {
                val responseBytes = response.returnData as? ByteArray
                if (responseBytes == null) {
                    BrokerOrderOutcome(
                        status = BrokerOrderOutcomeStatus.UNKNOWN,
                        message = "券商没有返回可识别的委托回包；请核对当日委托和成交，勿直接重试"
                    )
                } else {
                    try {
                        MasterModuleBridge.useNativeRequestAesKey { responseAesKey ->
                            BrokerOrderResponseDecoder().decode(
                                raw = responseBytes,
                                side = draft.side,
                                expectedPacketId = identity.packetId,
                                expectedRequestInstanceId = identity.requestInstanceId,
                                requestAesKey = responseAesKey
                            )
                        }
                    } finally {
                        responseBytes.fill(0)
                    }
                }
            }
        }.getOrElse { error ->
            BrokerOrderOutcome(
                status = BrokerOrderOutcomeStatus.UNKNOWN,
                message = "${safeOrderFailure(error)}；请核对当日委托和成交，勿直接重试"
            )
        }
        // Reuses the lock that submitOrder already holds. A refresh failure never replaces the
        // order outcome; it only fills reconciliationError.
        return runCatching { loadTradingDashboardUnlocked() }
            .fold(
                onSuccess = { snapshot ->
                    BrokerOrderSubmission(
                        outcome = submission,
                        reconciliation = snapshot
                    )
                },
                onFailure = { refreshError ->
                    BrokerOrderSubmission(
                        outcome = submission,
                        reconciliationError = safeOrderFailure(refreshError)
                    )
                }
            )
    }

    /**
     * qsId falls back to 27 when curQsid is not an integer: "31" gives 31, and "" or "x1" gives
     * 27.
     */
    private fun businessMetadata(
        identity: BrokerBusinessSessionIdentity,
        user: UserInfo
    ): ReadOnlyBrokerQueryMetadata =
        ReadOnlyBrokerQueryMetadata(
            packetId = identity.packetId,
            requestInstanceId = identity.requestInstanceId,
            traceId = identity.traceId,
            brokerAccount = user.lgAccount,
            quoteSessionId = identity.quoteSessionId,
            qsId = user.curQsid.toIntOrNull() ?: 27
        )

    /**
     * 捕获包不会被发送：只校验包格式，并返回说明该页面为何不可重放的响应。
     */
    @Deprecated("Captured packets are observation fixtures and must not be replayed")
    suspend fun sendCapturedQuery(packet: ByteArray): THSResponse {
        // Never sends the packet. A packet that fails envelope parsing and one that parses both
        // return code -2; only the message differs.
        val envelope = runCatching { WeiTuoEnvelopeCodec.requireOpaqueNativeRequest(packet) }.getOrElse { error ->
            return THSResponse(code = -2, message = error.message ?: "无效的原生请求包")
        }
        return THSResponse(code = -2, message = capturedPacketPolicyMessage(envelope.header.pageId))
    }

    /**
     * Collapses each run of CR, LF or tab characters into one space and keeps at most 120
     * characters, so "timeout\r\n\tretry" becomes "timeout retry". A blank message falls back to
     * the exception's simple class name.
     */
    private fun safeQueryFailure(error: Throwable): String {
        val detail = error.message
            .orEmpty()
            .replace(Regex("[\\r\\n\\t]+"), " ")
            .take(120)
        return if (detail.isBlank()) "查询失败（${error.javaClass.simpleName}）" else detail
    }

    /**
     * Uses the same sanitizing as safeQueryFailure, but every result states that the order outcome
     * is unknown.
     */
    private fun safeOrderFailure(error: Throwable): String {
        val detail = error.message
            .orEmpty()
            .replace(Regex("[\\r\\n\\t]+"), " ")
            .take(120)
        return if (detail.isBlank()) {
            "委托提交结果未知（${error.javaClass.simpleName}）"
        } else {
            "委托提交结果未知：$detail"
        }
    }

    companion object {
        /**
         * The union of the current and legacy query page ids. It is tested first, so an id that is
         * also in the legacy local-control set gets the observed-query message.
         */
        internal val OBSERVED_QUERY_PAGE_IDS =
            WeiTuoConstants.currentQueryPageIds + WeiTuoConstants.legacyQueryPageIds

        /**
         * Lives in the companion object, so every THSClient in the process shares this lock.
         */
        private val businessRequestMutex = Mutex()

        /**
         * Picks the first matching rule: an observed query id gets the fixture message, then
         * legacy local-control ids are checked, and any other id, known or not, gets the no-replay
         * message.
         */
        internal fun capturedPacketPolicyMessage(pageId: Int): String =
            when {
                pageId in OBSERVED_QUERY_PAGE_IDS ->
                    "PageId $pageId 未发送：捕获包只可作为离线 fixture；实时查询必须使用当前认证会话重新构造"

                pageId in WeiTuoConstants.legacyLocalControlPageIds ->
                    "PageId $pageId 未发送：旧 Lua 只返回本地确认控件，不存在可重放的 Gate packet"

                else ->
                    "PageId $pageId 未发送：动作页或未知页面禁止重放；捕获工具仅用于被动观察"
            }
    }
}
