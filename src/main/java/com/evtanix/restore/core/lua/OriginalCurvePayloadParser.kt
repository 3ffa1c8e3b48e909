/*
 * Turns a compressed curve payload into a ParsedOriginalCurve. parse first inflates a raw Snappy
 * block into a buffer with a size cap. parseDecoded then walks that buffer with a little-endian
 * cursor: a versioned header, a list of typed column descriptors, an optional block of typed
 * extensions that ends at an offset given in the header, and finally row-major values, which it
 * spreads into one DoubleArray per column. Each length, count and offset is range-checked before
 * use, and a bad one throws IllegalArgumentException. The cursor only moves forward, and the
 * decompressed buffer is zeroed when parsing ends, whether it succeeded or failed.
 */
package com.evtanix.restore.core.lua

import java.nio.charset.Charset
import kotlin.math.pow

internal object OriginalCurvePayloadParser {

  /**
   * Stored as the value of a TYPE_STRUCT extension; payload holds the bytes after the subtype and
   * argument, copied out of the decoded buffer.
   */
  data class CurveExtensionStruct(val subtype: Int, val argument: Int, val payload: ByteArray)

  fun parse(payload: ByteArray): ParsedOriginalCurve {
    require(payload.isNotEmpty()) { "curve payload is empty" }
    /**
     * The 1 MiB cap is checked against the Snappy length preamble before the output array is
     * allocated.
     */
    val decoded = RawSnappyBlock.decode(payload, MAX_DECOMPRESSED_BYTES)
    return try {
      parseDecoded(decoded)
    } finally {
      // readBytes copies extension strings and byte arrays out of the buffer, so wiping it here
      // leaves the returned curve intact.
      decoded.fill(0)
    }
  }

