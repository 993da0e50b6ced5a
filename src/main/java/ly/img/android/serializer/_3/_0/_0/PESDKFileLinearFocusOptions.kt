/*
 * Holds the start and end points and blur radius of a linear focus, with equality, hashing and
 * text built field by field from those three values.
 */
package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.Required

class PESDKFileLinearFocusOptions {
  /**
   * Start and end must be assigned before equals, hashCode or toString run, because reading an
   * unset lateinit property throws.
   */
  lateinit var start: PESDKFileVector
  lateinit var end: PESDKFileVector
  @Required
  var blurRadius: Double = 0.01

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as PESDKFileLinearFocusOptions

    if (start != other.start) return false
    if (end != other.end) return false
    if (blurRadius != other.blurRadius) return false

    return true
  }

  override fun hashCode(): Int {
    var result = start.hashCode()
    result = 31 * result + end.hashCode()
    result = 31 * result + blurRadius.hashCode()
    return result
  }

  override fun toString(): String {
    return "PESDKFileLinearFocusOptions(start=$start, end=$end, blurRadius=$blurRadius)"
  }
}
