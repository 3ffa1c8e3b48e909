/*
 * Holds the fields of a request head as strings and renders them, in declaration order, as a Lua
 * chunk that builds a table and returns it, with a DataHead entry fixed at "1".
 */
package com.evtanix.restore.core.lua

data class ClientHead(
    val lId: String,
    val nType: String,
    val sPageId: String,
    val nFrameId: String = "0",
    val lDataLength: String,
    val sHeadLength: String = "76",
    val nReqInstID: String,
) {
    /**
     * The fields sit inside a do block, so the chunk evaluates to the returned table and leaves no
     * global named ret.
     */
    fun toLuaChunk(): String = buildString {
        append("do local ret={")
        appendLuaField("m_lId", lId)
        appendLuaField("m_nType", nType)
        appendLuaField("m_sPageId", sPageId)
        appendLuaField("m_nFrameId", nFrameId)
        appendLuaField("m_lDataLength", lDataLength)
        appendLuaField("m_sHeadLength", sHeadLength)
        appendLuaField("m_nReqInstID", nReqInstID)
        appendLuaField("DataHead", "1")
        append("} return ret end")
    }
}
