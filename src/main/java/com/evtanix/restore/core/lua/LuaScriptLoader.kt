/*
 * Copies the lua_script asset folder into app storage on first use, then reads its version and
 * walks the tree. It keeps .lua files as text and .luac files as bytes, keyed by path relative to
 * that folder. loadScripts must run before the getters, which otherwise see empty maps and version
 * "0.0.0". Compiled files that fail the LuaBytecode check are XOR-decrypted, then remapped with
 * OpcodeUtils.THS_TO_STANDARD when valid. A file that fails to load is logged and skipped without
 * stopping the rest.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import org.json.JSONObject

class LuaScriptLoader(private val context: Context) {
    
    /**
     * Its existence alone decides whether assets are copied, so an existing but empty directory is
     * never refilled.
     */
    private val scriptsDir = File(context.filesDir, SCRIPT_DIR)
    private var version = "0.0.0"
    private val loadedScripts = mutableMapOf<String, String>()
    /**
     * Keys drop ".luac" while loadedScripts keys keep ".lua", e.g. "ui/main.luac" is stored as
     * "ui/main".
     */
    private val loadedBytecode = mutableMapOf<String, ByteArray>()
    
    companion object {
        private const val SCRIPT_DIR = "lua_script"
        private const val VERSION_FILE = "version.json"
        // XOR key for encrypted bytecode files
        private val DECRYPT_KEY = byteArrayOf(
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(),
            0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte()
        )
    }
    
    /**
     * Returns false only when the asset copy threw and removed the directory; a null asset listing
     * still returns true with nothing loaded.
     */
    fun loadScripts(): Boolean {
        if (!scriptsDir.exists()) {
            scriptsDir.mkdirs()
            copyFromAssets()
            if (!scriptsDir.exists()) return false
        }
        
        readVersion()
        loadAllScripts(scriptsDir)
        return true
    }
    
    private fun copyFromAssets() {
        try {
            // A null listing skips the copy. Any exception ends the loop and removes the directory,
            // so the copy runs again on the next load.
            val assets = context.assets.list(SCRIPT_DIR) ?: return
            for (asset in assets) {
                val inputStream = context.assets.open("$SCRIPT_DIR/$asset")
                val outputFile = File(scriptsDir, asset)
                FileOutputStream(outputFile).use { output ->
                    inputStream.copyTo(output)
                }
                inputStream.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            scriptsDir.deleteRecursively()
        }
    }
    
    private fun readVersion() {
        val versionFile = File(scriptsDir, VERSION_FILE)
        if (versionFile.exists()) {
            try {
                val json = JSONObject(versionFile.readText())
                // A missing key gives "0.0.0"; an unreadable file or bad JSON leaves the previous
                // value.
                version = json.optString("version", "0.0.0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    /**
     * Recurses depth first; files with other extensions are ignored, and a null listing adds
     * nothing.
     */
    private fun loadAllScripts(dir: File) {
        dir.listFiles()?.forEach { file ->
            when {
                file.isDirectory -> loadAllScripts(file)
                file.extension == "lua" -> loadScript(file)
                file.extension == "luac" -> loadCompiledScript(file)
            }
        }
    }
    
    private fun loadScript(file: File) {
        try {
            val content = file.readText()
            val relativePath = file.relativeTo(scriptsDir).path
            loadedScripts[relativePath] = content
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun loadCompiledScript(file: File) {
        try {
            var bytecode = file.readBytes()
            
            // Checking first keeps plain bytecode from being XORed; a file still invalid after one
            // decryption is stored as decrypted bytes without remapping.
            if (!LuaBytecode.isValidBytecode(bytecode)) {
                bytecode = decrypt(bytecode)
            }
            
            if (LuaBytecode.isValidBytecode(bytecode)) {
                bytecode = LuaBytecode.remapBytecode(bytecode, OpcodeUtils.THS_TO_STANDARD)
            }
            
            val relativePath = file.relativeTo(scriptsDir).path.replace(".luac", "")
            loadedBytecode[relativePath] = bytecode
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    fun getBytecode(name: String): ByteArray? {
        return loadedBytecode[name]
    }
    
    fun getLoadedModules(): Set<String> {
        // The returned set is the map's own key view, so it reflects modules loaded later.
        return loadedBytecode.keys
    }
    
    private fun decrypt(data: ByteArray): ByteArray {
        val result = ByteArray(data.size)
        for (i in data.indices) {
            // Byte i uses key byte i mod the key length of 16, so index 17 uses key byte 1; the
            // output has the same length as the input.
            result[i] = (data[i].toInt() xor DECRYPT_KEY[i % DECRYPT_KEY.size].toInt()).toByte()
        }
        return result
    }
    
    fun getScript(name: String): String? {
        return loadedScripts[name]
    }
    
    fun getVersion(): String = version
    
    fun updateFromRemote(url: String): Boolean {
        return false
    }
}