  private fun parseDecoded(decoded: ByteArray): ParsedOriginalCurve {
    val input = LittleEndianInput(decoded)
    // After the six magic bytes come the row count, one unused unsigned int, the first index, the
    // header end offset, the row width and the field count, 24 bytes in all before the field
    // descriptors.
    require(input.readBytes(CV2_MAGIC.size).contentEquals(CV2_MAGIC)) {
      "unsupported curve payload version"
    }
    val numRows = input.readInt()
    require(numRows in 1..MAX_CURVE_POINTS) { "invalid curve point count" }
    input.readUnsignedInt() // Header field that is read but not used.
    val startIdx = input.readInt()
    // startIdx must name an existing row; it is only checked here and passed through to the
    // result.
    require(startIdx in 0 until numRows) { "invalid curve first index" }

    // headerEnd is an absolute offset into the decoded buffer, not a length.
    val headerEnd = input.readUnsignedShort()
    val rowWidth = input.readUnsignedShort()
    val fieldCount = input.readUnsignedShort()
    require(fieldCount in 1..MAX_FIELDS) { "invalid curve field count" }
    val fields = ArrayList<Field>(fieldCount)
    var computedRowWidth = 0
    repeat(fieldCount) {
      // Each descriptor is four bytes: a type code and two bytes that are read and dropped. Bits
      // 12-14 pick the type and the remaining bits form the id, so 0x9003 gives TYPE_HXLONG with
      // id 0x8003.
      val typeCode = input.readUnsignedShort()
      input.readUnsignedByte()
      input.readUnsignedByte()
      val size = when (typeCode and TYPE_MASK) {
        TYPE_SHORT -> 2
        TYPE_INT, TYPE_HXLONG -> 4
        else -> throw IllegalArgumentException("unsupported curve column type")
      }
      computedRowWidth += size
      fields += Field(id = typeCode and ID_MASK, encodedType = typeCode, width = size)
    }
    // The declared width must equal the sum of the column sizes, so one SHORT and one INT column
    // need rowWidth 6.
    require(rowWidth == computedRowWidth) { "curve row width mismatch" }
    // With two fields the descriptors end at offset 32, so headerEnd must be at least 32; if it
    // equals 32 there is no extension block.
    require(headerEnd <= decoded.size && input.position <= headerEnd) {
      "invalid curve extension boundary"
    }

    // Keeps insertion order; a repeated extension id overwrites the earlier value but keeps its
    // first position.
    val extensions = linkedMapOf<Int, Any>()
    if (input.position < headerEnd) {
      // The count is read signed, so values above 0x7FFF come back negative and fail the range
      // check.
      val extensionCount = input.readShort().toInt()
      require(extensionCount in 0..MAX_EXTENSIONS) { "invalid curve extension count" }
      repeat(extensionCount) {
        val typeCode = input.readUnsignedShort()
        val extensionId = typeCode and ID_MASK
        when (typeCode and TYPE_MASK) {
          TYPE_STRING -> {
            val units = input.readUnsignedShort()
            // units counts UTF-16 code units, at two bytes each.
            extensions[extensionId] = String(input.readBytes(units * 2), UTF_16_LE)
          }
          TYPE_HXLONG -> extensions[extensionId] = decodeHxLong(input.readUnsignedInt())
          TYPE_INT -> extensions[extensionId] = input.readInt()
          TYPE_SHORT -> extensions[extensionId] = input.readShort().toInt()
          TYPE_DOUBLE -> input.skip(8) // Double values are skipped, not stored.
          TYPE_INT_ARRAY -> {
            val length = input.readShort().toInt()
            require(length in 1..100) { "invalid curve integer-array length" }
            extensions[extensionId] = IntArray(length) { input.readInt() }
          }
          TYPE_STRUCT -> {
            // The length counts its own two bytes plus the subtype and the argument, hence the
            // minimum of 6; a length of 10 leaves a 4-byte payload.
            val length = input.readShort().toInt()
            require(length >= 6) { "invalid curve structure length" }
            val subtype = input.readUnsignedShort()
            val argument = input.readShort().toInt()
            extensions[extensionId] =
              CurveExtensionStruct(subtype, argument, input.readBytes(length - 6))
          }
          else -> throw IllegalArgumentException("unsupported curve extension type")
        }
        // This is checked after each extension so that the forward-only position setter can later
        // jump to headerEnd.
        require(input.position <= headerEnd) { "curve extension exceeds its boundary" }
      }
      // Skips any padding between the last extension and headerEnd.
      input.position = headerEnd
    }

    // Long multiplication keeps the size from wrapping before the comparison; bytes after the last
    // row are not checked.
    val valuesSize = numRows.toLong() * rowWidth
    require(valuesSize <= decoded.size - input.position) { "curve rows are truncated" }
    val columns = LinkedHashMap<Int, DoubleArray>(fieldCount)
    // Fields that share an id share one array, and in each row the later field's value wins.
    fields.forEach { columns[it.id] = DoubleArray(numRows) }
    // Rows follow one another with their fields in descriptor order, so reading stays strictly
    // sequential.
    repeat(numRows) {
      fields.forEach { field ->
        val value = when (field.encodedType and TYPE_MASK) {
          TYPE_HXLONG -> decodeHxLong(input.readUnsignedInt())
          TYPE_INT -> input.readInt().toDouble()
          TYPE_SHORT -> input.readShort().toDouble()
          else -> error("validated curve column type changed")
        }
        columns.getValue(field.id)[it] = value
      }
    }
    return ParsedOriginalCurve(numRows, startIdx, columns, extensions)
  }

  // Bits 0-26 mantissa, bit 27 sign, bits 28-30 decimal exponent, bit 31 divide instead of multiply.
  private fun decodeHxLong(raw: Long): Double {
    // These two raw patterns are treated as markers and return INVALID_HXLONG instead of a number.
    if (raw == 2_147_483_648L || raw == 4_294_967_295L) return INVALID_HXLONG
    val mantissa = (raw and 0x7FFF_FFFL).toDouble()
    val sign = (raw ushr 27) and 1L
    val exponent = ((raw ushr 28) and 7L).toInt()
    val useDivision = ((raw ushr 31) and 1L) == 1L
    val scale = 10.0.pow(exponent.toDouble())
    // For example, 0x2000_0019 gives mantissa 25 and exponent 2 with multiplication, so 2500.0;
    // 0x9000_0019 gives exponent 1 with division, so 2.5; 0x0800_0019 gives -25.0.
    val absolute = if (useDivision) mantissa / scale else mantissa * scale
    return if (sign == 0L) absolute else -absolute
  }

