package com.evtanix.restore.core.lua

/**
 * Ports, outer tags, timeouts and request/response wire sizes observed
 * during the 广发证券 password login.
 */
object GuangfaLoginWireEvidence {
    const val QUOTE_BOOTSTRAP_TCP_PORT = 9528
    const val OBSERVED_PUSH_CONNECT_TCP_PORT = 8887
    const val OBSERVED_TRADE_TCP_PORT = 8002

    /**
     * Order in which the login opened the ports: quote bootstrap first, then push connect, then
     * trade.
     */
    val OBSERVED_CONNECTION_ORDER = listOf(
        QUOTE_BOOTSTRAP_TCP_PORT,
        OBSERVED_PUSH_CONNECT_TCP_PORT,
        OBSERVED_TRADE_TCP_PORT
    )

    // FdFd outer tag of the quote uplink.
    const val QUOTE_UPLINK_FDFD_OUTER_TAG = 0x00

    // FdFd outer tag of the push-connect uplink.
    const val PUSH_CONNECT_UPLINK_FDFD_OUTER_TAG = 0x00

    // FdFd outer tag of the trade connection.
    const val TRADE_FDFD_OUTER_TAG = 0x09

    /**
     * With the grace period added the total terminal wait is 25,000 + 5,000 = 30,000 ms.
     */
    const val LOGIN_TERMINAL_WAIT_MILLIS = 25_000L
    const val LOGIN_TERMINAL_WAIT_GRACE_MILLIS = 5_000L
    const val NATIVE_REQUEST_TIMEOUT_MILLIS = 20_000L

    /** Structural size only, not a command-family fingerprint. */
    val TRADE_CONNECTION_INIT = GuangfaLoginWireSizePair(
        requestBytes = 44,
        responseBytes = 77
    )

    /** Phone binding commit. */
    val PHONE_BIND_COMMIT = GuangfaLoginWireSizePair(
        requestBytes = 312,
        responseBytes = 330
    )

    /** Password/authentication first stage. */
    val PASSWORD_AUTH_STAGE_A = setOf(
        GuangfaLoginWireSizePair(requestBytes = 439, responseBytes = 150),
        GuangfaLoginWireSizePair(requestBytes = 441, responseBytes = 150)
    )

    /** Candidate for the second password/authentication stage. */
    val PASSWORD_AUTH_STAGE_B_CANDIDATE = GuangfaLoginWireSizePair(
        requestBytes = 757,
        responseBytes = 455
    )

    /** First exchange after credential auth. */
    val FIRST_POST_LOGIN_ANCHOR = GuangfaLoginWireSizePair(
        requestBytes = 733,
        responseBytes = 479
    )
}
