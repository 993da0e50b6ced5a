package ly.img.android.pesdk.backend.model.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * Config asset for image stickers.
 */
open class ImageStickerAsset : AbstractAsset {
    val stickerSource: ImageSource
    val optionMode: OPTION_MODE?

    open val variantCount: Int
        get() = stickerSource.variantCount

    /**
     * A null id throws NullPointerException at the super call.
     */
    @JvmOverloads
    constructor(id: String?, stickerSource: ImageSource, optionMode: OPTION_MODE? = OPTION_MODE.NO_OPTIONS) : super(id!!) {
        this.stickerSource = stickerSource
        this.optionMode = optionMode
    }

    constructor(id: String?, stickerResId: Int, optionMode: OPTION_MODE?) : this(id, ImageSource.create(stickerResId), optionMode)

    constructor(id: String?, stickerId: Int) : this(id, stickerId, OPTION_MODE.NO_OPTIONS)

    enum class OPTION_MODE {
        /**
         * No color option is supported. Just used the icon as is.
         */
        NO_OPTIONS,
        /**
         * Option solid sticker. User can change the color of the first pixel.
         * Means this kind f stickers do not contain color information. And
         * it should use the same standard color of the theme automatically.
         */
        SOLID_STICKER,
        /**
         * Options for colored stickers. User can change the hue of each pixel.
         */
        COLORIZED_STICKER,
        /**
         * Options to a sticker. User can set brightness, contrast, slope, offset
         * like in adjustment.
         */
        ADJUSTMENT_OPTIONS;

        // These aliases hold the same enum instances as SOLID_STICKER and COLORIZED_STICKER.
        // Because they are vars, they can be reassigned.
        companion object {
            /**
             * @deprecated use {@link #SOLID_STICKER}
             */
            @Deprecated("use {@link #SOLID_STICKER}")
            @JvmField
            var TINT_STICKER = SOLID_STICKER

            /**
             * @deprecated use {@link #COLORIZED_STICKER}
             */
            @Deprecated("use {@link #COLORIZED_STICKER}")
            @JvmField
            var INK_STICKER = COLORIZED_STICKER
        }
    }

    override val configType: Class<out AbstractAsset>
        get() = ImageStickerAsset::class.java

    open fun hasVariants(): Boolean {
        // A single variant does not count as having variants.
        return variantCount > 1
    }

    open fun getVariantAsset(index: Int): ImageStickerAsset {
        // Each variant keeps this asset's id and option mode.
        return ImageStickerAsset(id, stickerSource.getVariant(index), optionMode)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as ImageStickerAsset?

        return if (stickerSource != null) {
            stickerSource == that!!.stickerSource
        } else that!!.stickerSource == null
                && optionMode === that.optionMode

    }

    override fun hashCode(): Int {
        var result = stickerSource.hashCode()
        result = 31 * result + (optionMode?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(stickerSource, flags)
        // -1 stands for a null option mode. The ordinal is written, so reordering OPTION_MODE
        // changes how existing parcels are read.
        dest.writeInt(optionMode?.ordinal ?: -1)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        stickerSource = `in`.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!
        val tmpOptionsMode = `in`.readInt()
        // Maps -1 back to null; any other value must be a valid ordinal.
        optionMode = if (tmpOptionsMode == -1) null else OPTION_MODE.values()[tmpOptionsMode]
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Set the option mode for [createTemporaryStickerAsset]
         */
        @JvmField
        var PERSONAL_STICKER_OPTION_MODE = OPTION_MODE.NO_OPTIONS

        @JvmStatic
        fun createTemporaryStickerAsset(id: String?, base64: String?): ImageStickerAsset {
            val stickerAsset = ImageStickerAsset(id,
                    ImageSource.createFromBase64String(base64),
                    PERSONAL_STICKER_OPTION_MODE)
            // Marks the sticker as temporary.
            stickerAsset.flagAsTemporary()
            return stickerAsset
        }

        @JvmStatic
        fun createTemporaryStickerAsset(dataUri: Uri?): ImageStickerAsset {
            val stickerSource = ImageSource.create(dataUri)
            // Applied before the asset is built, so the sticker uses the rotation-corrected image.
            stickerSource.fixExifRotation() // normalize image
            // A random UUID gives each upload its own id, so repeated uploads never share one.
            val identifier = "imgly_upload_" + UUID.randomUUID().toString()
            val stickerAsset = ImageStickerAsset(identifier,
                    stickerSource,
                    PERSONAL_STICKER_OPTION_MODE)
            stickerAsset.flagAsTemporary()
            return stickerAsset
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ImageStickerAsset> = object : Parcelable.Creator<ImageStickerAsset> {
            override fun createFromParcel(`in`: Parcel): ImageStickerAsset {
                return ImageStickerAsset(`in`)
            }

            override fun newArray(size: Int): Array<out ImageStickerAsset?> {
                return arrayOfNulls(size)
            }
        }
    }
}
