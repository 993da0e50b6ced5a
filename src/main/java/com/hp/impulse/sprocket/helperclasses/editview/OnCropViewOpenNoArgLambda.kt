package com.hp.impulse.sprocket.helperclasses.editview

import android.os.Handler
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.CropView

/**
 * This Lambda updates the crop size of CAEditViewBase's crop view model from its CropView after a short delay
 */
internal class OnCropViewOpenNoArgLambda(
    private val handler: Handler,
    private val base: CAEditViewBase
) : () -> Unit {
    override fun invoke() {
        // The 100 ms delay lets the crop view settle before its original crop size is read.
        handler.postDelayed({ updateCropViewSize(base) }, 100L)
    }

    private fun updateCropViewSize(base: CAEditViewBase) {
        // Skipped when the crop view model is null; the crop view must exist in the base layout.
        base.viewModelCrop?.updateCropSize(base.findViewById<CropView>(R.id.cropView).cropSizeOriginal)
    }
}
