/*
 * Result of a phone-binding code request; a code of zero counts as success.
 */
package com.evtanix.restore.core.lua

/** 手机绑定验证码请求结果；toString 不输出 message。 */
data class PhoneBindingCodeResult(val code: Int, val message: String) {
    val isSuccess: Boolean get() = code == 0
    override fun toString(): String =
        "PhoneBindingCodeResult(code=$code, message=<redacted>)"
}
