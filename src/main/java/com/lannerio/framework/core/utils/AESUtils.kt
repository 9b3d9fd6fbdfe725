/*
 * Encrypts and decrypts text with AES. The UTF-8 key bytes form the key, and the text goes in as
 * UTF-8 and comes out as Base64 without line breaks. encrypt lets cipher errors escape, while
 * decrypt turns them into null.
 */
package com.lannerio.framework.core.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES/ECB/PKCS5Padding with a 16-byte key, Base64 text in and out (the contact backups use it).
 */
object AESUtils {
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /**
     * Each call gets a new Cipher, so calls share no cipher state. A key whose UTF-8 form is not
     * 16, 24 or 32 bytes makes init throw.
     */
    private fun cipher(mode: Int, key: String): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply { init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")) }

    /** Null in, null out. */
    @JvmStatic
    fun encrypt(content: String?, key: String): String? {
        content ?: return null
        val bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** Null when [content] is null or not a cipher text of [key]. */
    @JvmStatic
    fun decrypt(content: String?, key: String): String? {
        content ?: return null
        return try {
            String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.NO_WRAP)), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
