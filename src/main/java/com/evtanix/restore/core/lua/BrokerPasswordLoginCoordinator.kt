/*
 * Runs one broker login attempt as a state machine published through `state`. `begin` opens a host
 * session and either goes straight to password login when a verified phone is stored, or stops at
 * `PHONE_BINDING_REQUIRED`. `requestPhoneCode` and then `submitPhoneCode` complete the phone
 * binding before the same password-login step. The three public suspend entry points serialize on
 * one mutex, run on the IO dispatcher and share the session, credentials, phone protocol and RSA
 * fields, which `closeAttempt` clears together. Once authenticated, `nextBusinessSessionIdentity`
 * draws per-request identities from the same session.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Log
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Coordinates the broker transaction password login, including the host phone binding step.
 */
object BrokerPasswordLoginCoordinator {
    private const val TAG = "BrokerPasswordLogin"

    /**
     * Serializes `begin`, `requestPhoneCode` and `submitPhoneCode` so the shared nullable fields
     * below are not replaced halfway through a step. `Mutex` is not reentrant, so these methods
     * must not call one another while it is held.
     */
    private val operationMutex = Mutex()
    /**
     * This is a plain monitor, separate from `operationMutex`, so non-suspending callers can
     * create identities. It guards only identity creation, not the login steps.
     */
    private val businessIdentityLock = Any()
    /**
     * Seeded at 20_000 so the first `nextRequestInstanceId` call returns 20_001.
     */
    private val requestInstanceIds = AtomicInteger(20_000)
    private val _state = MutableStateFlow(BrokerLoginUiState())
    val state: StateFlow<BrokerLoginUiState> = _state.asStateFlow()

    /**
     * These four fields describe the in-flight attempt. They are written only inside the
     * mutex-held entry points, and `closeAttempt` clears all of them.
     */
    private var session: QuoteLoginBootstrapSession? = null
    private var credentials: PasswordLoginCredentials? = null
    private var phoneProtocol: HostPhoneBindingProtocol? = null
    private var rsaMaterial: HostRsaPublicMaterial? = null

    fun savedAccount(context: Context): String? =
        HostAuthPersistence(context.applicationContext).loadBrokerAccount()

    /**
     * Every identity takes a packet id from the session's counter, a request instance id from the
     * shared cycle, a fresh random trace and the quote session id lent by `useQuoteSessionId`. The
     * call fails with IllegalStateException unless both the local phase and `SessionManager`
     * report authenticated, and with IllegalArgumentException once the session has been cleared.
     */
    internal fun nextBusinessSessionIdentity(): BrokerBusinessSessionIdentity =
        synchronized(businessIdentityLock) {
            check(_state.value.phase == BrokerLoginPhase.AUTHENTICATED && SessionManager.isAuthenticated()) {
                "券商交易会话尚未认证"
            }
            val currentSession = requireNotNull(session) { "券商登录会话已失效" }
            currentSession.useQuoteSessionId { quoteSessionId ->
                BrokerBusinessSessionIdentity(
                    packetId = currentSession.nextPacketId(),
                    requestInstanceId = nextRequestInstanceId(),
                    traceId = newTraceId(),
                    quoteSessionId = quoteSessionId,
                )
            }
        }

    @Deprecated(
        message = "Use nextBusinessSessionIdentity() for all authenticated business requests",
    )
    /**
     * Pure alias: it advances the same packet and request-instance counters as
     * `nextBusinessSessionIdentity`.
     */
    internal fun nextReadOnlySessionIdentity(): BrokerBusinessSessionIdentity = nextBusinessSessionIdentity()

