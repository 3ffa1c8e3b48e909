/*
 * Holds screen metrics and device details as plain values, without validating or deriving
 * anything.
 */
package com.evtanix.restore.core.lua

data class QuoteBootstrapProfile(
    val screenWidth: Int,
    val screenHeight: Int,
    val smallestWidthDp: Int,
    val density: Float,
    val deviceId: String,
    val model: String,
    val sdkInt: Int,
    val androidRelease: String,
)
