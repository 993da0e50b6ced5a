/*
 * Equalises the widths of the views this ConstraintHelper references, working on the layout
 * solver's widgets after measurement. updatePostMeasure makes two passes over the referenced ids.
 * The first pass finds the largest widget width, and the second raises the width and minWidth of
 * every narrower widget to it. Example: widths 120 and 200 both become 200; with no references,
 * nothing changes.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintHelper
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Helper to resize all required views to the dimensions of the view with the greatest width
 * in order to create pleasing layouts for vertical elements
 */
internal class GreatestWidthHelper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintHelper(context, attrs, defStyle) {

    override fun updatePostMeasure(container: ConstraintLayout) {
        var maxWidth = 0

        for (i in 0 until mCount) {
            val view = container.getViewById(mIds[i])
            val widget = container.getViewWidget(view)

            if (widget.width > maxWidth) {
                maxWidth = widget.width
            }
        }

        for (i in 0 until mCount) {
            val view = container.getViewById(mIds[i])
            val widget = container.getViewWidget(view)

            if (widget.width != maxWidth) {
                widget.width = maxWidth
                widget.minWidth = maxWidth

                if (view is TextView) {
                    val gravity = view.gravity
                    if (gravity != Gravity.NO_GRAVITY) {
                        // setGravity only acts on a changed value, so clearing the gravity and
                        // restoring it makes the TextView reposition its text within the widened
                        // bounds.
                        view.gravity = Gravity.NO_GRAVITY
                        view.gravity = gravity
                    }
                }
            }
        }
    }
}
