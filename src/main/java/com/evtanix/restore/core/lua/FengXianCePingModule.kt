/*
 * Keeps one process-wide wrapper around MasterModuleBridge and runs every bridge call on the IO
 * dispatcher. The bridge must initialize before anything reaches it: initialize runs it directly,
 * and attachSession runs it on demand before storing the user in SessionManager. request forwards
 * encoded bytes only while both this wrapper's flag and the bridge report readiness, and turns
 * replies and failures into WTResponse values. The named query methods each build a fixed request
 * and send it through request.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FengXianCePingModule private constructor(private val context: Context) {

    companion object {
        private const val TAG = "FengXianCePingModule"
        
        @Volatile
        private var instance: FengXianCePingModule? = null
        
        /**
         * Double-checked locking creates the instance once; it stores the application context, so
         * passing an Activity does not keep that Activity alive.
         */
        fun getInstance(context: Context): FengXianCePingModule {
            return instance ?: synchronized(this) {
                instance ?: FengXianCePingModule(context.applicationContext).also { instance = it }
            }
        }
    }
    
    @Volatile
    private var initialized = false
    
    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        if (initialized) return@withContext true
        
        // A false result leaves the flag unset, so the next call tries initialization again.
        initialized = MasterModuleBridge.initialize(context)
        initialized
    }

    suspend fun attachSession(info: UserInfo): Boolean = withContext(Dispatchers.IO) {
        if (!initialized && !initialize()) return@withContext false
        SessionManager.attachUserInfo(info)
        MasterModuleBridge.onSessionAttached()
        // Only this call is guarded; exceptions from attachUserInfo or onSessionAttached
        // propagate. On failure the session is cleared and the detach callback undoes the attach.
        val attached = runCatching { MasterModuleBridge.notifyUserChanged() }
        if (attached.isFailure) {
            SessionManager.clear()
            MasterModuleBridge.onSessionDetached()
        }
        attached.isSuccess
    }
    
    suspend fun request(req: ByteArray): WTResponse = withContext(Dispatchers.IO) {
        if (initialized && MasterModuleBridge.isInitialized()) {
            return@withContext try {
                val result = MasterModuleBridge.request(context, req)
                WTResponse.fromNativeBytes(result)
            } catch (error: LinkageError) {
                // A LinkageError means the native entry point could not be linked, so the flag is
                // cleared and later requests return the error at the bottom until initialize
                // succeeds again.
                initialized = false
                Log.e(TAG, "jniRequest ABI unavailable: ${error.message}")
                WTResponse.error(MasterModuleBridge.lastFailure ?: error.message ?: "JNI error")
            } catch (e: Exception) {
                Log.e(TAG, "jniRequest failed: ${e.message}")
                WTResponse.error(e.message ?: "JNI error")
            }
        }

        // Reached only when either flag is false, and prefers the bridge's own failure message.
        WTResponse.error(MasterModuleBridge.lastFailure ?: "风险测评原生模块未初始化")
    }
    
    suspend fun getQuestion(): WTResponse {
        return request(buildRiskGetQuestionRequest())
    }
    
    suspend fun getStatus(): WTResponse {
        return request(buildRiskGetStatusRequest())
    }
    
    suspend fun access(): WTResponse {
        return request(buildRiskAccessRequest())
    }
    
    suspend fun submitAnswer15(): WTResponse {
        return request(buildRiskSubmitAnswer15Request())
    }
    
    suspend fun confirmMismatched(): WTResponse {
        return request(buildRiskMismatchedConfirmRequest())
    }
}
