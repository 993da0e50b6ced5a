/*
 * Base type for every edit operation in a serialized file, with a registry pairing each type
 * string with its concrete class. fromValue reads a raw map's "type" entry, finds the matching
 * registry entry and hands the whole map to the reader FileMapper returns for that class.
 */
package ly.img.android.serializer._3._0._0

import kotlin.reflect.KClass
import ly.img.android.serializer._3.type.FileMapper
import ly.img.android.serializer._3.type.Required

abstract class PESDKFileOperation {

  interface Options
  @Required
  open var type: String = ""

  enum class OperationType(
    val value: String,
    val clazz: KClass<out PESDKFileOperation>
  ) {
    TRANSFORM_OPERATION("transform", PESDKFileTransformOperation::class),
    ORIENTATION_OPERATION("orientation", PESDKFileOrientationOperation::class),
    FILTER_OPERATION("filter", PESDKFileFilterOperation::class),
    ADJUSTMENTS_OPERATION("adjustments", PESDKFileAdjustmentsOperation::class),
    SPRITE_OPERATION("sprite", PESDKFileSpriteOperation::class),
    FOCUS_OPERATION("focus", PESDKFileFocusOperation::class),
    TRIM_OPERATION("trim", PESDKFileTrimOperation::class),
    AUDIO_OPERATION("audio", PESDKFileAudioOperation::class),
    AUTO_ENHANCEMENT_OPERATION("autoEnhancement", PESDKFileAutoEnhancementOperation::class);

    override fun toString(): String = value
  }

  companion object {

    // Picks the operation class by the lower-cased "type" entry; unknown types give null
    @JvmStatic
    fun fromValue(value: Map<String, Any>): PESDKFileOperation? {
      // A missing "type" gives null here, which matches no entry; lowercase() ignores the device
      // locale.
      val valueType = (value["type"] as String?)?.lowercase()
      // Both sides are lower-cased, so "AutoEnhancement" in the map matches "autoEnhancement".
      val operationType = OperationType.values().firstOrNull { it.value.lowercase() == valueType }

      // The elvis return leaves before any reader is fetched when no type matched.
      return FileMapper
          .getReader(operationType?.clazz?.java ?: return null)
          .readObjectMap(value) as PESDKFileOperation?
    }
  }
}
