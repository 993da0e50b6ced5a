/*
 * Shared sizes, ratios and file-name strings held in a companion object, plus three mutable
 * color-picker integers.
 */
package com.hp.impulse.sprocket.helperclasses.utils

interface Constants {

    companion object {

        const val fixedWidth = 2
        const val canvasSize600 = 600
        const val baseRatio = 300
        const val imagePhotoBoothRatio = 7.7
        const val imageMinRatio = 1
        const val canvasSize180 = 180
        const val canvasSize900 = 900
        const val canvasSize210 = 210
        const val canvasSize240 = 240
        const val canvasSize2700 = 2700
        const val perInchPoint = 300
        const val canvasSize300 = 300
        const val canvasSize150 = 150

        /**
         * These are var, not const, so any code can change them and every reader sees the change.
         */
        var colorPickedSticker = -1
        var colorPickedMagnifier = -3
        var colorPickedSelector = -101

        @Suppress("unused")
        const val jpegFileFormat = ".jpg"
        const val sharedOutputFile = "sharedOutputFile"
    }
}
