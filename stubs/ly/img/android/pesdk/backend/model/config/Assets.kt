// Stand-in for the img.ly SDK's asset base and simple asset types in ly.img.android.pesdk.backend.model.config (not served
// by any registry): AbstractAsset (id, name, temporary flag, Parcelable), crop aspects, fonts, colours and overlays.
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.math.MathContext
import ly.img.android.pesdk.kotlin_extension.creator

abstract class AbstractAsset : Parcelable {
    val id: String
    /** Parcelled after the id; the app's parcel writer (FrameConfigSprocket.Builder) puts the id there again. */
    private val name: String?
    var isTemporary: Boolean = false
        private set

    constructor(id: String) {
        this.id = id
        name = id
    }

    protected constructor(parcel: Parcel) {
        id = parcel.readString()!!
        name = parcel.readString()
        isTemporary = parcel.readByte().toInt() != 0
    }

    abstract val configType: Class<out AbstractAsset>

    fun flagAsTemporary() {
        isTemporary = true
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeByte(if (isTemporary) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean = other is AbstractAsset && other.javaClass == javaClass && other.id == id

    override fun hashCode(): Int = id.hashCode()
}

open class CropAspectAsset : AbstractAsset {
    val cropWidth: Int
    val cropHeight: Int
    val isHasFixedSize: Boolean
    val isFreeCrop: Boolean

    @JvmOverloads
    constructor(id: String, cropWidth: Int, cropHeight: Int, hasFixedSize: Boolean = false) : super(id) {
        this.cropWidth = cropWidth
        this.cropHeight = cropHeight
        isHasFixedSize = hasFixedSize
        isFreeCrop = cropWidth <= 0 || cropHeight <= 0
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        cropWidth = parcel.readInt()
        cropHeight = parcel.readInt()
        isHasFixedSize = parcel.readByte().toInt() != 0
        isFreeCrop = cropWidth <= 0 || cropHeight <= 0
    }

    /** width / height; 0 for the free crop. */
    val aspect: BigDecimal
        get() = if (isFreeCrop) BigDecimal.ZERO
        else BigDecimal(cropWidth).divide(BigDecimal(cropHeight), MathContext.DECIMAL32)

    override val configType: Class<out AbstractAsset> get() = CropAspectAsset::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(cropWidth)
        dest.writeInt(cropHeight)
        dest.writeByte(if (isHasFixedSize) 1 else 0)
    }

    companion object {
        @JvmField val FREE_CROP = CropAspectAsset("imgly_crop_free", -1, -1, false)
        @JvmField val CREATOR = creator { CropAspectAsset(it) }
    }
}

open class FontAsset : AbstractAsset {
    /** Path of the font file in the app's assets. */
    val fontPath: String

    constructor(id: String, fontPath: String) : super(id) {
        this.fontPath = fontPath
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        fontPath = parcel.readString()!!
    }

    override val configType: Class<out AbstractAsset> get() = FontAsset::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(fontPath)
    }

    companion object {
        @JvmField val CREATOR = creator { FontAsset(it) }
    }
}

open class ColorAsset : Parcelable {
    val color: Int

    constructor(color: Int) {
        this.color = color
    }

    protected constructor(parcel: Parcel) {
        color = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(color)
    override fun describeContents(): Int = 0
    override fun equals(other: Any?) = other is ColorAsset && other.color == color
    override fun hashCode() = color

    companion object {
        @JvmField val CREATOR = creator { ColorAsset(it) }
    }
}

open class OverlayAsset(id: String) : AbstractAsset(id) {
    override val configType: Class<out AbstractAsset> get() = OverlayAsset::class.java

    companion object {
        @JvmField val NONE_BACKDROP = OverlayAsset("imgly_overlay_none")
    }
}
