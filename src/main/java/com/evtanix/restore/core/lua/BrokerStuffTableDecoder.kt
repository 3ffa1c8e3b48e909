/*
 * Parses a binary table reply into a BrokerStuffTable made of a 24-byte header, 4-byte column
 * descriptors, an optional extension area of column names and typed extra fields, and then the
 * cells. Every read advances one shared BrokerBinaryInput position, so the order of reads defines
 * the format. Cells come row by row, or item by item when the extension holds a transpose id list.
 * Each cell becomes a display string, with packed numbers scaled and a unit suffix appended.
 */
package com.evtanix.restore.core.lua

import java.math.BigDecimal
import java.nio.charset.Charset

internal object BrokerStuffTableDecoder {
    private val GBK = Charset.forName("GB18030")

    fun decode(bytes: ByteArray): BrokerStuffTable {
        val reader = BrokerBinaryInput(bytes)
        // The 6 magic bytes, three 4-byte ints and three 2-byte fields read below make up exactly
        // these 24 bytes.
        require(reader.remaining >= 24) { "StuffTable 数据不完整" }
        val magic = String(reader.readBytes(6), GBK).trimEnd('\u0000')
        require(magic.startsWith("tb")) { "响应不是 StuffTable" }
        val rowCount = reader.readIntLe()
        // Unlike the fields around it, this count is big-endian, and only the transposed layout
        // uses it.
        val transposedItemCount = reader.readIntBe()
        reader.readIntLe() // unknownField1
        val extensionSize = reader.readU16Le()
        reader.readU16Le() // unknownField2
        val itemCount = reader.readU16Le()
        require(rowCount in 0..MAX_ROWS) { "StuffTable 行数异常" }
        require(itemCount in 0..MAX_COLUMNS) { "StuffTable 列数异常" }

        val columns = List(itemCount) {
            ColumnDescriptor(
                fieldAndType = reader.readU16Le(),
                width = reader.readU8(),
                flags = reader.readU8()
            )
        }
        val title = reader.readUtf16()
        val names = mutableListOf<String>()
        val extraData = mutableMapOf<Int, Any>()

        // extensionSize is an absolute offset where the extension area ends. If the reader is
        // already at or past it, no names are read and the result's column list is empty.
        if (extensionSize > reader.position) {
            require(extensionSize <= bytes.size) { "StuffTable 扩展区越界" }
            repeat(itemCount) { names.add(reader.readUtf16()) }
        }
        if (extensionSize > reader.position) {
            val dataCount = reader.readU16Le()
            require(dataCount <= 100) { "StuffTable 扩展字段过多" }
            repeat(dataCount) {
                val fieldAndType = reader.readU16Le()
                // ID_MASK keeps bit 15 and the low 12 bits. For example, 0xE008 gives type 0x6000
                // (int array) and field 0x8008, the transpose id list. A repeated field overwrites
                // the earlier entry.
                val field = fieldAndType and ID_MASK
                when (fieldAndType and TYPE_MASK) {
                    TYPE_STRING -> extraData[field] = reader.readUtf16()
                    TYPE_INT -> extraData[field] = reader.readIntLe()
                    TYPE_INT_ARRAY -> {
                        val count = reader.readU16Le()
                        if (field == TRANSPOSE_IDS) {
                            require(count <= MAX_COLUMNS)
                            extraData[field] = List(count) { reader.readIntLe() }
                        } else {
                            // Arrays for other fields are read and dropped so the reader stays
                            // aligned with the next field.
                            repeat(count) { reader.readIntLe() }
                        }
                    }
                    else -> error("不支持的 StuffTable 扩展字段类型")
                }
            }
        }
        // Skips any unconsumed extension bytes so that cell data starts at the end offset.
        if (extensionSize > reader.position) reader.position = extensionSize

        val transposeFields = extraData[TRANSPOSE_IDS] as? List<*>
        val rows = if (transposeFields == null) {
            List(rowCount) {
                columns.map { column -> readCell(reader, column) }
            }
        } else {
            require(transposedItemCount in 0..MAX_COLUMNS) { "转置 StuffTable 列数异常" }
            require(transposeFields.size >= transposedItemCount) { "转置 StuffTable 字段不足" }
            // Transposed data is item-major, with one cell per transpose entry for each column
            // descriptor. The entry's type bits are ORed into the column's, so a string column
            // (type 0) takes the entry's type.
            List(itemCount) { itemIndex ->
                List(transposedItemCount) { row ->
                    val column = columns[itemIndex]
                    val fieldAndType = column.fieldAndType
                        .or((transposeFields[row] as Number).toInt() and TYPE_MASK)
                    readCell(reader, column.copy(fieldAndType = fieldAndType))
                }
            }
        }
        return BrokerStuffTable(
            caption = title,
            columns = names,
            rows = rows,
            extraData = extraData
        )
    }

