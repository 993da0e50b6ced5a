/*
 * Callback that ignores the rectangle it receives and, 100 ms later on the given handler, passes
 * the crop view's original crop size to the base's crop view model, if one is set.
 */
package com.hp.impulse.sprocket.helperclasses.editview

import android.graphics.RectF
import android.os.Handler
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.CropView

@Suppress("PackageNaming")
internal class OnCropViewOpenRectLambda(
    private val handler: Handler,
    private val base: CAEditViewBase
) : (RectF) -> Unit {
    override fun invoke(it: RectF) {
        handler.postDelayed({ updateCropViewSize(base) }, 100L)
    }

    private fun updateCropViewSize(base: CAEditViewBase) {
        base.viewModelCrop?.updateCropSize(base.findViewById<CropView>(R.id.cropView).cropSizeOriginal)
    }
}
