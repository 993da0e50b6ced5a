/*
 * Throttles repeated clicks: isClickAllowed returns true and records the current time only if
 * interval milliseconds, 1000 by default, have passed since the stored time.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import java.util.concurrent.atomic.AtomicLong

object ViewUtil {

    @JvmOverloads
    fun isClickAllowed(lastClickTime: AtomicLong, interval: Long = 1000): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime.get() < interval) {
            return false
        } else {
            lastClickTime.set(currentTime)
            return true
        }
    }

}