    private fun readCell(
        reader: BrokerBinaryInput,
        column: ColumnDescriptor
    ): String {
        val value = when (column.fieldAndType and TYPE_MASK) {
            TYPE_STRING -> {
                require(column.width % 2 == 0) { "StuffTable 文本列宽异常" }
                reader.readFixedUtf16(column.width / 2)
            }
            TYPE_INT -> reader.readIntLe().toString()
            TYPE_SHORT -> reader.readU16Le().toString()
            TYPE_PACKED_NUMBER -> decodePackedNumber(reader.readIntBe())
            else -> error("不支持的 StuffTable 列类型")
        }
        // Every cell is followed by one flag byte whose high nibble picks a unit suffix; the low
        // nibble is ignored.
        val displayFlags = reader.readU8()
        return (value + unitFor(displayFlags and 0xF0)).trim()
    }

    private fun decodePackedNumber(rawValue: Int): String {
        if (rawValue == Int.MIN_VALUE || rawValue == -1) return "--"
        // Bits 0-26 hold the magnitude, bit 27 the sign, bits 28-30 a decimal shift and bit 31 the
        // shift direction. For 0xA0003039 the magnitude is 12345 and the shift is 2, and bit 31 is
        // set, so the result is 123.45. With bit 31 clear, the same bits give 1234500.
        val absolute = (rawValue and 0x07FF_FFFF).toUInt().toLong()
        if (absolute == 0L) return "0"
        val negative = (rawValue and 0x0800_0000) != 0
        val decimalMode = (rawValue ushr 28) and 0x07
        val saturated = (rawValue and Int.MIN_VALUE) != 0
        val decimal = BigDecimal.valueOf(absolute).let { value ->
            // 第 28~30 位为小数点移动位数，最高位决定向左还是向右移动。
            if (saturated) value.movePointLeft(decimalMode) else value.movePointRight(decimalMode)
        }.let { value -> if (negative) value.negate() else value }
        // toPlainString keeps 1234500 from printing as 1.2345E+6 once trailing zeros are stripped.
        return decimal.stripTrailingZeros().toPlainString()
    }

    private fun unitFor(value: Int): String = when (value) {
        0x10 -> "万手"
        0x20 -> "%"
        0x30 -> "亿"
        0x40 -> "万"
        else -> ""
    }

    private data class ColumnDescriptor(
        val fieldAndType: Int,
        val width: Int,
        val flags: Int
    )

    private const val MAX_ROWS = 10_000
    private const val MAX_COLUMNS = 256
    private const val ID_MASK = 0x8fff
    private const val TYPE_MASK = 0x7000
    private const val TYPE_STRING = 0x0000
    private const val TYPE_PACKED_NUMBER = 0x1000
    private const val TYPE_INT = 0x2000
    private const val TYPE_SHORT = 0x3000
    private const val TYPE_INT_ARRAY = 0x6000
    private const val TRANSPOSE_IDS = 0x8008
}
