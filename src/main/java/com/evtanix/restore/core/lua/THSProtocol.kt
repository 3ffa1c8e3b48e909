/*
 * Holds the command, page, fetch and field id constants and builds request frames by passing a
 * WeiTuoEnvelopeHeader to WeiTuoEnvelopeCodec. It also turns flat Kotlin maps into a Lua do-block
 * that returns a table and parses ["key"]=value entries back into a map. parseLuaTable's unescape
 * reverses the escapes written by escape.
 */
package com.evtanix.restore.core.lua

object THSProtocol {
    const val HEAD_LENGTH = 0x4C
    const val CMD_OPEN_PAGE = 0x0101FFFF
    /** @see CMD_OPEN_PAGE */
    @Deprecated("This value is an OPEN_PAGE client command, not a gate response")
    const val CMD_GATE_RESPONSE = CMD_OPEN_PAGE
    @Deprecated("A single command cannot represent every page; pass an explicit cmdType")
    const val CMD_CLIENT_REQUEST = 0x010107D1
    const val CMD_QUERY_FUNDS = 0x010107DC

    /**
     * CMD_BUY has the same value as CMD_CLIENT_REQUEST, so the two cannot be told apart on the
     * wire.
     */
    const val CMD_BUY = CMD_CLIENT_REQUEST
    const val CMD_SELL = 0x010107D2
    const val CMD_REVOKE = 0x01011216

    const val PAGE_QUERY_FUNDS_AND_POSITIONS = 1891
    /** @see PAGE_QUERY_FUNDS_AND_POSITIONS */
    @Deprecated("Legacy static entry; current UI uses PAGE_QUERY_FUNDS_AND_POSITIONS")
    const val PAGE_QUERY_FUNDS = 1807
    /** @see PAGE_QUERY_FUNDS_AND_POSITIONS */
    @Deprecated("Legacy static entry; current UI uses PAGE_QUERY_FUNDS_AND_POSITIONS")
    const val PAGE_QUERY_POSITIONS = 1808
    const val PAGE_TODAY_TRADES = 1810
    const val PAGE_TODAY_ORDERS = 1811
    const val PAGE_BUY = 1804
    const val PAGE_SELL = 1805
    const val PAGE_REVOKE = 1822
    const val PAGE_CANCEL_NEW = 1823
    const val PAGE_BUY_CONFIRM = 1820
    const val PAGE_SELL_CONFIRM = 1821
    const val PAGE_HISTORY_TRADES = 1824
    const val PAGE_HISTORY_ORDERS = 1825

    const val FETCH_QUERY_POSITIONS = 11300
    const val FETCH_QUERY_FUNDS = 11301
    const val FETCH_BUY_CONFIRM = 11309
    const val FETCH_SELL_CONFIRM = 11312
    const val FETCH_DIRECT_BUY_CONFIRM = 11316
    const val FETCH_DIRECT_SELL_CONFIRM = 11317
    const val FETCH_TODAY_TRADES = 11810

    val FIELD_STOCK_CODE = "2102"
    val FIELD_PRICE = "2127"
    val FIELD_BUY_AMOUNT = "36615"
    val FIELD_SELL_AMOUNT = "36621"
    val FIELD_MARKET_CODE = "36672"

    /**
     * 构建委托请求包：由 WeiTuoEnvelopeCodec 编码报文头与 payload
     *
     * @param reqInstId 请求实例ID
     * @param lId 默认取 reqInstId 的低 16 位
     */
    fun buildRequest(
        pageId: Int,
        cmdType: Int,
        reqInstId: Int,
        payload: ByteArray,
        lId: Int = reqInstId and 0xFFFF,
        frameId: Int = 0,
    ): ByteArray {
        // The header takes five positional Ints, so their order must match WeiTuoEnvelopeHeader's
        // constructor; a swap would still compile. By default lId is the low 16 bits of reqInstId,
        // e.g. 0x12345 gives 0x2345.
        return WeiTuoEnvelopeCodec.encode(
            header = WeiTuoEnvelopeHeader(
                lId,
                cmdType,
                pageId,
                frameId,
                reqInstId,
            ),
            payload = payload,
        )
    }

