/*
 * Pairs a marker with whether a user-changed event should be published. create() sets that flag
 * true only when the runtime was already initialized.
 */
package com.evtanix.restore.core.lua

data class PasswordLoginHostConfigSync(
    val marker: Long,
    val publishUserChanged: Boolean,
) {
    companion object {
        fun create(marker: Long, runtimeAlreadyInitialized: Boolean): PasswordLoginHostConfigSync =
            PasswordLoginHostConfigSync(
                marker = marker,
                publishUserChanged = runtimeAlreadyInitialized,
            )
    }
}
