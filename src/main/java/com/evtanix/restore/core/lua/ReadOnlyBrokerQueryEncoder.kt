/*
 * Turns a query and its metadata into a packet in three stages: a text body wrapped in a 76-byte
 * little-endian header, then that body encrypted with AES, then a CRC stamped into the header and
 * the body Base64-encoded. Each stage takes the whole packet from the previous stage and rewrites
 * header fields at fixed offsets. The layout written by buildPlainMiniData must therefore match
 * the offsets that encryptBody and wrapForNative check and patch. Every intermediate array is
 * zeroed in a finally block.
 */
package com.evtanix.restore.core.lua

import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Builds a read-only broker query packet: plain request body, AES-encrypted
 * body, then CRC and Base64 wrapping for the native layer.
 */
class ReadOnlyBrokerQueryEncoder(private val security: PasswordLoginSecurity) {

  fun encode(
    query: ReadOnlyBrokerQuery,
    metadata: ReadOnlyBrokerQueryMetadata,
    requestAesKey: ByteArray
  ): EncodedReadOnlyBrokerQuery {
    // These are declared outside the try as empty arrays so the finally block can wipe whichever
    // stages finished, even when a later stage throws.
    var body = ByteArray(0)
    var plainPacket = ByteArray(0)
    var encryptedPacket = ByteArray(0)
    try {
      body = buildRequestBody(query, metadata)
      plainPacket = buildPlainMiniData(query, metadata, body)
      encryptedPacket = encryptBody(plainPacket, requestAesKey)
      // rawPacket is not wiped, because it becomes the returned bytes.
      val rawPacket = wrapForNative(encryptedPacket, metadata.quoteSessionId)
      return EncodedReadOnlyBrokerQuery(
        query = query,
        packetId = metadata.packetId,
        requestInstanceId = metadata.requestInstanceId,
        bytes = rawPacket
      ).also { it.requireValidEnvelope() }
    } finally {
      body.fill(0)
      plainPacket.fill(0)
      encryptedPacket.fill(0)
    }
  }

  internal fun buildRequestBody(
    query: ReadOnlyBrokerQuery,
    metadata: ReadOnlyBrokerQueryMetadata
  ): ByteArray = buildString {
    append("[frame]\r\n")
    append("id=").append(query.frameId).append("\r\n")
    append("pageList=").append(metadata.requestInstanceId).append("\r\n")
    append("reqPage=").append(metadata.requestInstanceId).append("\r\n")
    append("reqPageCount=1\r\n")
    append("qsid=").append(metadata.qsId).append("\r\n")
    append("wtaccount=").append(metadata.brokerAccount).append("\r\n")
    append("wttype=1\r\n")
    append("accounttype=1\r\n")
    // The section header uses requestInstanceId, the same value written to pageList and reqPage.
    append('[').append(metadata.requestInstanceId).append("]\r\n")
    append("id=").append(query.pageId).append("\r\n")
    // The controls are appended verbatim, so unless they end in a CRLF, the HDInfo line merges
    // into their last line.
    append(query.controls)
    append("HDInfo=").append(metadata.hardwareInfo)
  }.toByteArray(Charsets.UTF_8)

  internal fun buildPlainMiniData(
    query: ReadOnlyBrokerQuery,
    metadata: ReadOnlyBrokerQueryMetadata,
    body: ByteArray
  ): ByteArray {
    // traceId is always 32 characters, so "traceid=" (8 bytes) plus the id gives exactly 40 bytes,
    // which the require enforces.
    val trace = "traceid=${metadata.traceId}".toByteArray(Charsets.US_ASCII)
    require(trace.size == TRACE_EXTENSION_LENGTH)
    // The field sizes 2+4+4+2+4+4+4+4+4+2+2 add up to 36, and the 40-byte trace brings the header
    // to 76. That places the type at 6, the data length at 12, the text length at 20 and the CRC
    // slot at 28.
    val head = ByteBuffer.allocate(HEAD_LENGTH).order(ByteOrder.LITTLE_ENDIAN).apply {
      putShort(HEAD_LENGTH.toShort())
      putInt(metadata.packetId)
      putInt(PLAIN_REQUEST_TYPE)
      putShort(WIRE_PAGE_MARKER.toShort())
      // The length at offset 12 is later overwritten with the cipher and then the Base64 length,
      // while offset 20 keeps the plain body size.
      putInt(body.size)
      putInt(query.frameId)
      putInt(body.size)
      // Offset 28 is left as zero here and receives the CRC in wrapForNative.
      putInt(0)
      putInt(0)
      putShort(0)
      putShort(trace.size.toShort())
      put(trace)
    }.array()
    return ByteArray(head.size + body.size).also { packet ->
      head.copyInto(packet, 0)
      body.copyInto(packet, head.size)
    }.also { head.fill(0) }
  }

