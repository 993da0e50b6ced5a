/*
 * Shared 24dp horizontal padding, converted by dpToPx once when the object initializes.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.views

import com.cyvotia.inapp.utils.extensions.dpToPx

internal object ViewSizes {
    val contentPadding: Int = 24.dpToPx()
}