    /** [account] is the broker account id, not a password. */
    suspend fun begin(context: Context, account: String, transactionPassword: CharArray) {
        // The lock is held for the whole bootstrap. That includes the network connect and, when a
        // verified phone is stored, the entire password login.
        operationMutex.withLock {
            withContext(Dispatchers.IO) {
                // Drops any earlier session and credentials so that a repeated `begin` starts from
                // nothing. The state flow is replaced a few lines below, not here.
                closeAttempt()
                val appContext = context.applicationContext
                val persistence = HostAuthPersistence(appContext)
                val accountCode = account.trim()
                // The credentials stay set across the phone-binding steps. They are closed only
                // after a successful login or when the attempt is closed.
                credentials = PasswordLoginCredentials(accountCode, transactionPassword)
                _state.value = BrokerLoginUiState(
                    phase = BrokerLoginPhase.BOOTSTRAPPING,
                    savedAccountPresent = persistence.loadBrokerAccount() != null,
                )
                // The `finally` below zeroes this array after connecting, whether the attempt
                // succeeds or fails.
                val localPassport = persistence.loadHostPassport()
                try {
                    // Reject unsupported runtimes before connecting the host session.
                    OfficialNativeRuntimeCompatibility.requireSupportedRuntime()
                    val openedSession = QuoteLoginBootstrap().connect(appContext, localPassport)
                    session = openedSession
                    // Only a non-empty passport is saved, so an empty one from the session cannot
                    // overwrite the stored one.
                    openedSession.useHostPassport { passport ->
                        if (passport.isNotEmpty()) {
                            persistence.saveHostPassport(passport)
                        }
                    }
                    val localVerifiedPhone = persistence.loadVerifiedPhone()
                    // With a stored verified phone, password login completes inside this call.
                    // Without one, the attempt stops at `PHONE_BINDING_REQUIRED` and waits for
                    // `requestPhoneCode`.
                    when (phoneGateDecision(openedSession)) {
                        PhoneBindingInterceptionDecision.CONTINUE_PASSWORD_LOGIN -> {
                            if (localVerifiedPhone == null) {
                                prepareType10PhoneBinding(openedSession, persistence)
                            } else {
                                continuePasswordLogin(appContext, persistence, localVerifiedPhone)
                            }
                        }
                        PhoneBindingInterceptionDecision.SHOW_LOGIN_COMPONENT -> {
                            // Every fact except `temporaryHostUser` is fixed, so the selected
                            // component depends only on the host identity. Any component other
                            // than `LOGIN_OR_BIND_THS_USER` fails with IllegalArgumentException.
                            val component = OriginalPhoneBindingComponentSelector.select(
                                PhoneBindingComponentFacts(
                                    temporaryHostUser = openedSession.hostIdentityState.isOriginalAnonymousOrTemporaryHost(),
                                    accountPresent = false,
                                    accountEligibleForPhoneCheck = false,
                                    maskedHostPhoneMissing = true,
                                    preferVerificationForMissingHostPhone = false,
                                    accountPhoneMissing = false,
                                ),
                            )
                            require(component == OriginalPhoneLoginComponent.LOGIN_OR_BIND_THS_USER) {
                                "当前宿主状态不是已实测的 type-10 手机绑定分支"
                            }
                            // The same fixed-argument check runs again inside
                            // `prepareType10PhoneBinding`.
                            require(
                                OriginalPhoneBindingInterceptionPolicy.couldShowPhoneDialog(
                brokerPresent = true,
                accountNatureType = 1,
                qsid = 27,
            ),
                            ) { "当前券商账户不允许显示手机号绑定组件" }
                            prepareType10PhoneBinding(openedSession, persistence)
                        }
                        // The remaining decisions throw IllegalStateException, and the catch below
                        // turns that into a `FAILED` state.
                        PhoneBindingInterceptionDecision.SHOW_TRUST_PHONE_VERIFICATION ->
                            error("当前账户需要原版可信手机号校验分支")
                        PhoneBindingInterceptionDecision.SHOW_TRADE_FORBIDDEN_NOTICE ->
                            error("券商账户当前禁止交易登录")
                        PhoneBindingInterceptionDecision.STOP_INVALID_LOGIN_INPUT ->
                            error("登录输入未通过原版前置校验")
                    }
                } catch (cause: Exception) {
                    // The `FAILED` state is recorded before rethrowing, so observers see the
                    // reason and the caller still receives the exception.
                    failAttempt(cause)
                    throw cause
                } finally {
                    // Runs after success and failure alike, including the binding path.
                    localPassport.fill(0)
                }
            }
        }
    }

