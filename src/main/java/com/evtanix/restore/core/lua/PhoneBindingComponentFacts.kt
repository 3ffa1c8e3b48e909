package com.evtanix.restore.core.lua

/** 手机绑定组件判断所用的事实。 */
data class PhoneBindingComponentFacts(
    val temporaryHostUser: Boolean,
    val accountPresent: Boolean,
    val accountEligibleForPhoneCheck: Boolean,
    val maskedHostPhoneMissing: Boolean,
    val preferVerificationForMissingHostPhone: Boolean,
    val accountPhoneMissing: Boolean,
)
