/*
 * Holds one trade login session and turns it into a Lua chunk that rebuilds those values as a
 * table. serialize writes one field per property in a fixed order, wrapped so that evaluating the
 * chunk yields the table; toLuaChunk gives exactly the same text.
 */
package com.evtanix.restore.core.lua

data class UserInfo(
    val sessionId: String,
    val userId: String,
    val lgAccount: String,
    val zjzhAccount: String,
    val lgPwd: String,
    val curQsid: String,
    val curWtid: String,
    val lastPageId: String = "0",
    val clientFunc: String = "01111111111000111111111101111101001111101",
    val appVersion: String = "G037.09.177.1.32",
    val isLogin: String = "0",
    val tradeMarketIndex: String = "0",
    val iosAutoLogin: String = "0",
    val tradeAccountIndex: String = "0",
) {
    /**
     * 序列化为返回 NetInitInfo 表的 Lua 代码块：`do local ret={...} return ret end`。
     */
    fun serialize(): String {
        val sb = StringBuilder()
        sb.append("do local ret={")
        sb.appendLuaField("m_nSessionID", sessionId)
        sb.appendLuaField("m_pszUserid", userId)
        sb.appendLuaField("m_nLastPageID", lastPageId)
        sb.appendLuaField("m_pszClientFunc", clientFunc)
        sb.appendLuaField("m_pszLgAccount", lgAccount)
        sb.appendLuaField("m_pszZJZHAccount", zjzhAccount)
        sb.appendLuaField("m_pszLgPwd", lgPwd)
        sb.appendLuaField("m_nCurQsid", curQsid)
        sb.appendLuaField("m_nCurWtid", curWtid)
        // The account type index is always written as 0; no property feeds it.
        sb.appendLuaField("m_nAccountTypeIndex", "0")
        sb.appendLuaField("m_pszAppVersion", appVersion)
        // Any isLogin value other than "1", such as "true" or "yes", is written as "0".
        sb.appendLuaField("m_bLogin", if (isLogin == "1") "1" else "0")
        sb.appendLuaField("m_nTradeMarketIndex", tradeMarketIndex)
        sb.appendLuaField("m_bIosAutoLogin", iosAutoLogin)
        sb.appendLuaField("m_nTradeAccountIndex", tradeAccountIndex)
        // Closing the do block keeps ret local to the chunk while the chunk still returns it.
        sb.append("} return ret end")
        return sb.toString()
    }

    fun toLuaChunk(): String = serialize()
}
