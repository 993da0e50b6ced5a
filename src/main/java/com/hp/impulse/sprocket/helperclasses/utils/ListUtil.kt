/*
 * Treats a null list the same as one with no elements, returning true for both.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import kotlin.jvm.JvmStatic

object ListUtil {

    @JvmStatic
    fun isEmpty(list: List<*>?): Boolean {
        return if (list == null) {
            true
        } else list.isEmpty()
    }
}
