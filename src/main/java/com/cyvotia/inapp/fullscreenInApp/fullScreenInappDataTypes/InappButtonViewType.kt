/*
 * Builds a ButtonsBarInappView from ButtonsBarData and attaches it to an AnchoredContentView.
 * setupUI creates the bar and registers it with addSubView under data.viewId. It stretches the bar
 * between the container's start and end, lets data.anchor add the vertical placement, and applies
 * all of this as one ConstraintSet. The actions list goes straight to the bar, which runs the
 * entry whose index matches the clicked button.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.cyvotia.inapp.fullscreenInApp.AnchoredContentView
import com.cyvotia.inapp.fullscreenInApp.ViewTypeConvertible
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.views.ButtonsBarInappView
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ButtonsBarData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ViewAnchor

internal class InappButtonViewType(val data: ButtonsBarData) : InappDataType(), ViewTypeConvertible {

    override fun setupUI(context: Context, container: AnchoredContentView, actions: List<() -> Unit>?) {
        val buttonsBar = ButtonsBarInappView(context, data, actions)

        buttonsBar.id = View.generateViewId()
        // Width 0 is match-constraint, so the bar spans exactly between the start and end
        // connections below; its height follows its buttons.
        val layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        buttonsBar.layoutParams = layoutParams
        val subView: View = buttonsBar
        container.addSubView(subView, data.viewId)

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.connect(buttonsBar.id, ConstraintSet.START, container.id, ConstraintSet.START)
        constraintSet.connect(buttonsBar.id, ConstraintSet.END, container.id, ConstraintSet.END)
        with(ViewAnchor) { data.anchor.setAnchor(subView, constraintSet, container) }
        constraintSet.applyTo(container)
    }
}
