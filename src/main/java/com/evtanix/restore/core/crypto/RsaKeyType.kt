package com.evtanix.restore.core.crypto

/**
 * Names the RSA key components, and value gives each component's integer code.
 */
enum class RsaKeyType(val value: Int) {
    MODULUS(0),
    PUBLIC_EXP(1),
    PRIVATE_EXP(2),
    PRIME_P(3),
    PRIME_Q(4),
}
