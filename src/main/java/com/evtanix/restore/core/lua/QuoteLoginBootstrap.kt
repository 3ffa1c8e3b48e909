/*
 * Opens a TCP connection to the quote server, sends one connect frame and turns the reply into a
 * session that keeps the socket open. With no passport it enrolls: it sends a plain frame carrying
 * the device identity under packet id 1. If that reply hands out a passport, it drops the
 * connection and calls itself once with the passport. That call sends an encrypted frame with a
 * login request under packet id 0. Replies are read as a 13-byte header plus a payload whose size
 * the header gives in hex. Frames, passports and user ids are zeroed once they have been used.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.os.Build
import java.io.EOFException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.security.SecureRandom
import java.util.Locale
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Enrolls a new device or resumes an already enrolled one against the quote server. */
class QuoteLoginBootstrap(
    private val host: String = DEFAULT_HOST,
    private val port: Int = DEFAULT_PORT,
    private val timeoutMillis: Int = DEFAULT_TIMEOUT_MILLIS,
) {
    suspend fun connect(
        context: Context,
        hostPassport: ByteArray = ByteArray(0),
    ): QuoteLoginBootstrapSession =
        withContext(Dispatchers.IO) {
            val appContext = context.applicationContext
            val profile = currentProfile(appContext)
            // Packet id 1 marks enrollment and 0 marks login. The same id is later checked in the
            // reply and stored in the session.
            val packetId = if (hostPassport.isEmpty()) 1 else 0
            val wireSecurity =
                if (hostPassport.isEmpty()) {
                    null
                } else {
                    OfficialPasswordLoginSecurity()
                }
            // The login user id is the passport's "userid" value read as ASCII. It is empty during
            // enrollment because no passport exists yet.
            val loginUserId =
                if (hostPassport.isEmpty()) {
                    ""
                } else {
                    String(
                        QuoteLoginBootstrapProtocol.extractPassportValue(hostPassport, "userid"),
                        Charsets.US_ASCII,
                    )
                }
            val loginPacket =
                if (hostPassport.isEmpty()) {
                    null
                } else {
                    QuoteDevicePassportProvider.buildLoginRequest(appContext, loginUserId)
                }
            val frame =
                if (hostPassport.isEmpty()) {
                    QuoteLoginBootstrapProtocol.buildConnectFrame(
                        profile = profile,
                        packetId = packetId,
                        includeDeviceIdentity = true,
                    )
                } else {
                    QuoteLoginBootstrapProtocol.buildEncryptedConnectFrame(
                        profile = profile,
                        packetId = packetId,
                        hostPassport = hostPassport,
                        hostLoginData = loginPacket,
                        anonymousDiscovery = false,
                        loginTraceId = newTraceId(),
                        wireSecurity = requireNotNull(wireSecurity),
                    )
                }
            val socket = Socket()
            // Kept outside the try so that the outer finally can close a parsed response that was
            // never handed off.
            var parsed: ParsedQuoteBootstrapResponse? = null
            try {
                try {
                    socket.connect(InetSocketAddress(host, port), timeoutMillis)
                    socket.soTimeout = timeoutMillis
                    socket.keepAlive = true
                    socket.tcpNoDelay = true
                    socket.getOutputStream().apply {
                        write(frame)
                        flush()
                    }
                    // The buffer holds the whole reply, header included, and is zeroed after
                    // parsing whether or not parsing succeeds.
                    val responseBuffer = readOuterFrame(socket.getInputStream())
                    val parsedResponse =
                        try {
                            QuoteLoginBootstrapProtocol.parseConnectResponse(
                                frame = responseBuffer,
                                expectedPacketId = packetId,
                                wireSecurity = wireSecurity,
                            )
                        } finally {
                            responseBuffer.fill(0)
                        }
                    parsed = parsedResponse
                    // The passport is copied before parsedResponse.close(), so the second attempt
                    // does not depend on the closed response. Setting parsed to null stops the
                    // outer finally from closing it a second time. The nested call always passes a
                    // non-empty passport, so this branch cannot recurse again.
                    if (hostPassport.isEmpty() && parsedResponse.hostPassport.isNotEmpty()) {
                        // Enrollment issued a passport: drop this connection and log in again with it.
                        val nextPassport = parsedResponse.hostPassport.copyOf()
                        parsedResponse.close()
                        parsed = null
                        runCatching { socket.close() }
                        try {
                            return@withContext connect(appContext, nextPassport)
                        } finally {
                            nextPassport.fill(0)
                        }
                    }
                    val quoteSocketAddress =
                        checkNotNull(socket.remoteSocketAddress as? InetSocketAddress) {
                            "quote socket has no remote endpoint"
                        }
                    val quoteHost =
                        quoteSocketAddress.address?.hostAddress
                            ?: quoteSocketAddress.hostString
                    require(quoteHost.matches(Regex("[A-Za-z0-9.-]{1,255}"))) {
                        "connected quote server host is invalid"
                    }
                    val quotePort = quoteSocketAddress.port
                    require(quotePort in 1..65535) { "connected quote server port is invalid" }
                    // A passport from the reply replaces the one sent; otherwise the caller's
                    // passport is carried forward. The user id follows the same rule, falling back
                    // to the passport's "userid" field.
                    val currentPassport =
                        if (parsedResponse.hostPassport.isNotEmpty()) {
                            parsedResponse.hostPassport.copyOf()
                        } else {
                            hostPassport.copyOf()
                        }
                    val currentUserId =
                        if (parsedResponse.hostUserId.isNotEmpty()) {
                            parsedResponse.hostUserId.copyOf()
                        } else {
                            QuoteLoginBootstrapProtocol.extractPassportValue(
                                currentPassport,
                                "userid",
                            )
                        }
                    // Only this success path leaves the socket open, because ownership moves to
                    // the session. The finally zeroes only these local copies.
                    try {
                        return@withContext QuoteLoginBootstrapSession(
                            connectionKeyId = parsedResponse.connectionKeyId,
                            sessionId = parsedResponse.quoteSessionId,
                            hostPassport = currentPassport,
                            hostAccount = parsedResponse.hostAccount,
                            hostUserId = currentUserId,
                            hostPasswordMd5 = parsedResponse.hostPasswordMd5,
                            quoteServerHost = quoteHost,
                            quoteServerPort = quotePort,
                            cbasServerHost = parsedResponse.cbasServerHost,
                            cbasServerPort = parsedResponse.cbasServerPort,
                            hostIdentityState = parsedResponse.hostIdentityState,
                            responsePacketId = packetId,
                            socket = socket,
                        )
                    } finally {
                        currentPassport.fill(0)
                        currentUserId.fill(0)
                    }
                } catch (failure: Exception) {
                    runCatching { socket.close() }
                    throw failure
                }
            } finally {
                frame.fill(0)
                loginPacket?.fill(0)
                parsed?.close()
            }
        }

    /**
     * Builds the device description sent in the connect frame. Spaces in the model name become
     * underscores, so "Pixel 7" is sent as "Pixel_7".
     */
    private fun currentProfile(context: Context): QuoteBootstrapProfile {
        val metrics = context.resources.displayMetrics
        return QuoteBootstrapProfile(
            screenWidth = metrics.widthPixels,
            screenHeight = metrics.heightPixels,
            smallestWidthDp = context.resources.configuration.smallestScreenWidthDp,
            density = metrics.density,
            deviceId = QuoteDeviceIdentity.current(context),
            model = Build.MODEL.replace(' ', '_'),
            sdkInt = Build.VERSION.SDK_INT,
            androidRelease = Build.VERSION.RELEASE.orEmpty(),
        )
    }

    /**
     * The header is 4 marker bytes, 8 ASCII hex digits giving the payload length, and a zero byte.
     * For example, digits "00000040" mean 64 payload bytes, so the returned frame is 77 bytes.
     * Lengths outside 24 to 1,048,576 are rejected before any payload is read.
     */
    private fun readOuterFrame(input: InputStream): ByteArray {
        var header = readExactly(input, OUTER_HEADER_LENGTH)
        try {
            require(header.copyOfRange(0, 4).contentEquals(TCP_MAGIC)) {
                "unexpected quote bootstrap transport marker"
            }
            require(header[12] == 0.toByte()) { "unexpected quote bootstrap separator" }
            val frameLength =
                String(header.copyOfRange(4, 12), Charsets.US_ASCII)
                    .toIntOrNull(16)
                    ?: throw IllegalArgumentException("invalid quote bootstrap frame length")
            require(frameLength in MIN_PACKET_LENGTH..MAX_PACKET_LENGTH) {
                "quote bootstrap frame length is out of range"
            }
            val payload = readExactly(input, frameLength)
            try {
                return ByteArray(header.size + payload.size).also { frame ->
                    header.copyInto(frame)
                    payload.copyInto(frame, header.size)
                }
            } finally {
                payload.fill(0)
            }
        } finally {
            header.fill(0)
        }
    }

    /**
     * Loops because a single read may return fewer bytes than asked. If the stream ends early, the
     * partly filled buffer is zeroed before EOFException is thrown. A socket read timeout surfaces
     * from read itself.
     */
    private fun readExactly(
        input: InputStream,
        length: Int,
    ): ByteArray {
        val output = ByteArray(length)
        var offset = 0
        while (offset < length) {
            val read = input.read(output, offset, length - offset)
            if (read < 0) {
                output.fill(0)
                throw EOFException("quote bootstrap response ended early")
            }
            offset += read
        }
        return output
    }

    companion object {
        /** The quote server, read from the settings evtanix.server.host and evtanix.server.port.quote. */
        val DEFAULT_HOST: String = System.getProperty("evtanix.server.host", "127.0.0.1")
        /**
         * Integer.getInteger falls back to 9528 when the property is missing or not a valid
         * integer.
         */
        val DEFAULT_PORT: Int = Integer.getInteger("evtanix.server.port.quote", 9528)
        /**
         * Used both as the connect timeout and as the read timeout for each blocking read.
         */
        const val DEFAULT_TIMEOUT_MILLIS = 10_000
        private const val OUTER_HEADER_LENGTH = 13
        private const val MIN_PACKET_LENGTH = 24
        private const val MAX_PACKET_LENGTH = 1_048_576
        private val TCP_MAGIC = byteArrayOf(0xfd.toByte(), 0xfd.toByte(), 0xfd.toByte(), 0xfd.toByte())

        /**
         * Produces 32 lowercase hex characters from 16 random bytes and zeroes the bytes
         * afterwards. Locale.US keeps the formatting the same whatever the device locale is.
         */
        private fun newTraceId(): String {
            val bytes = ByteArray(16)
            SecureRandom().nextBytes(bytes)
            return try {
                bytes.joinToString(separator = "") { "%02x".format(Locale.US, it.toInt() and 0xff) }
            } finally {
                bytes.fill(0)
            }
        }
    }
}
