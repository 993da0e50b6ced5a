// Stand-in for the img.ly SDK's number helpers in ly.img.android.pesdk.utils (not served by any registry).
@file:JvmName("NumberUtils")
package ly.img.android.pesdk.utils

import java.util.concurrent.TimeUnit

fun Long.clamp(min: Long, max: Long): Long = if (this < min) min else if (this > max) max else this
fun Float.clamp(min: Float, max: Float): Float = if (this < min) min else if (this > max) max else this
fun Long.convert(from: TimeUnit, to: TimeUnit): Long = to.convert(this, from)
