/*
 * Both code requests need a host user id and a session; the existing-phone request also needs a
 * masked phone.
 */
package com.evtanix.restore.core.lua

/** host 前置条件。 */
data class PhoneBindingHostPrerequisites(
    val hostUserIdPresent: Boolean,
    val hostSessionPresent: Boolean,
    val maskedPhonePresent: Boolean,
) {
    val canRequestBindCode: Boolean get() = hostUserIdPresent && hostSessionPresent
    val canRequestExistingPhoneCode: Boolean
        get() = hostUserIdPresent && hostSessionPresent && maskedPhonePresent
}
