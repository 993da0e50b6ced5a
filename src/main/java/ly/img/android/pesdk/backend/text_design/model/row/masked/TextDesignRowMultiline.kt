/*
 * Lays out and draws a single text block inside a masked row, fitting the first word group into
 * the row's frame minus the image insets. Layout measures the text at a fixed 1000 px size with
 * one shared lazily created TextInBoundsDrawer, then scales the measured bounds to the inset width
 * times textScaleFactor. textFrame positions that scaled box by vertical centering or alignment.
 * render recomputes the frame per element, which also reloads the drawer's text, and only then
 * reads its bounds and draws, so that call order must hold.
 */
package ly.img.android.pesdk.backend.text_design.model.row.masked

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.butMin

open class TextDesignRowMultiline(
    words: Words,
    width: Float,
    attributes: TextDesignAttributes,
    image: ImageSource?, imageInsets: MultiRect, capInsets: Rect? = null,
    backgroundColor: Int,
    /**
     * Vertical offset of center aligned text, relative to the text height.
     */
    var centerOffset: Float = 0f,
    /**
     * Defines whether the height of a text block should be adjusted to its content.
     */
    var sizeToFitContent: Boolean = false,
    /**
     * Defines the scaling for rendered text relative to the available width.
     * `1` => fill the complete width
     */
    var textScaleFactor: Float = 0.95f,
    /**
     * The minimum height of a text layout
     */
    var minimumHeight: Float = 0f,
    /**
     * Defines whether the text should be centered vertically.
     */
    var centeredVertically: Boolean = false
) : TextDesignRowMasked(words, width, attributes, image, imageInsets, capInsets, backgroundColor) {

    override fun calculateLayoutElements(): List<TextDesignElement> {
        val text = words[0]

        return arrayListOf(
            TextDesignElement(
                text = text, frame = textFrame, font = attributes.font
            ).apply {
                // The element frame is replaced by the measured, positioned text box; an unset
                // height (1 or less) is grown to the text height plus the top and bottom insets.
                frame.set(textFrame(this, 1000f))

                if (sizeToFitContent || size.height <= 1)
                    size.height = imageInsets.top + frame.height + imageInsets.bottom
            }
        ).apply {
            // Whatever height results is raised to at least minimumHeight.
            this@TextDesignRowMultiline.size.height = this@TextDesignRowMultiline.size.height.butMin(minimumHeight)
        }
    }

    override fun textFrame(element: TextDesignElement, fontSize: Float): MultiRect =
        MultiRect.obtain(frame).apply {
            left += imageInsets.left
            right -= imageInsets.right

            val fs = textBoundsOfElement(element)
            // With sizeToFitContent the vertical space used for placement includes both insets;
            // otherwise it is the text height alone.
            val f = if (sizeToFitContent) imageInsets.top + fs[1] + imageInsets.bottom else fs[1]
            if (centeredVertically) {
                // Example: frame height 100 and f 40 give top 30 plus the top inset.
                top = (frame.height - f) / 2 + imageInsets.top
            } else
                when (attributes.alignment) {
                    Paint.Align.LEFT -> top = frame.height - f - imageInsets.top
                    Paint.Align.CENTER -> {
                        top = (frame.height - f) / 2 + centerOffset * f
                        // Shifts left by half the leftover inset width, centering the text
                        // horizontally.
                        left += (width - fs[0]) / 2
                    }
                    Paint.Align.RIGHT -> {
                        top = imageInsets.top
                        left = right - fs[0]
                    }
                    else -> throw RuntimeException("Unsupported alignment mode")
                }
            // Left and top stay put; only the size shrinks to the scaled text box.
            width = fs[0]
            height = fs[1]
        }

    protected fun textBoundsOfElement(layoutElement: TextDesignElement): FloatArray {
        val rect = MultiRect.obtain(frame).apply {
            top += imageInsets.top
            left += imageInsets.left
            right -= imageInsets.right
            bottom -= imageInsets.bottom
        }

        textInBoundsDrawer.setText(layoutElement.text, true, textStyleForFont(layoutElement.font))
        // Line breaking is searched to match the inset rect's aspect only when the rect has a
        // usable height and the block is not sized to its content.
        if (rect.height > 1 && !sizeToFitContent)
            textInBoundsDrawer.searchAndSetAspectFit(rect.aspect.toFloat())

        val realBounds = textInBoundsDrawer.getRealBounds(MultiRect.obtain())

        // Example: inset width 500, measured width 2000 and factor 0.95 give 0.2375, so a measured
        // height of 800 becomes 190.
        val f = (rect.width / realBounds.width) * textScaleFactor

        // Pooled rects are returned once their values are copied out and must not be used
        // afterwards.
        rect.recycle()
        val fs = floatArrayOf(realBounds.width * f, realBounds.height * f, f)
        realBounds.recycle()
        return fs
    }

    fun textStyleForFont(font: FontAsset): TextPaint =
        TextPaint().apply {
            val drawableFont = DrawableFont(font)
            typeface = drawableFont.font
            isAntiAlias = true
            isFilterBitmap = true
            textAlign = Paint.Align.LEFT
            textAlign = attributes.alignment
            // The large fixed size keeps measurement precise; results are scaled down afterwards.
            textSize = 1000f
            color = attributes.textColor
        }

    override fun render(canvas: Canvas) {
        for (layoutElement in elements) {
            // Calling textFrame also loads this element's text into the shared drawer, so
            // realBounds below belong to it.
            val rect = textFrame(layoutElement, 1000f)
            val realBounds = textInBoundsDrawer.getRealBounds(MultiRect.obtain())
            // The smaller ratio keeps the text inside the frame in both directions.
            val f = Math.min(rect.width / realBounds.width, rect.height / realBounds.height)

            canvas.save()
            canvas.translate(rect.left, rect.top)
            canvas.scale(f, f)
            // This offset sits after scale, so it is in unscaled 1000 px drawer units.
            canvas.translate(realBounds.left, realBounds.top)
            textInBoundsDrawer.draw(canvas)
            canvas.restore()

            realBounds.recycle()
        }
    }


    /**
     * Holds the text set by the most recent textBoundsOfElement call; render relies on that state.
     */
    private val textInBoundsDrawer: TextInBoundsDrawer by lazy { TextInBoundsDrawer() }

}
