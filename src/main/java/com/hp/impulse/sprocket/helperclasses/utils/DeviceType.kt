package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.Point

import com.hp.impulse.sprocket.helperclasses.ApplicationController

/**
 * DeviceType.kt : This is the entity class for DeviceType.
 *
 */
enum class DeviceType
/**
 * Instantiates a new Device type.
 *
 * @param printSize         the print size
 * @param mNameFallback     the name fallback
 * @param mIsHPLPP          the is hplpp
 * @param mPreferBLE        the prefer ble
 * @param paperScale        the paper scale
 * @param mPrintCompression the image compression
 */
private constructor(
        /**
         * Gets print size.
         *
         * @return the print size
         */
        val printSize: Point,
        /**
         * The name fallback.
         */
        private val mNameFallback: String,
        /**
         * Whether the device is HPLPP.
         */
        private val mIsHPLPP: Boolean,
        /**
         * Whether BLE is preferred.
         */
        private val mPreferBLE: Boolean,
        /**
         * The paper scale.
         */
        private val paperScale: String,
        /**
         * The print compression.
         */
        private val mPrintCompression: Int) {

    // This entry is built through the four-argument constructor, so mIsHPLPP and mPreferBLE are
    // both false. Its print size is read from ApplicationController once, when the enum
    // initializes, and does not track later changes.
    NONE(Point(ApplicationController.paperSizeWidth, ApplicationController.paperSizeHeight),
            "XX", "2 x 9", 90);

    /**
     * Instantiates a new Device type.
     *
     * @param printSize        the print size
     * @param nameFallback     the name fallback
     * @param paperScale       the paper scale
     * @param imageCompression the image compression
     */
    private constructor(printSize: Point, nameFallback: String, paperScale: String,
                        imageCompression: Int) : this(printSize, nameFallback, false, false, paperScale, imageCompression) {
        // This runs for every constant built through the short constructor, after the primary
        // constructor has assigned the fields.
        Log.e("", "")
    }

    // Enum constants are created before these constants are touched, but const values are inlined
    // at compile time, so the constant entries can still use their values.
    companion object {

        /**
         * Default compression = 90
         */
        const val defaultCompression = 90
        /**
         * This holds the same text as the paper scale passed to NONE.
         */
        private const val paperScale_2x9 = "2 x 9"
    }
}
