/*
 * Describes a named group of Lua script paths with a loaded flag.
 */
package com.evtanix.restore.core.lua

data class LuaModule(
    val name: String,
    val scripts: List<String>,
    val description: String,
    var isLoaded: Boolean = false
)
