/*
 * Stores one byte blob per file, encrypted with AES-GCM under an Android Keystore key and written
 * through AtomicFile, so a reader sees either the old file or the new one. write encrypts the data
 * and wraps the ciphertext in a small envelope. read checks the envelope's size and header and
 * then decrypts. It returns null for a missing file or for any failure, so a corrupt file looks
 * the same as an absent one. The purpose string is passed as GCM associated data, which binds each
 * file to its store, and the methods that touch the file are synchronized per instance.
 */
package com.evtanix.restore.core.lua

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.AtomicFile
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class KeystoreBlobStore(
    context: Context,
    fileName: String,
    purpose: String,
) {
    private val file = AtomicFile(context.getFileStreamPath(fileName))
    /**
     * Every instance shares KEY_ALIAS, so this per-purpose tag is what makes a blob copied into
     * another store's file fail authentication.
     */
    private val associatedData = "com.evtanix.restore:$purpose:v1".toByteArray(Charsets.US_ASCII)

    @Synchronized
    fun read(): ByteArray? {
        if (!file.baseFile.isFile) return null
        val envelope = runCatching { file.readFully() }.getOrNull() ?: return null
        // Valid sizes run from 34 bytes (4 magic, 1 version, 1 IV length, a 12-byte IV and a
        // 16-byte tag) up to 65,664 bytes (MAX_PLAIN_SIZE plus 128 bytes of framing).
        if (envelope.size !in MIN_ENVELOPE_SIZE..MAX_ENVELOPE_SIZE) {
            envelope.fill(0)
            return null
        }
        try {
            val buffer = ByteBuffer.wrap(envelope).order(ByteOrder.BIG_ENDIAN)
            val magic = ByteArray(MAGIC.size)
            buffer.get(magic)
            try {
                if (!magic.contentEquals(MAGIC)) return null
            } finally {
                magic.fill(0)
            }
            // Masking with 0xff reads the byte as unsigned, so 0x80 gives 128 rather than -128.
            val version = buffer.get().toInt() and 0xff
            if (version != VERSION) return null
            val ivLength = buffer.get().toInt() and 0xff
            // At least one byte must follow the IV to hold the ciphertext and tag.
            if (ivLength !in 12..16 || buffer.remaining() <= ivLength) return null
            val iv = ByteArray(ivLength).also(buffer::get)
            try {
                val ciphertext = ByteArray(buffer.remaining()).also(buffer::get)
                try {
                    val cipher = Cipher.getInstance(TRANSFORMATION)
                    cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(TAG_BITS, iv))
                    cipher.updateAAD(associatedData)
                    return cipher.doFinal(ciphertext)
                } finally {
                    ciphertext.fill(0)
                }
            } finally {
                iv.fill(0)
            }
        } catch (_: Exception) {
            return null
        } finally {
            envelope.fill(0)
        }
    }

    @Synchronized
    fun write(plain: ByteArray) {
        require(plain.isNotEmpty() && plain.size <= MAX_PLAIN_SIZE) { "secure blob length is out of range" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed here. The key requires randomized encryption, so the cipher picks a
        // fresh IV, which is read back from cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey())
        cipher.updateAAD(associatedData)
        val ciphertext = cipher.doFinal(plain)
        val iv = cipher.iv
        val output = ByteArrayOutputStream()
        // Envelope layout: magic, version, IV length, IV, ciphertext with GCM tag
        output.use {
            it.write(MAGIC)
            // OutputStream.write(Int) keeps only the low byte, so VERSION and the IV size each
            // take one byte.
            it.write(VERSION)
            it.write(iv.size)
            it.write(iv)
            it.write(ciphertext)
        }
        val envelope = output.toByteArray()
        try {
            // finishWrite replaces the base file only after the whole envelope is written. On any
            // error, failWrite drops the partial file and the error is rethrown.
            val stream = requireNotNull(file.startWrite())
            try {
                stream.write(envelope)
                stream.flush()
                file.finishWrite(stream)
            } catch (error: Throwable) {
                file.failWrite(stream)
                throw error
            }
        } finally {
            iv.fill(0)
            ciphertext.fill(0)
            envelope.fill(0)
        }
    }

    @Synchronized
    fun clear() {
        file.delete()
    }

    private fun secretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER)
        generator.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build(),
        )
        return generator.generateKey()
    }

    private companion object {
        const val KEYSTORE_PROVIDER = "AndroidKeyStore"
        const val KEY_ALIAS = "ths_restore_host_auth_v1"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val TAG_BITS = 128
        const val MAX_PLAIN_SIZE = 64 * 1024
        const val VERSION = 1
        val MAGIC = byteArrayOf(0x48, 0x58, 0x41, 0x31)
        const val MIN_ENVELOPE_SIZE = 4 + 1 + 1 + 12 + 16
        const val MAX_ENVELOPE_SIZE = MAX_PLAIN_SIZE + 128
    }
}
