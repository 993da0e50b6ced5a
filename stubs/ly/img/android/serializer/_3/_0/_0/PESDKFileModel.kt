// Stand-in for the img.ly SDK's serialization model (format 3.0.0) in ly.img.android.serializer._3._0._0 (not served by
// any registry; PESDKFileOperation, PESDKFileMeta, the orientation, linear and mirrored focus classes are the tree's own):
// the classes the tree's IMGLYFileWriter fills and FileMapper writes as JSON, with the properties the writer sets.
package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.IMGLYJsonSemVersion
import ly.img.android.serializer._3.type.Required
import ly.img.android.serializer._3.type.WriteAsString

class PESDKFile {
    @Required var version: IMGLYJsonSemVersion = IMGLYJsonSemVersion(3, 0, 0)
    var meta: PESDKFileMeta? = null
    @Required var image: PESDKFileImage = PESDKFileImage()
    @Required var operations: Array<PESDKFileOperation> = arrayOf()
    var assetLibrary: PESDKFileAssetLibrary? = null
}

class PESDKFileImage {
    @Required var width: Int = 0
    @Required var height: Int = 0
    @Required var type: String = "image/jpeg"
}

class PESDKFileVector() {
    @Required var x: Double = 0.0
    @Required var y: Double = 0.0

    constructor(x: Double, y: Double) : this() {
        this.x = x; this.y = y
    }

    constructor(x: Float, y: Float) : this(x.toDouble(), y.toDouble())
    constructor(xy: FloatArray) : this(xy[0], xy[1])
}

class PESDKFileDimensions() {
    @Required var x: Double = 0.0
    @Required var y: Double = 0.0

    constructor(x: Double, y: Double) : this() {
        this.x = x; this.y = y
    }

    constructor(x: Int, y: Int) : this(x.toDouble(), y.toDouble())
}

/** A colour as {"rgba": [r, g, b, a]} with channels 0..1. */
class PESDKFileSuperColor() {
    @Required var rgba: Array<Double> = arrayOf(0.0, 0.0, 0.0, 0.0)

    constructor(color: Int) : this() {
        rgba = arrayOf(((color shr 16) and 0xff) / 255.0, ((color shr 8) and 0xff) / 255.0, (color and 0xff) / 255.0,
            ((color ushr 24) and 0xff) / 255.0)
    }
}

class PESDKFileTransformOptions : PESDKFileOperation.Options {
    var start: PESDKFileVector = PESDKFileVector(0.0, 0.0)
    var end: PESDKFileVector = PESDKFileVector(1.0, 1.0)
    var dimensions: PESDKFileDimensions? = null
    var rotation: Double = 0.0
}

class PESDKFileTransformOperation : PESDKFileOperation() {
    @Required override var type: String = "transform"
    @Required var options: PESDKFileTransformOptions = PESDKFileTransformOptions()
}

class PESDKFileFilterOptions : PESDKFileOperation.Options {
    @Required var identifier: String = "imgly_filter_none"
    var intensity: Float = 1f
}

class PESDKFileFilterOperation : PESDKFileOperation() {
    @Required override var type: String = "filter"
    @Required var options: PESDKFileFilterOptions = PESDKFileFilterOptions()
}

class PESDKFileAdjustmentsOptions : PESDKFileOperation.Options {
    var brightness: Float = 0f
    var saturation: Float = 0f
    var contrast: Float = 0f
    var shadows: Float = 0f
    var highlights: Float = 0f
    var exposure: Float = 0f
    var gamma: Float = 0f
    var clarity: Float = 0f
    var blacks: Float = 0f
    var whites: Float = 0f
    var temperature: Float = 0f
    var sharpness: Float = 0f
}

class PESDKFileAdjustmentsOperation : PESDKFileOperation() {
    @Required override var type: String = "adjustments"
    @Required var options: PESDKFileAdjustmentsOptions = PESDKFileAdjustmentsOptions()
}

/** Colour adjustments of one sticker. */
class PESDKFileAdjustments {
    var brightness: Float = 0f
    var saturation: Float = 0f
    var contrast: Float = 0f
}

abstract class PESDKFileFocusOptions {
    @Required open var type: String = ""
}

class PESDKFileFocusOperation : PESDKFileOperation() {
    @Required override var type: String = "focus"
    var options: PESDKFileFocusOptions? = null
}

class PESDKFileGaussianFocusOptions {
    @Required var blurRadius: Double = 0.0
}

class PESDKFileGaussianFocus : PESDKFileFocusOptions() {
    @Required override var type: String = "gaussian"
    var options: PESDKFileGaussianFocusOptions = PESDKFileGaussianFocusOptions()
}

class PESDKFileRadialFocusOptions {
    var start: PESDKFileVector = PESDKFileVector()
    var end: PESDKFileVector = PESDKFileVector()
    @Required var blurRadius: Double = 0.0
    @Required var gradientRadius: Double = 0.0
}

class PESDKFileRadialFocus : PESDKFileFocusOptions() {
    @Required override var type: String = "radial"
    var options: PESDKFileRadialFocusOptions = PESDKFileRadialFocusOptions()
}

class PESDKFileLinearFocus : PESDKFileFocusOptions() {
    @Required override var type: String = "linear"
    lateinit var options: PESDKFileLinearFocusOptions
}

abstract class PESDKFileSprite {
    @Required open var type: String = ""
}

class PESDKFileSpriteOptions : PESDKFileOperation.Options {
    @Required var sprites: Array<PESDKFileSprite> = arrayOf()

    fun addSprite(sprite: PESDKFileSprite?) {
        if (sprite != null) sprites += sprite
    }
}

class PESDKFileSpriteOperation : PESDKFileOperation() {
    @Required override var type: String = "sprite"
    @Required var options: PESDKFileSpriteOptions = PESDKFileSpriteOptions()
}

