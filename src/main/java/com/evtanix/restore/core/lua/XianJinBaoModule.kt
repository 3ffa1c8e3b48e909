/*
 * A process-wide singleton around MasterModuleBridge. initialize marks the module ready once the
 * bridge reports success. attachSession stores user info in SessionManager and rolls it back if
 * the bridge's change notice throws. request sends raw bytes to the native bridge and turns the
 * result, or any failure, into a WTResponse. All work runs on Dispatchers.IO.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class XianJinBaoModule private constructor(private val context: Context) {

    @Volatile
    private var initialized = false

    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        if (initialized) return@withContext true
        // The flag takes the bridge's result, so a failed start stays false and a later call tries
        // again.
        initialized = MasterModuleBridge.initialize(context)
        initialized
    }

    suspend fun attachSession(info: UserInfo): Boolean = withContext(Dispatchers.IO) {
        if (!initialized && !initialize()) return@withContext false
        SessionManager.attachUserInfo(info)
        MasterModuleBridge.onSessionAttached()
        // If the notice throws, the session is cleared and the bridge is told it detached, so no
        // half-attached state remains and the call returns false.
        val changed = runCatching { MasterModuleBridge.notifyUserChanged() }
        if (changed.isFailure) {
            SessionManager.clear()
            MasterModuleBridge.onSessionDetached()
        }
        changed.isSuccess
    }

    suspend fun request(req: ByteArray): WTResponse = withContext(Dispatchers.IO) {
        // The bridge's own state is checked too, and its lastFailure message wins over the fixed
        // fallback text.
        if (!initialized || !MasterModuleBridge.isInitialized()) {
            return@withContext WTResponse.error(
                MasterModuleBridge.lastFailure ?: "现金宝原生模块未初始化"
            )
        }
        try {
            WTResponse.fromNativeBytes(MasterModuleBridge.request(context, req))
        } catch (e: LinkageError) {
            // Clearing the flag makes the next attachSession call run initialize again.
            initialized = false
            Log.e(TAG, "jniRequest ABI unavailable: ${e.message}")
            WTResponse.error(MasterModuleBridge.lastFailure ?: (e.message ?: "JNI error"))
        } catch (e: Exception) {
            Log.e(TAG, "jniRequest failed: ${e.message}")
            WTResponse.error(e.message ?: "JNI error")
        }
    }

    /**
     * Each wrapper builds its fixed request bytes and sends them through request.
     */
    suspend fun kaitongShenqing(): WTResponse = request(buildXjbKaitudRequest())
    suspend fun queryYuliuEdu(): WTResponse = request(buildXjbQueryYuliuEduRequest())
    suspend fun setYuliuEdu(): WTResponse = request(buildXjbSetYuliuEduRequest())
    suspend fun queryQuxianData(): WTResponse = request(buildXjbQuxianDataQueryRequest())
    suspend fun confirmQuxian(): WTResponse = request(buildXjbConfirmQuxianRequest())
    suspend fun zantingHuifu(): WTResponse = request(buildXjbZantingHuifuRequest())
    suspend fun queryLishiShouyi(): WTResponse = request(buildXjbQueryLishiShouyiRequest())

    companion object {
        private const val TAG = "XianJinBaoModule"
        @Volatile private var instance: XianJinBaoModule? = null

        // Double-checked locking keeps a single instance, holding the application context rather
        // than the caller's.
        fun getInstance(context: Context): XianJinBaoModule =
            instance ?: synchronized(this) {
                instance ?: XianJinBaoModule(context.applicationContext).also { instance = it }
            }
    }
}
