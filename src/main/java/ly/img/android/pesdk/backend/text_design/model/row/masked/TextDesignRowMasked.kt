package ly.img.android.pesdk.backend.text_design.model.row.masked

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setTintColorFilter

/**
 * Represents a single-line with a masked background
 */
open class TextDesignRowMasked(words: Words, width: Float, attributes: TextDesignAttributes,

                               protected val image: ImageSource?,
                               imageInsets: MultiRect,
                               protected val capInsets: Rect? = null,
                               /**
                                * Color used to draw the mask
                                */
                               var backgroundColor: Int) : TextDesignRowSingle(words, width, attributes) {

    /**
     * Runs after the superclass constructor, so the inherited imageInsets is available to receive
     * the values.
     */
    init {
        this.imageInsets.set(imageInsets)
    }

    /**
     * If true and the row is not masked, the text color is set to black on a white background and to white otherwise
     */
    var autoAdjustTextColor = true

    /**
     * If true, isMasked also returns true
     */
    var isUsedInInvertedLayout = false

    /**
     * Setting this to false has no effect while isUsedInInvertedLayout is true.
     */
    var isMasked = true
        get() = field || isUsedInInvertedLayout

    /**
     * Returns the size of the text frame
     */
    override fun getTextFrame(): MultiRect {
        val rect = MultiRect.obtain(frame)
        rect.top += imageInsets.top
        rect.left += imageInsets.left
        rect.right -= imageInsets.right
        rect.bottom -= imageInsets.bottom
        return rect
    }

    /**
     * Returns the text frame for given text element and font size
     */
    override fun textFrame(element: TextDesignElement, fontSize: Float): MultiRect {
        val rect = MultiRect.obtain(super.textFrame(element, fontSize))
        if (isMasked) {
            // Only masked rows shift the text up by the top inset; unmasked rows keep the
            // superclass position.
            rect.offset(0F, -imageInsets.top)
        }
        return rect
    }

    /**
     * Auto adjust the text color if autoAdjustTextColor is true
     * Draw the image as the text background if isMasked is false
     */
    override fun willRender(canvas: Canvas) {
        if (autoAdjustTextColor && !isMasked) {
            // True only for pure white (255 + 255 + 255 = 765); every other background, and any
            // alpha, gives white text.
            val black = Color.red(backgroundColor) + Color.green(backgroundColor) + Color.blue(backgroundColor) == 255 * 3
            attributes.textColor = if (black) Color.BLACK else Color.WHITE
        }
        // Drawn before the text, so the image lies behind it.
        if (!isMasked && !isUsedInInvertedLayout) {
            image?.let {
                drawImage(canvas,
                        it, this.frame,
                        Paint().apply {
                            isAntiAlias = true
                            isFilterBitmap = true
                            backgroundColor.let { setTintColorFilter(it) }
                        },
                        mode = ImageDrawMode.FIT,
                        capInsets = capInsets)
            }
        }
    }

    /**
     * Draw the image as the text background if isMasked is true
     */
    override fun didRender(canvas: Canvas) {
        // The text must already be on the canvas: SRC_OUT keeps the image only where the canvas is
        // transparent, leaving the text as holes in the image.
        super.didRender(canvas)

        if (isMasked || isUsedInInvertedLayout) {
            image?.let {
                drawImage(canvas,
                        it, this.frame,
                        Paint().apply {
                            isAntiAlias = true
                            isFilterBitmap = true
                            backgroundColor.let { setTintColorFilter(it) }
                            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                        },
                        mode = ImageDrawMode.FIT,
                        capInsets = capInsets)
            }
        }
    }
}
