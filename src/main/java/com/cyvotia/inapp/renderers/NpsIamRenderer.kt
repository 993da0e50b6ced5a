/*
 * Builds and shows a Net Promoter Score prompt in a dialog, with eleven rating buttons scored 0 to
 * 10, a Done button and an ask-me-another-time button. specificRender runs initDialog, findViews
 * and setupUI in that order, because each step needs the lateinit references the previous one
 * assigns. Colors parsed from the model when the renderer is built tint every view. Pressing a
 * rating clears the others and swaps the ask-later button for Done. Releasing it stores the score
 * in ctaSelected, which Done reports through onCtaInteracted together with the model's report.
 */
package com.cyvotia.inapp.renderers

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.cyvotia.core.R
import com.cyvotia.inapp.NpsInappPresentationModel
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.components.CopilotDialog
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent
import com.cyvotia.inapp.utils.Callback
import com.cyvotia.inapp.utils.ImagesHelper
import com.cyvotia.inapp.utils.extensions.addRipple
import com.cyvotia.inapp.utils.extensions.calculateContrastingColor
import com.cyvotia.inapp.utils.extensions.dpToPx
import com.cyvotia.inapp.utils.extensions.touchIndication
import com.cyvotia.inapp.utils.extensions.withAlpha
import com.cyvotia.inapp.views.FixedAspectRatioFrameLayout
import com.google.android.material.shape.MaterialShapeDrawable

