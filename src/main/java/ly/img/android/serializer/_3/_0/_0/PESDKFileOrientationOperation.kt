/*
 * Represents the orientation edit as an operation with type "orientation" and an options object
 * that starts as a default instance, so equality, hashing and text need no prior setup.
 */
package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.Required

class PESDKFileOrientationOperation : PESDKFileOperation() {

  @Required
  override var type: String = "orientation"
  @Required
  var options: PESDKFileOrientationOptions = PESDKFileOrientationOptions()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as PESDKFileOrientationOperation

    // Only type and options are compared; the parent's equals is not consulted.
    if (type != other.type) return false
    if (options != other.options) return false

    return true
  }

  override fun hashCode(): Int {
    var result = type.hashCode()
    result = 31 * result + options.hashCode()
    return result
  }

  override fun toString(): String {
    return "PESDKFileOrientationOperation(type='$type', options=$options)"
  }
}
