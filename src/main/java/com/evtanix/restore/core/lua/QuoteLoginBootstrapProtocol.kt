/*
 * Builds and parses the framed text packets of the quote bootstrap exchange. Both connect builders
 * collect CR LF "key=value" lines: the plain one from the device profile, the secured one also
 * with passport, login data, anonymous flag and trace id, then Base64-encoded by the wire
 * security. frame then adds the 26-byte head and the outer header. parseConnectResponse checks
 * lengths and packet id, decodes a secured body, and hands it to parseHostAuthBody, which maps the
 * lines into a ParsedQuoteBootstrapResponse. Each body array, plain or encoded, is zero-filled
 * once it has been copied or decoded, including when parsing throws.
 */
package com.evtanix.restore.core.lua

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets

/**
 * Frames of the quote bootstrap: enrolment, passport login and host authentication.
 *
 * Each frame is the FDFD outer header (four 0xfd bytes, eight hex digits of length, a zero byte)
 * and a packet whose 26-byte little-endian head holds: 0 head length, 2 packet id, 6 request type,
 * 12 body length, 16 frame id, 24 security type (0xff03 when the body went through the wire
 * security's Base64). The body is "key=value" lines separated by CR LF. A passport is
 * "key=value" pairs separated by ';'.
 */
internal object QuoteLoginBootstrapProtocol {
    /**
     * Written at head offset 16 of every frame built here; parsing does not read it back.
     */
    const val BOOTSTRAP_FRAME_ID = 1
    const val HEAD_LENGTH = 26
    const val SECURED_BODY = 0xff03
    private val TCP_MAGIC = byteArrayOf(0xfd.toByte(), 0xfd.toByte(), 0xfd.toByte(), 0xfd.toByte())
    /**
     * Four magic bytes, eight hex digits and one zero byte: 4 + 8 + 1 = 13.
     */
    private const val OUTER_HEADER_LENGTH = 13

    fun buildConnectFrame(profile: QuoteBootstrapProfile, packetId: Int, includeDeviceIdentity: Boolean): ByteArray {
        // The array from profileLines is consumed: frame zero-fills it after copying it into the
        // packet.
        val body = profileLines(profile, includeDeviceIdentity)
        return frame(packetId, body, 0)
    }

    fun buildEncryptedConnectFrame(
        profile: QuoteBootstrapProfile,
        packetId: Int,
        hostPassport: ByteArray,
        hostLoginData: ByteArray?,
        anonymousDiscovery: Boolean,
        loginTraceId: String,
        wireSecurity: QuoteWireSecurity,
    ): ByteArray {
        // Line order is fixed: profile lines with deviceid, then passport, the optional logindata
        // line (left out when hostLoginData is null), anonymous as "1" or "0", and traceid.
        val text = ByteArrayOutputStream().apply {
            write(profileLines(profile, true))
            write(line("passport", String(hostPassport, StandardCharsets.US_ASCII)))
            hostLoginData?.let { write(line("logindata", String(it, StandardCharsets.US_ASCII))) }
            write(line("anonymous", if (anonymousDiscovery) "1" else "0"))
            write(line("traceid", loginTraceId))
        }.toByteArray()
        // The plain text is wiped whether encoding succeeds or throws; the encoded array is in
        // turn wiped by frame.
        try {
            return frame(packetId, wireSecurity.base64Encode(text), SECURED_BODY)
        } finally {
            text.fill(0)
        }
    }

    fun parseConnectResponse(
        frame: ByteArray,
        expectedPacketId: Int,
        wireSecurity: QuoteWireSecurity?,
    ): ParsedQuoteBootstrapResponse {
        // The smallest accepted response is 13 + 26 = 39 bytes, an empty body.
        require(frame.size >= OUTER_HEADER_LENGTH + HEAD_LENGTH) { "quote bootstrap response is too short" }
        // slice() resets offsets to the packet start, so the reads below use the head offsets
        // directly.
        val packet = ByteBuffer.wrap(frame, OUTER_HEADER_LENGTH, frame.size - OUTER_HEADER_LENGTH)
            .slice()
            .order(ByteOrder.LITTLE_ENDIAN)
        // Read as unsigned, so a head length above 0x7fff is not negative.
        val headLength = packet.getShort(0).toInt() and 0xffff
        val packetId = packet.getInt(2)
        val bodyLength = packet.getInt(12)
        // The body must fill exactly the rest of the packet. For a 49-byte frame the packet is 36
        // bytes; with head length 26 the body length must be 10, and any trailing byte fails.
        require(headLength >= HEAD_LENGTH && bodyLength == packet.limit() - headLength) {
            "quote bootstrap response length mismatch"
        }
        require(packetId == expectedPacketId) { "quote bootstrap response packet mismatch" }
        // The body starts after the head length the frame states, which may be larger than 26.
        var body = frame.copyOfRange(OUTER_HEADER_LENGTH + headLength, frame.size)
        // Only security type 0xff03 is decoded; a secured body with no wire security passed in
        // throws here.
        if ((packet.getShort(24).toInt() and 0xffff) == SECURED_BODY) {
            val security = requireNotNull(wireSecurity) { "secured quote bootstrap response without wire security" }
            val encoded = body
            body = security.base64Decode(encoded)
            // The Base64 text is wiped as soon as its decoded copy exists.
            encoded.fill(0)
        }
        // The decoded body is zero-filled even when parseHostAuthBody throws on an "error" line.
        try {
            return parseHostAuthBody(body)
        } finally {
            body.fill(0)
        }
    }

