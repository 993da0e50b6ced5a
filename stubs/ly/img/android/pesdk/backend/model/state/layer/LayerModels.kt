// Stand-in for the img.ly SDK's layer models in ly.img.android.pesdk.backend.model.state.layer (not served by any registry):
// a sprite layer's position (relative to the image), size, rotation and colour options, and the sticker and text layers.
package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.kotlin_extension.creator

abstract class SpriteLayerSettings(parcel: Parcel? = null) : AbsLayerSettings(parcel) {
    /** Centre of the sprite, as fractions of the image width and height. */
    var stickerX: Double by value(0.5)
    var stickerY: Double by value(0.5)
    var stickerRotation: Float by value(0f)
    /** Width and height as fractions of the image's smaller side. */
    var relativeWidth: Float by value(0.25f)
    var relativeHeight: Float by value(0.25f)
    var isHorizontalFlipped: Boolean by value(false)
    var opacity: Float by value(1f)

    fun setPosition(x: Double, y: Double, rotation: Float, width: Float) {
        stickerX = x
        stickerY = y
        stickerRotation = rotation
        relativeWidth = width
        relativeHeight = width
    }
}

class ImageStickerLayerSettings : SpriteLayerSettings {
    enum class OPTION_MODE(val id: String) { NO_OPTIONS("none"), SOLID("solid"), COLORIZED("colorized") }

    var stickerConfig: ImageStickerAsset by value(ImageStickerAsset("imgly_sticker_none", 0))
    var inkColor: Int by value(0)
    var tintColor: Int by value(0)
    var tintMode: OPTION_MODE by value(OPTION_MODE.NO_OPTIONS)
    var brightness: Float by value(0f)
    var contrast: Float by value(0f)
    var saturation: Float by value(0f)

    constructor(asset: ImageStickerAsset) : super(null) {
        stickerConfig = asset
    }

    private constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val CREATOR = creator { ImageStickerLayerSettings(it) }
    }
}

class TextStickerConfig(val text: String, val font: FontAsset, val color: Int = -0x1000000, val backgroundColor: Int = 0,
                        val align: String = "center")

class TextLayerSettings : SpriteLayerSettings {
    var stickerConfig: TextStickerConfig by value(TextStickerConfig("", FontAsset("imgly_font_default", "")))
    var stickerTextSize: Float by value(0.1f)
    var stickerWidth: Float by value(0.5f)

    constructor(config: TextStickerConfig) : super(null) {
        stickerConfig = config
    }

    private constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField val CREATOR = creator { TextLayerSettings(it) }
    }
}

class TextDesignLayerSettings(parcel: Parcel? = null) : SpriteLayerSettings(parcel) {
    class Config(val id: String)

    var stickerConfig: Config = Config("imgly_text_design_blocks")
    var text: String = ""
    var seed: Long = 0
    var color: Int = -0x1
    var paddingRelativeToImageSmallerSide: Double = 0.0
    var isInverted: Boolean = false
}
