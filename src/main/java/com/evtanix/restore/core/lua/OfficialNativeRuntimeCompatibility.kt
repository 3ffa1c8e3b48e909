/*
 * Native loading is allowed only when the system page size, read through sysconf, is exactly 4096
 * bytes. Any other size yields a message or an UnsupportedOfficialNativeRuntimeException.
 */
package com.evtanix.restore.core.lua

import android.system.Os
import android.system.OsConstants

/** 官方交易安全库仅在 4 KiB 内存页上验证，其他页大小下阻止加载。 */
internal object OfficialNativeRuntimeCompatibility {
    const val VERIFIED_PAGE_SIZE_BYTES = 4_096L

    fun currentPageSizeBytes(): Long = Os.sysconf(OsConstants._SC_PAGESIZE)

    fun isSupportedPageSize(pageSizeBytes: Long): Boolean {
        return pageSizeBytes == VERIFIED_PAGE_SIZE_BYTES
    }

    fun incompatibilityMessage(pageSizeBytes: Long): String? {
        if (isSupportedPageSize(pageSizeBytes)) return null
        // The size is shown in KiB only for positive multiples of 1024, so 16384 gives "16 KiB",
        // while 0, negatives or 6000 give 未知.
        val observed = if (pageSizeBytes > 0 && pageSizeBytes % 1024L == 0L) {
            "${pageSizeBytes / 1024L} KiB"
        } else {
            "未知"
        }
        return "官方交易安全库仅验证支持 4 KiB 内存页；当前为 $observed，已阻止加载以避免进程崩溃"
    }

    fun currentIncompatibilityMessage(): String? = incompatibilityMessage(currentPageSizeBytes())

    /**
     * The page size is read once, so the exception carries the same value its message describes.
     */
    fun requireSupportedRuntime() {
        val pageSize = currentPageSizeBytes()
        incompatibilityMessage(pageSize)?.let { message ->
            throw UnsupportedOfficialNativeRuntimeException(pageSize, message)
        }
    }
}
