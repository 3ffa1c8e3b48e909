/*
 * Keeps an account plus its own password copy, lent out only through usePassword until close()
 * zeroes it.
 */
package com.evtanix.restore.core.lua

/** Opaque password carrier. It deliberately provides neither raw getters nor default toString. */
class PasswordLoginCredentials(
    val account: String,
    password: CharArray
) : AutoCloseable {
    /**
     * close() wipes only this copy; the caller's array stays as passed.
     */
    private val passwordChars = password.copyOf()

    init {
        require(account.isNotBlank()) { "客户号不能为空" }
        require(passwordChars.isNotEmpty()) { "交易密码不能为空" }
    }

    /**
     * The block receives the live array, so after close it sees zeros.
     */
    internal fun <T> usePassword(block: (CharArray) -> T): T = block(passwordChars)
    internal fun isPasswordClearedForTest(): Boolean = passwordChars.all { it.code == 0 }
    override fun close() = passwordChars.fill(0.toChar())
    override fun toString(): String =
        "PasswordLoginCredentials(account=<redacted>, transactionPassword=<redacted>)"
}
