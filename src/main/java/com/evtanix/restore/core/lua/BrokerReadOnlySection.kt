/*
 * Outcome of one read-only page fetch; it counts as successful only when a page is present and no
 * error is set.
 */
package com.evtanix.restore.core.lua

data class BrokerReadOnlySection(
    val page: ReadOnlyBrokerPage? = null,
    val errorMessage: String? = null,
) {
    val isSuccessful: Boolean
        get() = page != null && errorMessage == null
}
