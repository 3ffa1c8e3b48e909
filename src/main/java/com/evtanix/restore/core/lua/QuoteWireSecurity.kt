package com.evtanix.restore.core.lua

/** The quote wire and the password login use the same CRC and Base64 security calls. */
typealias QuoteWireSecurity = PasswordLoginSecurity
