/*
 * Raised for an unsupported native runtime; pageSizeBytes travels alongside the message for
 * callers to read.
 */
package com.evtanix.restore.core.lua

class UnsupportedOfficialNativeRuntimeException(
    val pageSizeBytes: Long,
    message: String,
) : IllegalStateException(message)
