/*
 * Holds the two texts shown in one column of a record row.
 */
package com.evtanix.restore.ui.trade

data class BrokerRecordCell(val primary: String, val secondary: String)
