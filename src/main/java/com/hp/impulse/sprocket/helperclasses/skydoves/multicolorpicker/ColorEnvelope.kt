/*
 * Drops the alpha byte and pads to six hex digits: 0xFF00FF00 gives 00FF00.
 */
package com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker

/**
 * A colour picked on the colour picker: the colour and its hex code (RRGGBB).
 */
class ColorEnvelope(val color: Int) {
    val htmlCode: String = String.format("%06X", color and 0xFFFFFF)
}
