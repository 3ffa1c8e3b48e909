/*
 * Holds four account fund amounts as plain Double values.
 */
package com.evtanix.restore.core.lua

data class Funds(
    val totalAssets: Double,
    val availableFunds: Double,
    val frozenFunds: Double,
    val marketValue: Double
)
