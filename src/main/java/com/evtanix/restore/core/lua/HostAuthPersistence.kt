/*
 * Keeps three host sign-in values (a passport byte blob, a verified phone number and a broker
 * customer number), each in its own encrypted file through KeystoreBlobStore. Every save checks
 * its input before writing, and every load checks the decrypted value again, so a stored value
 * that breaks the rules reads back as absent. Temporary byte arrays are zeroed in finally blocks
 * once they have been written or decoded.
 */
package com.evtanix.restore.core.lua

import android.content.Context

class HostAuthPersistence(context: Context) {
    private val applicationContext = context.applicationContext
    private val passportStore = KeystoreBlobStore(applicationContext, "quote_host_passport.v1", "host-passport")
    private val accountStore = KeystoreBlobStore(applicationContext, "broker_customer_number.v1", "broker-account")
    private val verifiedPhoneStore = KeystoreBlobStore(applicationContext, "verified_host_phone.v1", "verified-host-phone")

    /**
     * An empty array means nothing is stored or the file could not be decrypted. saveHostPassport
     * refuses empty input, so an empty array never stands for a real passport.
     */
    fun loadHostPassport(): ByteArray = passportStore.read() ?: ByteArray(0)

    fun saveHostPassport(passport: ByteArray) {
        require(passport.isNotEmpty()) { "host passport must not be empty" }
        passportStore.write(passport)
    }

    fun loadVerifiedPhone(): String? {
        val raw = verifiedPhoneStore.read() ?: return null
        return try {
            // Decoding as US-ASCII turns any byte above 0x7F into U+FFFD, which isValidPhone
            // rejects, so such a file loads as null.
            val phone = String(raw, Charsets.US_ASCII)
            phone.takeIf(::isValidPhone)
        } finally {
            raw.fill(0)
        }
    }

    fun saveVerifiedPhone(phone: CharArray) {
        require(phone.size in 5..32 && phone.all(Char::isDigit)) { "invalid verified host phone" }
        // Stored as ASCII digits, so a phone typed with other Unicode digits loads back.
        val raw = ByteArray(phone.size) { ('0' + phone[it].digitToInt()).code.toByte() }
        try {
            verifiedPhoneStore.write(raw)
        } finally {
            raw.fill(0)
        }
    }

    fun loadBrokerAccount(): String? {
        val raw = accountStore.read() ?: return null
        return try {
            String(raw, Charsets.UTF_8).takeIf(::isValidBrokerAccount)
        } finally {
            raw.fill(0)
        }
    }

    fun saveVerifiedBrokerAccount(account: String) {
        require(isValidBrokerAccount(account)) { "invalid broker customer number" }
        val raw = account.toByteArray(Charsets.UTF_8)
        try {
            accountStore.write(raw)
        } finally {
            raw.fill(0)
        }
    }

    /**
     * Only the three files are deleted; the Keystore key stays, so later saves reuse it.
     */
    fun clearAll() {
        passportStore.clear()
        verifiedPhoneStore.clear()
        accountStore.clear()
    }

    private fun isValidPhone(value: String): Boolean =
        value.length in 5..32 && value.all(Char::isDigit)

    private fun isValidBrokerAccount(value: String): Boolean =
        value.length in 4..64 &&
            value.all { it.isLetterOrDigit() || it == '-' || it == '_' }
}