    /**
     * Requires the phone protocol, RSA material and a phase of `PHONE_BINDING_REQUIRED` or
     * `PHONE_CODE_SENT`, so a code can be re-sent. Unlike `begin`, a failure here never closes the
     * attempt. A non-success result or an exception both return the phase to
     * `PHONE_BINDING_REQUIRED`.
     */
    suspend fun requestPhoneCode(
        context: Context,
        phone: CharArray,
        countryCode: String = "+86",
    ): PhoneBindingCodeResult = operationMutex.withLock {
        withContext(Dispatchers.IO) {
            val activeSession = requireNotNull(session) { "登录会话不存在" }
            val protocol = requireNotNull(phoneProtocol) { "手机号绑定协议尚未初始化" }
            val rsa = requireNotNull(rsaMaterial) { "登录 RSA 公钥尚未加载" }
            check(_state.value.phase == BrokerLoginPhase.PHONE_BINDING_REQUIRED || _state.value.phase == BrokerLoginPhase.PHONE_CODE_SENT) {
                "当前状态不能发送验证码"
            }
            _state.value = _state.value.copy(
                phase = BrokerLoginPhase.REQUESTING_PHONE_CODE,
                errorCode = null,
            )
            try {
                val result = protocol.requestBindingCode(
                    session = activeSession,
                    phone = phone,
                    countryCode = countryCode,
                    deviceId = QuoteDeviceIdentity.current(context.applicationContext),
                    rsa = rsa,
                )
                // For example, a success moves to `PHONE_CODE_SENT` with no `errorCode`. A
                // rejected request keeps `result.code` as `errorCode` so the UI can show it.
                _state.value = _state.value.copy(
                    phase = if (result.isSuccess) BrokerLoginPhase.PHONE_CODE_SENT else BrokerLoginPhase.PHONE_BINDING_REQUIRED,
                    errorCode = result.code.takeUnless { result.isSuccess },
                )
                result
            } catch (cause: Exception) {
                _state.value = _state.value.copy(
                    phase = BrokerLoginPhase.PHONE_BINDING_REQUIRED,
                    errorCode = null,
                )
                throw cause
            }
        }
    }

    /**
     * Requires `PHONE_CODE_SENT`. Failures are handled in two stages. If `authenticatePhone`
     * throws, the phase returns to `PHONE_CODE_SENT` with the session kept, so the code can be
     * retried. Any failure after that closes the whole attempt through `failAttempt`.
     */
    suspend fun submitPhoneCode(
        context: Context,
        phone: CharArray,
        verificationCode: CharArray,
        countryCode: String = "+86",
    ) {
        operationMutex.withLock {
            withContext(Dispatchers.IO) {
                check(_state.value.phase == BrokerLoginPhase.PHONE_CODE_SENT) { "请先成功发送验证码" }
                val appContext = context.applicationContext
                val activeSession = requireNotNull(session) { "登录会话不存在" }
                val protocol = requireNotNull(phoneProtocol) { "手机号绑定协议尚未初始化" }
                val rsa = requireNotNull(rsaMaterial) { "登录 RSA 公钥尚未加载" }
                val persistence = HostAuthPersistence(appContext)
                _state.value = _state.value.copy(
                    phase = BrokerLoginPhase.AUTHENTICATING_PHONE,
                    errorCode = null,
                )
                try {
                    protocol.authenticatePhone(
                        session = activeSession,
                        phone = phone,
                        verificationCode = verificationCode,
                        countryCode = countryCode,
                        rsa = rsa,
                    )
                } catch (cause: Exception) {
                    _state.value = _state.value.copy(
                        phase = BrokerLoginPhase.PHONE_CODE_SENT,
                        errorCode = null,
                    )
                    throw cause
                }
                try {
                    // The passport is saved again after phone authentication, this time without
                    // the non-empty check used in `begin`.
                    activeSession.useHostPassport(persistence::saveHostPassport)
                    persistence.saveVerifiedPhone(phone)
                    // This flag survives `failAttempt`, so observers can still tell the binding
                    // was stored if the password login fails afterwards.
                    _state.value = _state.value.copy(hostPhoneAuthenticationPersisted = true)
                    continuePasswordLogin(
                        context = appContext,
                        persistence = persistence,
                        verifiedPhone = String(phone),
                    )
                } catch (cause: Exception) {
                    failAttempt(cause)
                    throw cause
                }
            }
        }
    }