class PESDKFileStickerSpriteOptions {
    @Required var identifier: String = ""
    var tintMode: String = "none"
    var tintColor: PESDKFileSuperColor? = null
    var dimensions: PESDKFileDimensions = PESDKFileDimensions()
    var position: PESDKFileVector = PESDKFileVector()
    var rotation: Double = 0.0
    var flipHorizontally: Boolean = false
    var flipVertically: Boolean = false
    var alpha: Float = 1f
    var adjustments: PESDKFileAdjustments? = null
}

class PESDKFileStickerSprite : PESDKFileSprite() {
    @Required override var type: String = "sticker"
    var options: PESDKFileStickerSpriteOptions = PESDKFileStickerSpriteOptions()
}

class PESDKFileTextSpriteOptions {
    @WriteAsString
    enum class Alignment(private val value: String) {
        LEFT("left"), CENTER("center"), RIGHT("right");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromValue(value: Any?): Alignment = values().firstOrNull { it.value == value.toString().lowercase() } ?: CENTER
        }
    }

    var text: String = ""
    var fontIdentifier: String = ""
    var fontSize: Double = 0.0
    var maxWidth: Double = 0.0
    var color: PESDKFileSuperColor = PESDKFileSuperColor()
    var backgroundColor: PESDKFileSuperColor = PESDKFileSuperColor()
    var alignment: Alignment = Alignment.CENTER
    var position: PESDKFileVector = PESDKFileVector()
    var rotation: Double = 0.0
    var flipHorizontally: Boolean = false
}

class PESDKFileTextSprite : PESDKFileSprite() {
    @Required override var type: String = "text"
    var options: PESDKFileTextSpriteOptions = PESDKFileTextSpriteOptions()
}

class PESDKFileTextDesignSpriteOptions {
    var identifier: String = ""
    var text: String = ""
    var seed: Long = 0
    var color: PESDKFileSuperColor = PESDKFileSuperColor()
    var padding: Double = 0.0
    var width: Double = 0.0
    var position: PESDKFileVector = PESDKFileVector()
    var rotation: Double = 0.0
    var inverted: Boolean = false
    var flipHorizontally: Boolean = false
}

class PESDKFileTextDesignSprite : PESDKFileSprite() {
    @Required override var type: String = "textdesign"
    var options: PESDKFileTextDesignSpriteOptions = PESDKFileTextDesignSpriteOptions()
}

class PESDKFileFrameSpriteOptions {
    @Required var identifier: String = ""
    var size: Float = 1f
    var alpha: Float = 1f
}

class PESDKFileFrameSprite : PESDKFileSprite() {
    @Required override var type: String = "frame"
    var options: PESDKFileFrameSpriteOptions = PESDKFileFrameSpriteOptions()
}

class PESDKFileOverlaySpriteOptions {
    @WriteAsString
    enum class BlendMode(private val value: String) {
        NORMAL("normal"), MULTIPLY("multiply"), OVERLAY("overlay");

        override fun toString() = value

        companion object {
            @JvmStatic
            fun forValue(value: String): BlendMode? = values().firstOrNull { it.value == value }
        }
    }

    @Required var identifier: String = ""
    var blendMode: BlendMode = BlendMode.NORMAL
    var intensity: Float = 1f
}

class PESDKFileOverlaySprite : PESDKFileSprite() {
    @Required override var type: String = "overlay"
    var options: PESDKFileOverlaySpriteOptions = PESDKFileOverlaySpriteOptions()
}

class PESDKFileBrushFace {
    var size: Double = 0.0
    var hardness: Float = 0.5f
    var color: PESDKFileSuperColor = PESDKFileSuperColor()
}

class PESDKFilePath {
    var points: Array<PESDKFileVector> = arrayOf()
    var brush: PESDKFileBrushFace = PESDKFileBrushFace()
}

class PESDKFileBrushOptions {
    var paths: Array<PESDKFilePath> = arrayOf()
}

class PESDKFileBrushSprite : PESDKFileSprite() {
    @Required override var type: String = "brush"
    var options: PESDKFileBrushOptions = PESDKFileBrushOptions()
}

class PESDKFileTrimOptions : PESDKFileOperation.Options {
    var startTime: Double? = null
    var endTime: Double? = null
}

class PESDKFileTrimOperation : PESDKFileOperation() {
    @Required override var type: String = "trim"
    var options: PESDKFileTrimOptions = PESDKFileTrimOptions()
}

class PESDKFileAudioClipOptions {
    var identifier: String = ""
    var startTime: Long = 0
}

class PESDKFileAudioClip {
    var options: PESDKFileAudioClipOptions = PESDKFileAudioClipOptions()
}

class PESDKFileAudioOptions : PESDKFileOperation.Options {
    var clips: Array<PESDKFileAudioClip> = arrayOf()
    var volumeBalance: Float = 0.5f
}

class PESDKFileAudioOperation : PESDKFileOperation() {
    @Required override var type: String = "audio"
    var options: PESDKFileAudioOptions = PESDKFileAudioOptions()
}

class PESDKFileAutoEnhancementOperation : PESDKFileOperation() {
    @Required override var type: String = "autoEnhancement"
}

class PESDKFileAssetData() {
    var mimeType: String = ""
    var data: String = ""

    constructor(mimeType: String, data: String) : this() {
        this.mimeType = mimeType; this.data = data
    }
}

class PESDKFileStickerAsset {
    @Required var identifier: String = ""
    var raster: PESDKFileAssetData? = null
}

class PESDKFileAssets {
    var stickers: Array<PESDKFileStickerAsset> = arrayOf()
}

class PESDKFileAssetLibrary {
    var assets: PESDKFileAssets = PESDKFileAssets()
}
