/*
 * Runs three exchanges with the host over a bootstrap session: fetching a versioned RSA public
 * key, requesting a phone binding code, and logging in with phone plus verification code. Each
 * public method validates its input and builds a text request body. It then calls the private
 * exchange, which assigns packet and callback ids, wraps the body with the session's quote session
 * id, and sends it. The caller checks the response resource type before parsing. The RSA material
 * must be fetched first, because the other two calls encrypt their secrets to its key, and the
 * binding-code body carries its version.
 */
package com.evtanix.restore.core.lua

import android.util.Base64
import com.google.gson.JsonParser
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher

/**
 * Performs the bounded host RSA-key, phone-code, and phone-login exchanges.
 *
 * Phone and verification secrets are encrypted independently to the host RSA
 * key.
 */
class HostPhoneBindingProtocol(
    private val security: QuoteWireSecurity,
    private val traceIdFactory: () -> String = ::newTraceId,
    private val callbackIds: AtomicInteger = AtomicInteger(10_000),
) {
    /**
     * Sends an empty body with frame and page id 2026 and accepts only a JSON resource type reply;
     * use closes the response after parsing.
     */
    fun fetchRsaPublicMaterial(session: QuoteLoginBootstrapSession): HostRsaPublicMaterial =
        exchange(
            session = session,
            frameId = 2026,
            pageId = 2026,
            requestBody = ByteArray(0),
        ).use { response ->
            require(response.resourceType == JSON_RESOURCE_TYPE) {
                "RSA key response has an unexpected resource type"
            }
            parseRsaPublicMaterial(response.body)
        }

    fun requestBindingCode(
        session: QuoteLoginBootstrapSession,
        phone: CharArray,
        countryCode: String,
        deviceId: String,
        rsa: HostRsaPublicMaterial,
        riskQuery: String = "",
    ): PhoneBindingCodeResult {
        // Phone must be 5 to 32 characters, each one a digit, so "12345" passes and "1234-5"
        // fails.
        require(phone.size in 5..32 && phone.all(Char::isDigit)) {
            "手机号格式不正确"
        }
        require(deviceId.length == 32 && deviceId.all(Char::isLetterOrDigit)) {
            "quote device id must contain 32 ASCII letters/digits"
        }
        // Only the digits of the country code are kept, so "+86" becomes "86".
        val normalizedCountry = normalizeCountryCode(countryCode)
        val encryptedPhone = encryptSecret(phone, rsa.publicKey)
        // The Base64 ciphertext is URL-encoded because it goes into a query string, so '+', '/'
        // and '=' become %2B, %2F and %3D instead of being read as query syntax.
        val requestBody = buildBindingCodeRequestBody(
            deviceId = deviceId,
            encodedEncryptedPhone = URLEncoder.encode(encryptedPhone, Charsets.UTF_8.name()),
            rsaVersion = rsa.version,
            countryCode = normalizedCountry,
            riskQuery = riskQuery,
        ).toByteArray(Charsets.US_ASCII)
        // The finally block zero-fills the request body whether the exchange returns or throws.
        return try {
            exchange(
                session = session,
                frameId = 4222,
                pageId = 1101,
                requestBody = requestBody,
            ).use { response ->
                require(response.resourceType == XML_RESOURCE_TYPE) {
                    "phone-code response has an unexpected resource type"
                }
                parsePhoneBindingCodeResponse(response.body)
            }
        } finally {
            requestBody.fill(0)
        }
    }

    /**
     * Returns nothing on success; it reports every failure by throwing, and it changes the session
     * only after the reply is confirmed authenticated.
     */
    fun authenticatePhone(
        session: QuoteLoginBootstrapSession,
        phone: CharArray,
        verificationCode: CharArray,
        countryCode: String,
        rsa: HostRsaPublicMaterial,
    ) {
        require(phone.size in 5..32 && phone.all(Char::isDigit)) {
            "手机号格式不正确"
        }
        // The verification code must be exactly six digits.
        require(verificationCode.size == 6 && verificationCode.all(Char::isDigit)) {
            "验证码必须为 6 位数字"
        }
        val normalizedCountry = normalizeCountryCode(countryCode)
        val encryptedPhone = encryptSecret(phone, rsa.publicKey)
        // Phone and code are encrypted separately, so each one is a separate RSA block sent in its
        // own control value.
        val encryptedCode = encryptSecret(verificationCode, rsa.publicKey)
        val requestBody = buildPhoneAuthenticationBody(
            encryptedPhone = encryptedPhone,
            encryptedVerificationCode = encryptedCode,
            countryCode = normalizedCountry,
        ).toByteArray(Charsets.US_ASCII)
        try {
            // Frame 2054 and page 1001; the reply must be the binary resource type.
            exchange(session, 2054, 1001, requestBody).use { response ->
                require(response.resourceType == BINARY_RESOURCE_TYPE) {
                    "phone authentication response has an unexpected resource type"
                }
                // applyHostAuthentication runs only after the AUTHENTICATED check passes, and use
                // closes the parsed result afterwards.
                QuoteLoginBootstrapProtocol.parseHostAuthBody(response.body).use { parsed ->
                    require(parsed.hostIdentityState == QuoteHostIdentityState.AUTHENTICATED) {
                        "phone authentication did not create an authenticated host identity"
                    }
                    session.applyHostAuthentication(parsed)
                }
            }
        } finally {
            requestBody.fill(0)
        }
    }

    /**
     * The order of steps is: take the packet id, then the callback id, then build the request
     * inside useQuoteSessionId. The request is sent and its reply matched under the same packet
     * id. The finally block closes the request and zero-fills the raw frame.
     */
    private fun exchange(
        session: QuoteLoginBootstrapSession,
        frameId: Int,
        pageId: Int,
        requestBody: ByteArray,
    ): ParsedQuoteWireResponse {
        val packetId = session.nextPacketId()
        // The first call yields 10001, because the counter starts at 10000. After 99999 the next
        // id is 10001, so ids stay within 10001..99999. updateAndGet makes concurrent callers get
        // distinct values until the counter wraps.
        val callbackId = callbackIds.updateAndGet { current ->
            if (current >= 99_999) {
                10_001
            } else {
                current + 1
            }
        }
        val request = session.useQuoteSessionId { quoteSessionId ->
            QuoteTextWireProtocol.buildRequest(
                packetId = packetId,
                frameId = frameId,
                callbackId = callbackId,
                pageId = pageId,
                requestBody = requestBody,
                traceId = traceIdFactory(),
                quoteSessionId = quoteSessionId,
                security = security,
            )
        }
        // Starts as an empty array so the finally block can fill it even when session.exchange
        // throws before assigning a frame.
        var responseFrame = ByteArray(0)
        return try {
            responseFrame = session.exchange(request.bytes, packetId)
            // The parsed response goes back to the caller; every caller here closes it with use.
            QuoteTextWireProtocol.parseResponse(responseFrame, security)
        } finally {
            request.close()
            responseFrame.fill(0)
        }
    }

    companion object {
        private const val XML_RESOURCE_TYPE = 9
        private const val BINARY_RESOURCE_TYPE = 6
        private const val JSON_RESOURCE_TYPE = 11
        /**
         * The phone-code reply is capped at 64 KiB, and the search for the ret tag's closing '>'
         * is capped at 1024 bytes.
         */
        private const val MAX_PHONE_CODE_RESPONSE_BYTES = 64 * 1024
        private const val MAX_RET_TAG_BYTES = 1024

        /**
         * Removes the PEM header, footer and all whitespace before Base64 decoding, leaving DER
         * SubjectPublicKeyInfo bytes for X509EncodedKeySpec. The DER copy is zeroed once the key
         * is built or generation fails.
         */
        internal fun parseRsaPublicMaterial(body: ByteArray): HostRsaPublicMaterial {
            val wireMaterial = parseRsaWireMaterial(body)
            val publicKeyDer = Base64.decode(
                wireMaterial.pem
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .filterNot(Char::isWhitespace),
                Base64.DEFAULT,
            )
            return try {
                HostRsaPublicMaterial(
                    version = wireMaterial.version,
                    publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(publicKeyDer)),
                )
            } finally {
                publicKeyDer.fill(0)
            }
        }

        internal fun parseRsaWireMaterial(body: ByteArray): HostRsaWireMaterial {
            // Trailing NUL and whitespace characters are trimmed so a padded body still parses;
            // asJsonObject throws if the root is not an object.
            val root = JsonParser.parseString(
                body.toString(Charsets.UTF_8).trimEnd('\u0000', ' ', '\t', '\r', '\n'),
            ).asJsonObject
            // Missing fields become empty strings, which the checks below reject. The version must
            // be 1..64 characters and the PEM 1..8192.
            val version = root.get("AuthPubRSAVer")?.asString.orEmpty()
            val pem = root.get("AuthPubRSAKey")?.asString.orEmpty()
            require(version.isNotEmpty() && version.length <= 64) {
                "RSA key response has no valid version"
            }
            require(pem.isNotEmpty() && pem.length <= 8192) {
                "RSA key response has no public key"
            }
            return HostRsaWireMaterial(version = version, pem = pem)
        }

        internal fun parsePhoneBindingCodeResponse(body: ByteArray): PhoneBindingCodeResult {
            // The size is checked before any scan, so an oversized body is rejected without being
            // searched.
            require(body.size <= MAX_PHONE_CODE_RESPONSE_BYTES) {
                "phone-code response is too large"
            }
            // retStart is the offset of '<' and retEnd is just past the first '>' after it. Only
            // those bytes are copied and decoded, so the rest of the body may hold any bytes.
            val retStart = findAsciiTag(body, "ret")
                ?: throw IllegalArgumentException("phone-code response has no ret record")
            val retEnd = findTagEnd(body, retStart)
            val retBytes = body.copyOfRange(retStart, retEnd)
            return try {
                // Strict GBK decoding: malformed or unmappable bytes throw
                // CharacterCodingException instead of being replaced.
                val gbkDecoder = Charset.forName("GBK").newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                val retTag = gbkDecoder.decode(ByteBuffer.wrap(retBytes)).toString()
                // For <ret code="0" msg="ok"/> the result is code 0 and message "ok". A missing or
                // non-numeric code throws; a missing msg gives an empty message.
                val code = quotedAttribute(retTag, "code")
                    ?.toIntOrNull()
                    ?: throw IllegalArgumentException("phone-code response has no numeric code")
                PhoneBindingCodeResult(
                    code = code,
                    message = quotedAttribute(retTag, "msg").orEmpty(),
                )
            } finally {
                retBytes.fill(0)
            }
        }

        /**
         * The first line selects the host, and the second line is a query string. The caller's
         * risk query is trimmed and stripped of leading '&' characters, so " &&a=1" is appended as
         * "&a=1" and a blank value adds nothing.
         */
        internal fun buildBindingCodeRequestBody(
            deviceId: String,
            encodedEncryptedPhone: String,
            rsaVersion: String,
            countryCode: String,
            riskQuery: String = "",
        ): String = buildString {
            append("host=auth\r\n")
            append("url=verify?reqtype=wlh_thsreg_modify")
            append("&mobile_login=1&qsid=800&regflag")
            append("&udid=").append(deviceId)
            append("&encoding=GBK")
            append("&mobile=").append(encodedEncryptedPhone)
            append("&rsa_version=").append(rsaVersion)
            append("&foreign=1&foreign_country=").append(countryCode)
            append("&check_qs=1")
            val normalizedRisk = riskQuery.trim().trimStart('&')
            if (normalizedRisk.isNotEmpty()) {
                append('&').append(normalizedRisk)
            }
        }

        /**
         * CRLF-separated key=value lines with no trailing CRLF after the last one. ctrlcount=2
         * matches the two ctrlid/ctrlvalue pairs that carry the encrypted phone and code.
         */
        internal fun buildPhoneAuthenticationBody(
            encryptedPhone: String,
            encryptedVerificationCode: String,
            countryCode: String,
        ): String = buildString {
            append("crypt=2\r\n")
            append("ctrlcount=2\r\n")
            append("ctrlid_0=34338\r\n")
            append("ctrlvalue_0=").append(encryptedPhone).append("\r\n")
            append("ctrlid_1=34339\r\n")
            append("ctrlvalue_1=").append(encryptedVerificationCode).append("\r\n")
            append("reqctrl=4304\r\n")
            append("loginmode=1\r\n")
            append("foreign=1\r\n")
            append("foreign_country=").append(countryCode).append("\r\n")
            append("loginType=7")
        }

        /**
         * Body bytes A-Z are lowered before comparison with the marker, so "<RET" matches a
         * lowercase name. The byte after the marker must be '>', '/', ASCII whitespace or the end
         * of the body, so "<retx" is skipped. Returns the offset of '<' or null.
         */
        private fun findAsciiTag(body: ByteArray, name: String): Int? {
            val marker = "<$name".toByteArray(Charsets.US_ASCII)
            if (body.size < marker.size) {
                return null
            }
            // Start offsets run only up to the last position where the whole marker still fits in
            // the body.
            for (start in 0..(body.size - marker.size)) {
                var matches = true
                for (index in marker.indices) {
                    val value = body[start + index].toInt() and 0xFF
                    val normalized = if (value in 'A'.code..'Z'.code) value + ('a' - 'A') else value
                    if (normalized != marker[index].toInt()) {
                        matches = false
                        break
                    }
                }
                if (!matches) {
                    continue
                }
                val next = body.getOrNull(start + marker.size)?.toInt()?.and(0xFF)
                if (next == null || next == '>'.code || next == '/'.code || next.isAsciiWhitespace()) {
                    return start
                }
            }
            return null
        }

        private fun findTagEnd(body: ByteArray, tagStart: Int): Int {
            // For a tag starting at 100, bytes 100..1123 are searched at most. If no '>' appears
            // within that range or before the end of the body, the method throws.
            val limit = minOf(body.size, tagStart + MAX_RET_TAG_BYTES)
            for (index in tagStart until limit) {
                if (body[index] == '>'.code.toByte()) {
                    return index + 1
                }
            }
            throw IllegalArgumentException("phone-code ret record is unterminated")
        }

        /**
         * Scanning starts at the first space, which skips the tag name. Single or double quotes
         * are accepted, and the first name equal to expectedName, ignoring case, wins: for <ret
         * code="0" msg='ok'> and "msg" it returns "ok". A name without '=' or a quoted value is
         * skipped, and the scan goes on from the current position.
         */
        @Suppress("LoopWithTooManyJumpStatements")
        private fun quotedAttribute(tag: String, expectedName: String): String? {
            var position = tag.indexOf(' ')
            if (position < 0) {
                return null
            }
            while (position < tag.length) {
                while (position < tag.length && tag[position].isWhitespace()) {
                    position += 1
                }
                if (position >= tag.length || tag[position] == '/' || tag[position] == '>') {
                    break
                }
                val nameStart = position
                while (position < tag.length && tag[position].isAttributeNameCharacter()) {
                    position += 1
                }
                // A character that cannot start a name is stepped over, so the loop always
                // advances and ends.
                if (position == nameStart) {
                    position += 1
                    continue
                }
                val name = tag.substring(nameStart, position)
                while (position < tag.length && tag[position].isWhitespace()) {
                    position += 1
                }
                if (position >= tag.length || tag[position] != '=') {
                    continue
                }
                position += 1
                while (position < tag.length && tag[position].isWhitespace()) {
                    position += 1
                }
                if (position >= tag.length || (tag[position] != '\'' && tag[position] != '"')) {
                    continue
                }
                val quote = tag[position]
                val valueStart = ++position
                while (position < tag.length && tag[position] != quote) {
                    position += 1
                }
                // An opening quote with no matching closing quote makes the whole response invalid
                // rather than yielding a partial value.
                require(position < tag.length) {
                    "phone-code ret attribute is unterminated"
                }
                val value = tag.substring(valueStart, position)
                position += 1
                if (name.equals(expectedName, ignoreCase = true)) {
                    return value
                }
            }
            return null
        }

        private fun Int.isAsciiWhitespace(): Boolean =
            this == ' '.code || this == '\t'.code || this == '\r'.code || this == '\n'.code

        private fun Char.isAttributeNameCharacter(): Boolean =
            isLetterOrDigit() || this == '_' || this == '-' || this == ':'

        /**
         * After filtering, 1 to 4 digits must remain: "+" or "" throws, "12345" throws, "00852"
         * throws.
         */
        private fun normalizeCountryCode(value: String): String {
            val digits = value.filter(Char::isDigit)
            require(digits.length in 1..4) { "国家或地区代码格式不正确" }
            return digits
        }

        /**
         * Encodes the characters as strict GBK, encrypts with RSA PKCS#1 v1.5, and returns Base64
         * with no line breaks. The plaintext and ciphertext byte arrays are zeroed, and the
         * encoder's buffer too when it has a backing array.
         */
        private fun encryptSecret(secret: CharArray, publicKey: PublicKey): String {
            val encoder = Charset.forName("GBK").newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
            val encoded = encoder.encode(CharBuffer.wrap(secret))
            val plainBytes = ByteArray(encoded.remaining())
            encoded.get(plainBytes)
            // Starts as an empty array so the finally block can fill it when getInstance, init or
            // doFinal throws.
            var encryptedBytes = ByteArray(0)
            return try {
                encryptedBytes = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                    .apply {
                        init(Cipher.ENCRYPT_MODE, publicKey)
                    }
                    .doFinal(plainBytes)
                Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
            } finally {
                plainBytes.fill(0)
                encryptedBytes.fill(0)
                // plainBytes is a copy, so the encoder's own backing array is wiped separately
                // when it has one.
                if (encoded.hasArray()) {
                    encoded.array().fill(0)
                }
            }
        }

        /**
         * The default trace id factory. It turns 16 SecureRandom bytes into 32 lowercase hex
         * characters, for example 0x0A becomes "0a". exchange calls it once for each request.
         */
        private fun newTraceId(): String {
            val bytes = ByteArray(16)
            SecureRandom().nextBytes(bytes)
            return try {
                bytes.joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xFF) }
            } finally {
                bytes.fill(0)
            }
        }
    }
}
