/*
 * Pairs a query with its result as a table or a message; columns and rows are empty without a
 * table.
 */
package com.evtanix.restore.core.lua

data class ReadOnlyBrokerPage(
    val query: ReadOnlyBrokerQuery,
    val table: BrokerStuffTable? = null,
    val message: BrokerStuffText? = null,
) {
    val columns: List<String> get() = table?.columns.orEmpty()
    val rows: List<List<String>> get() = table?.rows.orEmpty()
}
