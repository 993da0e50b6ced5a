/*
 * Keeps the watermark image, its size, inset and alignment as ImglySettings values, each delegated
 * to a ValueImp with a default, RevertStrategy.PRIMITIVE and its own Event name. Size and inset
 * are written only through public properties that clamp the input before storing it in private
 * backing values. The Parcel constructor and CREATOR let the settings be rebuilt from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clamp

open class WatermarkSettings : ImglySettings {

    constructor(parcel: Parcel? = null) : super(parcel)

    var image: ImageSource? by ValueImp<ImageSource?>(null, ImageSource::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.IMAGE), null, null, null, null, null)
    /**
     * Defaults to 0.2 and is written only through size, so stored values stay within 0 to 1.
     */
    private var sizeValue: Float by ValueImp(0.2f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.SIZE), null, null, null, null, null)
    private var insetValue: Float by ValueImp(0.05f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.INSET), null, null, null, null, null)
    var alignment: Alignment by ValueImp(Alignment.TOP_RIGHT, Alignment::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.ALIGNMENT), null, null, null, null, null)

    var size: Float
        get() = sizeValue
        set(value) {
            // For example, 1.5 is stored as 1.0 and -0.1 as 0.
            sizeValue = value.clamp(0f, 1f)
        }

    var inset: Float
        get() = insetValue
        set(value) {
            // The upper bound here is 0.5, so an input of 0.8 is stored as 0.5.
            insetValue = value.clamp(0f, 0.5f)
        }

    enum class Alignment {
        CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    object Event {
        private const val CLASS = "WatermarkSettings"
        /**
         * Each name carries the class prefix, so this becomes "WatermarkSettings.IMAGE".
         */
        const val IMAGE = "$CLASS.IMAGE"
        const val SIZE = "$CLASS.SIZE"
        const val INSET = "$CLASS.INSET"
        const val ALIGNMENT = "$CLASS.ALIGNMENT"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WatermarkSettings?> =
                object : Parcelable.Creator<WatermarkSettings?> {
                    override fun createFromParcel(source: Parcel): WatermarkSettings = WatermarkSettings(source)
                    override fun newArray(size: Int): Array<WatermarkSettings?> = arrayOfNulls(size)
                }
    }
}
