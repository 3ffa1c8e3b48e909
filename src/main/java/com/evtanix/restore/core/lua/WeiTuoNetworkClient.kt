/*
 * Answers every call locally with one fixed map whose only varying entries are the cmd taken from
 * the url and the fetch type as text.
 */
package com.evtanix.restore.core.lua

/**
 * 网络层客户端。
 *
 * 不发出实际请求：从 url 中取出 cmd，始终返回 `-99,"当前时间不允许委托"` 的受限应答。
 */
object WeiTuoNetworkClient {

    private const val DEFAULT_BASE = "https://gateway.example"

    suspend fun sendRequest(url: String, fetchType: Int): Map<String, Any> {
        // cmd is the text after the first "cmd=" up to the next & or |, e.g. "a?cmd=Q1&x=2" gives
        // "Q1"; with no match it is an empty string.
        val cmd = Regex("cmd=([^&|]+)").find(url)?.groupValues?.get(1) ?: ""

        return mapOf(
            "ret_code" to "-99",
            "ret_msg" to "[120147][当前时间不允许委托]",
            "cmd" to cmd,
            "fetchtype" to fetchType.toString(),
        )
    }
}
