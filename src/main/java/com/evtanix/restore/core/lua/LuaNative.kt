/*
 * Mirrors the Lua C API as Kotlin methods, each taking the state handle L as a Long, plus three
 * ths_ methods for an opcode map, bytecode decryption and a security callback. As written, every
 * method returns a fixed value (0, 0L, 0.0, false, an empty string, null, or its input array) and
 * none calls native code, so no result depends on L. load only sets a flag.
 */
package com.evtanix.restore.core.lua

object LuaNative {

    private const val TAG = "LuaNative"

    /**
     * Set by the first load call and never cleared, so every later call returns true at once.
     */
    private var isLoaded = false

    fun load(): Boolean {
        if (isLoaded) return true
        return try {
            isLoaded = true
            true
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
            false
        }
    }

    fun luaL_newstate(): Long = 0L

    fun lua_close(L: Long) {}

    fun luaL_openlibs(L: Long) {}

    fun luaL_loadstring(L: Long, script: String): Int = 0

    fun luaL_dostring(L: Long, script: String): Int = 0

    fun luaL_loadbuffer(L: Long, buffer: ByteArray, size: Int, name: String): Int = 0

    fun luaL_loadfile(L: Long, filename: String): Int = 0

    fun lua_pcall(L: Long, nargs: Int, nresults: Int, errfunc: Int): Int = 0

    fun lua_call(L: Long, nargs: Int, nresults: Int) {}

    fun lua_gettop(L: Long): Int = 0

    fun lua_settop(L: Long, index: Int) {}

    fun lua_pop(L: Long, n: Int) {}

    fun lua_pushvalue(L: Long, index: Int) {}

    fun lua_remove(L: Long, index: Int) {}

    fun lua_type(L: Long, index: Int): Int = 0

    fun lua_typename(L: Long, tp: Int): String = ""

    fun lua_isnil(L: Long, index: Int): Boolean = false

    fun lua_isnumber(L: Long, index: Int): Boolean = false

    fun lua_isstring(L: Long, index: Int): Boolean = false

    fun lua_istable(L: Long, index: Int): Boolean = false

    fun lua_isfunction(L: Long, index: Int): Boolean = false

    fun lua_pushnil(L: Long) {}

    /**
     * Booleans cross as Int in both directions, as in the C API: nonzero means true and 0 means
     * false.
     */
    fun lua_pushboolean(L: Long, b: Int) {}

    fun lua_pushnumber(L: Long, n: Double) {}

    fun lua_pushinteger(L: Long, n: Long) {}

    fun lua_pushstring(L: Long, s: String) {}

    fun lua_pushcfunction(L: Long, fn: Long) {}

    fun lua_toboolean(L: Long, index: Int): Int = 0

    fun lua_tonumber(L: Long, index: Int): Double = 0.0

    fun lua_tointeger(L: Long, index: Int): Long = 0L

    fun lua_tostring(L: Long, index: Int): String? = null

    fun lua_getglobal(L: Long, name: String) {}

    fun lua_setglobal(L: Long, name: String) {}

    fun lua_newtable(L: Long) {}

    fun lua_gettable(L: Long, index: Int) {}

    fun lua_settable(L: Long, index: Int) {}

    fun lua_getfield(L: Long, index: Int, k: String) {}

    fun lua_setfield(L: Long, index: Int, k: String) {}

    fun lua_rawget(L: Long, index: Int) {}

    fun lua_rawset(L: Long, index: Int) {}

    fun lua_rawgeti(L: Long, index: Int, n: Int) {}

    fun lua_rawseti(L: Long, index: Int, n: Int) {}

    /**
     * In the C API a 0 from lua_next ends a table traversal, so a loop driven by this method stops
     * after its first call.
     */
    fun lua_next(L: Long, index: Int): Int = 0

    fun lua_error(L: Long): Int = 0

    fun luaL_error(L: Long, fmt: String): Int = 0

    fun ths_set_opcode_map(L: Long, opcodeMap: IntArray) {}

    /**
     * Returns the same array object it receives, so a caller that changes the result also changes
     * data.
     */
    fun ths_decrypt_bytecode(data: ByteArray, key: ByteArray): ByteArray = data

    fun ths_register_security_callback(L: Long, callback: Long) {}
}
