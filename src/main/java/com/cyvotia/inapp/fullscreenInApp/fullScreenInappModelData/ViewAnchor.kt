/*
 * Describes where an anchored view sits vertically and applies that as ConstraintSet connections.
 * Five subclasses target fixed guide views of an AnchoredContentView, while ID targets another
 * view found by its string id. setAnchor converts the dp spacing and picks the target, then either
 * connects directly for Top and Bottom or hands off to constrain. constrain uses the side chosen
 * by getPosition to decide which edges to tie.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.cyvotia.inapp.fullscreenInApp.AnchoredContentView
import com.cyvotia.inapp.utils.extensions.dpToPx

internal sealed class ViewAnchor(open var position: ViewAnchorPosition, open var spacing: Int = 0) {

  class Top(position: ViewAnchorPosition, spacing: Int = 0) : ViewAnchor(position, spacing)
  class Quarter(position: ViewAnchorPosition, spacing: Int = 0) : ViewAnchor(position, spacing)
  class Half(position: ViewAnchorPosition, spacing: Int = 0) : ViewAnchor(position, spacing)
  class ThreeQuarter(position: ViewAnchorPosition, spacing: Int = 0) : ViewAnchor(position, spacing)
  class Bottom(position: ViewAnchorPosition, spacing: Int = 0) : ViewAnchor(position, spacing)
  class ID(var viewId: String, override var position: ViewAnchorPosition, override var spacing: Int = 0) : ViewAnchor(position, spacing)

  companion object {
    /**
     * The name is needed because this extension and the four-argument setAnchor below compile to
     * the same JVM static signature.
     */
    @JvmName("setAnchorOn")
    fun ViewAnchor.setAnchor(child: View, set: ConstraintSet, contentView: AnchoredContentView) = setAnchor(this, child, set, contentView)

    fun setAnchor(anchor: ViewAnchor, child: View, set: ConstraintSet, contentView: AnchoredContentView) {
      val dpToPx = dpToPx(anchor.spacing)

      when (anchor) {
        is Top -> set.connect(child.id, anchor.position.getPosition(), contentView.topAnchor.id, TOP, dpToPx)
        is Quarter -> constrain(anchor, set, child, contentView.quarterAnchor.id, dpToPx)
        is Half -> constrain(anchor, set, child, contentView.halfAnchor.id, dpToPx)
        is ThreeQuarter -> constrain(anchor, set, child, contentView.threeQuarterAnchor.id, dpToPx)
        is Bottom -> set.connect(child.id, anchor.position.getPosition(), contentView.safeBottomAnchor.id, BOTTOM, dpToPx)
        is ID -> {
          // When no view matches the id, nothing is connected and the child keeps whatever
          // constraints the set already has.
          val anchorViewId = contentView.findViewBy(anchor.viewId)?.id
          if (anchorViewId != null)
            constrain(anchor, set, child, anchorViewId, dpToPx)
        }
      }
    }

    private fun constrain(
      anchor: ViewAnchor,
      set: ConstraintSet,
      child: View,
      contentViewAnchor: Int,
      spacing: Int = 0
    ) {

      val anchorPosition = anchor.position.getPosition()
      when (anchorPosition) {
        // Centered on the anchor view: top and bottom tied across it
        0 -> {
          // No margin is passed here, so spacing has no effect for Center.
          set.connect(child.id, TOP, contentViewAnchor, BOTTOM)
          set.connect(child.id, BOTTOM, contentViewAnchor, TOP)
        }
        // Below maps to TOP, so the child's top goes under the anchor's bottom; for example, 8 dp
        // of spacing becomes the converted margin between them.
        TOP -> set.connect(child.id, anchorPosition, contentViewAnchor, BOTTOM, spacing)
        BOTTOM -> set.connect(child.id, anchorPosition, contentViewAnchor, TOP, spacing)
      }
    }

    private fun ViewAnchorPosition.getPosition() = when (this) {
      ViewAnchorPosition.Below -> TOP
      ViewAnchorPosition.Above -> BOTTOM
      ViewAnchorPosition.Center -> 0
    }
  }
}
