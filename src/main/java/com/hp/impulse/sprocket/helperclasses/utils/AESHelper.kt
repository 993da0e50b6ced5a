/*
 * Encrypts and decrypts strings with AES and exchanges the ciphertext as Base64 text. Both
 * directions build the key the same way: the caller's seed string as UTF-8 bytes when one is
 * given, otherwise a key that getKey derives from a built-in constant. So decrypt only recovers
 * text that encrypt produced with the same seed argument. Any failure is logged and becomes a null
 * result rather than an exception.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.util.Base64
import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESHelper {

    private val TAG = AESHelper::class.java.canonicalName

    private const val seedValue = "REDACTED"
    private const val encryptionAlgotithmAes = "AES"
    private const val messageDigestAlgorithm = "SHA-1"
    /**
     * SHA-1 yields 20 bytes, and keeping the first 16 gives a 128-bit AES key.
     */
    private const val arrayIndexNumber = 16

    private var encodingTypeUtf8 = "UTF-8"


    @JvmOverloads
    fun encrypt(clearText: String?, seedValue: String? = null): String? {
        if (clearText == null) return null
        var encryptedText: String? = null
        try {
            val seed = if (seedValue != null) seedValue.toByteArray(Charset.forName(encodingTypeUtf8)) else getKey()
            val keySpec = SecretKeySpec(seed, encryptionAlgotithmAes)
            val cipher = Cipher.getInstance(encryptionAlgotithmAes)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)
            val rawByteArray = clearText.toByteArray(Charset.forName(encodingTypeUtf8))
            val encryptedByteArray = cipher.doFinal(rawByteArray)
            val base64EncodedEncryptedString = Base64.encodeToString(encryptedByteArray, Base64.DEFAULT)
            // Base64.DEFAULT inserts line breaks, so newlines and other characters up to space are
            // stripped from both ends.
            encryptedText = base64EncodedEncryptedString.trim { it <= ' ' }
        } catch (ex: Exception) {
            Log.e(TAG, ex.message!!)
        }
        return encryptedText
    }

    @JvmOverloads
    fun decrypt(encryptedText: String?, seedValue: String? = null): String? {
        if (encryptedText == null) return null
        var clearText: String? = null
        try {
            val seed = if (seedValue != null) seedValue.toByteArray(Charset.forName(encodingTypeUtf8)) else getKey()
            val keySpec = SecretKeySpec(seed, encryptionAlgotithmAes)
            val cipher = Cipher.getInstance(encryptionAlgotithmAes)
            cipher.init(Cipher.DECRYPT_MODE, keySpec)
            val encryptedByteArray = Base64.decode(encryptedText, Base64.DEFAULT)
            val decryptedByteArray = cipher.doFinal(encryptedByteArray)
            clearText = String(decryptedByteArray, Charset.forName(encodingTypeUtf8))
        } catch (ex: Exception) {
            Log.e(TAG, ex.message!!)
        }
        return clearText
    }


    private fun getKey(): ByteArray? {

        var key: ByteArray? = null
        try {
            val rawKey = seedValue.toByteArray(Charset.forName(encodingTypeUtf8))
            val messageDigest = MessageDigest.getInstance(messageDigestAlgorithm)
            key = messageDigest.digest(rawKey)
            key = Arrays.copyOf(key, arrayIndexNumber)

        } catch (ex: UnsupportedEncodingException) {
            Log.e(TAG, ex.message!!)
        } catch (ex: NoSuchAlgorithmException) {
            Log.e(TAG, ex.message!!)
        }
        return key
    }

}
