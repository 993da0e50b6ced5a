package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.constant.VideoExportFormat

/**
 * The video result configuration.
 *
 * This Settings object contains all important information about the result Size, video Bitrate and other parameters.
 * This could be configured and used to specify the video output format.
 */
open class VideoEditorSaveSettings : SaveSettings {

    /**
     * A null parcel gives a settings object with the defaults below; CREATOR passes a real parcel
     * to restore saved values.
     */
    constructor(parcel: Parcel? = null) : super(parcel)

    /**
     * Set the [ly.img.android.pesdk.backend.model.constant.VideoExportFormat] to save the video.
     */
    fun setVideoExportFormat(exportFormat: VideoExportFormat) {
        // Only the enum's underlying exportFormat reaches the shared SaveSettings setter, so this
        // is a typed shortcut for setExportFormat.
        setExportFormat(exportFormat.exportFormat)
    }

    /**
     * Set the desired export bitrate for the video.
     *
     * Default: [TAKE_SOURCE_BIT_RATE].
     */
    var bitRate: Int by ValueImp(TAKE_SOURCE_BIT_RATE, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * Set the desired quality of the video.
     */
    var bitsPerPixel: Float? by ValueImp<Float?>(null, Float::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * Set exported video size.
     *
     * Default: [TAKE_SOURCE_SIZE].
     */
    var exportSize: ImageSize by ValueImp(TAKE_SOURCE_SIZE, ImageSize::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * Interval in seconds for key frames.
     *
     * By default, iFrameIntervalInSeconds set to 2.
     */
    var iFrameIntervalInSeconds: Int by ValueImp(DEFAULT_I_FRAME_INTERVAL, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * Trims video without re-encoding.
     *
     * By default this is set to false.
     */
    var allowFastTrim: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * Allows storing orientation matrices as metadata in the video container.
     *
     * By default this is set to false.
     */
    var allowOrientationMatrixMetadata: Boolean by ValueImp(false, Boolean::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * The desired export frame rate for the video.
     *
     * Default: [TAKE_SOURCE_FPS].
     */
    @Deprecated("Frame rate converting is currently not supported")
    val exportFrameRate: Int by ValueImp(TAKE_SOURCE_FPS, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    /**
     * The -1 and ImageSize.ZERO sentinels ask the export pipe for the source value instead of a
     * fixed target.
     */
    companion object {
        /** The bit rate size to tell the export pipe to take the bitrate from source. */
        const val TAKE_SOURCE_BIT_RATE = -1

        /**
         * The video frame rate size to tell the export pipe to take the fps from source.
         */
        const val TAKE_SOURCE_FPS = -1

        /** The video size to tell the export pipe to take the size from source. */
        @JvmField
        val TAKE_SOURCE_SIZE: ImageSize = ImageSize.ZERO

        /** Default value for [iFrameIntervalInSeconds]. */
        const val DEFAULT_I_FRAME_INTERVAL = 2

        // Android looks up a static field named CREATOR to unparcel this class; @JvmField exposes
        // it as one instead of behind a getter.
        @JvmField
        val CREATOR: Parcelable.Creator<VideoEditorSaveSettings?> =
                object : Parcelable.Creator<VideoEditorSaveSettings?> {
                    // Restoring goes through the parcel constructor, so reading values back stays
                    // in one place.
                    override fun createFromParcel(source: Parcel): VideoEditorSaveSettings = VideoEditorSaveSettings(source)
                    // The array holds only nulls; its slots are filled later.
                    override fun newArray(size: Int): Array<VideoEditorSaveSettings?> = arrayOfNulls(size)
                }
    }
}
