/*
 * Shows a simple in-app message as a dialog. It picks a layout by the number of calls to action
 * and binds colors, text, buttons and an image from the presentation model. It then wires the
 * back-press, outside-touch, show and dismiss callbacks before showing the dialog on the UI
 * thread. getLayoutResource chooses the layout, and the companion constants set the title size
 * depending on whether a body exists.
 */
package com.cyvotia.inapp.renderers

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyvotia.core.R
import com.cyvotia.inapp.SimpleIamPresentationModel
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.components.CopilotDialog
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent.DismissedType
import com.cyvotia.inapp.utils.ButtonUtils
import com.cyvotia.inapp.utils.Callback
import com.cyvotia.inapp.utils.ImagesHelper
import com.cyvotia.inapp.utils.InappLog
import com.cyvotia.inapp.utils.extensions.withAlpha
import com.cyvotia.inapp.views.FixedAspectRatioFrameLayout

internal class SimpleIamRenderer(iamModel: SimpleIamPresentationModel) :
    BaseIamRenderer<SimpleIamPresentationModel>(iamModel) {

    override fun specificRender(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
        val dialog = CopilotDialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog stays non-cancelable while views are bound and becomes cancelable only after
        // its back-press and outside-touch actions are set.
        dialog.setCancelable(false)
        dialog.setContentView(getLayoutResource(iamModel))

        val background = dialog.findViewById<View>(R.id.in_app_simple_background) as View
        val gap: View? = dialog.findViewById(R.id.title_top_spacing)
        val title = dialog.findViewById<View>(R.id.inapp_simple_title) as TextView
        val body = dialog.findViewById<View>(R.id.inapp_simple_body) as TextView
        val image = dialog.findViewById<View>(R.id.in_app_simple_image) as ImageView
        val imageFrameLayout = dialog.findViewById<View>(R.id.imageFrameLayout) as? FixedAspectRatioFrameLayout
        val closeButton = dialog.findViewById<View>(R.id.in_app_message_close) as View
        closeButton.visibility =
            if (iamModel.dismissButtonEnabled) View.VISIBLE
            else View.GONE
        // Calling dismiss also triggers the dismiss listener set below, so onDismissed hears
        // XButtonClicked here and later null from that listener.
        closeButton.setOnClickListener {
            dialog.dismiss()
            onDismissed?.invoke(DismissedType.XButtonClicked)
        }

        // Buttons 2 and 3 are looked up only when the CTA count reaches them. With one CTA the
        // list is [button1, null, null].
        val ctaCount = iamModel.ctas.size
        val button3: Button? =
            if (ctaCount >= 3) dialog.findViewById<View>(R.id.in_app_simple_button3) as Button
            else null
        val button2: Button? =
            if (ctaCount >= 2) dialog.findViewById<View>(R.id.in_app_simple_button2) as Button
            else null
        val buttons: List<Button?> =
            listOf(dialog.findViewById<View>(R.id.in_app_simple_button1) as Button, button2, button3)

        iamModel.backgroundColor?.let {
            background.setBackgroundColor(Color.parseColor(it))
        }
        iamModel.textColor?.let {
            // Title and body share one color built from textColor combined with textColorAlpha.
            val color = it.withAlpha(iamModel.textColorAlpha)
            title.setTextColor(Color.parseColor(color))
            body.setTextColor(Color.parseColor(color))
        }
        // The CTA at index i binds to buttons[i], and null entries are skipped. Each bound button
        // becomes visible and routes clicks through onCtaClick with the model's report.
        iamModel.ctas.forEachIndexed { index, cta ->
            buttons[index]?.apply {
                ButtonUtils.setBackgroundRipple(this, cta, 15f)
                visibility = View.VISIBLE
                text = cta.displayButton.text
                setOnClickListener {
                    onCtaClick(cta, iamModel.report, activity, dialog, appNavigationHandler)
                }
            }
        }

        title.text = iamModel.titleText
        // With a body the title uses 24f. Without one the title may wrap, uses 30f, and the body
        // is hidden.
        if (iamModel.bodyText != null) {
            title.textSize = TITLE_TEXT_SIZE_WHEN_HAS_BODY
            body.text = iamModel.bodyText
        } else {
            title.setSingleLine(false)
            title.textSize = TITLE_TEXT_SIZE_WHEN_NO_BODY
            body.visibility = View.GONE
        }
        //load image with callback
        ImagesHelper().loadImage(
            iamModel.imageUrl,
            image,
            object : Callback {
                // The image and the spacing above the title appear only once the image has loaded.
                // On error both stay gone so no empty gap remains.
                override fun onSuccess() {
                    imageFrameLayout?.setRatio()
                    image.visibility = View.VISIBLE
                    gap?.visibility = View.VISIBLE
                }

                override fun onError(error: String?) {
                    image.visibility = View.GONE
                    gap?.visibility = View.GONE
                }
            }
        )
        // Only listener setup and showing are guarded here; any exception is logged and the dialog
        // is not shown.
        try {
            dialog.setOnBackPressedAction { onDismissed?.invoke(DismissedType.BackButton) }
            dialog.setOnTouchOutsideAction { onDismissed?.invoke(DismissedType.TouchOutside) }
            // onRendered fires when the dialog actually appears, not when binding finishes.
            dialog.setOnShowListener { onRendered?.invoke(Unit) }
            dialog.setOnDismissListener { onDismissed?.invoke(null) }
            dialog.setCancelable(true)
            // runOnUiThread runs show immediately when already on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread(dialog::show)
        } catch (e: Exception) {
            InappLog.log("Unable to render html rendering with exception " + e.message)
        }
    }

    /**
     * Maps a CTA count of 1 to 3 to the layout with that many buttons; any other count yields 0.
     */
    private fun getLayoutResource(iamModel: SimpleIamPresentationModel) =
        when (iamModel.ctas.size) {
            3 -> R.layout.inapp_simple_message_with_3_buttons
            2 -> R.layout.inapp_simple_message_with_2_buttons
            1 -> R.layout.inapp_simple_message_with_1_button
            else -> 0
        }

    companion object {
        const val TITLE_TEXT_SIZE_WHEN_HAS_BODY = 24f
        const val TITLE_TEXT_SIZE_WHEN_NO_BODY = 30f
    }
}
