/*
 * Builds a ValueAnimator whose keyframes are the given numbers, animates them as Double values,
 * and passes each frame to a callback converted to the caller's numeric type T. Both overloads
 * build the animator, attach one conversion listener, and return it without starting it. They
 * differ only in where the callback sits in the parameter list.
 */
package ly.img.android.pesdk.utils

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import kotlin.math.roundToInt
import kotlin.math.roundToLong

@Suppress("NOTHING_TO_INLINE")
object NumberAnimator {
    /**
     * With the callback first, the keyframes follow it, for example of<Int>({ v -> }, 0, 10).
     */
    inline fun <reified T : Number> of(
        noinline onChange: (value: T) -> Unit,
        vararg values: Number
    ): ValueAnimator {
        val animator: ValueAnimator = ObjectAnimator.ofObject(
            DoubleEvaluator(),
            *values
        )
        // The branch is picked from the reified T when the animator is built, so an unsupported
        // type such as BigDecimal throws here, before anything is returned.
        animator.addUpdateListener(
            when (T::class) {
                // roundToInt rounds halves up, so the frames 2.4 and 2.5 deliver 2 and 3.
                Int::class -> ({
                    onChange((it.animatedValue as Double).roundToInt() as T)
                })
                Long::class -> ({
                    onChange((it.animatedValue as Double).roundToLong() as T)
                })
                Float::class -> ({
                    onChange((it.animatedValue as Double).toFloat() as T)
                })
                Double::class -> ({
                    onChange((it.animatedValue as Double) as T)
                })

                // The value is rounded to Int first, then narrowed to 16 bits by toShort.
                Short::class -> ({
                    onChange((it.animatedValue as Double).roundToInt().toShort() as T)
                })

                Char::class -> ({
                    onChange((it.animatedValue as Double).roundToInt().toChar() as T)
                })
                else -> throw UnsupportedOperationException()
            }
        )
        // The caller must start the animator.
        return animator
    }


    /**
     * With the callback last, it can be passed as a trailing lambda: of<Float>(0f, 1f) { v -> }.
     */
    inline fun <reified T : Number> of(
        vararg values: Number,
        noinline onChange: (value: T) -> Unit
    ): ValueAnimator {
        val animator: ValueAnimator = ObjectAnimator.ofObject(
            DoubleEvaluator(),
            *values
        )

        animator.addUpdateListener(
            when (T::class) {
                Int::class -> ({
                    onChange((it.animatedValue as Double).roundToInt() as T)
                })
                Long::class -> ({
                    onChange((it.animatedValue as Double).roundToLong() as T)
                })
                Float::class -> ({
                    onChange((it.animatedValue as Double).toFloat() as T)
                })
                Double::class -> ({
                    onChange((it.animatedValue as Double) as T)
                })

                Short::class -> ({
                    onChange((it.animatedValue as Double).roundToInt().toShort() as T)
                })

                Char::class -> ({
                    onChange((it.animatedValue as Double).roundToInt().toChar() as T)
                })
                else -> throw UnsupportedOperationException()
            }
        )

        return animator
    }
}
