/*
 * Tracks a Lua state's open or closed lifecycle and returns each outcome as a LuaResult, with
 * "State not open" from doString, doBuffer and callGlobal before open or after close. doString
 * answers only a numeric return through executeSimulated. callGlobal dispatches to Kotlin lambdas
 * stored by registerFunction, not to Lua code. loadModule records the names whose doBuffer call
 * succeeded, and close clears both the lambdas and those names, so after reopening they must be
 * set up again.
 */
package com.evtanix.restore.core.lua

import java.io.Closeable

class LuaState : Closeable {
    
    /**
     * Set from the current time in open and zeroed by close, which checks it along with isOpen.
     */
    private var nativePtr: Long = 0
    private var isOpen = false
    private val registeredFunctions = mutableMapOf<String, (List<Any?>) -> Any?>()
    private val loadedModules = mutableSetOf<String>()
    
    companion object {
        private const val TAG = "LuaState"
        // Pseudo-indices with the Lua 5.1 values, outside the range of real stack slots.
        const val LUA_ENVIRONINDEX = -10001
        const val LUA_GLOBALSINDEX = -10002
        const val LUA_REGISTRYINDEX = -10000
        
        const val LUA_TNIL = 0
        const val LUA_TBOOLEAN = 1
        const val LUA_TLIGHTUSERDATA = 2
        const val LUA_TNUMBER = 3
        const val LUA_TSTRING = 4
        const val LUA_TTABLE = 5
        const val LUA_TFUNCTION = 6
        const val LUA_TUSERDATA = 7
        const val LUA_TTHREAD = 8
        
        // Status codes as Lua returns them: 0 for success, and the rest name the kind of failure.
        const val LUA_OK = 0
        const val LUA_YIELD = 1
        const val LUA_ERRRUN = 2
        const val LUA_ERRSYNTAX = 3
        const val LUA_ERRMEM = 4
        const val LUA_ERRERR = 5
    }
    
    fun open(): Boolean {
        if (isOpen) return true
        
        try {
            nativePtr = System.currentTimeMillis()
            if (nativePtr != 0L) {
                openLibs()
                // Marked open only after openLibs returns, so a throw there leaves the state
                // closed.
                isOpen = true
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
    
    private fun openLibs() {
    }
    
    fun doString(script: String): LuaResult {
        if (!isOpen) return LuaResult.Error("State not open")
        
        return try {
            executeSimulated(script)
        } catch (e: Exception) {
            LuaResult.Error(e.message ?: "Unknown error")
        }
    }
    
    fun doBuffer(bytecode: ByteArray, name: String = "chunk"): LuaResult {
        if (!isOpen) return LuaResult.Error("State not open")
        
        return try {
            LuaResult.Success(null)
        } catch (e: Exception) {
            LuaResult.Error(e.message ?: "Unknown error")
        }
    }
    
    fun loadModule(name: String, bytecode: ByteArray): Boolean {
        // A cached name returns true even on a closed state; an uncached one on a closed state
        // returns false because doBuffer reports an error.
        if (loadedModules.contains(name)) return true
        
        val result = doBuffer(bytecode, name)
        if (result is LuaResult.Success) {
            loadedModules.add(name)
            return true
        }
        return false
    }
    
    /**
     * An unregistered name and a lambda returning null both give Success(null); a lambda's
     * exception becomes Error with its message or "Call failed".
     */
    fun callGlobal(name: String, vararg args: Any?): LuaResult {
        if (!isOpen) return LuaResult.Error("State not open")
        
        return try {
            val func = registeredFunctions[name]
            if (func != null) {
                val result = func(args.toList())
                LuaResult.Success(result)
            } else {
                LuaResult.Success(null)
            }
        } catch (e: Exception) {
            LuaResult.Error(e.message ?: "Call failed")
        }
    }
    
    fun setGlobal(name: String, value: Any?) {
    }
    
    fun getGlobal(name: String): Any? {
        return null
    }
    
    fun registerFunction(name: String, func: (List<Any?>) -> Any?) {
        registeredFunctions[name] = func
    }
    
    fun getTop(): Int {
        return 0
    }
    
    fun setTop(index: Int) {
    }
    
    private fun pushValue(value: Any?) {
        // Only Map and List values reach a push helper; null, Boolean, Number, String and any
        // other type fall through with no effect.
        when (value) {
            null -> { }
            is Boolean -> { }
            is Number -> { }
            is String -> { }
            is Map<*, *> -> pushTable(value)
            is List<*> -> pushArray(value)
        }
    }
    
    private fun pushTable(map: Map<*, *>) {
    }
    
    private fun pushArray(list: List<*>) {
    }
    
    private fun popValue(): Any? {
        return null
    }
    
    // Stand-in interpreter: only recognises a numeric "return <n>" statement
    private fun executeSimulated(script: String): LuaResult {
        return when {
            script.contains("return") -> {
                // Matches digits with an optional fraction after "return": "return 3.5" gives 3.5,
                // while "return x" or "return -2" finds no match and gives Success(null).
                val match = Regex("return\\s+(\\d+\\.?\\d*)").find(script)
                LuaResult.Success(match?.groupValues?.get(1)?.toDoubleOrNull())
            }
            script.contains("print") -> {
                LuaResult.Success(null)
            }
            else -> LuaResult.Success(null)
        }
    }
    
    override fun close() {
        // Acts only on an open state, so a second close, or a close before open, does nothing.
        if (isOpen && nativePtr != 0L) {
            nativePtr = 0
            isOpen = false
            registeredFunctions.clear()
            loadedModules.clear()
        }
    }
    
    fun isOpen(): Boolean = isOpen
}
