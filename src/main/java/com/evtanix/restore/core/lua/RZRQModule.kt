/*
 * Wraps a native bridge for margin-trading requests behind one process-wide instance. A caller
 * initializes, either directly or through attachSession, then attaches a user session. Each
 * business method gets encoded bytes from a top-level builder function in RZRQRequestBuilder.kt
 * and sends them through request, which always returns a WTResponse instead of throwing. The
 * initialized flag is shared state: it is set from the bridge's initialize result and cleared when
 * a LinkageError shows the native entry is unusable. Every bridge call runs on Dispatchers.IO.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 融资融券模块 - 通过原生模块请求接口
 */
class RZRQModule private constructor(private val context: Context) {

    companion object {
        private const val TAG = "RZRQModule"

        @Volatile
        private var instance: RZRQModule? = null

        fun getInstance(context: Context): RZRQModule {
            return instance ?: synchronized(this) {
                instance ?: RZRQModule(context.applicationContext).also { instance = it }
            }
        }
    }

    @Volatile
    private var initialized = false

    /**
     * 初始化模块
     */
    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        // If the bridge's initialize fails, the flag stays false, so the next call tries again.
        if (initialized) return@withContext true
        initialized = MasterModuleBridge.initialize(context)
        initialized
    }

    /**
     * 加载指定用户的会话。
     *
     * - 未初始化时先初始化，初始化失败返回 false；
     * - 用户数据写入 SessionManager，随后通知原生模块用户变化；
     * - 通知失败时清除会话并返回 false。
     *
     * [info] 用户信息
     */
    suspend fun attachSession(info: UserInfo): Boolean = withContext(Dispatchers.IO) {
        // initialize() is tried only while the flag is false. A false result returns before any
        // session state is written.
        if (!initialized && !initialize()) return@withContext false
        SessionManager.attachUserInfo(info)
        MasterModuleBridge.onSessionAttached()
        // runCatching catches any exception from the notification. On failure, the session stored
        // above and the bridge's attached state are both undone, so no user is left half attached.
        val notify = runCatching { MasterModuleBridge.notifyUserChanged() }
        if (notify.isFailure) {
            SessionManager.clear()
            MasterModuleBridge.onSessionDetached()
        }
        notify.isSuccess
    }

    /**
     * 通过原生请求入口发送请求
     */
    suspend fun request(req: ByteArray): WTResponse = withContext(Dispatchers.IO) {
        // Both the local flag and the bridge's own flag must hold. The error text uses the
        // bridge's recorded failure when one exists.
        if (!initialized || !MasterModuleBridge.isInitialized()) {
            return@withContext WTResponse.error(
                MasterModuleBridge.lastFailure ?: "融资融券原生模块未初始化"
            )
        }

        try {
            val resBytes = MasterModuleBridge.request(context, req)
            WTResponse.fromNativeBytes(resBytes)
        } catch (e: LinkageError) {
            initialized = false
            Log.e(TAG, "jniRequest ABI unavailable: ${e.message}")
            WTResponse.error(MasterModuleBridge.lastFailure ?: e.message ?: "JNI error")
        } catch (e: Exception) {
            Log.e(TAG, "jniRequest failed: ${e.message}")
            WTResponse.error(e.message ?: "JNI error")
        }
    }

    // ========== 业务接口 ==========

    /**
     * 融资买入确认
     */
    suspend fun rzMrTradeConfirm(stockCode: String, price: String, quantity: Int): WTResponse {
        // Each business method only picks a builder and forwards its bytes, so failures arrive as
        // an error WTResponse.
        val req = buildRZMRTradeConfirmRequest(stockCode, price, quantity)
        return request(req)
    }

    /**
     * 融券卖出确认
     */
    suspend fun rqMcTradeConfirm(stockCode: String, price: String, quantity: Int): WTResponse {
        val req = buildRQMCTradeConfirmRequest(stockCode, price, quantity)
        return request(req)
    }

    /**
     * 买券还券确认
     */
    suspend fun mqHqTradeConfirm(stockCode: String, price: String, quantity: Int): WTResponse {
        val req = buildMQHQTradeConfirmRequest(stockCode, price, quantity)
        return request(req)
    }

    /**
     * 直接还款确认
     */
    suspend fun zjHqTradeConfirm(stockCode: String, price: String, quantity: Int): WTResponse {
        val req = buildZJHQTradeConfirmRequest(stockCode, price, quantity)
        return request(req)
    }

    /**
     * 查询账户
     */
    suspend fun queryAccount(): WTResponse {
        val req = buildRZRQQueryAccountRequest()
        return request(req)
    }

    /**
     * 查询委托
     */
    suspend fun queryDrwt(): WTResponse {
        // Query methods take no arguments; their builders add no fields.
        val req = buildRZRQQueryDrwtRequest()
        return request(req)
    }

    /**
     * 融资融券撤单
     */
    suspend fun revoke(htbh: String, stockCode: String): WTResponse {
        val req = buildRZRQRevokeRequest(htbh, stockCode)
        return request(req)
    }

    /**
     * 查询历史委托
     */
    suspend fun queryHisWt(startDate: String, endDate: String): WTResponse {
        val req = buildRZRQQueryHisWtRequest(startDate, endDate)
        return request(req)
    }
}
