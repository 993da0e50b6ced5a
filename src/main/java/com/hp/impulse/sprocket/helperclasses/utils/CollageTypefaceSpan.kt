/*
 * Span that puts a given Typeface on the paint whenever text is measured or drawn, faking any bold
 * or italic that the old typeface had and the new one lacks.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CollageTypefaceSpan(family: String?, private val newType: Typeface) :
    TypefaceSpan(family as String?) {
    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    companion object {
        private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
            val typeface = paint.typeface
            // A paint with no typeface counts as style 0, so nothing is faked.
            val oldStyle = (typeface?.style ?: 0)

            /**
             *  Styles of the previous typeface that the new typeface lacks
             *  are simulated on the paint (fake bold, skewed italic).
             */
            val fakeStyle = oldStyle and tf.style.inv()
            if (fakeStyle and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fakeStyle and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            // Assigned last because fakeStyle must come from the old typeface. For example, an old
            // BOLD_ITALIC (3) and a new ITALIC (2) give 3 and not 2 = 1, so only bold is faked.
            paint.typeface = tf
        }
    }
}
