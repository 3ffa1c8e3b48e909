/*
 * Selects record coloring; only POSITION turns on sign coloring in the adapter.
 */
package com.evtanix.restore.ui.trade

enum class BrokerRecordKind {
    POSITION,
    ORDER,
    TRADE
}
