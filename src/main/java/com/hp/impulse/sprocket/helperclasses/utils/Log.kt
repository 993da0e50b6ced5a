/*
 * Offers i, w, e and d logging calls that take a tag, a message and sometimes an Exception,
 * Throwable or VolleyError. Each of these calls has an empty body, so calling it produces no
 * output and leaves its arguments alone.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.android.volley.VolleyError

object Log {
    const val LOG_TAG = "SPROCKET_LOG"
    private const val LOG = false

    fun i(tag: String?, string: String?) {
    }

    fun i(tag: String?, string: String?, e: Exception?) {
    }

    fun w(tag: String?, string: String?, e: Exception?) {
    }

    fun e(tag: String?, string: String) {
    }

    fun e(tag: String?, string: String?, e: Exception?) {
    }

    fun e(tag: String?, string: String, t: Throwable?) {
    }

    private fun splitString(string: String?): ArrayList<String>? {
        return splitString(string, 950)
    }

    /**
     * Returns null for null or empty text and a single unsplit entry when the length is at most
     * sliceSize. Longer text is cut into sliceSize pieces with a shorter last piece: 2000
     * characters at 950 give ranges 0-950, 950-1900 and 1900-2000.
     */
    private fun splitString(text: String?, sliceSize: Int): ArrayList<String>? {
        if (text.isNullOrEmpty()) {
            return null
        }
        val list = ArrayList<String>()
        // If text shorter than slice size -> return text as is
        if (text.length <= sliceSize) {
            list.add(text)
            return list
        }
        var startIndex = 0
        var remaining = text.length
        while (remaining != 0) {
            val endIndex: Int
            if (remaining >= sliceSize) {
                endIndex = startIndex + sliceSize
                remaining -= sliceSize
            } else {
                endIndex = text.length
                remaining = 0
            }
            val slice = text.substring(startIndex, endIndex)
            list.add(slice)
            startIndex = endIndex
        }
        return list
    }

    fun d(tag: String?, string: String) {
    }

    fun d(tag: String?, string: String?, e: Exception?) {
    }

    fun d(tag: String?, string: String, error: VolleyError?) {
    }
}
