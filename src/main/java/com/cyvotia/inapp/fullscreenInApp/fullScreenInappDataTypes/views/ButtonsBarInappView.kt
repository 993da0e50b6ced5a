/*
 * Lays out one or two call-to-action buttons inside a ConstraintLayout and wires up their clicks.
 * All the work happens during construction. Property initializers decide the orientation and
 * create two styled buttons, and init sizes the text and the spacer. setButtonConstraints then
 * picks layout params, adds the views, builds the single, horizontal or vertical constraint set,
 * sets the labels and calls setButtonStyle. Buttons, CTAs and actions are matched purely by index:
 * entry 0 drives the left or top button and entry 1 the right or bottom one.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.views

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.cyvotia.core.R
import com.cyvotia.inapp.fullscreenInApp.ButtonNumber
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ButtonsBarData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ButtonsBarLayoutWidth
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ButtonsBarOrientation
import com.cyvotia.inapp.utils.ButtonUtils
import com.cyvotia.inapp.utils.extensions.dpToPx

internal class ButtonsBarInappView(context: Context, val data: ButtonsBarData, private val actions: List<() -> Unit>?) : ConstraintLayout(context) {

    companion object {
        const val DEFAULT_SPACING = 5
        const val DEFAULT_TEXT_SIZE = 22F
    }

    /**
     * Invisible gap view between the two buttons; it is only added in the dual layout.
     */
    private var spacingLayout = View(context)
    private var isVertical = shouldChangeToVerticalAlignment()
    /**
     * Exactly two buttons are created up front, even for a single CTA, so every CTA index must be
     * 0 or 1.
     */
    private var buttons: Array<Button> = arrayOf (
        Button(ContextThemeWrapper(context, R.style.InAppButton), null, R.style.InAppButton),
        Button(ContextThemeWrapper(context, R.style.InAppButton), null, R.style.InAppButton)
    )
    private val containerPadding: Int = ViewSizes.contentPadding
    private var buttonNumber: ButtonNumber

    init {
        // Exactly one CTA selects Single; any other count selects Dual, which reads entries 0 and
        // 1.
        buttonNumber = if (data.buttonCtaData.size == 1) ButtonNumber.Single else ButtonNumber.Dual
        val spacingWidth = data.buttonSpacing.dpToPx()
        setPadding(0, 0, 0, 0)

        // In the vertical layout the spacer is a spacingWidth square that forms the gap between
        // the stacked buttons. In the horizontal layout its width is the gap and its height is a
        // fixed 2 px.
        val spacingHeight = if (isVertical) spacingWidth else 2
        spacingLayout.layoutParams = LayoutParams(
            spacingWidth, spacingHeight
        ).also { it.setMargins(0, 0, 0, 0) }
        spacingLayout.id = View.generateViewId()

        data.buttonCtaData.forEachIndexed { index, cta ->
            val button = buttons[index]
            // DIP units keep the size independent of the user's font scale; a missing textSize
            // falls back to 22.
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cta.displayButton.textSize ?: DEFAULT_TEXT_SIZE)
            button.id = View.generateViewId()
            button.isAllCaps = false
            button.gravity = Gravity.CENTER
            button.maxLines = 1
            button.letterSpacing = 0F
            // Together with maxLines 1, long labels are cut off with an ellipsis instead of making
            // the button taller.
            button.ellipsize = TextUtils.TruncateAt.END
        }

        clipChildren = false
        clipToPadding = false

        setButtonConstraints()
    }

    private fun shouldChangeToVerticalAlignment(): Boolean {
        return data.orientation == ButtonsBarOrientation.VERTICAL
    }

    private fun setButtonConstraints() {
        val leftButton = buttons[0]
        val rightButton = buttons[1]
        val leftButtonParams: LayoutParams
        val rightButtonParams: LayoutParams

        when {
            // For two vertical buttons, only FULL gives width 0 (match-constraint between the
            // padded edges); any other value wraps. Two horizontal buttons always use 0 so the
            // chain below splits the width.
            data.buttonCtaData.size > 1 -> {
                when(isVertical) {
                    true -> {
                        val layoutWidth = if (data.layoutWidth == ButtonsBarLayoutWidth.FULL) 0 else LayoutParams.WRAP_CONTENT
                        leftButtonParams = LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT)
                        rightButtonParams = LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT)
                    }

                    false -> {
                        leftButtonParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
                        rightButtonParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
                    }
                }
            }
            else -> {
                // For a single button the test is inverted: only WRAP wraps, and any other
                // layoutWidth fills the space between the padded edges.
                val layoutWidth = if (data.layoutWidth == ButtonsBarLayoutWidth.WRAP) LayoutParams.WRAP_CONTENT else 0
                leftButtonParams = LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT)
                rightButtonParams = LayoutParams(layoutWidth, LayoutParams.WRAP_CONTENT)
            }
        }
        leftButton.layoutParams = leftButtonParams
        rightButton.layoutParams = rightButtonParams

        when(buttonNumber) {
            ButtonNumber.Single -> {
                addView(leftButton)
                setSingleButtonConstraints()
                leftButton.text = data.buttonCtaData[0].displayButton.text
            }
            ButtonNumber.Dual -> {
                addView(leftButton)
                addView(spacingLayout)
                addView(rightButton)

                when(isVertical) {
                    true -> setDoubleButtonConstraintsVertical()
                    false -> setDoubleButtonConstraintsHorizontal()
                }

                leftButton.text = data.buttonCtaData[0].displayButton.text
                rightButton.text = data.buttonCtaData[1].displayButton.text
            }
        }

        setButtonStyle()
    }

    private fun setSingleButtonConstraints() {
        val constraintSet = ConstraintSet()
        val leftButton = buttons[0]
        constraintSet.clone(this)

        // Both horizontal edges are pinned to the parent with containerPadding, so a 0 width fills
        // that span and a wrap width is centered in it. No vertical constraint is set, so
        // ConstraintLayout places the button at its top.
        constraintSet.connect(leftButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, containerPadding)
        constraintSet.connect(leftButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, containerPadding)

        constraintSet.applyTo(this)
    }

    private fun setDoubleButtonConstraintsHorizontal() {
        val leftButton = buttons[0]
        val rightButton = buttons[1]
        val constraintSet = ConstraintSet()

        constraintSet.clone(this)

        constraintSet.connect(leftButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, containerPadding)

        // Each pair of neighbours is linked in both directions, forming a horizontal chain, and
        // with both buttons at width 0 they share the remaining space equally. Example: a 1000 px
        // parent, 60 px containerPadding and a 20 px spacer give each button (1000 - 120 - 20) / 2
        // = 430 px.
        constraintSet.connect(leftButton.id, ConstraintSet.END, spacingLayout.id, ConstraintSet.START)
        constraintSet.connect(spacingLayout.id, ConstraintSet.START, leftButton.id, ConstraintSet.END)

        constraintSet.connect(spacingLayout.id, ConstraintSet.END, rightButton.id, ConstraintSet.START)
        constraintSet.connect(rightButton.id, ConstraintSet.START, spacingLayout.id, ConstraintSet.END)

        constraintSet.connect(rightButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, containerPadding)

        constraintSet.applyTo(this)
    }

    private fun setDoubleButtonConstraintsVertical() {

        val topButton = buttons[0]

        val bottomButton = buttons[1]
        val constraintSet = ConstraintSet()

        // Once laid out, widen the narrower button to match the wider one
        viewTreeObserver.addOnGlobalLayoutListener (
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first makes the width matching run once, on the first
                    // global layout only.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val leftButtonWidth = topButton.measuredWidth
                    val rightButtonWidth = bottomButton.measuredWidth

                    // The narrower button is given the wider one's width; when both widths are
                    // equal, neither changes.
                    if (leftButtonWidth > rightButtonWidth) {
                        bottomButton.width = topButton.width
                    } else if (rightButtonWidth > leftButtonWidth) {
                        topButton.width = bottomButton.width
                    }
                }
            }
        )

        constraintSet.clone(this)

        // Top button, spacer and bottom button form a vertical chain from the parent top to the
        // parent bottom, with each pair of neighbours linked both ways.
        constraintSet.connect(topButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

        constraintSet.connect(topButton.id, ConstraintSet.BOTTOM, spacingLayout.id, ConstraintSet.TOP)
        constraintSet.connect(spacingLayout.id, ConstraintSet.TOP, topButton.id, ConstraintSet.BOTTOM)

        constraintSet.connect(spacingLayout.id, ConstraintSet.BOTTOM, bottomButton.id, ConstraintSet.TOP)
        constraintSet.connect(bottomButton.id, ConstraintSet.TOP, spacingLayout.id, ConstraintSet.BOTTOM)

        constraintSet.connect(bottomButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        constraintSet.connect(topButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, containerPadding)
        constraintSet.connect(topButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, containerPadding)

        // The bottom button takes its horizontal edges from the top button rather than from the
        // parent. With FULL both buttons share the same span, and with wrap widths the bottom one
        // is centred under the top one.
        constraintSet.connect(bottomButton.id, ConstraintSet.START, topButton.id, ConstraintSet.START)
        constraintSet.connect(bottomButton.id, ConstraintSet.END, topButton.id, ConstraintSet.END)

        constraintSet.applyTo(this)
    }

    private fun setButtonStyle() {
        data.buttonCtaData.forEachIndexed { index, cta ->
            val button = buttons[index]
            // The background is delegated to ButtonUtils.setBackgroundRipple with the CTA and its
            // text size, which defaults to 22 as in init.
            with(ButtonUtils) { button.setBackgroundRipple(cta, cta.displayButton.textSize ?: DEFAULT_TEXT_SIZE) }

            button.setOnClickListener {
                // Clicking the button at a given index runs actions[index]; when actions is null,
                // every click does nothing.
                actions?.get(index)?.invoke()
            }
        }
    }
}
