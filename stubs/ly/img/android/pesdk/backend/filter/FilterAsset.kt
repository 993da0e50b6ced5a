// Stand-in for the img.ly SDK's FilterAsset (not served by any registry): a colour filter, applied on export as a
// ColorMatrix (the SDK's LUT images are not in the tree, so each basic filter is approximated by a matrix).
package ly.img.android.pesdk.backend.filter

import android.graphics.ColorMatrix
import android.os.Parcel
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.kotlin_extension.creator

open class FilterAsset : AbstractAsset {
    /** The 4x5 colour matrix of the filter (identity for none). */
    private val matrix: FloatArray

    constructor(id: String, matrix: FloatArray) : super(id) {
        this.matrix = matrix
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        matrix = parcel.createFloatArray()!!
    }

    fun createColorMatrix(): ColorMatrix = ColorMatrix(matrix)

    override val configType: Class<out AbstractAsset> get() = FilterAsset::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeFloatArray(matrix)
    }

    companion object {
        @JvmField val NONE_FILER = FilterAsset("imgly_filter_none", ColorMatrix().array)
        @JvmField val CREATOR = creator { FilterAsset(it) }

        /** saturation s, then per-channel gains and offsets (0..255). */
        @JvmStatic
        fun matrix(s: Float, r: Float, g: Float, b: Float, dr: Float = 0f, dg: Float = 0f, db: Float = 0f): FloatArray {
            val sat = ColorMatrix().apply { setSaturation(s) }
            val tint = ColorMatrix(floatArrayOf(r, 0f, 0f, 0f, dr, 0f, g, 0f, 0f, dg, 0f, 0f, b, 0f, db, 0f, 0f, 0f, 1f, 0f))
            tint.preConcat(sat)
            return tint.array
        }
    }
}
