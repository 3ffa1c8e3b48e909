/*
 * Decodes password-login responses for one packet id using a private copy of the AES key; the
 * first Success or Failure is final, and later responses return null.
 */
package com.evtanix.restore.core.lua

/** 只消费原 packet id 的登录响应；持有 AES key 副本，close 时抹零。 */
internal class PendingPasswordLoginResponse(
    private val expectedPacketId: Int,
    security: PasswordLoginSecurity,
    responseAesKey: ByteArray,
) : AutoCloseable {
    private val decoder = PasswordLoginResponseDecoder(security)
    /**
     * This is a copy, so zeroing it on close leaves the caller's array untouched.
     */
    private val aesKey = responseAesKey.copyOf()
    private var closed = false
    private var terminal = false
    /**
     * Set from the first Failure; volatile, so other threads see it without taking the lock.
     */
    @Volatile var terminalFailure: NativeLoginRejectedException? = null
        private set

    @Synchronized
    fun accept(response: ByteArray): PasswordLoginResponseDecision? {
        // close 会抹零 AES key；关闭或已得到终结结果后不再解码。
        if (closed || terminal) return null
        val decision = decoder.decode(response, expectedPacketId, aesKey)
        if (decision is PasswordLoginResponseDecision.Success) terminal = true
        else if (decision is PasswordLoginResponseDecision.Failure) {
            terminalFailure = NativeLoginRejectedException(
                decision.metadata.resultCode,
                decision.textId,
                decision.brokerMessage,
            )
            terminal = true
        } else if (decision is PasswordLoginResponseDecision.Ignored) Unit
        return decision
    }

    @Synchronized
    override fun close() {
        if (closed) return
        closed = true
        aesKey.fill(0)
    }
}
