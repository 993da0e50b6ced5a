/*
 * A sticker asset whose variants are a list of separate sticker assets instead of variants of one
 * image source, while the first asset's source serves as its own sticker source. The variant count
 * and lookups read from that list, equality and hashing compare the list and option mode, and the
 * list is parcelled after the parent's fields.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

/**
 * Config asset for a sticker with multiple variants, each given by its own sticker asset.
 */
class MultiImageStickerAsset : ImageStickerAsset, AbstractAsset.MultiAsset {
    private val stickerAssets: List<ImageStickerAsset>

    @JvmOverloads
    constructor(id: String, stickerAssets: List<ImageStickerAsset>, optionMode: OPTION_MODE? = OPTION_MODE.NO_OPTIONS) : super(id, stickerAssets.first().stickerSource, optionMode) {
        // map builds a new list, so later changes to the caller's list do not reach this asset.
        this.stickerAssets = stickerAssets.map { it }
    }

    override val variantCount: Int
        get() = stickerAssets.size

    override fun getVariantAsset(index: Int): ImageStickerAsset {
        // An index outside 0 until variantCount throws IndexOutOfBoundsException.
        return stickerAssets[index]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as MultiImageStickerAsset?

        return stickerAssets == that!!.stickerAssets && optionMode == that.optionMode
    }

    override fun hashCode(): Int {
        var result = stickerAssets.hashCode()
        result = 31 * result + (optionMode?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // The parcel constructor reads this list right after the parent's fields, so both sides
        // must keep this order.
        dest.writeList(stickerAssets)
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        stickerAssets = parcel.readArrayList(ImageStickerAsset::class.java.classLoader) as ArrayList<out ImageStickerAsset>
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiImageStickerAsset> = object : Parcelable.Creator<MultiImageStickerAsset> {
            override fun createFromParcel(`in`: Parcel): MultiImageStickerAsset {
                return MultiImageStickerAsset(`in`)
            }

            override fun newArray(size: Int): Array<out MultiImageStickerAsset?> {
                return arrayOfNulls(size)
            }
        }
    }
}
