/*
 * Pairs a password-login broker route with a head-office flag and the entry's attribute names.
 */
package com.evtanix.restore.core.lua

data class BrokerDirectoryEntry(
    val route: PasswordLoginBrokerRoute,
    val isHeadOffice: Boolean,
    val attributeNames: Set<String>,
)
