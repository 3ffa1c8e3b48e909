package com.evtanix.restore.core.lua

/** Client login component selector with its type code. */
enum class OriginalPhoneLoginComponent(val type: Int) {
    /**
     * Type codes are explicit, so reordering entries leaves them unchanged.
     */
    BIND_HOST_PHONE(6),
    VERIFY_TRADE_PHONE(9),
    LOGIN_OR_BIND_THS_USER(10)
}
