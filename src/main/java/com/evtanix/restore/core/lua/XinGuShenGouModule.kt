package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A process-wide singleton, so the initialized flag and session state are shared by every caller.
 */
class XinGuShenGouModule private constructor(private val context: Context) {
    @Volatile
    private var initialized = false

    companion object {
        private const val TAG = "XinGuShenGouModule"

        @Volatile
        private var instance: XinGuShenGouModule? = null

        fun getInstance(context: Context): XinGuShenGouModule {
            // Double-checked locking: the volatile read skips the lock once an instance exists.
            return instance ?: synchronized(this) {
                // Keeps only the application context, so the singleton never holds an Activity.
                instance ?: XinGuShenGouModule(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        // Only success is remembered. A failed bridge initialization is retried on the next call.
        if (initialized) return@withContext true
        initialized = MasterModuleBridge.initialize(context)
        initialized
    }

    suspend fun attachSession(info: UserInfo): Boolean = withContext(Dispatchers.IO) {
        // Initializes lazily and reports false instead of attaching when that fails.
        if (!initialized && !initialize()) return@withContext false
        SessionManager.attachUserInfo(info)
        MasterModuleBridge.onSessionAttached()
        val changed = runCatching {
            MasterModuleBridge.notifyUserChanged()
        }
        // Rolls the attach back when the user-change notification throws, so no half-attached
        // session remains.
        if (changed.isFailure) {
            SessionManager.clear()
            MasterModuleBridge.onSessionDetached()
        }
        changed.isSuccess
    }

    /**
     * Common request entry.
     *
     * All public API methods send their requests through this method.
     * Callers build the request packet with the buildXgsg*Request functions.
     */
    suspend fun request(req: ByteArray): WTResponse = withContext(Dispatchers.IO) {
        // The bridge's own state is checked too. This path returns an error response rather than
        // throwing.
        if (!initialized || !MasterModuleBridge.isInitialized()) {
            return@withContext WTResponse.error(
                MasterModuleBridge.lastFailure ?: "\u65b0\u80a1\u7533\u8d2d\u539f\u751f\u6a21\u5757\u672a\u521d\u59cb\u5316",
            )
        }

        try {
            WTResponse.fromNativeBytes(MasterModuleBridge.request(context, req))
        } catch (error: LinkageError) {
            initialized = false
            Log.e(TAG, "jniRequest ABI unavailable: ${error.message}")
            WTResponse.error(MasterModuleBridge.lastFailure ?: (error.message ?: "JNI error"))
        } catch (e: Exception) {
            Log.e(TAG, "jniRequest failed: ${e.message}")
            WTResponse.error(e.message ?: "JNI error")
        }
    }

    // ============================================================
    // Public API methods
    // ============================================================

    /**
     * Confirms an ordinary IPO subscription.
     *
     * @param stockCode stock code
     * @param price subscription price
     * @param quantity subscription quantity
     */
    suspend fun confirm(
        stockCode: String,
        price: String,
        quantity: Int,
    ): WTResponse {
        // Every public method only builds a packet and delegates, so failures arrive as WTResponse
        // errors.
        val xpack = buildXgsgConfirmRequest(stockCode, price, quantity)
        return request(xpack)
    }

    /**
     * Confirms a one-click IPO subscription.
     *
     * @param stockCode stock code
     * @param quantity subscription quantity
     */
    suspend fun yiJianShenGouConfirm(
        stockCode: String,
        quantity: Int,
    ): WTResponse {
        val xpack = buildXgsgYiJianShenGouConfirmRequest(stockCode, quantity)
        return request(xpack)
    }

    /**
     * Queries the subscribable amount for the stock.
     */
    suspend fun queryKsged(stockCode: String): WTResponse {
        val xpack = buildXgsgKsgedQueryRequest(stockCode)
        return request(xpack)
    }

    /**
     * Queries the allotment numbers for the stock.
     */
    suspend fun queryPeiHao(stockCode: String): WTResponse {
        val xpack = buildXgsgPeiHaoQueryRequest(stockCode)
        return request(xpack)
    }

    /**
     * Queries the lottery result for the stock.
     */
    suspend fun queryZhongQian(stockCode: String): WTResponse {
        val xpack = buildXgsgZhongQianQueryRequest(stockCode)
        return request(xpack)
    }

    /**
     * Queries the comprehensive IPO subscription information.
     */
    suspend fun queryIpoComprehensive(): WTResponse {
        val xpack = buildXgsgIpoComprehensiveQueryRequest()
        return request(xpack)
    }

    /**
     * Confirms an IPO subscription from the margin trading account.
     *
     * @param stockCode stock code
     * @param quantity subscription quantity
     */
    suspend fun rzrqConfirm(
        stockCode: String,
        quantity: Int,
    ): WTResponse {
        val xpack = buildRzrqXgsgConfirmRequest(stockCode, quantity)
        return request(xpack)
    }

}
