/*
 * Stores string, integer and boolean settings in SharedPreferences, passing both the key and the
 * value through AESHelper.encrypt. Reads encrypt the key and default the same way, then decrypt
 * what is stored. Integers are kept as decimal strings. A null Context turns writes into no-ops
 * and makes every read return its default.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context

import androidx.preference.PreferenceManager

object StoreUtil {

    /**
     * Reads from the private file named "preference". The !! throws if AESHelper.decrypt returns
     * null.
     */
    private fun getEncryptedValue(key: String, defaultValue: String, context: Context?): String =
            context?.run {
                AESHelper.decrypt(getSharedPreferences("preference", Context.MODE_PRIVATE)
                        .getString(AESHelper.encrypt(key), AESHelper.encrypt(defaultValue)))!!
            } ?: defaultValue

    /**
     * Only a stored "true", in any letter case, yields true, and any other decrypted text yields
     * false.
     */
    fun getValue(key: String, defaultValue: Boolean, context: Context?) =
            getEncryptedValue(key, defaultValue.toString(), context).toBoolean()

    /**
     * Unlike the Boolean overload, this one reads the default shared preferences, so it
     * sees values written by savePair.
     */
    fun getValue(key: String, defaultValue: String?, context: Context?): String? =
            if (context == null) defaultValue
            else AESHelper.decrypt(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(AESHelper.encrypt(key), AESHelper.encrypt(defaultValue)))

    /**
     * This is always false with a null context, because the String overload then returns the null
     * default.
     */
    fun hasKey(key: String, context: Context?) =
            getValue(key, null as String?, context) != null

    fun savePair(key: String, value: String, context: Context?) {
        context?.apply {
            android.preference.PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().apply {
                        putString(AESHelper.encrypt(key), AESHelper.encrypt(value))
                        // apply() makes the new value visible to reads at once, while the disk
                        // write happens asynchronously.
                        apply()
                    }
        }
    }

    /**
     * This throws NumberFormatException if the decrypted text is not a decimal integer.
     */
    fun getValue(key: String, defaultValue: Int, context: Context?) =
            getValue(key, defaultValue.toString(), context)!!.toInt()

    fun savePair(key: String, value: Int, context: Context?) {
        savePair(key, value.toString(), context)
    }

}
