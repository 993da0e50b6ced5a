/*
 * Represents a focus of type "mirrored" whose settings sit in a separate options object; equality
 * and hashing first defer to the parent, then add type and options.
 */
package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.Required

class PESDKFileMirroredFocus : PESDKFileFocusOptions() {

  /**
   * Overrides the parent's type so a new instance carries "mirrored" without setup.
   */
  @Required
  override var type: String = "mirrored"
  lateinit var options: PESDKFileMirroredFocusOptions

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    if (!super.equals(other)) return false

    other as PESDKFileMirroredFocus

    if (type != other.type) return false
    if (options != other.options) return false

    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + type.hashCode()
    result = 31 * result + options.hashCode()
    return result
  }

  override fun toString(): String {
    return "PESDKFileMirroredFocus(type='$type', options=$options)"
  }
}
