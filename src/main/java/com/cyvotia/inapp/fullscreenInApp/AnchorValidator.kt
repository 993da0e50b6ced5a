/*
 * Orders and checks views whose position can hang off another view's anchor. sortAnchors puts
 * unanchored views first, then appends ID-anchored views once their target is placed.
 * validateAnchorsInOrder checks that a given order already keeps that rule, and validateLoops
 * rejects anchor chains that come back to a view. The methods share no state and can be called in
 * any order.
 */
package com.cyvotia.inapp.fullscreenInApp

import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.AnchorableViewData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ViewAnchor
import java.util.LinkedList

internal class AnchorValidator {

    fun sortAnchors(anchors: List<AnchorableViewData>): List<AnchorableViewData> {
        val result = anchors.filter { anchorView ->
            anchorView.anchor !is ViewAnchor.ID
        } as MutableList<AnchorableViewData>
        val maybeNoAnchorViews = anchors.filter { it.anchor is ViewAnchor.ID }.toCollection(LinkedList<AnchorableViewData>())
        val copy = mutableListOf<AnchorableViewData>()
        copy.addAll(maybeNoAnchorViews)

        // Append anchored views once the view they anchor to is already in the result
        while (!maybeNoAnchorViews.isEmpty()) {
            val seenIds = result.map { it.viewId }
            copy.forEach {
                val anchor = it.anchor as ViewAnchor.ID
                if (seenIds.contains(anchor.viewId) && maybeNoAnchorViews.contains(it)) {
                    result.add(it)
                    maybeNoAnchorViews.remove(it)
                }
            }
        }

        return result
    }

    fun validateAnchorsInOrder(anchors: List<AnchorableViewData>): Boolean {
        val allViewIds = anchors.filterNot { it.anchor is ViewAnchor.ID }
            .map { it.viewId }
            .toMutableList()

        val viewsWithAnchors: List<AnchorableViewData> = anchors
            .filter { it.anchor is ViewAnchor.ID }

        viewsWithAnchors.forEach { anchorView ->
            val anchor = anchorView.anchor as ViewAnchor.ID

            // Unanchored views count as seen from the start wherever they sit; an anchored view
            // passes only if its target came earlier.
            if (allViewIds.contains(anchor.viewId)) {
                allViewIds.add(anchorView.viewId)
                return@forEach
            }

            return false
        }

        return true
    }

    fun validateLoops(anchors: List<AnchorableViewData>): Boolean {
        if (anchors.isEmpty()) return true

        anchors.forEach { anchorView ->
            val currentCycle: MutableList<AnchorableViewData> = mutableListOf()
            var view = anchorView

            // Follow the anchor chain until it reaches an unanchored view or repeats a view
            while (view.anchor is ViewAnchor.ID && !currentCycle.contains(view)) {
                currentCycle.add(view)
                view = getNext(anchors, view)
            }

            if (view.anchor !is ViewAnchor.ID) return@forEach

            // Example: A on B, B on A; starting at A the walk adds A and B, reaches A again and
            // fails.
            if (currentCycle.contains(view)) {
                return false
            }
        }

        return true
    }

    /**
     * first throws if no view has the anchor's viewId, so every anchor target must be in the list.
     */
    private fun getNext(anchors: List<AnchorableViewData>, current: AnchorableViewData): AnchorableViewData {
        return anchors.first { it.viewId == (current.anchor as ViewAnchor.ID).viewId }
    }
}
