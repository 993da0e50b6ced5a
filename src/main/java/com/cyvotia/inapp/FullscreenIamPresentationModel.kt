/*
 * Models a full-screen message as a view list plus a background colour hex. createObject returns
 * null when the colour is missing or fails isColorHexValid. validateModel rejects duplicate views,
 * anchorable views without unique non-empty ids, and anchors naming empty or unknown ids, then
 * checks for anchor loops.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.fullscreenInApp.AnchorValidator
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.AnchorableViewData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ViewAnchor
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ViewData
import com.cyvotia.inapp.utils.extensions.isColorHexValid

internal class FullscreenIamPresentationModel(
    val viewDataList: List<ViewData>,
    val backgroundColorHex: String,
    report: Map<String, String>,
    dismissButtonEnabled: Boolean
) : IamPresentationModel(report, dismissButtonEnabled) {

    fun validateModel(): Boolean {
        val anchorableViews = viewDataList.filterIsInstance<AnchorableViewData>()
        if (viewDataList.size != viewDataList.distinct().size) return false

        val anchorableViewIds = anchorableViews.map { it.viewId }.filter { it.isNotEmpty() }
        // Empty ids are dropped before counting, so one empty id or a shared id makes the counts
        // differ; for example, ids a, a, b give 2 distinct against 3 views.
        if (anchorableViewIds.distinct().size != anchorableViews.size) return false

        val viewAnchors = anchorableViews.filter { it.anchor is ViewAnchor.ID }

        val emptyIdsInAnchors = viewAnchors.any { (it.anchor as ViewAnchor.ID).viewId.isEmpty() }
        if (emptyIdsInAnchors) return false

        val undefinedInAnchors = viewAnchors.any { (it.anchor as ViewAnchor.ID).viewId !in anchorableViewIds }
        if (undefinedInAnchors) return false

        // Loop detection runs last, once every anchor is known to name an existing id.
        return AnchorValidator().validateLoops(anchorableViews)
    }

    companion object {
        fun createObject(
            viewDataList: List<ViewData>,
            backgroundColorHex: String?,
            report: Map<String, String>,
            dismissButtonEnabled: Boolean
        ): FullscreenIamPresentationModel? {
            if (backgroundColorHex == null) return null
            return if (isColorHexValid(backgroundColorHex)) {
                FullscreenIamPresentationModel(
                    viewDataList,
                    backgroundColorHex,
                    report,
                    dismissButtonEnabled
                )
            } else {
                null
            }
        }
    }
}