    /**
     * The required order is: resolve the broker route and nature JSON, configure the native host
     * with values the session lends through nested `use` blocks, begin config sync, initialize the
     * module, synchronize, encode and send the login packet, then attach the user to `WTModule`.
     * The host identity must already be `AUTHENTICATED`. That is checked before any network call.
     */
    private suspend fun continuePasswordLogin(
        context: Context,
        persistence: HostAuthPersistence,
        verifiedPhone: String,
    ) {
        val currentSession = requireNotNull(session)
        val loginCredentials = requireNotNull(credentials)
        check(currentSession.hostIdentityState == QuoteHostIdentityState.AUTHENTICATED) {
            "宿主手机号绑定尚未完成"
        }
        // One security instance is shared by route resolution, nature lookup, packet encoding and
        // `loginWithPassword`.
        val mobileSecurity = OfficialPasswordLoginSecurity()
        val resolvedRoute = BrokerRouteDirectoryProtocol(mobileSecurity).resolveGuangfa(currentSession)
        val yybNatureJson = BrokerYybNatureProtocol(mobileSecurity).resolve(
            session = currentSession,
            route = resolvedRoute,
        )
        // Only route ids and the nature JSON's UTF-8 byte count are logged, not its content.
        Log.d(
            TAG,
            "live Guangfa route resolved wtid=${resolvedRoute.wtId},qsid=${resolvedRoute.qsId}," +
                "dtkltype=${resolvedRoute.dynamicTokenType},zztype=${resolvedRoute.brokerType}," +
                "natureBytes=${yybNatureJson.toByteArray(Charsets.UTF_8).size}",
        )
        val hostEndpoint = currentSession.mobileServerEndpoint()
        currentSession.useHostAccount { hostAccount ->
            currentSession.useHostUserId { hostUserId ->
                currentSession.useHostPasswordMd5 { hostPasswordMd5 ->
                    currentSession.useQuoteSessionId { quoteSessionId ->
                        MasterModuleBridge.configurePasswordLoginHost(
                            brokerAccount = loginCredentials.account,
                            hostAccount = hostAccount,
                            hostUserId = hostUserId,
                            hostPasswordMd5 = hostPasswordMd5,
                            quoteSessionId = quoteSessionId,
                            hostServerEndpoint = hostEndpoint,
                            verifiedPhone = verifiedPhone,
                            hostDeviceIpAddress = currentSession.clientIpAddress(),
                            route = resolvedRoute,
                        )
                    }
                }
            }
        }
        // The sync handle is taken before `initialize` and passed to
        // `synchronizePasswordLoginHostConfig` after it, so these three calls must keep this
        // order. A false result from `initialize` fails with `lastFailure`, or with the fallback
        // message when that is null.
        val hostConfigSync = MasterModuleBridge.beginPasswordLoginHostConfigSynchronization()
        if (!MasterModuleBridge.initialize(context)) {
            error(MasterModuleBridge.lastFailure ?: "原生交易模块初始化失败")
        }
        MasterModuleBridge.synchronizePasswordLoginHostConfig(hostConfigSync)
        _state.value = _state.value.copy(
            phase = BrokerLoginPhase.PASSWORD_LOGIN,
            errorCode = null,
        )
        val packetEncoder = PasswordLoginPacketEncoder(mobileSecurity)
        // Each call advances the session's packet counter, which `nextBusinessSessionIdentity`
        // also draws from.
        val packetId = currentSession.nextPacketId()
        val metadata = currentSession.useQuoteSessionId { quoteSessionId ->
            PasswordLoginPacketMetadata(
                packetId = packetId,
                requestInstanceId = nextRequestInstanceId(),
                traceId = newTraceId(),
                hardwareInfo = PasswordLoginHardwareInfo.current(),
                quoteSessionId = quoteSessionId,
                brokerRoute = resolvedRoute,
                yybNatureJson = yybNatureJson,
            )
        }
        // The native request AES key is only lent for the duration of encoding.
        val loginPacket = MasterModuleBridge.useNativeRequestAesKey { requestAesKey ->
            packetEncoder.encode(loginCredentials, metadata, requestAesKey)
        }
        // The encoded packet and the same security instance go to the native module, and its
        // `authentication` result decides success.
        val result = MasterModuleBridge.loginWithPassword(
            context = context,
            loginPacket = loginPacket,
            mobileSecurity = mobileSecurity,
        )
        // Any state other than `AUTHENTICATED` fails, and the caller's catch turns it into
        // `FAILED`.
        check(result.authentication == BrokerAuthState.AUTHENTICATED) {
            "原生交易密码登录未成功：${result.authentication}"
        }
        // The signed-in account goes to SessionManager through the trading module, which the
        // business requests ask for it.
        val module = WTModule.getInstance(context)
        // The broker account fills two `UserInfo` slots, and the route supplies `qsId` and `wtId`.
        val user = currentSession.useHostUserId { hostUserId ->
            currentSession.useQuoteSessionId { quoteSessionId ->
                UserInfo(quoteSessionId, hostUserId, loginCredentials.account, loginCredentials.account, "", resolvedRoute.qsId, resolvedRoute.wtId)
            }
        }
        // The conditions short-circuit: `attachSession` runs only if `initialize` succeeds, and
        // `SessionManager` is checked last. The failure message comes from `lastError`, or from
        // the fallback when that is null.
        check(module.initialize() && module.attachSession(user) && SessionManager.isAuthenticated()) {
            module.lastError.value ?: "券商账户未能关联交易会话"
        }
        // The account is saved and the credentials closed only after the module attach succeeds.
        // An earlier failure leaves them to `failAttempt`.
        persistence.saveVerifiedBrokerAccount(loginCredentials.account)
        loginCredentials.close()
        credentials = null
        // The state is replaced outright, so `hostPhoneAuthenticationPersisted` and `errorCode`
        // reset. `savedAccountPresent` is true because the account was just saved.
        _state.value = BrokerLoginUiState(
            phase = BrokerLoginPhase.AUTHENTICATED,
            savedAccountPresent = true,
        )
    }

