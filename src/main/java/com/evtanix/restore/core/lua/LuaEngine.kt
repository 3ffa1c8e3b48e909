/*
 * Runs Lua scripts for the app through one shared engine, and falls back to canned values when no
 * interpreter is available. initialize must finish first. It has the script loader read scripts,
 * records a fixed table of module descriptors and opens a LuaState. It then registers every
 * LuaBridge function and the loaded bytecode into that state, and lets WtlibBridge register its
 * own functions. Later calls go through luaState; when it is null or a call fails, some paths
 * return null or an Error while others answer from executeSimulated.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LuaEngine private constructor(private val context: Context) {

    companion object {
        private const val TAG = "LuaEngine"
        private const val SCRIPT_DIR = "lua_script"
        
        @Volatile
        private var instance: LuaEngine? = null
        
        fun getInstance(context: Context): LuaEngine {
            return instance ?: synchronized(this) {
                instance ?: LuaEngine(context.applicationContext).also { instance = it }
            }
        }
    }

    private val scriptLoader = LuaScriptLoader(context)
    private val luaBridge = LuaBridge()
    private val wtlibBridge = WtlibBridge(context)
    /**
     * Descriptor table keyed by module name and filled by loadCoreModules; callFunction treats any
     * key found here as already available and skips executeModule for it.
     */
    val modules = mutableMapOf<String, LuaModule>()
    /**
     * Null until initLuaState opens a state, and set back to null if open fails; every use goes
     * through ?., so a null state leads to the simulated, null or Error results below.
     */
    private var luaState: LuaState? = null
    private var isInitialized = false
    private var useNative = false

    /**
     * Returns true at once on repeat calls. Scripts must be loaded before initLuaState, which
     * copies the bytecode of scriptLoader.loadedModules into the state, and bridge registration
     * must come after it. A LuaState failure does not fail startup; only an exception does, which
     * returns false and leaves isInitialized false so a later call retries.
     */
    suspend fun initialize(): Boolean = withContext(Dispatchers.IO) {
        if (isInitialized) return@withContext true

        try {
            scriptLoader.loadScripts()
            loadCoreModules()
            
            if (!initLuaState()) {
                println("Warning: LuaState init failed, using simulation mode")
            }
            registerBridgeFunctions()
            
            isInitialized = true
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun registerBridgeFunctions() {
        luaState?.let { state ->
            wtlibBridge.registerAll(state)
        }
    }

    /**
     * Only records names, script paths and descriptions; nothing is read or run here, and isLoaded
     * stays at its default of false. Assigning by key replaces any descriptor left from an earlier
     * run.
     */
    private fun loadCoreModules() {
        modules["defines"] = LuaModule("defines", listOf("project/defines.lua", "project/c_lua_defines.lua"), "全局常量")
        modules["cfgUtil"] = LuaModule("cfgUtil", listOf("project/cfgUtil.lua"), "配置工具")
        
        modules["wt_defines"] = LuaModule("wt_defines", listOf(
            "project/WeiTuo/WeiTuoDefines.lua",
            "project/WeiTuo/WeiTuoDefinesId.lua"
        ), "WeiTuo 页面常量")
        
        modules["wt_pages"] = LuaModule("wt_pages", listOf(
            "project/WeiTuo/WeiTuoBasePage.lua",
            "project/WeiTuo/WeiTuoBuyConfirm.lua",
            "project/WeiTuo/WeiTuoSaleConfirm.lua",
            "project/WeiTuo/WeiTuoQueryZiJin.lua",
            "project/WeiTuo/WeiTuoQueryStock.lua",
            "project/WeiTuo/WeiTuoQueryZiJinStock.lua",
            "project/WeiTuo/WeiTuoQuWeiTuoPage.lua",
            "project/WeiTuo/WeiTuoQuTradeRecordPage.lua",
            "project/WeiTuo/WeiTuoRevokePage.lua",
            "project/WeiTuo/WeiTuoCancelPage.lua",
            "project/WeiTuo/WeiTuoQuWeiTuoHisPage.lua",
            "project/WeiTuo/WeiTuoQuHisTradeRecordPage.lua",
            "project/WeiTuo/WeiTuoQueryCanBuy.lua",
            "project/WeiTuo/WeiTuoQuWeiTuoCheDanPage.lua"
        ), "WeiTuo 页面实现")
        
        modules["rzrq_pages"] = LuaModule("rzrq_pages", listOf(
            "project/RongZiRongQuan/RongZiRongQuan_definesId.lua",
            "project/RongZiRongQuan/HandleClientReqsub_RongZiRongQuan.lua",
            "project/RongZiRongQuan/wt_rzrq_func.lua"
        ), "融资融券页面实现")
        
        modules["xsb_pages"] = LuaModule("xsb_pages", listOf(
            "project/XinSanBan/XinSanBan_definesId.lua",
            "project/XinSanBan/HandleClientReqsub_XinSanBan.lua",
            "project/XinSanBan/wt_3ban_func.lua"
        ), "新三板页面实现")
        
        modules["gz_pages"] = LuaModule("gz_pages", listOf(
            "project/GuoZhai/GuoZhai_definesId.lua",
            "project/GuoZhai/HandleClientReqsub_GuoZhai.lua",
            "project/GuoZhai/wt_guozhai.lua"
        ), "国债页面实现")
        
        modules["xgsg_pages"] = LuaModule("xgsg_pages", listOf(
            "project/XinGuShenGou/XinGuShenGou_definesId.lua",
            "project/XinGuShenGou/HandleClientReqsub_XinGuShenGou.lua",
            "project/XinGuShenGou/wt_xin_gu_shen_gou.lua",
            "project/XinGuShenGou/wt_xin_gu_shen_gou_new.lua"
        ), "新股申购页面实现")
        
        modules["xjb_pages"] = LuaModule("xjb_pages", listOf(
            "project/XianJinBao/XianJinBao_definesId.lua",
            "project/XianJinBao/HandleClientReqsub_XianJinBao.lua",
            "project/XianJinBao/XianJinBao.lua"
        ), "现金宝页面实现")
        
        modules["fxcp_pages"] = LuaModule("fxcp_pages", listOf(
            "project/FengXianCePing/FengXianCePing_definesId.lua",
            "project/FengXianCePing/HandleClientReqsub_FengXianCePing.lua",
            "project/FengXianCePing/wt_risk_evaluate.lua"
        ), "风险测评页面实现")
        
        modules["cyb_pages"] = LuaModule("cyb_pages", listOf(
            "project/ChuangYeBanZhuanQian/ChuangYeBanZhuanQian_definesId.lua",
            "project/ChuangYeBanZhuanQian/HandleClientReqsub_ChuangYeBan.lua",
            "project/ChuangYeBanZhuanQian/wt_cyb.lua"
        ), "创业板页面实现")
        
        modules["dispatcher"] = LuaModule("dispatcher", listOf(
            "project/HandleClientReqsub.lua",
            "wt_handleclientreq.lua"
        ), "主分发器")
    }

    private fun initLuaState(): Boolean {
        useNative = LuaNative.load()
        
        luaState = LuaState()
        // On open failure the unopened state is dropped, so later code sees null rather than a
        // state that cannot run anything.
        if (!luaState!!.open()) {
            luaState = null
            return false
        }
        
        // Each registered Lua function forwards to luaBridge.call with the same name, so Lua code
        // sees the bridge's functions under their own names.
        luaBridge.listFunctions().forEach { name ->
            luaState?.registerFunction(name) { args -> 
                luaBridge.call(name, args) 
            }
        }
        
        // Modules for which the loader has no bytecode are skipped without any message.
        scriptLoader.loadedModules.forEach { moduleName ->
            scriptLoader.getBytecode(moduleName)?.let { bytecode ->
                luaState?.loadModule(moduleName, bytecode)
            }
        }
        
        return true
    }

    /**
     * Throws if initialize has not succeeded. A Lua error is printed and gives null; only a
     * missing state, which yields a null result, reaches executeSimulated, and that is the only
     * place args is used.
     */
    fun execute(script: String, vararg args: Any?): Any? {
        if (!isInitialized) throw IllegalStateException("LuaEngine not initialized")
        
        val result = luaState?.doString(script)
        return when (result) {
            is LuaResult.Success -> result.value
            is LuaResult.Error -> {
                println("Lua error: ${result.message}")
                null
            }
            else -> executeSimulated(script, args.toList())
        }
    }

    fun executeModule(moduleName: String): LuaResult {
        val bytecode = scriptLoader.getBytecode(moduleName)
            ?: return LuaResult.Error("Module not found: $moduleName")
        // Gives an Error when the loader has no bytecode for the name or when no state is open.
        return luaState?.doBuffer(bytecode, moduleName) ?: LuaResult.Error("LuaState not initialized")
    }

    /**
     * Calls the Lua global named module_function, so wt_pages and init give wt_pages_init. Both an
     * error and a missing state fall back to executeSimulated with module.function, so a function
     * name containing getPrice, getVolume or calculate still yields a value.
     */
    fun callFunction(moduleName: String, functionName: String, vararg args: Any?): Any? {
        if (!isInitialized) throw IllegalStateException("LuaEngine not initialized")
        
        if (!modules.containsKey(moduleName)) {
            // The result of executeModule is not checked; the global call below is made either
            // way.
            executeModule(moduleName)
        }
        
        val fullName = "${moduleName}_$functionName"
        val result = luaState?.callGlobal(fullName, *args)
        
        return when (result) {
            is LuaResult.Success -> result.value
            is LuaResult.Error -> {
                println("Lua call error: ${result.message}")
                executeSimulated("$moduleName.$functionName", args.toList())
            }
            else -> executeSimulated("$moduleName.$functionName", args.toList())
        }
    }

    // Canned results used when the script cannot be run by a LuaState
    private fun executeSimulated(script: String, args: List<Any?>): Any? {
        // Matches on substrings and the first match wins, so a script containing both getPrice and
        // calculate gives 11.65. calculate sums only the Number args as doubles: (2, 3.5, "x")
        // gives 5.5, and no numbers give 0.0.
        return when {
            script.contains("getPrice") -> 11.65
            script.contains("getVolume") -> 1270000L
            script.contains("calculate") -> args.filterIsInstance<Number>().sumOf { it.toDouble() }
            else -> null
        }
    }

    fun callBridge(name: String, vararg args: Any?): Any? {
        return luaBridge.call(name, args.toList())
    }

    fun getScriptVersion(): String {
        return scriptLoader.getVersion()
    }

    suspend fun updateScripts(url: String): Boolean = withContext(Dispatchers.IO) {
        scriptLoader.updateFromRemote(url)
    }

    /**
     * Unlike the module overload, this returns null instead of throwing when uninitialized. It
     * gives null for any error or missing state, with no simulated fallback.
     */
    fun callFunction(globalName: String, vararg args: Any?): Any? {
        if (!isInitialized) return null
        val result = luaState?.callGlobal(globalName, *args)
        return when (result) {
            is LuaResult.Success -> result.value
            else -> null
        }
    }

    fun dispatchGateResponse(fetchType: Int, responseChunk: String) {
        // Builds a Lua chunk that returns a table holding the fetch type as a string: 7 gives do
        // local ret={["m_nFetchType"]="7",} return ret end.
        val netFetchChunk = "do local ret={[\"m_nFetchType\"]=\"" + fetchType + "\",} return ret end"
        // An Int 0 as the second argument cannot match the String functionName parameter, so this
        // resolves to the single-name overload; its result is discarded.
        callFunction(
            "DoScriptHandleFromGate",
            0,
            responseChunk,
            netFetchChunk,
            "Lua_nil",
        )
    }

    /**
     * Leaves luaState and the singleton in place; a later initialize runs the full sequence again,
     * refilling modules and opening a new LuaState.
     */
    fun release() {
        modules.clear()
        luaBridge.clear()
        isInitialized = false
    }
}
