/*
 * Decodes packed prices by dividing the arithmetic-shifted, sign-keeping mantissa by ten once for
 * each scale digit (0–15).
 */
package com.evtanix.restore.core.protocol

/**
 * 行情价格的压缩十进制：低 4 位是小数位数，其余位是带符号的尾数。
 * 例如 (1234 shl 4) or 2 表示 12.34。
 */
object PackedDecimal {
    fun decode(packed: Int): Double {
        val scale = packed and 0x0F
        val mantissa = packed shr 4
        var divisor = 1.0
        repeat(scale) { divisor *= 10.0 }
        return mantissa / divisor
    }
}
