/*
 * Tracks a broker session's connection, authentication and heartbeat state as an immutable
 * snapshot published through a StateFlow. Callers drive it with explicit password-login, attach
 * and detach calls, and with native log bytes that are parsed into events and folded in one by
 * one. Every change goes through one locked update that stamps the new snapshot with a millisecond
 * clock, so concurrent writers never overwrite each other's changes. No native event moves
 * authentication out of DETACHED; only beginPasswordLogin or attachSession can.
 */
package com.evtanix.restore.core.lua

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The default clock is derived from System.nanoTime, so stamps only mean something relative to
 * each other, not as wall time; passing another lambda controls every timestamp the tracker
 * writes.
 */
class BrokerSessionTracker(
    private val elapsedRealtimeMillis: () -> Long = { System.nanoTime() / 1_000_000 },
) {
    // Guards only the read-modify-write inside update; collectors of state read without it.
    private val lock = Any()
    // Starts from BrokerSessionSnapshot's defaults and is replaced by a copied snapshot on every
    // update.
    private val _state = MutableStateFlow(BrokerSessionSnapshot())
    val state: StateFlow<BrokerSessionSnapshot> = _state.asStateFlow()

    // Clears heartbeat progress and any failure but leaves connection and
    // lastInboundAtElapsedMillis untouched, so a login can begin on a connection that is already
    // up.
    fun beginPasswordLogin() {
        update { snapshot, timestamp ->
            snapshot.copy(
                authentication = BrokerAuthState.AUTHENTICATING,
                heartbeat = BrokerHeartbeatState.INACTIVE,
                lastHeartbeatSentAtElapsedMillis = null,
                lastHeartbeatAckAtElapsedMillis = null,
                lastFailure = null,
                lastTransitionAtElapsedMillis = timestamp,
            )
        }
    }

    // Same reset as beginPasswordLogin; the three explicit calls differ only in the authentication
    // value they set.
    fun attachSession() {
        update { snapshot, timestamp ->
            snapshot.copy(
                authentication = BrokerAuthState.SESSION_ATTACHED,
                heartbeat = BrokerHeartbeatState.INACTIVE,
                lastHeartbeatSentAtElapsedMillis = null,
                lastHeartbeatAckAtElapsedMillis = null,
                lastFailure = null,
                lastTransitionAtElapsedMillis = timestamp,
            )
        }
    }

    // After this, login, logout and disconnect events keep authentication at DETACHED until
    // beginPasswordLogin or attachSession is called.
    fun detachSession() {
        update { snapshot, timestamp ->
            snapshot.copy(
                authentication = BrokerAuthState.DETACHED,
                heartbeat = BrokerHeartbeatState.INACTIVE,
                lastHeartbeatSentAtElapsedMillis = null,
                lastHeartbeatAckAtElapsedMillis = null,
                lastFailure = null,
                lastTransitionAtElapsedMillis = timestamp,
            )
        }
    }

    // Events are applied in list order, each under its own lock and timestamp, so a collector may
    // see intermediate snapshots; the same list is returned to the caller.
    fun onNativeLog(message: ByteArray): List<BrokerNativeEvent> =
        BrokerNativeLogParser.parse(message).also { events ->
            events.forEach(::onNativeEvent)
        }

    // Touches only the inbound timestamp. Traffic is not counted as a session event, so
    // lastTransitionAtElapsedMillis is left unchanged.
    fun onInboundTraffic() {
        update { snapshot, timestamp ->
            snapshot.copy(
                lastInboundAtElapsedMillis = timestamp,
            )
        }
    }

    // Each branch copies only the fields it names, so anything unlisted, such as
    // lastInboundAtElapsedMillis in most cases, carries over from the previous snapshot.
    internal fun onNativeEvent(event: BrokerNativeEvent) {
        update { snapshot, timestamp ->
            when (event) {
                BrokerNativeEvent.ServerConnecting -> snapshot.copy(
                    connection = BrokerConnectionState.CONNECTING,
                    authentication = snapshot.authentication.attachedUnauthenticated(),
                    heartbeat = BrokerHeartbeatState.INACTIVE,
                    lastFailure = null,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                BrokerNativeEvent.ServerHandshaking -> snapshot.copy(
                    connection = BrokerConnectionState.HANDSHAKING,
                    authentication = snapshot.authentication.attachedUnauthenticated(),
                    heartbeat = BrokerHeartbeatState.INACTIVE,
                    lastFailure = null,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                // Authentication and heartbeat are left as they were, so reconnecting does not by
                // itself restore an authenticated state.
                BrokerNativeEvent.ServerConnected -> snapshot.copy(
                    connection = BrokerConnectionState.CONNECTED,
                    lastFailure = null,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                // DETACHED is sticky here and in the other login branches: a late login event
                // cannot revive a session the caller has detached.
                BrokerNativeEvent.LoginStarted -> snapshot.copy(
                    authentication = if (snapshot.authentication == BrokerAuthState.DETACHED) {
                        BrokerAuthState.DETACHED
                    } else {
                        BrokerAuthState.AUTHENTICATING
                    },
                    lastFailure = null,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                // For example, after detachSession a LoginSucceeded still marks connection
                // CONNECTED but authentication stays DETACHED.
                BrokerNativeEvent.LoginSucceeded -> snapshot.copy(
                    connection = BrokerConnectionState.CONNECTED,
                    authentication = if (snapshot.authentication == BrokerAuthState.DETACHED) {
                        BrokerAuthState.DETACHED
                    } else {
                        BrokerAuthState.AUTHENTICATED
                    },
                    lastFailure = null,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                BrokerNativeEvent.LoginFailed -> snapshot.copy(
                    authentication = if (snapshot.authentication == BrokerAuthState.DETACHED) {
                        BrokerAuthState.DETACHED
                    } else {
                        BrokerAuthState.LOGIN_FAILED
                    },
                    heartbeat = BrokerHeartbeatState.INACTIVE,
                    lastFailure = BrokerSessionFailure.LOGIN_FAILED,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                BrokerNativeEvent.ReloginRequired -> snapshot.copy(
                    authentication = if (snapshot.authentication == BrokerAuthState.DETACHED) {
                        BrokerAuthState.DETACHED
                    } else {
                        BrokerAuthState.RELOGIN_REQUIRED
                    },
                    heartbeat = BrokerHeartbeatState.INACTIVE,
                    lastFailure = BrokerSessionFailure.RELOGIN_REQUIRED,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                // Connection and lastFailure are kept; only a later acknowledgement or timeout
                // settles the heartbeat.
                BrokerNativeEvent.HeartbeatSent -> snapshot.copy(
                    heartbeat = BrokerHeartbeatState.WAITING_FOR_ECHO,
                    lastHeartbeatSentAtElapsedMillis = timestamp,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                // An acknowledgement also counts as inbound traffic and clears any earlier
                // failure, so a session that reported a timeout can read as CONNECTED and HEALTHY
                // again.
                BrokerNativeEvent.HeartbeatAcknowledged -> snapshot.copy(
                    connection = BrokerConnectionState.CONNECTED,
                    heartbeat = BrokerHeartbeatState.HEALTHY,
                    lastHeartbeatAckAtElapsedMillis = timestamp,
                    lastInboundAtElapsedMillis = timestamp,
                    lastFailure = null,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                // Authentication is downgraded, e.g. AUTHENTICATED becomes SESSION_ATTACHED while
                // AUTHENTICATING and DETACHED stay as they are.
                BrokerNativeEvent.HeartbeatTimedOut -> snapshot.copy(
                    connection = BrokerConnectionState.DISCONNECTED,
                    authentication = snapshot.authentication.attachedUnauthenticated(),
                    heartbeat = BrokerHeartbeatState.TIMED_OUT,
                    lastFailure = BrokerSessionFailure.HEARTBEAT_TIMEOUT,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                // Unlike a timeout, a disconnect leaves the heartbeat INACTIVE rather than
                // TIMED_OUT.
                BrokerNativeEvent.ServerDisconnected -> snapshot.copy(
                    connection = BrokerConnectionState.DISCONNECTED,
                    authentication = snapshot.authentication.attachedUnauthenticated(),
                    heartbeat = BrokerHeartbeatState.INACTIVE,
                    lastFailure = BrokerSessionFailure.SERVER_DISCONNECTED,
                    lastTransitionAtElapsedMillis = timestamp,
                )
                BrokerNativeEvent.LoggedOut -> snapshot.copy(
                    authentication = if (snapshot.authentication == BrokerAuthState.DETACHED) {
                        BrokerAuthState.DETACHED
                    } else {
                        BrokerAuthState.LOGGED_OUT
                    },
                    heartbeat = BrokerHeartbeatState.INACTIVE,
                    lastFailure = BrokerSessionFailure.LOGGED_OUT,
                    lastTransitionAtElapsedMillis = timestamp,
                )
            }
        }
    }

    // Inline, so the transform lambdas run inside the synchronized block without allocating a
    // function object.
    private inline fun update(transform: (BrokerSessionSnapshot, Long) -> BrokerSessionSnapshot) {
        synchronized(lock) {
            // The clock is read while the lock is held, so with a monotonic clock the stamps never
            // decrease in the order updates take effect.
            _state.value = transform(_state.value, elapsedRealtimeMillis())
        }
    }

    // Keeps a detached or still-authenticating session as it is; anything else falls back to merely attached.
    private fun BrokerAuthState.attachedUnauthenticated(): BrokerAuthState =
        when (this) {
            BrokerAuthState.DETACHED -> BrokerAuthState.DETACHED
            BrokerAuthState.AUTHENTICATING -> BrokerAuthState.AUTHENTICATING
            else -> BrokerAuthState.SESSION_ATTACHED
        }
}
