/*
 * Holds a mirrored focus's two end points, a Float blur radius, and Double size and gradient size,
 * with equality, hashing and text using all five fields.
 */
package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.Required

class PESDKFileMirroredFocusOptions {
  /**
   * Both points must be assigned before equals, hashCode or toString run, or the lateinit read
   * throws.
   */
  lateinit var start: PESDKFileVector
  lateinit var end: PESDKFileVector
  @Required
  var blurRadius: Float = 0.01f
  @Required
  var size: Double = 0.01
  @Required
  var gradientSize: Double = 0.01

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as PESDKFileMirroredFocusOptions

    if (start != other.start) return false
    if (end != other.end) return false
    if (blurRadius != other.blurRadius) return false
    if (size != other.size) return false
    if (gradientSize != other.gradientSize) return false

    return true
  }

  override fun hashCode(): Int {
    // Each step multiplies the running hash by 31 and adds the next field's hash, so swapping
    // start and end usually changes the result.
    var result = start.hashCode()
    result = 31 * result + end.hashCode()
    result = 31 * result + blurRadius.hashCode()
    result = 31 * result + size.hashCode()
    result = 31 * result + gradientSize.hashCode()
    return result
  }

  override fun toString(): String {
    return "PESDKFileMirroredFocusOptions(start=$start, end=$end, blurRadius=$blurRadius, " +
        "size=$size, gradientSize=$gradientSize)"
  }
}
