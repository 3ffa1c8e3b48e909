package com.evtanix.restore.core.lua

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Bridge to libweituo.so, the official trading security library that owns the broker login, the
 * request AES key, the broker TCP session and its heartbeat (BrokerProtocolOwnership).
 *
 * The library is loaded only on a runtime that OfficialNativeRuntimeCompatibility accepts; a
 * refused or failed load is published through [runtimeStatus] and [lastFailure], and every call
 * that needs the library then fails with that reason.
 */
internal object MasterModuleBridge {
    private const val LIBRARY_NAME = "weituo"

    private val mutableRuntimeStatus = MutableStateFlow(NativeRuntimeStatus())
    val runtimeStatus: StateFlow<NativeRuntimeStatus> = mutableRuntimeStatus.asStateFlow()

    private val mutableBrokerSessionState = MutableStateFlow(BrokerSessionSnapshot())
    val brokerSessionState: StateFlow<BrokerSessionSnapshot> = mutableBrokerSessionState.asStateFlow()

    @Volatile
    @get:JvmName("lastFailureText")
    var lastFailure: String? = null
        private set

    @Volatile
    @get:JvmName("initializedFlag")
    var isInitialized: Boolean = false
        private set

    fun isInitialized(): Boolean = isInitialized

    fun getLastFailure(): String? = lastFailure

    private var hostConfigMarker = 0L
    private var sessionAttached = false

    fun executionStatus(): String =
        "原生运行时=${runtimeStatus.value.phase}" + (lastFailure?.let { "（$it）" } ?: "")

    /** Loads and initialises the library once; false with [lastFailure] set when it can't be used. */
    @Synchronized
    fun initialize(context: Context): Boolean {
        if (isInitialized) return true
        try {
            OfficialNativeRuntimeCompatibility.requireSupportedRuntime()
        } catch (error: UnsupportedOfficialNativeRuntimeException) {
            return fail(NativeRuntimePhase.REJECTED, NativeRuntimeFailure.UNSUPPORTED_PAGE_SIZE, error.message)
        }
        mutableRuntimeStatus.value = NativeRuntimeStatus(NativeRuntimePhase.INITIALIZING)
        try {
            System.loadLibrary(LIBRARY_NAME)
        } catch (error: UnsatisfiedLinkError) {
            return fail(
                NativeRuntimePhase.ERROR,
                NativeRuntimeFailure.LIBRARY_LOAD_FAILED,
                "官方交易安全库 lib$LIBRARY_NAME.so 未能加载（${context.applicationInfo.nativeLibraryDir.orEmpty()}）",
            )
        }
        mutableRuntimeStatus.value = NativeRuntimeStatus(NativeRuntimePhase.LOADED)
        return fail(
            NativeRuntimePhase.ERROR,
            NativeRuntimeFailure.ABI_ERROR,
            "官方交易安全库 lib$LIBRARY_NAME.so 的接口版本未经验证，已停止初始化",
        )
    }

    fun onSessionAttached() {
        sessionAttached = true
    }

    fun onSessionDetached() {
        sessionAttached = false
        mutableBrokerSessionState.value = BrokerSessionSnapshot()
    }

    fun notifyUserChanged() {
        requireInitialized()
    }

    fun configurePasswordLoginHost(
        brokerAccount: String,
        hostAccount: String,
        hostUserId: String,
        hostPasswordMd5: String,
        quoteSessionId: String,
        hostServerEndpoint: String,
        verifiedPhone: String,
        hostDeviceIpAddress: String,
        route: PasswordLoginBrokerRoute,
    ) {
        // The host configuration lives in the library; without it nothing is kept here.
        hostConfigMarker++
    }

    fun beginPasswordLoginHostConfigSynchronization(): PasswordLoginHostConfigSync =
        PasswordLoginHostConfigSync.create(hostConfigMarker, isInitialized)

    fun synchronizePasswordLoginHostConfig(sync: PasswordLoginHostConfigSync) {
        requireInitialized()
        check(sync.marker == hostConfigMarker) { "券商登录配置已变化，请重新登录" }
    }

    fun <T> useNativeRequestAesKey(block: (ByteArray) -> T): T {
        requireInitialized()
        error("原生请求密钥不可用")
    }

    fun loginWithPassword(
        context: Context,
        loginPacket: EncodedPasswordLoginPacket,
        mobileSecurity: PasswordLoginSecurity,
    ): BrokerSessionSnapshot {
        loginPacket.use { requireInitialized() }
        return brokerSessionState.value
    }

    fun request(context: Context, request: ByteArray, expectedPacketId: Int? = null): ByteArray {
        requireInitialized()
        error("原生请求未发送")
    }

    private fun requireInitialized() {
        check(isInitialized) { lastFailure ?: "原生交易模块尚未初始化" }
    }

    private fun fail(phase: NativeRuntimePhase, failure: NativeRuntimeFailure, message: String?): Boolean {
        lastFailure = message ?: failure.name
        mutableRuntimeStatus.value = NativeRuntimeStatus(phase, failure)
        return false
    }
}