    fun ios16ObservedCommandIdsForPage(pageId: Int): Set<Int> =
        WeiTuoConstants.ios16ObservedCommandIds(pageId)

    // ============================================================
    // Lua Table 构建/解析
    // ============================================================

    /**
     * 构建 Lua table 字符串
     * @param data 键值对
     * @return Lua 代码块 如 do local ret={["key1"]="val1",["key2"]="val2"} return ret end
     */
    fun buildLuaTable(data: Map<String, Any>): String {
        // The first flag puts commas only between entries, so an empty map yields "do local ret={}
        // return ret end". E.g. a to "1" and b to mapOf(c to 2) gives do local
        // ret={["a"]="1",["b"]={["c"] = "2"}} return ret end.
        val sb = StringBuilder("do local ret={")
        var first = true
        for ((key, value) in data) {
            if (!first) sb.append(",")
            // Only one level of nesting is built; a map inside a nested map is written as its
            // toString text.
            if (value is Map<*, *>) {
                // 嵌套 table
                sb.append("[\"").append(escape(key)).append("\"]=")
                sb.append(buildNestedTable(value as Map<*, *>))
            } else {
                sb.append("[\"").append(escape(key)).append("\"]=\"").append(escape(value.toString())).append("\"")
            }
            first = false
        }
        sb.append("} return ret end")
        return sb.toString()
    }

    /**
     * 构建嵌套的 Lua table
     */
    private fun buildNestedTable(data: Map<*, *>): String {
        val sb = StringBuilder("{")
        var first = true
        for ((key, value) in data) {
            if (!first) sb.append(",")
            // Spaces around = are accepted by parseLuaTable's \s*, and keys and values here go
            // through toString, so null becomes "null".
            sb.append("[\"").append(escape(key.toString())).append("\"] = \"")
                .append(escape(value.toString())).append("\"")
            first = false
        }
        sb.append("}")
        return sb.toString()
    }

    /**
     * Escapes only backslash, quote, \n and \r; unlike escapeLuaString, tabs and other control
     * characters are left as they are.
     */
    private fun escape(value: String): String {
        val escaped = StringBuilder(value.length)
        value.forEach { char ->
            when (char) {
                '\\' -> escaped.append("\\\\")
                '"' -> escaped.append("\\\"")
                '\n' -> escaped.append("\\n")
                '\r' -> escaped.append("\\r")
                else -> escaped.append(char)
            }
        }
        return escaped.toString()
    }

    /**
     * Backslash plus n or r becomes a newline or carriage return, and any other escaped character
     * is taken literally, so \\ gives \ and \" gives "; a lone trailing backslash is kept.
     */
    private fun unescape(value: String): String {
        val out = StringBuilder(value.length)
        var i = 0
        while (i < value.length) {
            val c = value[i]
            if (c == '\\' && i + 1 < value.length) {
                i++
                when (val n = value[i]) {
                    'n' -> out.append('\n')
                    'r' -> out.append('\r')
                    else -> out.append(n)
                }
            } else {
                out.append(c)
            }
            i++
        }
        return out.toString()
    }

    /**
     * 解析 Lua table 字符串为 key=value Map
     * @param response Lua table 字符串
     * @return 键值对 Map
     */
    fun parseLuaTable(response: String): Map<String, String> {
        val result = mutableMapOf<String, String>()

        // 简单解析 Lua table 条目: ["key1"]="val1"
        val regex = Regex("""\["([^"]+)"\]\s*=\s*(?:"((?:[^"\\]|\\[\s\S])*)"|([^",}\]]+))""")
        // findAll matches entries anywhere, so the surrounding do/return text is ignored.
        val matches = regex.findAll(response)
        for (match in matches) {
            val key = match.groupValues[1]
            val quoted = match.groups[2]
            val value = if (quoted != null) unescape(quoted.value) else match.groupValues[3]
            // On a duplicate key the later entry wins.
            result[key] = value
        }
        return result
    }
}
