/*
 * Parsed curve: point count, first index, keyed value columns and extensions.
 */
package com.evtanix.restore.core.lua

data class ParsedOriginalCurve(
    val totalPoint: Int,
    val firstIndex: Int,
    val columns: Map<Int, DoubleArray>,
    val extensions: Map<Int, Any?>
)
