/*
 * Holds one open TCP socket to a quote server plus private copies of the session credentials, and
 * serializes all traffic on it. exchange writes a request frame and reads outer frames until one
 * routes to the expected packet id. Server-push frames seen along the way are queued, and
 * receiveServerFrame hands those out before reading the socket again. transportLock guards socket
 * I/O and that queue, while stateLock guards the credential arrays, which callers only reach
 * inside the use* blocks. Credentials are zeroed when applyHostAuthentication replaces them and
 * when close runs, after it has shut the socket.
 */
package com.evtanix.restore.core.lua

import java.io.Closeable
import java.io.EOFException
import java.io.InputStream
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * One authenticated bootstrap socket together with the sensitive session fields that belong to it.
 */
class QuoteLoginBootstrapSession internal constructor(
    connectionKeyId: Int,
    sessionId: ByteArray,
    hostPassport: ByteArray,
    hostAccount: ByteArray,
    hostUserId: ByteArray,
    hostPasswordMd5: ByteArray,
    internal val quoteServerHost: String,
    internal val quoteServerPort: Int,
    cbasServerHost: String,
    cbasServerPort: Int,
    hostIdentityState: QuoteHostIdentityState,
    responsePacketId: Int,
    private val socket: Socket
) : Closeable {
    /**
     * Volatile so threads that never take stateLock still see the value written by
     * applyHostAuthentication, the only writer after construction.
     */
    @Volatile
    var connectionKeyId: Int = connectionKeyId
        private set
    @Volatile
    var hostIdentityState: QuoteHostIdentityState = hostIdentityState
        private set
    @Volatile
    internal var cbasServerHost: String = cbasServerHost
        private set
    @Volatile
    internal var cbasServerPort: Int = cbasServerPort
        private set

    /**
     * The constructor arrays are copied, so the caller may wipe its own; these copies are zeroed
     * when replaced or on close.
     */
    private var sessionIdBytes = sessionId.copyOf()
    private var passportBytes = hostPassport.copyOf()
    private var hostAccountBytes = hostAccount.copyOf()
    private var hostUserIdBytes = hostUserId.copyOf()
    private var hostPasswordMd5Bytes = hostPasswordMd5.copyOf()
    /**
     * nextPacketId increments before returning, so the first id handed out is responsePacketId +
     * 1.
     */
    private val packetIds = AtomicInteger(responsePacketId)
    /**
     * A fair lock, so waiting exchange and receiveServerFrame callers get the socket roughly in
     * arrival order.
     */
    private val transportLock = ReentrantLock(true)
    private val stateLock = Any()
    /**
     * Push frames read during exchange, kept in arrival order; guarded by transportLock, not
     * stateLock.
     */
    private val pendingServerFrames = ArrayDeque<ByteArray>()

    /**
     * Wraps from Int.MAX_VALUE to 1, so ids stay positive: 5 gives 6, Int.MAX_VALUE gives 1.
     */
    internal fun nextPacketId(): Int = packetIds.updateAndGet {
        if (it == Int.MAX_VALUE) 1 else it + 1
    }

    /**
     * The block runs while stateLock is held, so applyHostAuthentication and close wait until it
     * returns.
     */
    internal fun <T> useQuoteSessionId(block: (String) -> T): T = synchronized(stateLock) {
        val value = String(sessionIdBytes, StandardCharsets.US_ASCII)
        block(value)
    }

    /**
     * The live array is passed, not a copy; it is zeroed on replacement or close, so the block
     * must not keep it.
     */
    internal fun <T> useHostPassport(block: (ByteArray) -> T): T = synchronized(stateLock) {
        block(passportBytes)
    }

    internal fun <T> useHostAccount(block: (String) -> T): T = synchronized(stateLock) {
        block(String(hostAccountBytes, StandardCharsets.UTF_8))
    }

    internal fun <T> useHostUserId(block: (String) -> T): T = synchronized(stateLock) {
        block(String(hostUserIdBytes, StandardCharsets.US_ASCII))
    }

    internal fun <T> useHostPasswordMd5(block: (String) -> T): T = synchronized(stateLock) {
        block(String(hostPasswordMd5Bytes, StandardCharsets.US_ASCII))
    }

    internal fun mobileServerEndpoint(): String = "$quoteServerHost:$quoteServerPort"

    /**
     * Accepts 250 ms to 60 s inclusive; 100 throws IllegalArgumentException before the socket is
     * touched.
     */
    internal fun setReadTimeout(timeoutMillis: Int) {
        require(timeoutMillis in 250..60_000) { "quote socket timeout is out of range" }
        socket.soTimeout = timeoutMillis
    }

    /**
     * Exposes only the local address selected for this bootstrap socket. It never reveals the server
     * host/port.
     */
    internal fun clientIpAddress(): String {
        check(isOpen) { "quote bootstrap session is closed" }
        // Any IPv6 scope suffix ("%...") is dropped; the address keeps its textual network form.
        val raw = socket.localAddress?.hostAddress.orEmpty().substringBefore('%')
        // Hex digits, colons and dots, 2 to 64 characters, cover IPv4 and IPv6 text; a missing
        // address gives an empty string and fails here.
        require(Regex("""[0-9A-Fa-f:.]{2,64}""").matches(raw)) {
            "quote socket has no valid local client address"
        }
        return raw
    }

    /**
     * The caller's frame is written whole, then up to MAX_INTERLEAVED_PUSH_FRAMES replies are
     * read; a reply whose packet id matches expectedPacketId is returned.
     */
    internal fun exchange(frame: ByteArray, expectedPacketId: Int): ByteArray = transportLock.withLock {
        check(isOpen) { "quote bootstrap session is closed" }
        val output = socket.getOutputStream()
        output.write(frame)
        output.flush()
        repeat(MAX_INTERLEAVED_PUSH_FRAMES) {
            val response = readOuterFrame(socket.getInputStream())
            // A frame that cannot be routed is zeroed before the parser's exception is rethrown.
            val route = try {
                QuoteTextWireProtocol.responseRoute(response)
            } catch (error: Exception) {
                response.fill(0)
                throw error
            }
            if (route.packetId == expectedPacketId) return@withLock response
            // A reply that is neither the expected packet nor a server push is zeroed and
            // rejected.
            if (!route.isServerPush) {
                response.fill(0)
                throw IllegalArgumentException(
                    "quote response route mismatch " +
                        "(expectedPacket=$expectedPacketId, actualPacket=${route.packetId}, " +
                        "actualFrame=${route.frameId})"
                )
            }
            // The array now belongs to the queue; receiveServerFrame returns it, or
            // discardPendingServerFrames and close zero it. After 16 pushes with no match the loop
            // ends and the exception below leaves them queued.
            pendingServerFrames.addLast(response)
        }
        throw IllegalStateException("too many interleaved quote server-push frames")
    }

    /**
     * Reads one server-push/callback frame.  Frames that were queued by [exchange] are returned first;
     * the transport lock keeps the socket from being read by two threads at once.
     */
    internal fun receiveServerFrame(): ByteArray = transportLock.withLock {
        check(isOpen) { "quote bootstrap session is closed" }
        // Queued frames go first, so pushes keep the order in which they arrived on the socket.
        if (pendingServerFrames.isNotEmpty()) {
            return@withLock pendingServerFrames.removeFirst()
        }
        return@withLock readOuterFrame(socket.getInputStream())
    }

    internal fun discardPendingServerFrames() = transportLock.withLock {
        while (pendingServerFrames.isNotEmpty()) {
            pendingServerFrames.removeFirst().fill(0)
        }
    }

    /**
     * The session id is always replaced, even by an empty value; the other credentials only when
     * the response carries non-empty bytes. The CBAS endpoint changes only when both host and port
     * are present.
     */
    internal fun applyHostAuthentication(response: ParsedQuoteBootstrapResponse) = synchronized(stateLock) {
        connectionKeyId = response.connectionKeyId
        hostIdentityState = response.hostIdentityState
        if (response.cbasServerHost.isNotEmpty() && response.cbasServerPort > 0) {
            cbasServerHost = response.cbasServerHost
            cbasServerPort = response.cbasServerPort
        }
        sessionIdBytes.fill(0)
        sessionIdBytes = response.quoteSessionId.copyOf()
        if (response.hostPassport.isNotEmpty()) {
            passportBytes.fill(0)
            passportBytes = response.hostPassport.copyOf()
        }
        if (response.hostAccount.isNotEmpty()) {
            hostAccountBytes.fill(0)
            hostAccountBytes = response.hostAccount.copyOf()
        }
        if (response.hostUserId.isNotEmpty()) {
            hostUserIdBytes.fill(0)
            hostUserIdBytes = response.hostUserId.copyOf()
        }
        if (response.hostPasswordMd5.isNotEmpty()) {
            hostPasswordMd5Bytes.fill(0)
            hostPasswordMd5Bytes = response.hostPasswordMd5.copyOf()
        }
    }

    /**
     * False once the socket is closed or if it never connected.
     */
    val isOpen: Boolean
        get() = !socket.isClosed && socket.isConnected

    internal fun interruptRead() {
        // Closing the socket makes a read blocked in another thread fail, which frees
        // transportLock; errors from close are ignored.
        runCatching { socket.close() }
    }

    override fun close() {
        // The socket is shut before taking transportLock, otherwise close could wait forever
        // behind a blocked read.
        interruptRead()
        transportLock.withLock {
            while (pendingServerFrames.isNotEmpty()) {
                pendingServerFrames.removeFirst().fill(0)
            }
        }
        synchronized(stateLock) {
            sessionIdBytes.fill(0)
            passportBytes.fill(0)
            hostAccountBytes.fill(0)
            hostUserIdBytes.fill(0)
            hostPasswordMd5Bytes.fill(0)
        }
    }

    override fun toString(): String =
        "QuoteLoginBootstrapSession(connectionKeyId=<redacted>, quoteSessionId=<redacted>, server=<redacted>, " +
            "isOpen=${isOpen})"

    /**
     * The 13-byte header holds the four marker bytes, eight ASCII hex digits giving the payload
     * length, then a zero byte. For "00000018" the length is 24, the minimum; "00100001" exceeds
     * the 1 MiB cap and is rejected. The result is a new header+payload array; the intermediate
     * buffers are zeroed.
     */
    private fun readOuterFrame(input: InputStream): ByteArray {
        val header = readExactly(input, OUTER_HEADER_LENGTH)
        try {
            require(header.copyOfRange(0, 4).contentEquals(TCP_MAGIC)) {
                "unexpected quote transport marker"
            }
            require(header[12] == 0.toByte()) { "unexpected quote transport separator" }
            val length = String(header, 4, 8, StandardCharsets.US_ASCII).toIntOrNull(16)
                ?: throw IllegalArgumentException("invalid quote transport frame length")
            require(length in MIN_PACKET_LENGTH..MAX_PACKET_LENGTH) {
                "quote transport frame length is out of range"
            }
            val payload = readExactly(input, length)
            try {
                return header + payload
            } finally {
                payload.fill(0)
            }
        } finally {
            header.fill(0)
        }
    }

    /**
     * read may return fewer bytes than asked, so it loops until full. End of stream zeroes the
     * partial buffer and throws EOFException; a socket timeout propagates from read.
     */
    private fun readExactly(input: InputStream, length: Int): ByteArray {
        val result = ByteArray(length)
        var offset = 0
        while (offset < length) {
            val read = input.read(result, offset, length - offset)
            if (read < 0) {
                result.fill(0)
                throw EOFException("quote transport response ended early")
            }
            offset += read
        }
        return result
    }

    private companion object {
        val TCP_MAGIC = byteArrayOf(
            0xfd.toByte(),
            0xfd.toByte(),
            0xfd.toByte(),
            0xfd.toByte()
        )
        const val OUTER_HEADER_LENGTH = 13
        const val MIN_PACKET_LENGTH = 24
        const val MAX_PACKET_LENGTH = 1_048_576
        /**
         * Caps the server-push frames exchange may queue while waiting for one reply.
         */
        const val MAX_INTERLEAVED_PUSH_FRAMES = 16
    }
}
