/*
 * Holds one call outcome, either a value or an error message; each accessor returns null for the
 * other case.
 */
package com.evtanix.restore.core.lua

sealed class LuaResult {
    data class Success(val value: Any?) : LuaResult()
    data class Error(val message: String) : LuaResult()

    fun isSuccess(): Boolean = this is Success

    fun getOrNull(): Any? = (this as? Success)?.value

    fun errorOrNull(): String? = (this as? Error)?.message
}
