/*
 * Wraps a native bridge as a process-wide singleton that turns encoded request bytes into
 * WTResponse objects, always on the IO dispatcher. The bridge must be initialized first:
 * initialize records the outcome of MasterModuleBridge.initialize, and attachSession calls it
 * lazily before storing the user info and notifying the bridge. request forwards bytes only while
 * both this module's flag and the bridge report an initialized state. Each convenience method
 * builds its bytes with a top-level builder function and passes them through request. The shared
 * initialized flag is cleared when a native call throws LinkageError.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 新三板业务模块
 */
class XinSanBanModule private constructor(private val context: Context) {

    companion object {
        private const val TAG = "XinSanBanModule"

        @Volatile
        private var instance: XinSanBanModule? = null

        /**
         * Double-checked locking, so at most one instance is created; it keeps the application
         * context rather than the caller's, so an Activity is never retained.
         */
        fun getInstance(context: Context): XinSanBanModule {
            return instance ?: synchronized(this) {
                instance ?: XinSanBanModule(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Volatile because it is read and written from IO-dispatcher threads; it can go back to false
     * after a LinkageError in request.
     */
    @Volatile
    private var initialized = false

    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        if (initialized) return@withContext true
        // A false result leaves the flag unset, so a later initialize or attachSession call
        // retries the bridge.
        initialized = MasterModuleBridge.initialize(context)
        initialized
    }

    suspend fun attachSession(info: UserInfo): Boolean = withContext(Dispatchers.IO) {
        if (!initialized && !initialize()) return@withContext false
        SessionManager.attachUserInfo(info)
        MasterModuleBridge.onSessionAttached()
        // Only the user-changed notification is guarded. If it throws, the stored session is
        // cleared and detached again and the call returns false. Exceptions from attachUserInfo or
        // onSessionAttached still propagate.
        runCatching { MasterModuleBridge.notifyUserChanged() }
            .onFailure {
                SessionManager.clear()
                MasterModuleBridge.onSessionDetached()
            }
            .isSuccess
    }

    suspend fun request(req: ByteArray): WTResponse = withContext(Dispatchers.IO) {
        // No initialization is attempted here. The bridge's last failure text is preferred over
        // the generic message.
        if (!initialized || !MasterModuleBridge.isInitialized()) {
            return@withContext WTResponse.error(
                MasterModuleBridge.getLastFailure() ?: "新三板原生模块未初始化"
            )
        }
        try {
            val result = MasterModuleBridge.request(context, req)
            WTResponse.fromNativeBytes(result)
        } catch (e: LinkageError) {
            // The native entry point cannot be linked, so the flag is reset. Later requests then
            // fail fast until initialize succeeds again.
            initialized = false
            Log.e(TAG, "jniRequest ABI unavailable: ${e.message}")
            WTResponse.error(MasterModuleBridge.getLastFailure() ?: e.message ?: "JNI error")
        } catch (e: Exception) {
            Log.e(TAG, "jniRequest failed: ${e.message}")
            WTResponse.error(e.message ?: "JNI error")
        }
    }

    suspend fun djmrTradeConfirm(stockCode: String, price: String, quantity: Int) =
        request(buildXSBDjmrTradeConfirmRequest(stockCode, price, quantity))

    suspend fun djmcTradeConfirm(stockCode: String, price: String, quantity: Int) =
        request(buildXSBDjmcTradeConfirmRequest(stockCode, price, quantity))

    suspend fun queryBuyHq(stockCode: String) =
        request(buildXSBQueryBuyHqRequest(stockCode))

    suspend fun querySellHq(stockCode: String) =
        request(buildXSBQuerySellHqRequest(stockCode))

    suspend fun queryCanBuy(stockCode: String, price: String) =
        request(buildXSBQueryCanBuyRequest(stockCode, price))

    suspend fun queryXieYi() =
        request(buildXSBQueryXieYiRequest())

    suspend fun queryGkfxSgwt() =
        request(buildXSBQuerySgwtRequest())
}
