/*
 * Holds one process-wide attached UserInfo with a separate authenticated flag, plus a thread-safe
 * string map of other session entries. Attaching always starts the user as unauthenticated, and
 * only markAuthenticated changes the flag. Readers get a copy whose isLogin is rebuilt from the
 * flag, and clear drops both the map and the user.
 */
package com.evtanix.restore.core.lua

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

object SessionManager {
    private val currentUserInfo = AtomicReference<AttachedUserInfo?>(null)
    private val sessions = ConcurrentHashMap<String, String>()

    fun attachUserInfo(info: UserInfo) {
        // The copy forces isLogin to "0", so a login flag set by the caller cannot authenticate
        // the session.
        currentUserInfo.set(AttachedUserInfo(info.copy(isLogin = "0"), authenticated = false))
    }

    @Deprecated(
        message = "Attaching UserInfo does not authenticate a broker session",
        replaceWith = ReplaceWith("attachUserInfo(info)"),
    )
    fun setUserInfo(info: UserInfo) = attachUserInfo(info)

    /**
     * Updates the authentication state of the currently attached UserInfo.
     * Returns false when nothing is attached, otherwise [authenticated].
     */
    fun markAuthenticated(authenticated: Boolean): Boolean {
        // Compare-and-set loop: if another thread replaces the attached info between get and set,
        // it retries against the new value.
        while (true) {
            val current = currentUserInfo.get() ?: return false
            val updated = current.copy(authenticated = authenticated)
            if (currentUserInfo.compareAndSet(current, updated)) return authenticated
        }
    }

    fun isAuthenticated(): Boolean = currentUserInfo.get()?.authenticated == true

    fun getUserInfo(): UserInfo? {
        val attached = currentUserInfo.get() ?: return null
        // E.g. an attached user whose flag is true comes back with isLogin "1".
        return attached.value.copy(isLogin = if (attached.authenticated) "1" else "0")
    }

    fun getSessionInfo(key: String): String? {
        // The "UserInfo" key is always answered from the attached user, so a map entry stored
        // under that key is never returned here.
        return if (key == "UserInfo") getUserInfo()?.serialize() else sessions[key]
    }

    fun setSessionInfo(key: String, value: String) {
        sessions[key] = value
    }

    fun freeSessionInfo(key: String) {
        sessions.remove(key)
    }

    fun clear() {
        sessions.clear()
        currentUserInfo.set(null)
    }

    private data class AttachedUserInfo(
        val value: UserInfo,
        val authenticated: Boolean,
    )
}
