/*
 * Wraps one TextView in a FrameLayout and styles it entirely from TextData in init. init sets the
 * margins, the gravity from textAlignment, a bold or normal weight, and the text, size and color.
 * parseAlignment maps the alignment enum to a Gravity value.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextAlignment
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextWeight
import com.cyvotia.inapp.utils.extensions.withAlpha

internal class TextInappView(context: Context, data: TextData) : FrameLayout(context) {

    var contentText = TextView(context)

    init {
        var fontStyle = Typeface.NORMAL

        // Match-parent size with start and end margins of containerPadding keeps the text inset
        // from both sides of this frame.
        contentText.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            val padding: Int = ViewSizes.contentPadding
            this.marginEnd = padding
            this.marginStart = padding
        }

        contentText.gravity = parseAlignment(data.textAlignment)

        // Only REGULAR renders as normal; every other weight renders bold.
        when (data.textWeight) {
            TextWeight.REGULAR -> fontStyle = Typeface.NORMAL
            else -> fontStyle = Typeface.BOLD
        }

        contentText.setTypeface(contentText.getTypeface(), fontStyle)
        // Drops the font's extra top and bottom padding, so the text height tracks its glyphs more
        // tightly.
        contentText.includeFontPadding = false
        addView(contentText)

        contentText.text = data.contentText
        // DIP units ignore the user's font scale setting.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.contentSize)
        // withAlpha combines the hex color with the alpha before it is parsed; Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        contentText.setTextColor(Color.parseColor(data.contentTextColorHex.withAlpha(data.contentTextColorAlpha)))
    }

    private fun parseAlignment(alignment: com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextAlignment): Int {
        val gravity: Int
        when(alignment) {
            com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextAlignment.START -> {
                gravity = (Gravity.START)
            }
            com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextAlignment.END -> {
                gravity = (Gravity.END)
            }
            com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextAlignment.CENTER -> {
                // CENTER also centres the text vertically, while START and END leave the
                // TextView's default vertical placement.
                gravity = (Gravity.CENTER)
            }
        }
        return gravity
    }
}
