/*
 * Interpolates linearly between two numbers as doubles for property animations, using whichever
 * end is non-null, or 0.0 when both are null.
 */
package ly.img.android.pesdk.utils

import android.animation.TypeEvaluator

class DoubleEvaluator : TypeEvaluator<Number?> {
    override fun evaluate(fraction: Float, startValue: Number?, endValue: Number?): Double {
        return when {
            startValue == null -> endValue?.toDouble() ?: 0.0
            endValue == null -> startValue.toDouble()
            else -> startValue.toDouble() + (((endValue.toDouble() - startValue.toDouble()) * fraction))
        }
    }
}