  /**
   * width is stored, but the value loop picks its reader from encodedType.
   */
  private data class Field(val id: Int, val encodedType: Int, val width: Int)

  /**
   * Cursor over the decoded buffer; each read checks the remaining bytes first and throws rather
   * than read past the end.
   */
  private class LittleEndianInput(private val bytes: ByteArray) {
    var position: Int = 0
      set(value) {
        // The setter accepts only forward moves up to the buffer end, which is why headerEnd must
        // not lie behind the cursor.
        require(value in position..bytes.size) { "invalid curve cursor" }
        field = value
      }

    fun readUnsignedByte(): Int {
      requireAvailable(1)
      return bytes[position++].toInt() and 0xFF
    }

    fun readShort(): Short = readUnsignedShort().toShort()

    fun readUnsignedShort(): Int {
      // Because of this upfront check, a short buffer fails before any byte is consumed; the low
      // byte is read first.
      requireAvailable(2)
      return readUnsignedByte() or (readUnsignedByte() shl 8)
    }

    fun readInt(): Int {
      requireAvailable(4)
      // Shifting the top byte by 24 can set the sign bit, so this returns a signed Int;
      // readUnsignedInt masks it back to 0..4294967295.
      return readUnsignedByte() or
        (readUnsignedByte() shl 8) or
        (readUnsignedByte() shl 16) or
        (readUnsignedByte() shl 24)
    }

    fun readUnsignedInt(): Long = readInt().toLong() and 0xFFFF_FFFFL

    fun readBytes(length: Int): ByteArray {
      require(length >= 0)
      requireAvailable(length)
      val start = position
      position += length
      // copyOfRange returns a new array that does not depend on the buffer parse zeroes later.
      return bytes.copyOfRange(start, position)
    }

    fun skip(length: Int) {
      require(length >= 0)
      requireAvailable(length)
      position += length
    }

    private fun requireAvailable(length: Int) {
      require(length <= bytes.size - position) { "curve payload is truncated" }
    }
  }

