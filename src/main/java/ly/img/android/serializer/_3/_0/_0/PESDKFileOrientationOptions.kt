/*
 * Holds the rotation and two flip flags for the orientation operation, defaulting to 0 and false,
 * with equality, hashing and text using all three fields.
 */
package ly.img.android.serializer._3._0._0

class PESDKFileOrientationOptions : PESDKFileOperation.Options {
  var rotation: Int = 0
  var flipVertically: Boolean = false
  var flipHorizontally: Boolean = false

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as PESDKFileOrientationOptions

    if (rotation != other.rotation) return false
    if (flipVertically != other.flipVertically) return false
    if (flipHorizontally != other.flipHorizontally) return false

    return true
  }

  /**
   * For a default instance: 0, then 31*0+1237 = 1237, then 31*1237+1237 = 39584, since false
   * hashes to 1237.
   */
  override fun hashCode(): Int {
    var result = rotation.hashCode()
    result = 31 * result + flipVertically.hashCode()
    result = 31 * result + flipHorizontally.hashCode()
    return result
  }

  override fun toString(): String {
    return "PESDKFileOrientationOptions(rotation=$rotation, flipVertically=$flipVertically, " +
        "flipHorizontally=$flipHorizontally)"
  }
}
