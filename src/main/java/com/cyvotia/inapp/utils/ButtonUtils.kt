/*
 * Styles a Button from ButtonIamCta data: it builds a rounded solid background from the colour and
 * its alpha, wraps it in a ripple tinted with a contrasting colour at 0.45 alpha, and sets a tint
 * list, text, text colour and padding. The extension form only forwards to the two-argument
 * function, so both paths style the button the same way.
 */
package com.cyvotia.inapp.utils

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.widget.Button
import com.cyvotia.inapp.ButtonIamCta
import com.cyvotia.inapp.utils.extensions.calculateContrastingColor
import com.cyvotia.inapp.utils.extensions.dpToPx
import com.cyvotia.inapp.utils.extensions.withAlpha

internal object ButtonUtils {
    private val HORIZONTAL_PADDING = 16.dpToPx()
    private val VERTICAL_PADDING = 8.dpToPx()
    private val CORNER_RADIUS = 4.dpToPx()
    private val EXTRA_TOP_PADDING = 4.dpToPx()

    /**
     * JvmName gives the extension its own JVM name, because it would otherwise compile to the same
     * signature as the function that takes the button as a parameter.
     */
    @JvmName("setBackgroundRippleOn")
    fun Button.setBackgroundRipple(buttonData: ButtonIamCta, textSize: Float? = null) = setBackgroundRipple(this, buttonData, textSize)

    fun setBackgroundRipple(button: Button, buttonData: ButtonIamCta, textSize: Float? = null) {
        val rippleColor = ColorStateList.valueOf(
            buttonData.displayButton.backgroundColor
                .withAlpha(buttonData.displayButton.backgroundColorAlpha)
                .calculateContrastingColor()
                .withAlpha(0.45f)
        )

        val backgroundDrawable = GradientDrawable().apply {
            cornerRadius = CORNER_RADIUS.toFloat()
            setColor(
                Color.parseColor(
                    buttonData.displayButton.backgroundColor.withAlpha(
                        buttonData.displayButton.backgroundColorAlpha
                    )
                )
            )
        }

        val ripple = RippleDrawable(rippleColor, backgroundDrawable, null)
        // A null textSize keeps the button's current size.
        textSize?.let {
            button.textSize = it
        }

        // States are matched in order: pressed first, then disabled, which turns gray, and the
        // empty set last because it matches every state.
        button.backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf()
            ),
            intArrayOf(
                Color.parseColor(buttonData.displayButton.backgroundColor.withAlpha(buttonData.displayButton.backgroundColorAlpha)),
                Color.GRAY,
                Color.parseColor(
                    buttonData.displayButton.backgroundColor.withAlpha(
                        buttonData.displayButton.backgroundColorAlpha
                    )
                )
            )
        )

        button.background = ripple
        button.text = buttonData.displayButton.text
        button.setTextColor(Color.parseColor(buttonData.displayButton.textColor.withAlpha(buttonData.displayButton.textColorAlpha)))
        // Padding is in pixels, converted once from 16dp and 8dp when the object is initialised.
        button.setPadding(HORIZONTAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING)
    }
}
