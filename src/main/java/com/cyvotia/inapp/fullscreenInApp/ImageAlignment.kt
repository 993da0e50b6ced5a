/*
 * Parses a string into one of three image alignments, ignoring case; null or any unmatched name
 * yields null, so "tophalf" gives TOPHALF.
 */
package com.cyvotia.inapp.fullscreenInApp

enum class ImageAlignment {
    TOPHALF,
    BOTTOMHALF,
    FULL;

    companion object {
        fun parseImageAlignment(alignment: String?): ImageAlignment? {
            if (alignment == null) return null

            return try {
                ImageAlignment.valueOf(alignment.uppercase())
            } catch (exception: Exception) {
                null
            }
        }
    }


}
