package com.evtanix.restore.core.lua

import android.content.Context
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import stubs.restore.broker.WeituoLibraryStandIn

/**
 * Bridge to libweituo.so, the official trading security library that owns the broker login, the
 * request AES key, the broker TCP session and its heartbeat (BrokerProtocolOwnership). The library
 * can't be had here: its part is done by the stand-in stubs/restore/broker/WeituoLibraryStandIn.
 * The library's log lines move the broker session's state (BrokerSessionTracker); the login's
 * reply is decoded here (PendingPasswordLoginResponse).
 *
 * The library is used only on a runtime that OfficialNativeRuntimeCompatibility accepts; a refused
 * runtime is published through [runtimeStatus] and [lastFailure], and every call that needs the
 * library then fails with that reason.
 */
internal object MasterModuleBridge {
    private const val LOGIN_TIMEOUT_MILLIS = 15_000L
    private const val REQUEST_TIMEOUT_MILLIS = 15_000L

    private val mutableRuntimeStatus = MutableStateFlow(NativeRuntimeStatus())
    val runtimeStatus: StateFlow<NativeRuntimeStatus> = mutableRuntimeStatus.asStateFlow()

    private val tracker = BrokerSessionTracker()
    val brokerSessionState: StateFlow<BrokerSessionSnapshot> = tracker.state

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

    fun executionStatus(): String =
        "原生运行时=${runtimeStatus.value.phase}" + (lastFailure?.let { "（$it）" } ?: "")

    /** Initialises the library once; false with [lastFailure] set when it can't be used. */
    @Synchronized
    fun initialize(context: Context): Boolean {
        if (isInitialized) return true
        try {
            OfficialNativeRuntimeCompatibility.requireSupportedRuntime()
        } catch (error: UnsupportedOfficialNativeRuntimeException) {
            return fail(NativeRuntimePhase.REJECTED, NativeRuntimeFailure.UNSUPPORTED_PAGE_SIZE, error.message)
        }
        mutableRuntimeStatus.value = NativeRuntimeStatus(NativeRuntimePhase.INITIALIZING)
        WeituoLibraryStandIn.setLogListener { line ->
            tracker.onNativeLog(line)
            if (brokerSessionState.value.authentication != BrokerAuthState.AUTHENTICATED) {
                SessionManager.markAuthenticated(false)
            }
        }
        lastFailure = null
        isInitialized = true
        mutableRuntimeStatus.value = NativeRuntimeStatus(NativeRuntimePhase.READY)
        return true
    }

    /** The library keeps the broker session; the attached user is checked in [notifyUserChanged]. */
    fun onSessionAttached() = Unit

    fun onSessionDetached() {
        tracker.detachSession()
        WeituoLibraryStandIn.close()
    }

    /** The attached user is authenticated while the library's session is signed in under its account. */
    fun notifyUserChanged() {
        requireInitialized()
        SessionManager.markAuthenticated(
            brokerSessionState.value.authentication == BrokerAuthState.AUTHENTICATED &&
                SessionManager.getUserInfo()?.lgAccount == WeituoLibraryStandIn.account(),
        )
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
        WeituoLibraryStandIn.configureHost(
            mapOf(
                "brokerAccount" to brokerAccount,
                "hostAccount" to hostAccount,
                "hostUserId" to hostUserId,
                "hostPasswordMd5" to hostPasswordMd5,
                "quoteSessionId" to quoteSessionId,
                "hostServerEndpoint" to hostServerEndpoint,
                "verifiedPhone" to verifiedPhone,
                "hostDeviceIpAddress" to hostDeviceIpAddress,
                "route" to route.descriptor,
            ),
        )
        hostConfigMarker++
    }

    fun beginPasswordLoginHostConfigSynchronization(): PasswordLoginHostConfigSync =
        PasswordLoginHostConfigSync.create(hostConfigMarker, isInitialized)

    fun synchronizePasswordLoginHostConfig(sync: PasswordLoginHostConfigSync) {
        requireInitialized()
        check(sync.marker == hostConfigMarker) { "券商登录配置已变化，请重新登录" }
    }

    /** Lends a copy of the session's request key to [block] and wipes it afterwards. */
    fun <T> useNativeRequestAesKey(block: (ByteArray) -> T): T {
        requireInitialized()
        val key = WeituoLibraryStandIn.requestKey()
        return try {
            block(key)
        } finally {
            key.fill(0)
        }
    }

    /**
     * The library opens the broker session and sends the login packet; its reply is decoded here.
     * A refused login throws the broker's reason; an accepted one leaves the session authenticated.
     */
    fun loginWithPassword(
        context: Context,
        loginPacket: EncodedPasswordLoginPacket,
        mobileSecurity: PasswordLoginSecurity,
    ): BrokerSessionSnapshot {
        requireInitialized()
        loginPacket.requireValidNetworkEnvelope()
        val packetId = loginPacket.packetId()
        tracker.beginPasswordLogin()
        try {
            useNativeRequestAesKey { key -> PendingPasswordLoginResponse(packetId, mobileSecurity, key) }.use { pending ->
                val reply = try {
                    loginPacket.use { WeituoLibraryStandIn.login(it.bytes, packetId, LOGIN_TIMEOUT_MILLIS) }
                } catch (timeout: TimeoutException) {
                    throw NativeLoginTimeoutException(LOGIN_TIMEOUT_MILLIS)
                }
                val decision = try {
                    pending.accept(reply)
                } finally {
                    reply.fill(0)
                }
                if (decision !is PasswordLoginResponseDecision.Success) {
                    throw pending.terminalFailure ?: NativeLoginRejectedException(decision?.metadata?.resultCode, null, null)
                }
            }
        } catch (error: Exception) {
            tracker.onNativeEvent(BrokerNativeEvent.LoginFailed)
            WeituoLibraryStandIn.close()
            throw error
        }
        tracker.onNativeEvent(BrokerNativeEvent.LoginSucceeded)
        return brokerSessionState.value
    }

    /** Sends one business request over the signed-in session and returns the reply of its packet id. */
    fun request(context: Context, request: ByteArray, expectedPacketId: Int? = null): ByteArray {
        requireInitialized()
        check(brokerSessionState.value.canSendBusinessRequests) { "券商交易会话尚未认证" }
        return try {
            WeituoLibraryStandIn.request(request, expectedPacketId ?: i32le(request, 2), REQUEST_TIMEOUT_MILLIS)
        } catch (timeout: TimeoutException) {
            throw NativeRequestTimeoutException(REQUEST_TIMEOUT_MILLIS)
        }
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
