/*
 * Lists three read-only queries, each with page and frame ids and a block of key=value control
 * lines.
 */
package com.evtanix.restore.core.lua

enum class ReadOnlyBrokerQuery(
    val pageId: Int,
    val frameId: Int,
    internal val controls: String,
) {
    /**
     * Its ctrlcount of 1 matches its single ctrlid/ctrlvalue pair, and the two entries below
     * declare two pairs each.
     */
    POSITIONS_AND_FUNDS(
        pageId = 1891,
        frameId = 2606,
        controls = "addAccount=1\r\n" + "supporterrmsg=1\n" + "ctrlid_0=36665\n" + "ctrlvalue_0=zjcc_chicang\n" + "ctrlcount=1\r\n",
    ),
    TODAY_ORDERS(
        pageId = 1811,
        frameId = 2683,
        controls = "addGaiDan=1\n" + "ctrlid_0=36716\n" + "ctrlvalue_0=1\n" + "ctrlid_1=36665\n" + "ctrlvalue_1=today_chaxun\n" + "ctrlcount=2\r\n",
    ),
    TODAY_TRADES(
        pageId = 1810,
        frameId = 2609,
        controls = "ctrlid_0=36665\n" + "ctrlvalue_0=today_chaxun\n" + "ctrlid_1=36716\n" + "ctrlvalue_1=1\n" + "ctrlcount=2\r\n",
    ),
}
