/*
 * Decodes a binary quote table into a QuoteStuffTable of per-field text columns, color indexes,
 * caption and extension values. decodeFramedBody either decodes the body as it is or first expands
 * it as a raw Snappy block, then passes the bytes from the signature onward to decode. decode
 * reads a fixed header, column descriptors and an optional extension area, then reads each cell
 * through readCell, which relies on decodePackedNumber and unitFor for numbers and unit suffixes.
 */
package com.evtanix.restore.core.lua

import java.math.BigDecimal

internal object QuoteStuffTableDecoder {
    /**
     * Returns null when the decompressed bytes hold no signature. If decompression throws, it
     * decodes from a signature found at offsets 1 to 8 of the raw body, or returns null if there
     * is none.
     */
    fun decodeFramedBody(body: ByteArray): QuoteStuffTable? {
        val directTable = signatureOffset(body)
        // A signature at offset 0 is decoded directly. A signature found further in still gets a
        // Snappy attempt first.
        if (directTable == 0) return decode(body)

        val decompressed = runCatching {
            OriginalCurvePayloadParser.RawSnappyBlock.decode(body, MAX_DECOMPRESSED_BYTES)
        }.getOrNull() ?: return directTable?.let { decode(body.copyOfRange(fromIndex = it, toIndex = body.size)) }
        try {
            val offset = signatureOffset(decompressed) ?: return null
            return decode(decompressed.copyOfRange(fromIndex = offset, toIndex = decompressed.size))
        } finally {
            // Zeroes the decompressed buffer whether decoding succeeds or throws.
            decompressed.fill(0)
        }
    }

    fun decode(bytes: ByteArray): QuoteStuffTable {
        val input = QuoteBinaryInput(bytes)
        // The fixed header is 24 bytes: 6 signature bytes, three 4-byte ints and three 2-byte
        // fields.
        require(input.remaining >= 24) { "quote StuffTable is incomplete" }
        val signature = input.readAscii(6).trimEnd('\u0000')
        require(signature.matches(Regex("""tb[1-9]\.[0-9]"""))) { "quote payload is not a StuffTable" }
        require(!signature.startsWith("tb3.")) { "compressed tb3 quote tables require the original decompressor" }
        val rows = input.readIntLe()
        input.readIntLe()
        input.readIntLe()
        // extensionEnd is an absolute byte offset into bytes and is compared directly with
        // input.position below.
        val extensionEnd = input.readU16Le()
        input.readU16Le()
        val fieldCount = input.readU16Le()
        require(rows in 0..MAX_ROWS) { "quote StuffTable row count is invalid" }
        require(fieldCount in 0..MAX_FIELDS) { "quote StuffTable descriptor count is invalid" }
        // Each descriptor is 4 bytes. Its 16-bit id carries the type in bits 12-14. readCell
        // ignores the descriptor's flags and reads a flags byte after each cell instead.
        val descriptors = List(fieldCount) {
            ColumnDescriptor(
                fieldAndType = input.readU16Le(),
                width = input.readU8(),
                flags = input.readU8()
            )
        }
        val caption = input.readUtf16()
        val extension = linkedMapOf<Int, Any>()
        // The per-field strings after the caption are read only to step past them.
        if (extensionEnd > input.position) {
            require(extensionEnd <= bytes.size) { "quote StuffTable extension is truncated" }
            repeat(fieldCount) { input.readUtf16() }
        }
        if (extensionEnd > input.position) {
            val count = input.readU16Le()
            require(count in 0..100) { "quote StuffTable extension count is invalid" }
            repeat(count) {
                val header = input.readU16Le()
                val fieldId = header and ID_MASK
                when (header and TYPE_MASK) {
                    TYPE_STRING -> extension[fieldId] = input.readUtf16()
                    TYPE_INT -> extension[fieldId] = input.readUnsignedIntLe()
                    TYPE_SHORT -> extension[fieldId] = input.readI16Le()
                    TYPE_INT_ARRAY -> {
                        val valueCount = input.readU16Le()
                        require(valueCount in 0..512) { "quote StuffTable integer array is too large" }
                        val values = List(valueCount) { input.readIntLe() }
                        // Arrays under other ids are still read, which keeps the position aligned,
                        // but their values are dropped.
                        if (fieldId == TRANSPOSE_IDS) extension[fieldId] = values
                    }
                    else -> error("unsupported quote StuffTable extension type")
                }
            }
        }
        // Skips any unread extension bytes. A position already past extensionEnd is left where it
        // is.
        if (extensionEnd > input.position) {
            input.position = extensionEnd
        }
        val data = linkedMapOf<Int, MutableList<String>>()
        val color = linkedMapOf<Int, MutableList<Int>>()
        val transposeIds = (extension[TRANSPOSE_IDS] as? List<*>)?.map { (it as Number).toInt() }
        // Without transpose ids, cells are read row by row, one per descriptor, and keyed by each
        // descriptor's masked id.
        if (transposeIds == null) {
            repeat(rows) {
                descriptors.forEach { descriptor ->
                    val fieldId = descriptor.fieldAndType and ID_MASK
                    val cell = readCell(input, descriptor)
                    data.getOrPut(fieldId) { mutableListOf() }.add(cell.text)
                    color.getOrPut(fieldId) { mutableListOf() }.add(cell.colorIndex)
                }
            }
        } else {
            // Here cells are read column by column and keyed by transposeIds[index], so every
            // descriptor appends to the same per-row keys. For example, 2 rows, 3 descriptors and
            // ids [a, b] give a and b three values each.
            require(transposeIds.size >= rows) { "quote StuffTable transpose field list is incomplete" }
            descriptors.forEach { descriptor ->
                repeat(rows) { index ->
                    val field = transposeIds[index]
                    // The transpose id's type bits are ORed into the descriptor's, and the result
                    // selects the cell type in readCell.
                    val effective = descriptor.copy(fieldAndType = descriptor.fieldAndType or field)
                    val fieldId = field and ID_MASK
                    val cell = readCell(input, effective)
                    data.getOrPut(fieldId) { mutableListOf() }.add(cell.text)
                    color.getOrPut(fieldId) { mutableListOf() }.add(cell.colorIndex)
                }
            }
        }
        return QuoteStuffTable(
            version = signature,
            caption = caption,
            values = data.mapValues { it.value.toList() },
            colors = color.mapValues { it.value.toList() },
            extraData = extension
        )
    }

