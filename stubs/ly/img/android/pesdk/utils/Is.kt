// Stand-in for the img.ly SDK's Is comparison helper (not served by any registry), as FrameAsset uses it.
package ly.img.android.pesdk.utils

import java.math.BigDecimal

class Is private constructor(private val value: BigDecimal) {
    fun lessOrEqual(other: BigDecimal) = value <= other

    companion object {
        @JvmStatic fun value(value: BigDecimal) = Is(value)
    }
}
