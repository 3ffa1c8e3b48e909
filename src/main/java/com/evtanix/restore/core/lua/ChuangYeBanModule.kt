/*
 * Wraps a native bridge in one process-wide instance whose calls all run on the IO dispatcher.
 * Initialization must succeed before request returns anything but an error response. attachSession
 * initializes lazily, stores the user info in SessionManager, and rolls the session back if the
 * user-change notice throws. request turns native bytes into a WTResponse and turns any exception
 * into an error response. A LinkageError also clears the initialized flag, so attachSession will
 * run initialization again.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChuangYeBanModule private constructor(private val context: Context) {
    /**
     * Volatile so that a value written on one IO thread is seen by the others.
     */
    @Volatile
    private var initialized = false

    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        // Only success is cached; a false result leaves the flag unset, so the next call asks the
        // bridge again.
        if (initialized) return@withContext true
        initialized = MasterModuleBridge.initialize(context)
        initialized
    }

    suspend fun attachSession(info: UserInfo): Boolean = withContext(Dispatchers.IO) {
        // initialize runs only while the flag is false; if it fails, no session state is touched.
        if (!initialized && !initialize()) return@withContext false
        SessionManager.attachUserInfo(info)
        MasterModuleBridge.onSessionAttached()
        // If the notice throws, the session stored above is cleared and the bridge is told it was
        // detached, so a false result leaves no attached user behind.
        runCatching { MasterModuleBridge.notifyUserChanged() }.onFailure {
            SessionManager.clear()
            MasterModuleBridge.onSessionDetached()
        }.isSuccess
    }

    suspend fun request(req: ByteArray): WTResponse = withContext(Dispatchers.IO) {
        // Checks both the local flag and the bridge's own state, and prefers the bridge's last
        // failure text over the fixed message.
        if (!initialized || !MasterModuleBridge.isInitialized()) {
            return@withContext WTResponse.error(MasterModuleBridge.getLastFailure() ?: "创业板原生模块未初始化")
        }
        try {
            WTResponse.fromNativeBytes(MasterModuleBridge.request(context, req))
        } catch (error: LinkageError) {
            initialized = false
            Log.e(TAG, "jniRequest ABI unavailable: ${error.message}")
            WTResponse.error(MasterModuleBridge.getLastFailure() ?: error.message ?: "JNI error")
        } catch (error: Exception) {
            Log.e(TAG, "jniRequest failed: ${error.message}")
            WTResponse.error(error.message ?: "JNI error")
        }
    }

    suspend fun queryStatus(): WTResponse = request(buildCybQueryStatusRequest())

    suspend fun kaitong(): WTResponse = request(buildCybKtRequest())

    suspend fun wtLogin(): WTResponse = request(buildCybWtLoginRequest())

    companion object {
        private const val TAG = "ChuangYeBanModule"
        @Volatile
        private var instance: ChuangYeBanModule? = null

        // Double-checked locking. The application context is kept, so an Activity passed in is not
        // held, and the context given on later calls is ignored.
        fun getInstance(context: Context): ChuangYeBanModule {
            return instance ?: synchronized(this) {
                instance ?: ChuangYeBanModule(context.applicationContext).also { instance = it }
            }
        }
    }
}
