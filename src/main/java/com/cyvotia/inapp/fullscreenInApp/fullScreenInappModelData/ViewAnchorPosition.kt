/*
 * Where content sits relative to its anchor, parsed from text by ViewAnchorParser.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

enum class ViewAnchorPosition {
    Above, Below, Center
}