  /**
   * Decodes one raw Snappy block with no framing: a varint giving the uncompressed length,
   * followed by literal and back-reference elements.
   */
  object RawSnappyBlock {
    fun decode(input: ByteArray, maximumOutputSize: Int): ByteArray {
      var position = 0
      var expectedSize = 0
      var shift = 0
      while (true) {
        // The varint may take at most five bytes (shift 0 to 28); for example, bytes 0x80 0x01
        // decode to 128.
        require(position < input.size && shift <= 28) { "invalid Snappy length" }
        val value = input[position++].toInt() and 0xFF
        expectedSize = expectedSize or ((value and 0x7F) shl shift)
        if (value and 0x80 == 0) break
        shift += 7
      }
      // Rejects a zero or oversized length, and also any value that wrapped negative.
      require(expectedSize in 1..maximumOutputSize) { "Snappy output is out of range" }

      val output = ByteArray(expectedSize)
      var outputPosition = 0
      while (position < input.size && outputPosition < expectedSize) {
        val tag = input[position++].toInt() and 0xFF
        when (tag and 0x03) {
          0 -> {
            var length = tag ushr 2
            // A short literal stores length-1 in the tag; tag values 60-63 mean that 1-4
            // little-endian length bytes follow, so tag 0xF0 with next byte 0x3F gives 64 bytes.
            length = when {
              length < 60 -> length + 1
              else -> {
                val extraBytes = length - 59
                require(extraBytes in 1..4 && extraBytes <= input.size - position) {
                  "invalid Snappy literal length"
                }
                var encodedLength = 0
                repeat(extraBytes) { index ->
                  encodedLength = encodedLength or ((input[position++].toInt() and 0xFF) shl (index * 8))
                }
                encodedLength + 1
              }
            }
            require(length <= input.size - position && length <= expectedSize - outputPosition) {
              "Snappy literal exceeds its block"
            }
            input.copyInto(output, outputPosition, position, position + length)
            position += length
            outputPosition += length
          }
          1 -> {
            require(position < input.size) { "truncated Snappy copy" }
            // The length (4-11) comes from tag bits 2-4 and the top three offset bits come from
            // tag bits 5-7; tag 0x2D with next byte 0x10 gives length 7 and offset 272.
            val length = ((tag ushr 2) and 0x07) + 4
            val offset = ((tag and 0xE0) shl 3) or (input[position++].toInt() and 0xFF)
            outputPosition = copy(output, outputPosition, offset, length)
          }
          2 -> {
            require(input.size - position >= 2) { "truncated Snappy copy" }
            // The length (1-64) comes from the upper six tag bits, and the offset is a two-byte
            // little-endian value.
            val length = (tag ushr 2) + 1
            val offset = (input[position].toInt() and 0xFF) or
              ((input[position + 1].toInt() and 0xFF) shl 8)
            position += 2
            outputPosition = copy(output, outputPosition, offset, length)
          }
          else -> {
            require(input.size - position >= 4) { "truncated Snappy copy" }
            val length = (tag ushr 2) + 1
            val offset = (input[position].toInt() and 0xFF).toLong() or
              ((input[position + 1].toLong() and 0xFF) shl 8) or
              ((input[position + 2].toLong() and 0xFF) shl 16) or
              ((input[position + 3].toLong() and 0xFF) shl 24)
            position += 4
            // The offset is built as a Long, so a four-byte offset beyond Int range is rejected
            // instead of wrapping.
            require(offset <= Int.MAX_VALUE) { "Snappy offset is out of range" }
            outputPosition = copy(output, outputPosition, offset.toInt(), length)
          }
        }
      }
      // The loop stops when either side runs out, so both must end together exactly.
      require(position == input.size && outputPosition == expectedSize) {
        "Snappy block length mismatch"
      }
      return output
    }

    private fun copy(output: ByteArray, outputPosition: Int, offset: Int, length: Int): Int {
      // The offset must be nonzero and must not reach before the start of the output, and the copy
      // must not overrun the output.
      require(offset in 1..outputPosition && length <= output.size - outputPosition) {
        "invalid Snappy copy range"
      }
      var position = outputPosition
      // Copying byte by byte lets the source overlap the bytes being written, so offset 1 with
      // length 5 repeats the last byte five times.
      repeat(length) {
        output[position] = output[position - offset]
        position++
      }
      return position
    }
  }

  /**
   * Six-byte signature compared against the start of the decoded data.
   */
  private val CV2_MAGIC = byteArrayOf(0x63, 0x76, 0x32, 0x2e, 0x30, 0x00)
  private val UTF_16_LE: Charset = Charset.forName("UTF-16LE")
  private const val MAX_DECOMPRESSED_BYTES = 1_048_576
  private const val MAX_CURVE_POINTS = 10_000
  private const val MAX_FIELDS = 128
  private const val MAX_EXTENSIONS = 256
  /**
   * Returned by decodeHxLong for its two marker values.
   */
  private const val INVALID_HXLONG = -2_147_483_648.0
  private const val TYPE_MASK = 0x7000
  /**
   * Keeps bits 0-11 and bit 15, so an id never includes the type bits.
   */
  private const val ID_MASK = 0x8FFF
  private const val TYPE_STRING = 0x0000
  private const val TYPE_HXLONG = 0x1000
  private const val TYPE_SHORT = 0x3000
  private const val TYPE_INT = 0x2000
  private const val TYPE_DOUBLE = 0x5000
  private const val TYPE_INT_ARRAY = 0x6000
  private const val TYPE_STRUCT = 0x7000
}
