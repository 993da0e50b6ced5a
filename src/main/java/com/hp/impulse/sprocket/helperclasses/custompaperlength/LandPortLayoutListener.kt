/*
 * Sizes the dotted landscape view after the host's container is laid out: the container's size
 * yields a height for the presenter, the view gets a 2700:600 ratio, and its final params go to
 * the presenter.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength

import android.util.Log
import android.view.Gravity
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Locale

class LandPortLayoutListener(private val activity : CustomRulerCanvasActivity) : ViewTreeObserver.OnGlobalLayoutListener
{
    override fun onGlobalLayout()
    {
        val width = activity.rlTwo!!.width
        val height = activity.rlTwo!!.height
        val heightWidth = activity.getHeightWidth(width, height)
        activity.presenter!!.updateHW(0, heightWidth.height)
        val params = activity.llDottedLandView?.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = String.format(Locale.US, "%d:%d",2700, 600)
        activity.llDottedLandView!!.layoutParams = params
        // Removed before the params change so the relayout they trigger does not rerun this
        // listener.
        activity.rlTwo!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layoutParams = activity.llDottedLandView!!.layoutParams
        layoutParams.height = heightWidth.height
        // Zero width is match-constraint, letting the ratio derive width from the height.
        layoutParams.width = 0
        activity.llDottedLandView!!.layoutParams = layoutParams
        activity.llDottedLandView!!.gravity = Gravity.CENTER
        activity.presenter!!.updateBlurDottedLandView(layoutParams)
        Log.d("Test", "heightWidth.height :- ${heightWidth.height}")
        Log.d("Test", "width :- $width")
    }

}
