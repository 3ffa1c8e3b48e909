/*
 * Wraps a native bridge in a per-process singleton whose native work runs on Dispatchers.IO.
 * Native calls need a successful initialize: attachSession initializes lazily, while request only
 * returns an error response when uninitialized. The shared initialized flag is cleared when the
 * native request throws a LinkageError, so a later initialize or attachSession calls the bridge
 * again. The four query methods each build a fixed request and pass it through request.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Thin API for the native JNI bridge.
 * All public methods are suspending and execute on Dispatchers.IO.
 */
class GuoZhaiModule private constructor(private val context: Context) {

    companion object {
        private const val TAG = "GuoZhaiModule"

        @Volatile
        private var instance: GuoZhaiModule? = null

        /**
         * Checks again under the lock so racing first callers build one instance; only the
         * application context is stored, never the caller's own context.
         */
        fun getInstance(context: Context): GuoZhaiModule {
            return instance ?: synchronized(this) {
                instance ?: GuoZhaiModule(context.applicationContext).also { instance = it }
            }
        }
    }

    @Volatile
    private var initialized = false

    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        if (initialized) return@withContext true
        initialized = MasterModuleBridge.initialize(context)
        initialized
    }

    /**
     * If notifyUserChanged throws, the attached user info and native session are rolled back and
     * false is returned instead of the exception.
     */
    suspend fun attachSession(info: UserInfo): Boolean = withContext(Dispatchers.IO) {
        if (!initialized && !initialize()) return@withContext false
        SessionManager.attachUserInfo(info)
        MasterModuleBridge.onSessionAttached()
        runCatching { MasterModuleBridge.notifyUserChanged() }
            .onFailure {
                SessionManager.clear()
                MasterModuleBridge.onSessionDetached()
            }
            .isSuccess
    }

    suspend fun request(req: ByteArray): WTResponse = withContext(Dispatchers.IO) {
        if (!initialized || !MasterModuleBridge.isInitialized()) {
            return@withContext WTResponse.error(
                MasterModuleBridge.lastFailure ?: "国债原生模块未初始化"
            )
        }
        return@withContext try {
            WTResponse.fromNativeBytes(MasterModuleBridge.request(context, req))
        } catch (error: LinkageError) {
            // Clearing the flag makes later requests fail fast until initialize succeeds again.
            initialized = false
            Log.e(TAG, "jniRequest ABI unavailable: ${error.message}")
            WTResponse.error(
                MasterModuleBridge.lastFailure ?: error.message ?: "JNI error"
            )
        } catch (error: Exception) {
            Log.e(TAG, "jniRequest failed: ${error.message}")
            WTResponse.error(error.message ?: "JNI error")
        }
    }

    suspend fun queryTodayChengjiao(): WTResponse {
        val bytes = buildGzQueryTodayChengjiaoRequest()
        return request(bytes)
    }

    suspend fun queryHistoryChengjiao(startDate: String, endDate: String): WTResponse {
        val bytes = buildGzQueryHistoryChengjiaoRequest(startDate, endDate)
        return request(bytes)
    }

    suspend fun queryKqkyDate(): WTResponse {
        val bytes = buildGzQueryKqkyDateRequest()
        return request(bytes)
    }

    suspend fun queryHolidays(): WTResponse {
        val bytes = buildGzQueryHolidaysRequest()
        return request(bytes)
    }
}
