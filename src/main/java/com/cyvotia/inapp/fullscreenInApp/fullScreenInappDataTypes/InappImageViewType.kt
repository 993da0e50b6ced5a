/*
 * Places an ImageInappView in an AnchoredContentView so that it fills the full width and a
 * vertical span chosen by data.imageAlignment. setupUI adds the view without a view id, clones the
 * container's current constraints and connects all four edges of the image. It then applies the
 * set in a single step.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.cyvotia.inapp.fullscreenInApp.AnchoredContentView
import com.cyvotia.inapp.fullscreenInApp.ImageAlignment
import com.cyvotia.inapp.fullscreenInApp.ViewTypeConvertible
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.views.ImageInappView
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ImageData

internal class InappImageViewType(var data: ImageData) : InappDataType(), ViewTypeConvertible {
    override fun setupUI(context: Context, container: AnchoredContentView, actions: List<() -> Unit>?) {
        val imageInappView = ImageInappView(context, data)

        imageInappView.id = View.generateViewId()
        // Both sizes are 0, which makes width and height match-constraint, so the image's size
        // comes entirely from the four edge connections below.
        val layoutParams = ConstraintLayout.LayoutParams(0, 0)
        imageInappView.layoutParams = layoutParams
        val subView: View = imageInappView
        container.addSubView(subView)

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.connect(imageInappView.id, ConstraintSet.START, container.id, ConstraintSet.START)
        constraintSet.connect(imageInappView.id, ConstraintSet.END, container.id, ConstraintSet.END)

        // BOTTOMHALF runs from halfAnchor's top edge to the container bottom and TOPHALF from the
        // container top to halfAnchor's bottom edge. Every other alignment spans the container
        // from top to bottom.
        if (data.imageAlignment == ImageAlignment.BOTTOMHALF) {
            constraintSet.connect(imageInappView.id, ConstraintSet.TOP, container.halfAnchor.id, ConstraintSet.TOP)
            constraintSet.connect(imageInappView.id, ConstraintSet.BOTTOM, container.id, ConstraintSet.BOTTOM)
        } else {
            constraintSet.connect(imageInappView.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP)
            if (data.imageAlignment == ImageAlignment.TOPHALF) {
                constraintSet.connect(imageInappView.id, ConstraintSet.BOTTOM, container.halfAnchor.id, ConstraintSet.BOTTOM)
            } else {
                constraintSet.connect(imageInappView.id, ConstraintSet.BOTTOM, container.id, ConstraintSet.BOTTOM)
            }
        }

        constraintSet.applyTo(container)
    }
}
