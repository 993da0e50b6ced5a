/*
 * Maps parsed ViewData to the ViewTypeConvertible that renders it. Image, text and buttons-bar
 * data each get their own view type, which is then asked to build itself into an
 * AnchoredContentView. Any other ViewData yields null, so callers must skip or otherwise handle
 * unsupported entries.
 */
package com.cyvotia.inapp.fullscreenInApp

import com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.InappButtonViewType
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.InappImageViewType
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.InappTextViewType
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ButtonsBarData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ImageData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.TextData
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ViewData

class ViewTypeConvertibleFactory {
    companion object {
        fun toViewType(data: ViewData): ViewTypeConvertible? {
            return when (data) {
                is ImageData -> InappImageViewType(data)
                is TextData -> InappTextViewType(data)
                is ButtonsBarData -> InappButtonViewType(data)
                else -> null
            }
        }
    }
}