    /**
     * Every fact is constant except `temporaryHostUser`, so the decision depends only on
     * `session.hostIdentityState`.
     */
    private fun phoneGateDecision(session: QuoteLoginBootstrapSession): PhoneBindingInterceptionDecision =
        OriginalPhoneBindingInterceptionPolicy.decide(
            PhoneBindingInterceptionFacts(
                preLoginCheckPassed = true,
                temporaryHostUser = session.hostIdentityState.isOriginalAnonymousOrTemporaryHost(),
                forceLoginComponentExperiment = false,
                maskedHostPhoneMissing = false,
                accountPhoneMissing = false,
                tradeFunctionForbidden = false,
                trustPhoneVerificationRequired = false,
            ),
        )

    /**
     * Creates a new protocol with its own security instance and fetches the RSA material from the
     * session. If fetching throws, the caller's catch fails the attempt.
     */
    private suspend fun prepareType10PhoneBinding(
        session: QuoteLoginBootstrapSession,
        persistence: HostAuthPersistence,
    ) {
        require(
            OriginalPhoneBindingInterceptionPolicy.couldShowPhoneDialog(
                brokerPresent = true,
                accountNatureType = 1,
                qsid = 27,
            ),
        ) { "当前券商账户不允许显示手机号绑定组件" }
        phoneProtocol = HostPhoneBindingProtocol(OfficialPasswordLoginSecurity())
        // The `!!` cannot fail because the field was assigned on the previous line while the same
        // lock is held.
        rsaMaterial = phoneProtocol!!.fetchRsaPublicMaterial(session)
        // Replacing the whole state clears any `errorCode` or failure reason from earlier steps.
        _state.value = BrokerLoginUiState(
            phase = BrokerLoginPhase.PHONE_BINDING_REQUIRED,
            savedAccountPresent = persistence.loadBrokerAccount() != null,
        )
    }

    /**
     * Only `savedAccountPresent` and `hostPhoneAuthenticationPersisted` carry over into the
     * `FAILED` state. The phase error code is dropped, and the reason comes from
     * `safeFailureReason`.
     */
    private fun failAttempt(cause: Exception) {
        val savedAccountPresent = _state.value.savedAccountPresent
        val hostPhonePersisted = _state.value.hostPhoneAuthenticationPersisted
        closeAttempt()
        _state.value = BrokerLoginUiState(
            phase = BrokerLoginPhase.FAILED,
            savedAccountPresent = savedAccountPresent,
            hostPhoneAuthenticationPersisted = hostPhonePersisted,
            failureReason = cause.safeFailureReason(),
        )
    }

    /**
     * The credentials and the session are closed before their references are dropped. The phone
     * protocol and RSA material are only nulled. `_state` is left unchanged.
     */
    private fun closeAttempt() {
        credentials?.close()
        credentials = null
        session?.close()
        session = null
        phoneProtocol = null
        rsaMaterial = null
    }

    /** Returns a random 128-bit trace as lowercase hex and wipes transient raw bytes. */
    internal fun newTraceId(): String {
        // 16 random bytes give 32 hex characters.
        val random = ByteArray(16)
        SecureRandom().nextBytes(random)
        return try {
            // The `and 0xFF` keeps a negative byte as two digits. For example, -1 becomes "ff"
            // rather than "ffffffff".
            random.joinToString(separator = "") { "%02x".format(it.toInt() and 0xFF) }
        } finally {
            random.fill(0)
        }
    }

    /** Cycles request instance ids through 20001..60000. */
    internal fun nextRequestInstanceId(): Int {
        // The update is atomic. For example, 59_999 becomes 60_000, and 60_000 wraps to 20_001, so
        // the seed 20_000 is never returned. The lambda may be retried under contention, so it
        // must stay free of side effects.
        val raw = requestInstanceIds.updateAndGet { current ->
            if (current >= 60_000) 20_001 else current + 1
        }
        return raw
    }

    private fun Exception.safeFailureReason(): String {
        // Produces a short, single-line reason: the class name capped at 48 characters and the
        // message capped at 160 after runs of CR, LF and tab are replaced by one space. For
        // example, IOException("timeout\r\nretry") gives "IOException: timeout retry". An empty or
        // null message gives just the class name.
        val typeName = javaClass.simpleName.take(48)
        val message = message.orEmpty().replace(Regex("[\\r\\n\\t]+"), " ").take(160)
        return if (message.isEmpty()) typeName else "$typeName: $message"
    }
}
