/*
 * Maps names to handlers that take an argument list. Registering a name again replaces its
 * handler, and call returns null for an unknown name, which exists can tell apart from a null
 * result.
 */
package com.evtanix.restore.core.lua

class LuaBridge {
    private val functions = mutableMapOf<String, (List<Any?>) -> Any?>()

    fun register(name: String, handler: (List<Any?>) -> Any?) {
        functions[name] = handler
    }

    fun call(name: String, args: List<Any?>): Any? {
        return functions[name]?.invoke(args)
    }

    fun exists(name: String): Boolean = functions.containsKey(name)

    fun listFunctions(): List<String> = functions.keys.toList()

    fun clear() { functions.clear() }
}
