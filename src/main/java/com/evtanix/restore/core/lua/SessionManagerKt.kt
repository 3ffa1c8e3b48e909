/*
 * Appends one key/value pair to a StringBuilder as a Lua table field, writing both sides as
 * double-quoted literals escaped by escapeLuaString.
 */
@file:JvmName("SessionManagerKt")

package com.evtanix.restore.core.lua

/**
 * E.g. key a and value x"y append ["a"]="x\"y", with a trailing comma, which Lua table
 * constructors accept.
 */
internal fun StringBuilder.appendLuaField(key: String, value: String) {
    append("[\"").append(key.escapeLuaString())
    append("\"]=\"").append(value.escapeLuaString())
    append("\",")
}

private fun String.escapeLuaString(): String {
    val escaped = StringBuilder(length)
    for (ch in this) {
        when (ch) {
            '\\' -> escaped.append("\\\\")
            '"' -> escaped.append("\\\"")
            '\n' -> escaped.append("\\n")
            '\r' -> escaped.append("\\r")
            '\t' -> escaped.append("\\t")
            '\b' -> escaped.append("\\b")
            '\u000C' -> escaped.append("\\f")
            in '\u0000'..'\u001F' -> {
                // Other control characters become three-digit decimal escapes, e.g. U+001B gives
                // \027; the padding keeps a following digit from joining the escape.
                escaped.append('\\')
                escaped.append(ch.code.toString().padStart(3, '0'))
            }
            else -> escaped.append(ch)
        }
    }
    return escaped.toString()
}
