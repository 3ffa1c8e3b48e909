/*
 * Exposes a fixed set of native helpers to a Lua state under "wtlib." names: bitwise ops, session
 * storage handed to SessionManager, an async network send, cached config lookup, time, Base64,
 * logging, message templating and MD5. registerAll must run on a LuaState before scripts call
 * these names. SendData launches on the scope and calls WeiTuoNetworkClient. It turns the returned
 * map into a Lua chunk string with buildResponseChunk and passes it, with the request type, to
 * onGateResponse. Config strings go in through setJsonConfig and are read back by GetJsonConfig
 * from one concurrent map shared across threads.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.util.Base64
import android.util.Log
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * wtlib.* Bridge Functions
 */
class WtlibBridge(
    private val context: Context,
    private val sessionManager: SessionManager = SessionManager,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) {
    // 委托请求回调
    var onGateResponse: ((Int, String) -> Unit)? = null

    private val reqSeq = AtomicInteger(1)
    /**
     * Keys are either a bare module name or "module/key", matching the two lookup forms in
     * getJsonConfig.
     */
    private val configCache = ConcurrentHashMap<String, String>()
    /**
     * Captured at construction, so GetTimeSinceBoot measures milliseconds since this bridge was
     * created.
     */
    private val bootTime = System.currentTimeMillis()

    fun registerAll(luaState: LuaState) {
        luaState.apply {
            // 位运算
            registerFunction("wtlib.c_and") { args ->
                ((args.getOrNull(0) as? Number)?.toLong() ?: 0L).and((args.getOrNull(1) as? Number)?.toLong() ?: 0L).toDouble()
            }
            // As with c_and, missing or non-numeric operands count as 0 and fractions are
            // truncated to Long, so c_or(5, 2.9) gives 5 or 2 = 7.0.
            registerFunction("wtlib.c_or") { args ->
                ((args.getOrNull(0) as? Number)?.toLong() ?: 0L).or((args.getOrNull(1) as? Number)?.toLong() ?: 0L).toDouble()
            }

            // 会话管理
            registerFunction("wtlib.GetSessionInfo") { args ->
                val key = args.getOrNull(0) as? String ?: return@registerFunction null
                sessionManager.getSessionInfo(key)
            }
            registerFunction("wtlib.SetSessionInfo") { args ->
                val key = args.getOrNull(0) as? String ?: return@registerFunction null
                // A missing key returns null without touching the session, while a missing or
                // non-string value stores an empty string.
                val value = args.getOrNull(1) as? String ?: ""
                sessionManager.setSessionInfo(key, value)
                null
            }
            registerFunction("wtlib.FreeSessionInfo") { args ->
                val key = args.getOrNull(0) as? String ?: return@registerFunction null
                sessionManager.freeSessionInfo(key)
                null
            }

            // 网络请求
            registerFunction("wtlib.SendData") { args ->
                val url = args.getOrNull(0) as? String ?: ""
                // Defaults to 0 and is passed back to onGateResponse, so the callback can tell
                // responses apart by type.
                val type = (args.getOrNull(1) as? Number)?.toInt() ?: 0
                val userdata = args.getOrNull(2)
                // Returns to Lua at once; the result arrives later through onGateResponse.
                sendData(url, type, userdata)
                null
            }

            // 配置
            registerFunction("wtlib.GetJsonConfig") { args ->
                val module = args.getOrNull(0) as? String ?: ""
                val key = args.getOrNull(1) as? String
                getJsonConfig(module, key)
            }

            // 时间
            registerFunction("wtlib.GetMicrotime") { _ -> System.currentTimeMillis() * 1000L }
            // GetMicrotime scales the millisecond clock by 1000, so its last three digits are
            // always zero.
            registerFunction("wtlib.GetTimeSinceBoot") { _ -> (System.currentTimeMillis() - bootTime).toDouble() }

            // 编码
            registerFunction("wtlib.base64ex_encode") { args ->
                val s = args.getOrNull(0) as? String ?: ""
                Base64.encodeToString(s.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            }
            registerFunction("wtlib.base64ex_decode") { args ->
                val s = args.getOrNull(0) as? String ?: ""
                try {
                    // Malformed input makes decode throw, and the input string is then returned
                    // unchanged.
                    String(Base64.decode(s, Base64.DEFAULT), Charsets.UTF_8)
                } catch (e: Exception) { s }
            }

            // 日志
            registerFunction("wtlib.FilterLogPrint") { args ->
                val msg = args.getOrNull(0) as? String ?: ""
                Log.d("WtlibLua", msg)
                null
            }

            // 消息处理
            registerFunction("wtlib.GetRetMsgFlag") { args ->
                val msg = args.getOrNull(0) as? String ?: ""
                // Returns the first bracketed digit run, so "ok [1203] done" gives "1203"; no
                // match gives "".
                Regex("\\[(\\d+)\\]").find(msg)?.groupValues?.get(1) ?: ""
            }
            registerFunction("wtlib.RetMsgReplace") { args ->
                val template = args.getOrNull(0) as? String ?: ""
                val params = args.getOrNull(1) as? Map<*, *>
                // A non-Map second argument becomes null, so the template comes back unchanged.
                retMsgReplace(template, params)
            }

            // 加密
            registerFunction("wtlib.Md5_encode") { args ->
                val s = args.getOrNull(0) as? String ?: ""
                md5(s)
            }
        }
    }

    // ===== 委托请求 → 网络客户端 → 回调 =====

    private fun sendData(url: String, type: Int, userdata: Any?) {
        // Failures are only logged, and then the callback is not invoked. The callback runs on the
        // scope's thread, which is IO by default.
        scope.launch {
            try {
                val response = WeiTuoNetworkClient.sendRequest(url, type)
                val chunk = buildResponseChunk(response, type)
                onGateResponse?.invoke(type, chunk)
            } catch (e: Exception) {
                Log.e("WtlibBridge", "sendData failed: ${e.message}")
            }
        }
    }

    /** 将 Map 返回值转为 Lua table chunk 字符串 */
    internal fun buildResponseChunk(resp: Map<String, Any>, fetchType: Int): String {
        // All values become quoted strings, with one level of nesting. {"code":0,"data":{"a":"x"}}
        // yields do local ret={["code"]="0",["data"]={["a"]="x",},} return ret end, which is valid
        // because Lua allows trailing commas.
        return buildString {
            append("do local ret={")
            resp.forEach { (k, v) ->
                if (v is Map<*, *>) {
                    append("[\"${luaEscape(k)}\"]={")
                    v.forEach { (mk, mv) -> append("[\"${luaEscape(mk.toString())}\"]=\"${luaEscape(mv.toString())}\",") }
                    append("},")
                } else {
                    append("[\"${luaEscape(k)}\"]=\"${luaEscape(v.toString())}\",")
                }
            }
            append("} return ret end")
        }
    }

    // 转义 Lua 字符串字面量中的特殊字符
    private fun luaEscape(s: String): String {
        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled.
        return s.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    private fun getJsonConfig(module: String, key: String?): String? {
        // ("quote", "url") looks up "quote/url", while ("quote", null) looks up "quote".
        val cacheKey = if (key != null) "$module/$key" else module
        return configCache[cacheKey]
    }

    fun setJsonConfig(module: String, json: String) {
        // Stored under the module alone, so only a GetJsonConfig call with a nil key finds it.
        configCache[module] = json
    }

    private fun retMsgReplace(template: String, params: Map<*, *>?): String {
        var result = template
        // Each "{name}" is replaced in map iteration order, so "Hi {n}" with n="x" gives "Hi x".
        // Unknown placeholders stay, and a later entry can rewrite text inserted by an earlier
        // one.
        params?.forEach { (k, v) ->
            result = result.replace("{$k}", v.toString())
        }
        return result
    }

    private fun md5(s: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(s.toByteArray(Charsets.UTF_8))
        // %x formats a negative byte as unsigned, so -1 gives "ff" and the result is 32 lowercase
        // hex characters.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
