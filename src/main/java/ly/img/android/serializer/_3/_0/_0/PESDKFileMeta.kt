/*
 * Describes which platform and version produced a serialized file and when, with field-by-field
 * equality, hashing and text.
 */
package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.IMGLYJsonDate
import ly.img.android.serializer._3.type.Required
import ly.img.android.serializer._3.type.WriteAsString

class PESDKFileMeta {
  /**
   * Each constant is written as its wire value, which toString returns, rather than as the
   * constant name.
   */
  @WriteAsString
  enum class Platform(private val value: String) {

    HTML_5("html5"),
    IOS("ios"),
    ANDROID("android"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String {
        return value
    }

    companion object {

        // Unknown values map to UNKNOWN
        @JvmStatic
        fun forValue(value: String): Platform {
          // Matching is exact and case-sensitive, so "android" gives ANDROID but "Android" or
          // "web" give UNKNOWN.
          return Platform.values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
  
@Required
  var platform: Platform = Platform.ANDROID
  /**
   * Must be set before equals, hashCode or toString, which read it directly.
   */
  lateinit var version: String
  /**
   * May stay null, and hashCode then adds 0 for it.
   */
  @Required
  var createdAt: IMGLYJsonDate? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as PESDKFileMeta

    if (platform != other.platform) return false
    if (version != other.version) return false
    if (createdAt != other.createdAt) return false

    return true
  }

  override fun hashCode(): Int {
    var result = platform.hashCode()
    result = 31 * result + version.hashCode()
    result = 31 * result + (createdAt?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "PESDKFileMeta(platform=$platform, version='$version', createdAt=$createdAt)"
  }
}
