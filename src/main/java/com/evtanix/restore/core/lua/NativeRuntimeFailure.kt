/*
 * These are the distinct failure reasons a native runtime can report, and NativeRuntimeStatus
 * holds one of them next to its phase.
 */
package com.evtanix.restore.core.lua

/** 原生库触发的可区分失败原因。 */
enum class NativeRuntimeFailure {
    UNSUPPORTED_PAGE_SIZE,
    LIBRARY_LOAD_FAILED,
    SIGNATURE_READ_FAILED,
    SIGNING_CERTIFICATE_MISMATCH,
    PACKAGE_NAME_REJECTED,
    SIGNATURE_REJECTED,
    ABI_ERROR,
    INITIALIZATION_FAILED,
    NATIVE_EXCEPTION,
}
