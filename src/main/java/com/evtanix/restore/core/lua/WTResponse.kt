/*
 * Turns results from native calls and Lua into one response with type, data, code and an optional
 * error text. fromJniResult accepts a positional array, a keyed map, or any other value kept as
 * plain data; fromLuaResult only adds the null check first. Success needs code 0 and no error
 * message.
 */
package com.evtanix.restore.core.lua

data class WTResponse(
    val returnType: Int,
    val returnData: Any?,
    val returnCode: Int,
    val errorMessage: String? = null,
) {
    val isSuccess: Boolean get() = returnCode == 0 && errorMessage == null

    companion object {
        const val RETURN_TO_GATE_STR = 1
        const val RETURN_TO_CLIENT_MSG = 2
        const val RETURN_TO_GATE_DATA = 3

        /**
         * Copies the bytes, so later changes to the caller's array do not reach the response.
         */
        fun fromNativeBytes(raw: ByteArray): WTResponse =
            WTResponse(0, raw.copyOf(), 0)

        fun fromJniResult(raw: Any?): WTResponse = when (raw) {
            // This error is the companion's method: it returns a response with code -1 instead of
            // throwing.
            null -> error("null result")
            is Array<*> -> {
                // The array layout is [type, data, code]; missing or non-numeric slots fall back
                // to 0, so an empty array counts as success.
                val rt = (raw.getOrNull(0) as? Number)?.toInt() ?: 0
                val rd = raw.getOrNull(1)
                val rc = (raw.getOrNull(2) as? Number)?.toInt() ?: 0
                WTResponse(
                    returnType = rt,
                    returnData = rd,
                    returnCode = rc,
                    errorMessage = null,
                )
            }
            is Map<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                val m = raw as Map<String, Any?>
                WTResponse(
                    returnType = (m["returnType"] as? Number)?.toInt() ?: 0,
                    returnData = m["returnData"],
                    returnCode = (m["returnCode"] as? Number)?.toInt() ?: 0,
                    errorMessage = m["error"] as? String,
                )
            }
            else -> WTResponse(
                returnType = 0,
                returnData = raw,
                returnCode = 0,
            )
        }

        fun fromLuaResult(raw: Any?): WTResponse {
            if (raw == null) return error("null lua result")
            return fromJniResult(raw)
        }

        fun error(msg: String): WTResponse = WTResponse(
            returnType = 0,
            returnData = null,
            returnCode = -1,
            errorMessage = msg,
        )
    }
}
