/*
 * Maps each filter name to a 4x5 ColorMatrix array built from a few parameters. look chains
 * saturation, contrast with an offset, and per-channel gains; sepia greys the picture and tints
 * it. getFilter returns a new array on each call.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import android.graphics.ColorMatrix

/**
 * The editor's filters by name, in the order the filter strip shows them (the first is the picture
 * as it is), each with the 4x5 colour matrix that previews it on the strip's thumbnails. The names
 * are the ones EditController applies at full size.
 */
object FilterMatrixList {

    /**
     * This order is display order only. A listed name with no case in getFilter, such as Original,
     * gets the identity matrix.
     */
    val filterList: List<String> = listOf(
        "Original", "Clarendon", "Amazon", "Mayfair", "Kelvin", "Metropolis", "Sutro", "Nashville", "Lo-Fi",
        "Adele", "Rise", "Lime", "Hefe", "Cruz", "Bluemess", "Valencia", "Earlybird", "Struck", "Oldmen",
        "Sierra", "Hudson"
    )

    /** The colour matrix of the filter; the identity for "Original" and any name not in the list. */
    fun getFilter(name: String): FloatArray = when (name) {
        "Clarendon" -> look(1.2f, 1.25f, 0.95f, 1.05f, 1.1f, -10f)
        "Amazon" -> look(1.1f, 1.0f, 0.9f, 1.0f, 1.15f, 0f)
        "Mayfair" -> look(1.1f, 1.05f, 1.1f, 1.0f, 1.0f, 8f)
        "Kelvin" -> look(1.3f, 1.1f, 1.25f, 1.05f, 0.8f, 0f)
        "Metropolis" -> look(0.5f, 1.1f, 0.95f, 1.0f, 1.1f, 0f)
        "Sutro" -> look(0.7f, 1.1f, 1.0f, 0.85f, 0.95f, -15f)
        "Nashville" -> look(1.1f, 0.9f, 1.15f, 1.0f, 0.85f, 15f)
        "Lo-Fi" -> look(1.5f, 1.4f, 1.0f, 1.0f, 1.0f, -20f)
        "Adele" -> look(0f, 1.0f, 1.0f, 1.0f, 1.0f, 0f)
        "Rise" -> look(0.9f, 0.9f, 1.1f, 1.05f, 0.95f, 12f)
        "Lime" -> look(1.1f, 1.0f, 0.95f, 1.2f, 0.9f, 0f)
        "Hefe" -> look(1.3f, 1.3f, 1.1f, 1.0f, 0.85f, -10f)
        "Cruz" -> look(0f, 1.4f, 1.0f, 1.0f, 1.0f, -10f)
        "Bluemess" -> look(1.0f, 1.0f, 0.85f, 0.95f, 1.3f, 0f)
        "Valencia" -> look(0.9f, 0.95f, 1.1f, 1.0f, 0.9f, 10f)
        "Earlybird" -> sepia(1.0f, 5f)
        "Struck" -> look(1.1f, 1.1f, 1.25f, 0.9f, 0.9f, 0f)
        "Oldmen" -> sepia(0.85f, -10f)
        "Sierra" -> look(0.8f, 0.85f, 1.05f, 1.0f, 0.95f, 15f)
        "Hudson" -> look(1.0f, 1.1f, 0.9f, 1.0f, 1.2f, 10f)
        else -> ColorMatrix().array
    }

    /** Saturation, then contrast about mid-grey, then a gain per channel and a brightness offset. */
    private fun look(saturation: Float, contrast: Float, red: Float, green: Float, blue: Float, offset: Float): FloatArray {
        val m = ColorMatrix()
        // Saturation 0, as for Adele and Cruz, leaves a grey picture that the later steps only
        // brighten or darken.
        m.setSaturation(saturation)
        // postConcat applies each matrix after the one before. t keeps mid-grey fixed and adds the
        // offset: contrast 1.2 with offset -10 gives v -> 1.2v - 35.6, so 128 becomes 118.
        val t = (1 - contrast) * 128 + offset
        m.postConcat(ColorMatrix(floatArrayOf(contrast, 0f, 0f, 0f, t, 0f, contrast, 0f, 0f, t, 0f, 0f, contrast, 0f, t, 0f, 0f, 0f, 1f, 0f)))
        m.postConcat(ColorMatrix().apply { setScale(red, green, blue, 1f) })
        return m.array
    }

    private fun sepia(gain: Float, offset: Float): FloatArray {
        val m = ColorMatrix()
        // Greyed first, so the channel gains below tint a single luminance value; gain scales all
        // three channels and offset shifts them equally.
        m.setSaturation(0f)
        m.postConcat(ColorMatrix(floatArrayOf(1.07f * gain, 0f, 0f, 0f, offset, 0f, 0.74f * gain, 0f, 0f, offset, 0f, 0f, 0.43f * gain, 0f, offset, 0f, 0f, 0f, 1f, 0f)))
        return m.array
    }
}
