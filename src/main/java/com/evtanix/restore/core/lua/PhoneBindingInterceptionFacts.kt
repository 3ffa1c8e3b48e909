/*
 * Seven boolean facts about the login precheck, host type, missing phones, trade restriction and
 * phone verification, all fixed at construction.
 */
package com.evtanix.restore.core.lua

data class PhoneBindingInterceptionFacts(
    val preLoginCheckPassed: Boolean,
    val temporaryHostUser: Boolean,
    val forceLoginComponentExperiment: Boolean,
    val maskedHostPhoneMissing: Boolean,
    val accountPhoneMissing: Boolean,
    val tradeFunctionForbidden: Boolean,
    val trustPhoneVerificationRequired: Boolean,
)
