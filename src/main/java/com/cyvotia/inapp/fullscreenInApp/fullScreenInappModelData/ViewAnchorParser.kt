/*
 * Turns a server anchor response into a ViewAnchor by matching the position text and then the
 * anchor kind, both ignoring case. A missing or unknown value, or a pairing the code rejects,
 * gives null rather than an error, so callers must handle a null anchor.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

import com.cyvotia.inapp.network.responses.FullscreenAnchorResponse

internal class ViewAnchorParser {
    companion object {

        fun parseStringAnchor(anchor: FullscreenAnchorResponse?): ViewAnchor? {
            if (anchor == null) return null

            // The position is parsed first, so an unknown position gives null whatever the anchor
            // kind.
            val parsedPosition: ViewAnchorPosition = parseStringPosition(anchor.anchorPosition) ?: return null

            // Top refuses Above and Center, and Bottom refuses Below and Center. For example,
            // "top" with "below" builds ViewAnchor.Top, while "top" with "above" gives null.
            return when (anchor.viewAnchor?.lowercase()) {
                "id" -> anchor.anchorToViewId?.let {
                    // An id anchor also needs anchorToViewId, so a null id makes the outer let,
                    // and the result, null.
                    parsedPosition.let { position -> ViewAnchor.ID(viewId = it, position = position, spacing = anchor.spacing) }
                }

                "top" -> if (parsedPosition == ViewAnchorPosition.Above || parsedPosition == ViewAnchorPosition.Center) null else ViewAnchor.Top(position = parsedPosition, spacing = anchor.spacing)
                "bottom" -> if (parsedPosition == ViewAnchorPosition.Below || parsedPosition == ViewAnchorPosition.Center) null else ViewAnchor.Bottom(position = parsedPosition, spacing = anchor.spacing)
                "quarter" -> ViewAnchor.Quarter(position = parsedPosition, spacing = anchor.spacing)
                "half" -> ViewAnchor.Half(position = parsedPosition, spacing = anchor.spacing)
                "threequarter" -> ViewAnchor.ThreeQuarter(position = parsedPosition, spacing = anchor.spacing)

                // IMPORTANT: We do not support the parsing of any other anchor types for Android at the moment.
                else -> null
            }
        }

        /**
         * Null or any other text, for example "left", gives null.
         */
        private fun parseStringPosition(position: String?): ViewAnchorPosition? {
            return when (position?.lowercase()) {
                "above" -> ViewAnchorPosition.Above
                "below" -> ViewAnchorPosition.Below
                "center" -> ViewAnchorPosition.Center
                else -> null
            }
        }
    }
}
