/*
 * Wraps one mapped row and requires exactly four cells, one for each view pair.
 */
package com.evtanix.restore.ui.trade

data class BrokerRecordPresentation(val cells: List<BrokerRecordCell>) {
    init {
        require(cells.size == 4)
    }
}
