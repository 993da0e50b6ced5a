/*
 * Base data for views that carry a string id and a placement anchor.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

internal open class AnchorableViewData(
    var viewId: String,
    var anchor: ViewAnchor
) : ViewData()
