/*
 * Wraps a native trading runtime reached through MasterModuleBridge in a process-wide singleton
 * that exposes its lifecycle as a ModuleState flow. initialize() loads the runtime,
 * attachSession() and logout() push the user context to it, and request() sends prebuilt request
 * bytes and turns the reply into a WTResponse. Two collectors started at construction keep the
 * state in step with the bridge's broker session and runtime phase, so the state can change
 * without any call on this class. Callers are expected to initialize, then attach a session,
 * before sending requests. Most convenience methods build bytes and go through request(); the
 * deprecated buy, sell and page 1841 entries return an error without sending.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 交易模块核心单例。
 *
 * 通过 MasterModuleBridge 初始化原生模块、同步用户会话并发送交易请求，
 * 同时跟踪券商会话与原生运行状态。
 */
class WTModule private constructor(private val context: Context) {

    companion object {
        private const val TAG = "WTModule"
        @Volatile private var instance: WTModule? = null

        /**
         * Double-checked locking: the volatile read avoids locking once an instance exists, and
         * the second check inside synchronized stops two racing threads from each creating one.
         * The application context is stored so the singleton does not hold on to an Activity.
         */
        fun getInstance(context: Context): WTModule {
            return instance ?: synchronized(this) {
                instance ?: WTModule(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    // ── 状态 ──────────────────────────────────────────────

    enum class ModuleState {
        UNINITIALIZED,   // 未加载 SO
        INITIALIZING,    // 初始化中
        READY,           // 原生模块已初始化
        SESSION_ATTACHED, // 已登录并同步用户上下文，但券商TCP未认证
        AUTHENTICATED,   // Broker TCP 已认证，可用于行情/链/交易
        ERROR            // 初始化或运行失败
    }

    // ── 内部依赖 ──────────────────────────────────────────

    private val initializeMutex = Mutex()
    /**
     * SupervisorJob keeps one failing collector from cancelling the other; this scope is not
     * cancelled anywhere in this class, so both collectors run for the life of the singleton.
     */
    private val stateScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // ── Flow ──────────────────────────────────────────────

    private val _state = MutableStateFlow(ModuleState.UNINITIALIZED)
    val state: StateFlow<ModuleState> = _state

    private val _lastResponse = MutableStateFlow<WTResponse?>(null)
    val lastResponse: StateFlow<WTResponse?> = _lastResponse

    private val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError

    /**
     * Shared directly with the bridge, so observers here see the same broker snapshots the bridge
     * publishes.
     */
    val brokerSessionState: StateFlow<BrokerSessionSnapshot> = MasterModuleBridge.brokerSessionState

    init {
        stateScope.launch {
            // Only remaps among the three usable states, so a broker update cannot lift the module
            // out of UNINITIALIZED, INITIALIZING or ERROR. For example, DETACHED gives READY,
            // AUTHENTICATED gives AUTHENTICATED, and every other auth value gives
            // SESSION_ATTACHED.
            brokerSessionState.collect { broker ->
                if (_state.value == ModuleState.READY ||
                    _state.value == ModuleState.SESSION_ATTACHED ||
                    _state.value == ModuleState.AUTHENTICATED
                ) {
                    _state.value = when (broker.authentication) {
                        BrokerAuthState.DETACHED -> ModuleState.READY
                        BrokerAuthState.AUTHENTICATED -> ModuleState.AUTHENTICATED
                        else -> ModuleState.SESSION_ATTACHED
                    }
                }
            }
        }
        stateScope.launch {
            // A terminal runtime phase forces ERROR and copies the bridge's failure text, unless
            // the module is still UNINITIALIZED. READY only recovers from INITIALIZING or ERROR,
            // so a repeated READY event does not drop an attached or authenticated session back to
            // READY.
            MasterModuleBridge.runtimeStatus.collect { runtime ->
                when (runtime.phase) {
                    NativeRuntimePhase.REJECTED,
                    NativeRuntimePhase.ERROR,
                    NativeRuntimePhase.CLOSED -> if (_state.value != ModuleState.UNINITIALIZED) {
                        _lastError.value = MasterModuleBridge.lastFailure
                        _state.value = ModuleState.ERROR
                    }
                    NativeRuntimePhase.READY -> if (_state.value == ModuleState.INITIALIZING ||
                        _state.value == ModuleState.ERROR
                    ) {
                        _lastError.value = null
                        _state.value = ModuleState.READY
                    }
                    else -> Unit
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════════
    // 初始化
    // ═══════════════════════════════════════════════════════

    /**
     * 初始化原生模块；已就绪时直接返回 true。
     */
    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        // The mutex serializes concurrent calls: a second caller waits, then sees a usable state
        // and returns true without calling the bridge again.
        initializeMutex.withLock {
            if (_state.value == ModuleState.READY ||
                _state.value == ModuleState.SESSION_ATTACHED ||
                _state.value == ModuleState.AUTHENTICATED
            ) return@withLock true
            // Set before the native call so request() refuses to send while loading is in
            // progress.
            _state.value = ModuleState.INITIALIZING

            val result = MasterModuleBridge.initialize(context)
            // Copied on success too, so a stale error is replaced by whatever the bridge now
            // reports.
            _lastError.value = MasterModuleBridge.lastFailure
            _state.value = if (result) ModuleState.READY else ModuleState.ERROR
            if (!result) Log.e(TAG, _lastError.value ?: "libweituo.so 初始化失败")
            result
        }
    }

    // ═══════════════════════════════════════════════════════
    // 会话管理
    // ═══════════════════════════════════════════════════════

    /** 登录成功后同步用户上下文。 */
    suspend fun attachSession(info: UserInfo): Boolean = withContext(Dispatchers.IO) {
        // Requires a usable state; when it is missing nothing is attached and only lastError
        // changes.
        if (_state.value != ModuleState.READY &&
            _state.value != ModuleState.SESSION_ATTACHED &&
            _state.value != ModuleState.AUTHENTICATED
        ) {
            _lastError.value = "交易模块尚未就绪"
            return@withContext false
        }
        // The session is recorded locally and on the bridge before the native side is notified; if
        // notification throws, the block below undoes both steps.
        SessionManager.attachUserInfo(info)
        MasterModuleBridge.onSessionAttached()
        val userChanged = runCatching { MasterModuleBridge.notifyUserChanged() }
        if (userChanged.isSuccess) {
            _lastError.value = null
            // Here only an already authenticated broker maps to AUTHENTICATED; any other value,
            // DETACHED included, yields SESSION_ATTACHED.
            _state.value = when (brokerSessionState.value.authentication) {
                BrokerAuthState.AUTHENTICATED -> ModuleState.AUTHENTICATED
                else -> ModuleState.SESSION_ATTACHED
            }
        }
        // Rollback: the user info is cleared, the bridge is told the session is detached, and the
        // module returns to READY with the exception message kept in lastError.
        userChanged.exceptionOrNull()?.let { error ->
            _lastError.value = error.message ?: error.javaClass.simpleName
            SessionManager.clear()
            MasterModuleBridge.onSessionDetached()
            _state.value = ModuleState.READY
        }
        userChanged.isSuccess
    }

    /** 登出/切换账号：清除全局用户信息并通知原生模块。 */
    fun logout() {
        // Runs on the caller's thread without the mutex; local and bridge session data are cleared
        // first, whatever the native state.
        SessionManager.clear()
        MasterModuleBridge.onSessionDetached()
        // With the runtime loaded, the native side is told of the user change and the module drops
        // to READY; otherwise the module is marked ERROR.
        if (MasterModuleBridge.isInitialized) {
            runCatching { MasterModuleBridge.notifyUserChanged() }
                .onFailure { /* native logout cleanup is best-effort */ }
            _state.value = ModuleState.READY
        } else {
            _state.value = ModuleState.ERROR
        }
    }

    // ═══════════════════════════════════════════════════════
    // 统一请求入口
    // ═══════════════════════════════════════════════════════

    /**
     * 发送交易请求。
     *
     * @param req 请求参数字节数组 — 调用方使用 [WeiTuoRequestBuilder] 预先构建
     * @param expectedPacketId 调用方声明的包 ID，可为空
     */
    suspend fun request(req: ByteArray, expectedPacketId: Int? = null): WTResponse = withContext(Dispatchers.IO) {
        // Guard states return an error response instead of throwing, using the stored error text
        // when there is one.
        if (_state.value == ModuleState.UNINITIALIZED ||
            _state.value == ModuleState.INITIALIZING ||
            _state.value == ModuleState.ERROR
        ) return@withContext WTResponse.error(_lastError.value ?: "模块未初始化")
        // Checked separately because the state flow is updated by asynchronous collectors and can
        // lag behind the bridge.
        if (!MasterModuleBridge.isInitialized) {
            return@withContext WTResponse.error(MasterModuleBridge.lastFailure ?: "原生模块未初始化")
        }
        val response = try {
            WTResponse.fromNativeBytes(MasterModuleBridge.request(context, req, expectedPacketId = expectedPacketId))
        } catch (error: CancellationException) {
            throw error
        } catch (error: LinkageError) {
            Log.e(TAG, "jniRequest ABI unavailable: ${error.message}")
            _state.value = ModuleState.ERROR
            _lastError.value = MasterModuleBridge.lastFailure ?: error.message
            WTResponse.error(_lastError.value ?: "JNI error")
        } catch (error: Exception) {
            // Other exceptions affect only this call: the state stays as it was and the message is
            // recorded.
            Log.e(TAG, "jniRequest failed: ${error.message}")
            _lastError.value = error.message ?: error.javaClass.simpleName
            WTResponse.error(_lastError.value ?: "JNI error")
        }
        // Responses from the native path and its failures are published; the early error returns
        // above leave lastResponse unchanged.
        _lastResponse.value = response
        response
    }

    // ═══════════════════════════════════════════════════════
    // 便捷请求方法
    // ═══════════════════════════════════════════════════════

    @Deprecated("Current UI uses queryZiJinStock() at page 1891", ReplaceWith("queryZiJinStock()"))
    suspend fun queryZiJin(): WTResponse = request(buildQueryZiJinRequest())

    /**
     * Though deprecated, this and queryZiJin still build and send their requests through
     * request().
     */
    @Deprecated("Current UI uses queryZiJinStock() at page 1891", ReplaceWith("queryZiJinStock()"))
    suspend fun queryStock(): WTResponse = request(buildQueryStockRequest())

    /**
     * 查询委托（page 1811, cmd=65535）。
     */
    suspend fun queryWeiTuo(): WTResponse =
        request(
            WeiTuoRequestBuilder()
                .pageId(1811)
                .cmdId(65535)
                .build()
        )

    /**
     * 查询成交（page 1810, cmd=65535）。
     */
    suspend fun queryChengjiao(): WTResponse =
        request(
            WeiTuoRequestBuilder()
                .pageId(1810)
                .cmdId(65535)
                .build()
        )

    /**
     * 旧买入入口：不发送请求，只返回错误提示。
     */
    @Deprecated("Use THSClient.submitOrder() with the recovered MiniData text protocol")
    suspend fun buyConfirm(stockCode: String, price: String, quantity: Int): WTResponse =
        WTResponse.error("旧买入 TLV 请求未发送；请使用 THSClient.submitOrder() (codeLength=${stockCode.length},priceLength=${price.length},quantity=$quantity)")

    /**
     * 旧卖出入口：不发送请求，只返回错误提示。
     */
    @Deprecated("Use THSClient.submitOrder() with the recovered MiniData text protocol")
    suspend fun saleConfirm(stockCode: String, price: String, quantity: Int): WTResponse =
        WTResponse.error("旧卖出 TLV 请求未发送；请使用 THSClient.submitOrder() (codeLength=${stockCode.length},priceLength=${price.length},quantity=$quantity)")

    /**
     * 查询可买。
     */
    suspend fun queryCanBuy(stockCode: String, price: String): WTResponse =
        request(buildQueryCanBuyRequest(stockCode, price))

    /** 当前页面目录可访问的资金/股票资金查询入口（page 1891）。 */
    suspend fun queryZiJinStock(): WTResponse = request(buildQueryZiJinStockRequest())

    /**
     * 撤单。
     */
    suspend fun revoke(htbh: String, stockCode: String): WTResponse =
        request(buildRevokeRequest(htbh, stockCode))

    /**
     * 新股申购撤单。
     */
    suspend fun cancelNew(htbh: String, stockCode: String): WTResponse =
        request(buildCancelNewRequest(htbh, stockCode))

    /**
     * 查询历史成交（带日期区间）。
     */
    suspend fun queryHisChengjiao(startDate: String, endDate: String): WTResponse =
        request(buildQueryHisChengjiaoRequest(startDate, endDate))

    /**
     * 查询历史委托（带日期区间）。
     */
    suspend fun queryHisWeiTuo(startDate: String, endDate: String): WTResponse =
        request(buildQueryHisWeiTuoRequest(startDate, endDate))

    /**
     * 页面 1841 仅为本地控件流程，不经 jniRequest 发送；只返回错误提示。
     */
    @Deprecated("Page 1841 is local control flow and cannot be sent through jniRequest")
    suspend fun queryCheDanForHtbh(htbh: String): WTResponse =
        WTResponse.error("Page 1841 未发送：它只在本地缓存中按合同号生成旧撤单确认控件；请先查询 1811，再由已确认的 1822/1823 动作提交（contractLength=${htbh.length}）")
}