    /** A body with an "error" line is a refusal and throws with its text. */
    fun parseHostAuthBody(body: ByteArray): ParsedQuoteBootstrapResponse {
        // Lines without '=' are dropped. Each line splits at its first '=', so "sign=a=b" maps
        // sign to "a=b"; for a repeated key, the last line wins.
        val values = String(body, StandardCharsets.UTF_8).split("\r\n")
            .filter { it.contains('=') }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        // The refusal text is cut to at most 120 characters.
        values["error"]?.let { throw IllegalStateException(it.take(120)) }
        // A missing key yields empty bytes, not null.
        fun bytes(key: String) = values[key].orEmpty().toByteArray(StandardCharsets.US_ASCII)
        // Missing or non-numeric connectionkeyid and cbasport become 0. The identity value must
        // match an enum name exactly, case included; anything else is MISSING.
        return ParsedQuoteBootstrapResponse(
            connectionKeyId = values["connectionkeyid"]?.toIntOrNull() ?: 0,
            quoteSessionId = bytes("sessionid"),
            hostPassport = bytes("passport"),
            hostAccount = bytes("account"),
            hostUserId = bytes("userid"),
            hostPasswordMd5 = bytes("passwordmd5"),
            cbasServerHost = values["cbashost"].orEmpty(),
            cbasServerPort = values["cbasport"]?.toIntOrNull() ?: 0,
            hostIdentityState = values["identity"]
                ?.let { name -> QuoteHostIdentityState.values().firstOrNull { it.name == name } }
                ?: QuoteHostIdentityState.MISSING,
        )
    }

    /** The value of [key] in a passport such as "userid=1001;sign=ab", or empty bytes. */
    fun extractPassportValue(passport: ByteArray, key: String): ByteArray =
        String(passport, StandardCharsets.US_ASCII).split(';')
            .firstOrNull { it.substringBefore('=') == key }
            ?.substringAfter('=')
            .orEmpty()
            .toByteArray(StandardCharsets.US_ASCII)

    /**
     * deviceid is the only optional profile line and always comes last.
     */
    private fun profileLines(profile: QuoteBootstrapProfile, includeDeviceIdentity: Boolean): ByteArray =
        ByteArrayOutputStream().apply {
            write(line("width", profile.screenWidth.toString()))
            write(line("height", profile.screenHeight.toString()))
            write(line("fontsize", profile.smallestWidthDp.toString()))
            write(line("pxratio", profile.density.toString()))
            write(line("model", profile.model))
            write(line("sdk", profile.sdkInt.toString()))
            write(line("release", profile.androidRelease))
            if (includeDeviceIdentity) write(line("deviceid", profile.deviceId))
        }.toByteArray()

    /**
     * UTF-8 with CR LF, matching the split in parseHostAuthBody.
     */
    private fun line(key: String, value: String): ByteArray =
        "$key=$value\r\n".toByteArray(StandardCharsets.UTF_8)

    /**
     * Head fields in write order: head length (2) at 0, packet id (4) at 2, request type 0 (4) at
     * 6, a zero short (2) at 10, body length (4) at 12, frame id (4) at 16, a zero int (4) at 20,
     * security type (2) at 24. That is 2 + 4 + 4 + 2 + 4 + 4 + 4 + 2 = 26 bytes.
     */
    private fun frame(packetId: Int, body: ByteArray, securityType: Int): ByteArray {
        val packet = ByteBuffer.allocate(HEAD_LENGTH + body.size).order(ByteOrder.LITTLE_ENDIAN)
            .putShort(HEAD_LENGTH.toShort())
            .putInt(packetId)
            .putInt(0)
            .putShort(0)
            .putInt(body.size)
            .putInt(BOOTSTRAP_FRAME_ID)
            .putInt(0)
            .putShort(securityType.toShort())
            .put(body)
            .array()
        // The caller's body array is zero-filled once copied into the packet.
        body.fill(0)
        // The length counts only head and body, not the outer header. A 10-byte body gives a
        // 36-byte packet and "00000024".
        val lengthHex = "%08x".format(packet.size).toByteArray(StandardCharsets.US_ASCII)
        // The returned frame is 13 bytes longer than the packet.
        return TCP_MAGIC + lengthHex + byteArrayOf(0) + packet
    }
}