  /** Encrypts the zero-padded body with AES/ECB and marks the header as AES-wrapped. */
  private fun encryptBody(rawPacket: ByteArray, requestAesKey: ByteArray): ByteArray {
    // Each check re-reads the header written by buildPlainMiniData, so a packet with any other
    // layout or type is rejected before encryption.
    require(requestAesKey.size == 16)
    require(rawPacket.size > HEAD_LENGTH)
    require(u16le(rawPacket, 0) == HEAD_LENGTH)
    require(i32le(rawPacket, TYPE_OFFSET) == PLAIN_REQUEST_TYPE)
    val pageDataLength = i32le(rawPacket, DATA_LENGTH_OFFSET)
    require(pageDataLength > 0 && HEAD_LENGTH + pageDataLength == rawPacket.size)
    require(i32le(rawPacket, TEXT_LENGTH_OFFSET) == pageDataLength)

    val clear = rawPacket.copyOfRange(HEAD_LENGTH, rawPacket.size)
    // This rounds up to whole 16-byte blocks, because NoPadding accepts nothing else; for example,
    // a 100-byte body becomes 112 bytes with 12 trailing zeros.
    val padded = ByteArray(((clear.size + AES_BLOCK_SIZE - 1) / AES_BLOCK_SIZE) * AES_BLOCK_SIZE)
    clear.copyInto(padded)
    var encrypted = ByteArray(0)
    return try {
      // A 16-byte key with ECB means each block is encrypted independently and no IV is involved.
      encrypted = Cipher.getInstance("AES/ECB/NoPadding")
        .apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(requestAesKey, "AES")) }
        .doFinal(padded)

      // The header is copied so that rawPacket itself is never modified.
      val head = rawPacket.copyOfRange(0, HEAD_LENGTH)
      try {
        putIntLe(head, TYPE_OFFSET, AES_WRAPPED_REQUEST_TYPE)
        putIntLe(head, DATA_LENGTH_OFFSET, encrypted.size)
        ByteArray(head.size + encrypted.size).also { packet ->
          head.copyInto(packet, 0)
          encrypted.copyInto(packet, head.size)
        }
      } finally {
        head.fill(0)
      }
    } finally {
      clear.fill(0)
      padded.fill(0)
      encrypted.fill(0)
    }
  }

  /** Stores a CRC of app info, body and session in the header and Base64-encodes the body. */
  private fun wrapForNative(rawPacket: ByteArray, quoteSessionId: String): ByteArray {
    require(rawPacket.size > HEAD_LENGTH)
    // Only the bytes after the header are covered by the CRC and Base64-encoded; the header is
    // excluded.
    val data = rawPacket.copyOfRange(HEAD_LENGTH, rawPacket.size)
    val quoteSessionBytes = quoteSessionId.toByteArray(Charsets.UTF_8)
    // The CRC input is the app info, TONG, the cipher text and the session id, in that order;
    // reordering them changes the CRC.
    val crcInput = ByteArray(APP_INFO.size + TONG.size + data.size + quoteSessionBytes.size)
    var offset = 0
    APP_INFO.copyInto(crcInput, offset)
    offset += APP_INFO.size
    TONG.copyInto(crcInput, offset)
    offset += TONG.size
    data.copyInto(crcInput, offset)
    offset += data.size
    quoteSessionBytes.copyInto(crcInput, offset)

    var encoded = ByteArray(0)
    val head = rawPacket.copyOfRange(0, HEAD_LENGTH)
    return try {
      // The CRC is taken over the encrypted bytes before Base64, so the receiver must decode first
      // to verify it.
      putIntLe(head, CRC_OFFSET, security.crc(crcInput))
      encoded = security.base64Encode(data)
      require(encoded.isNotEmpty())
      // The data length now records the Base64 size, while the plain text length stays at offset
      // 20.
      putIntLe(head, DATA_LENGTH_OFFSET, encoded.size)
      ByteArray(head.size + encoded.size).also { packet ->
        head.copyInto(packet, 0)
        encoded.copyInto(packet, head.size)
      }
    } finally {
      data.fill(0)
      quoteSessionBytes.fill(0)
      crcInput.fill(0)
      encoded.fill(0)
      head.fill(0)
    }
  }

  private companion object {
    const val HEAD_LENGTH = 76
    const val WIRE_PAGE_MARKER = 0xFF03
    const val PLAIN_REQUEST_TYPE = android.R.attr.theme
    const val AES_WRAPPED_REQUEST_TYPE = 0x71010000
    const val TRACE_EXTENSION_LENGTH = 40
    const val AES_BLOCK_SIZE = 16
    const val TYPE_OFFSET = 6
    const val DATA_LENGTH_OFFSET = 12
    const val TEXT_LENGTH_OFFSET = 20
    const val CRC_OFFSET = 28
  }
}
