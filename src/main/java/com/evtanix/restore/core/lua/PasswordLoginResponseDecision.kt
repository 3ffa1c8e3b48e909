/*
 * Models the result of handling a password login response as a closed set of three cases, each
 * carrying the response metadata, so a `when` over it needs no else branch.
 */
package com.evtanix.restore.core.lua

/**
 * Outcome of handling a password login response.
 */
sealed interface PasswordLoginResponseDecision {
    val metadata: PasswordLoginResponseMetadata

    /**
     * Says why a response was set aside instead of being judged a success or a failure.
     */
    enum class IgnoreReason {
        UNMATCHED_PACKET,
        UNSUPPORTED_TRANSPORT,
        UNSUPPORTED_COMPRESSION,
    }

    data class Success(
        override val metadata: PasswordLoginResponseMetadata,
        val textId: Int? = null,
    ) : PasswordLoginResponseDecision

    /**
     * brokerMessage stays null unless the caller supplies text.
     */
    data class Failure(
        override val metadata: PasswordLoginResponseMetadata,
        val textId: Int? = null,
        val brokerMessage: String? = null,
    ) : PasswordLoginResponseDecision

    data class Ignored(
        override val metadata: PasswordLoginResponseMetadata,
        val reason: IgnoreReason,
    ) : PasswordLoginResponseDecision
}