internal class NpsIamRenderer(iamModel: NpsInappPresentationModel) :
    BaseIamRenderer<NpsInappPresentationModel>(iamModel) {

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed hex string, so a bad model
     * color fails when the renderer is constructed, not later during rendering.
     */
    val themeColor = Color.parseColor(iamModel.ctaBackgroundColorHex)
    val contrastingColor = calculateContrastingColor(iamModel.ctaBackgroundColorHex)
    val backgroundColor = Color.parseColor(iamModel.backgroundColorHex)
    private lateinit var dialog: CopilotDialog
    private lateinit var title: TextView
    private var imageView: ImageView? = null
    private lateinit var backgroundView: ViewGroup
    private var titlePaddingLayout: ViewGroup? = null
    private var imageFrameLayout: FixedAspectRatioFrameLayout? = null
    /**
     * Holds the chosen score as a decimal string, for example "7". Only the rating buttons' click
     * listeners write it.
     */
    private var ctaSelected: String = ""
    private lateinit var askMeAnotherTimeButton: Button
    private lateinit var doneButton: Button
    /**
     * Position in this array equals the score the button stands for, from 0 to 10.
     */
    private lateinit var btnArray: Array<Button>
    private lateinit var extremelyLikelyTV: TextView
    private lateinit var notLikelyTV: TextView
    private lateinit var separatorView: View

    /**
     * Order matters: findViews reads from the dialog that initDialog creates, and setupUI styles
     * the views that findViews assigns.
     */
    override fun specificRender(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
        initDialog(activity)
        findViews()
        setupUI(activity)
    }

    /**
     * Each dismissal path reports its own DismissedType, while the generic dismiss listener
     * reports null.
     */
    private fun initDialog(activity: Activity) {
        dialog = CopilotDialog(activity).apply {
            setContentView(R.layout.inapp_nps)

            setCancelable(true)

            setOnBackPressedAction {
                onDismissed?.invoke(InAppDismissedAnalyticsEvent.DismissedType.BackButton)
            }

            setOnTouchOutsideAction {
                onDismissed?.invoke(
                    InAppDismissedAnalyticsEvent.DismissedType.TouchOutside
                )
            }

            setOnDismissListener {
                onDismissed?.invoke(
                    null
                )
            }
        }

        // Shown after setContentView and before findViews looks up views inside this content.
        dialog.show()
    }

    private fun findViews() {
        // Element order maps each button to its score, because setupRatingButton uses the array
        // index as both the label and the reported value.
        btnArray = arrayOf(
            dialog.findViewById(R.id.rate_0_btn),
            dialog.findViewById(R.id.rate_1_btn),
            dialog.findViewById(R.id.rate_2_btn),
            dialog.findViewById(R.id.rate_3_btn),
            dialog.findViewById(R.id.rate_4_btn),
            dialog.findViewById(R.id.rate_5_btn),
            dialog.findViewById(R.id.rate_6_btn),
            dialog.findViewById(R.id.rate_7_btn),
            dialog.findViewById(R.id.rate_8_btn),
            dialog.findViewById(R.id.rate_9_btn),
            dialog.findViewById(R.id.rate_10_btn),
        )
        // The close button first reports XButtonClicked and then closes the dialog.
        dialog.findViewById<ImageButton>(R.id.in_app_message_close).setOnClickListener {
            onDismissed?.invoke(
                InAppDismissedAnalyticsEvent.DismissedType.XButtonClicked
            )
            dialog.dismiss()
        }
        title = dialog.findViewById(R.id.inapp_nps_title)
        // The image-related views are nullable and accessed with safe calls, so a layout without
        // them still renders.
        imageView = dialog.findViewById(R.id.in_app_nps_image)
        imageFrameLayout = dialog.findViewById(R.id.imageFrameLayout)
        backgroundView = dialog.findViewById(R.id.in_app_nps_background)
        notLikelyTV = dialog.findViewById(R.id.nps_not_likely_tv)
        extremelyLikelyTV = dialog.findViewById(R.id.nps_extrememly_likely_tv)
        titlePaddingLayout = dialog.findViewById(R.id.nps_title_padding_layout)
        separatorView = dialog.findViewById(R.id.seperator)
    }

    private fun setupUI(activity: Activity) {
        backgroundView.setBackgroundColor(backgroundColor)

        title.setTextColor(themeColor)
        // Both scale labels use the theme color at 80% alpha, softer than the title.
        extremelyLikelyTV.setTextColor(themeColor.withAlpha(0.80f))
        notLikelyTV.setTextColor(themeColor.withAlpha(0.80f))
        title.text = iamModel.labelQuestionText
        notLikelyTV.text = iamModel.labelNotLikely
        extremelyLikelyTV.text = iamModel.labelExtremelyLikely
        separatorView.background.setTint(themeColor)

        val imagesHelper = ImagesHelper()
        // The load result decides the layout: on success the frame's ratio is set and the image
        // and title spacer are shown; on error both are hidden.
        imagesHelper.loadImage(iamModel.imageUrl, imageView, object : Callback {
            override fun onSuccess() {
                imageFrameLayout?.setRatio()
                imageView?.visibility = View.VISIBLE
                titlePaddingLayout?.visibility = View.VISIBLE
            }

            override fun onError(message: String?) {
                imageView?.visibility = View.GONE
                titlePaddingLayout?.visibility = View.GONE
            }
        })

        // The rating touch listeners read doneButton and askMeAnotherTimeButton, which are
        // assigned below. This works because touches arrive only after setupUI has returned.
        for (i in btnArray.indices) {
            setupRatingButton(i, btnArray[i])
        }

        // Done starts hidden and appears only once a rating is pressed. It uses 4dp corners, a
        // theme-colored fill and contrasting text.
        doneButton = activity.createDialogButton(
            iamModel.labelDone,
            themeColor,
            contrastingColor,
            4f,
        ).apply {
            visibility = View.GONE
            setOnClickListener {
                onCtaInteracted?.invoke(ctaSelected, iamModel.report)
                dialog.dismiss()
            }
        }
        // The ask-later button uses a transparent shape with square corners (the 0dp default) and
        // theme-colored text. Instead of a score it reports the ASK_ANOTHER_TIME constant.
        askMeAnotherTimeButton = activity.createDialogButton(
            iamModel.labelAskMeAnotherTime,
            Color.TRANSPARENT,
            themeColor,
        ).apply {
            visibility = View.VISIBLE
            background.alpha = 0
            setOnClickListener {
                onCtaInteracted?.invoke(
                    ASK_ANOTHER_TIME,
                    iamModel.report
                )
                dialog.dismiss()
            }
        }

        // Both buttons go into the same FrameLayout and overlap, so only one is visible at any
        // time.
        for (btn in arrayOf(doneButton, askMeAnotherTimeButton)) {
            dialog.findViewById<FrameLayout>(R.id.nps_button_container).addView(btn)

            val params = btn.layoutParams as FrameLayout.LayoutParams

            params.height = dpToPx(40)

            // In landscape the buttons hug the end with 12dp margins and wrap their text. In
            // portrait they fill the width with no margins.
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.gravity = Gravity.END
                params.width = WRAP_CONTENT
                params.setMargins(
                    dpToPx(12),
                    dpToPx(12),
                    dpToPx(12),
                    dpToPx(12)
                )
            } else {
                params.gravity = Gravity.CENTER
                params.width = MATCH_PARENT
                params.setMargins(
                    dpToPx(0),
                    dpToPx(0),
                    dpToPx(0),
                    dpToPx(0)
                )
            }

            // Assigning the params back applies the changed height, gravity and margins.
            btn.layoutParams = params
        }
    }

    private fun setupRatingButton(index: Int, button: Button) {
        button.text = index.toString()
        button.background.setTint(themeColor)

        // The first matching row wins, so pressed takes priority over selected. Fill colors:
        // pressed uses the touchIndication color, selected uses the full theme color, and idle
        // uses the theme color at 5% alpha.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected, -android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_pressed, -android.R.attr.state_selected),
        )
        val colors = intArrayOf(
            themeColor.touchIndication(),
            themeColor,
            themeColor.withAlpha(.05f),
        )
        val colorList = ColorStateList(states, colors)
        // This replaces the background tinted above. Fill and stroke now come from this drawable,
        // with a 1dp theme-colored outline.
        button.background = MaterialShapeDrawable().apply {
            setCornerSize(dpToPx(100f))
            strokeWidth = dpToPx(1f)
            strokeColor = ColorStateList.valueOf(themeColor)
            fillColor = colorList
        }

        // Text is in the contrasting color while pressed or selected, and in the theme color when
        // idle, so it stays readable against each fill.
        val textColorsTheme = ColorStateList(
            states,
            intArrayOf(
                contrastingColor,
                contrastingColor,
                themeColor,
            )
        )
        button.setTextColor(textColorsTheme)
        // Returning true consumes every event, so normal click handling never runs. The
        // performClick on ACTION_UP is the only route to the click listener. The other buttons are
        // cleared on every event, including moves.
        button.setOnTouchListener { _, event ->
            // Only one rating can be highlighted at a time
            btnArray.filter { it != button }
                .forEach {
                    it.isPressed = false
                    it.isSelected = false
                    it.setTypeface(null, Typeface.NORMAL)
                }
            when (event.action) {
                // Pressing any rating swaps ask-later for Done, marks this button pressed and
                // makes its number bold.
                MotionEvent.ACTION_DOWN -> {
                    doneButton.visibility = View.VISIBLE
                    askMeAnotherTimeButton.visibility = View.GONE
                    button.isPressed = true
                    button.setTypeface(null, Typeface.BOLD)
                }
                // Selected persists after pressed is cleared, so the fill changes from the touch
                // color to the full theme color.
                MotionEvent.ACTION_UP -> {
                    button.isSelected = true
                    button.isPressed = false
                    button.performClick()
                }
                else -> Unit
            }
            true
        }
        // For example, releasing the button at index 7 stores "7".
        button.setOnClickListener {
            ctaSelected = index.toString()
        }
    }

    /**
     * Each of the 8 entries is one x or y radius, covering four corners. A null inner rectangle
     * gives a solid shape. For example, 4dp at a density of 2 gives 8px for every entry.
     */
    private fun Context.createDialogButton(
        text: String,
        ctaColor: Int,
        textColor: Int,
        cornerRadiusDp: Float = 0F,
    ): Button {
        val radius = dpToPx(cornerRadiusDp)
        val corners = FloatArray(8) { radius }
        val shape = RoundRectShape(corners, null, null)

        return Button(this).apply {
            // The padding is zeroed so the label stays centered within the 40dp height set by the
            // caller.
            setPadding(0, 0, 0, 0)
            gravity = Gravity.CENTER
            background = ShapeDrawable(shape).also { it.setTint(ctaColor) }
            addRipple()
            setTextColor(textColor)
            this.text = text
            isAllCaps = false
            textSize = 15f
        }
    }

    companion object {
        const val LUMINANCE_THRESHOLD_FOR_COLOR_CHANGE = 160
        /**
         * This value is sent as the CTA when the user chooses to be asked again, in place of a
         * numeric score.
         */
        const val ASK_ANOTHER_TIME = "ask_me_another_time"
    }
}