    // Finds a "tbN.N\0" header within the first few bytes of the body.
    private fun signatureOffset(body: ByteArray): Int? {
        // upper keeps index + 5 inside the array. Bodies shorter than 6 bytes give a negative
        // upper and return null.
        val upper = minOf(8, body.size - 6)
        if (upper < 0) return null
        for (index in 0..upper) {
            if (body[index] == 't'.code.toByte() &&
                body[index + 1] == 'b'.code.toByte() &&
                body[index + 2] in '1'.code.toByte()..'9'.code.toByte() &&
                body[index + 3] == '.'.code.toByte() &&
                body[index + 4] in '0'.code.toByte()..'9'.code.toByte() &&
                body[index + 5] == 0.toByte()
            ) return index
        }
        return null
    }

    private fun readCell(input: QuoteBinaryInput, descriptor: ColumnDescriptor): Cell {
        val raw = when (descriptor.fieldAndType and TYPE_MASK) {
            TYPE_STRING -> {
                // width counts bytes, so it must be even to hold whole UTF-16 units.
                require(descriptor.width % 2 == 0) { "quote text column width is invalid" }
                input.readFixedUtf16(descriptor.width / 2).trim()
            }
            TYPE_PACKED_NUMBER -> decodePackedNumber(input.readUnsignedIntLe())
            TYPE_INT -> input.readIntLe().toString()
            TYPE_SHORT -> input.readI16Le().toString()
            else -> error("unsupported quote StuffTable cell type")
        }
        val flags = input.readU8()
        // The flags byte holds a unit selector in its high nibble and a color index in its low
        // nibble. For example, text 12.5 with flags 0x23 gives "12.5%" and color 3.
        return Cell((raw + unitFor(flags and 0xf0)).trim(), flags and 0x0f)
    }

    // Bits 0-26 hold the magnitude, bit 27 the sign, bits 28-30 a decimal exponent
    // and bit 31 whether the point moves left instead of right.
    private fun decodePackedNumber(raw: Long): String {
        // These two values render as "--". This check comes first because the zero-mantissa check
        // below would otherwise turn 0x8000_0000 into "0".
        if (raw == 0xffff_ffffL || raw == 0x8000_0000L) return "--"
        val mantissa = raw and 0x07ff_ffffL
        if (mantissa == 0L) return "0"
        val negative = raw and 0x0800_0000L != 0L
        val exponent = ((raw ushr 28) and 0x07L).toInt()
        val reciprocal = raw and 0x8000_0000L != 0L
        var value = BigDecimal.valueOf(mantissa)
        // For example, 0x9000_04D2 has mantissa 1234, exponent 1 and bit 31 set, giving 123.4.
        // 0x2000_0005 gives 500.
        value = if (reciprocal) value.movePointLeft(exponent) else value.movePointRight(exponent)
        if (negative) value = value.negate()
        return value.stripTrailingZeros().toPlainString()
    }

    private fun unitFor(value: Int): String = when (value) {
        0x00 -> ""
        0x10 -> "万手"
        0x20 -> "%"
        0x30 -> "亿"
        0x40 -> "万"
        0x50 -> "万亿"
        else -> ""
    }

    private const val MAX_DECOMPRESSED_BYTES = 1024 * 1024
    private const val MAX_ROWS = 20_000
    private const val MAX_FIELDS = 512
    private const val MAX_PREFIX_LENGTH = 8
    private const val TRANSPOSE_IDS = 0x8008
    private const val TYPE_MASK = 0x7000
    private const val TYPE_STRING = 0x0000
    private const val TYPE_PACKED_NUMBER = 0x1000
    private const val TYPE_INT = 0x2000
    private const val TYPE_SHORT = 0x3000
    private const val TYPE_INT_ARRAY = 0x6000
    /**
     * Keeps bit 15 and the low 12 bits and drops type bits 12-14, so TRANSPOSE_IDS 0x8008 survives
     * masking unchanged.
     */
    private const val ID_MASK = 0x8fff
    private data class ColumnDescriptor(val fieldAndType: Int, val width: Int, val flags: Int)
    private data class Cell(val text: String, val colorIndex: Int)
}
