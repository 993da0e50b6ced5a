/*
 * Places a TextInappView in an AnchoredContentView. setupUI adds it under data.viewId and
 * stretches it between the container's start and end. It lets data.anchor supply the vertical
 * constraints and applies everything as one ConstraintSet.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.cyvotia.inapp.fullscreenInApp.AnchoredContentView
import com.cyvotia.inapp.fullscreenInApp.ViewTypeConvertible
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.views.TextInappView
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ViewAnchor

internal class InappTextViewType(private val data: TextData) : InappDataType(), ViewTypeConvertible {

    override fun setupUI(context: Context, container: AnchoredContentView, actions: List<() -> Unit>?) {
        val textInappView = TextInappView(context, data)
        
        textInappView.id = View.generateViewId()
        val layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        textInappView.layoutParams = layoutParams
        val subView: View = textInappView
        container.addSubView(subView, data.viewId)

        val constraintSet = ConstraintSet()
        // Cloning copies the constraints the container already holds, so applyTo writes them back
        // together with the new view's connections.
        constraintSet.clone(container)
        constraintSet.connect(textInappView.id, ConstraintSet.START, container.id, ConstraintSet.START)
        constraintSet.connect(textInappView.id, ConstraintSet.END, container.id, ConstraintSet.END)
        // setAnchor is an extension declared in ViewAnchor; with brings it into scope so it can
        // add to this same set before the set is applied.
        with(ViewAnchor) { data.anchor.setAnchor(subView, constraintSet, container) }
        constraintSet.applyTo(container)
    }
}
