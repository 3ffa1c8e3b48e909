/*
 * This class implements QuoteWireSecurity by passing CRC and Base64 work to SecurityModule, after
 * the page-size check.
 */
package com.evtanix.restore.core.lua

import com.evtanix.android.security.SecurityModule

internal class OfficialPasswordLoginSecurity : QuoteWireSecurity {
    private val module: SecurityModule

    init {
        // This check runs before SecurityModule is constructed, so on an unsupported page size the
        // constructor throws and no module is created.
        OfficialNativeRuntimeCompatibility.requireSupportedRuntime()
        module = SecurityModule()
    }

    override fun crc(input: ByteArray): Int = module.crc(input)

    override fun base64Encode(input: ByteArray): ByteArray =
        requireNotNull(module.base64Encode(input)) { "SecurityModule.base64Encode failed" }

    override fun base64Decode(input: ByteArray): ByteArray =
        requireNotNull(module.base64Decode(input)) { "SecurityModule.base64Decode failed" }
}
