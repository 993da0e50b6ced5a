/*
 * Lays out and draws a single text row with one or two images tinted in the text color.
 * getImageSize scales the left image against the first character's bounds. getTextFrame narrows
 * the text area by that width, and calculateLayoutElements appends image frames after the
 * superclass's text elements. render reads those elements by index, so it depends on the order
 * calculateLayoutElements sets up.
 */
package ly.img.android.pesdk.backend.text_design.model.row.image

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.text_design.kotlin_extension.drawTextAccurateInFrame
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.TextDesignUtils
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setTintColorFilter

/**
 * Represents a single-line with an image
 */
open class TextDesignRowImage(words: Words, width: Float,
                              attributes: TextDesignAttributes,
                              var leftImage: ImageSource? = null,
                              var rightImage: ImageSource? = null,
                              var imagePosition: ImagePosition = ImagePosition.left) : TextDesignRowSingle(words, width, attributes) {

    /**
     * Image location
     */
    enum class ImagePosition {
        /**
         * imagePosition only matters when rightImage is null; with two images the text is inset on
         * both sides.
         */
        left,
        right,
    }

    /**
     * Return the size for given image and line dimensions
     */
    fun getImageSize(): SizeValue {
        // Both images are sized from leftImage alone; with no leftImage the size starts at zero.
        val imageSize = leftImage?.size ?: ImageSize.ZERO

        // Only the first character is measured, at a reference size of 1000, and passed to
        // fitTwoInWidth with the row width.
        val firstChar = getWords().joined(1).firstOrNull()
        if (firstChar != null) {
            val drawableFont = DrawableFont(attributes.font)
            val rect = drawableFont.boundsOf(firstChar, 1000F)

            // With two images their combined width is fitted, then split evenly so each gets half
            // the fitted width.
            val imageCount = if (rightImage != null) 2 else 1

            val (width, height) = TextDesignUtils.fitTwoInWidth(frame.width, imageCount * imageSize.width.toFloat(), imageSize.height.toFloat(), rect.width, rect.height)
            return SizeValue(width / imageCount, height)
        }

        return SizeValue(imageSize)
    }

    /**
     * Returns the text frame,
     * reduced by the space needed for the images drawn in the line
     */
    override fun getTextFrame(): MultiRect {
        val rect = MultiRect.obtain(super.getTextFrame())
        val imageSize = getImageSize()
        // Example: image width 40 and a text frame from 0 to 200 give 40 to 200 for a single left
        // image, 40 to 160 for two images, and 0 to 200 for a single right image.
        if (rightImage == null) {
            if (imagePosition == ImagePosition.left) {
                rect.left += imageSize.width
            }
        } else {
            rect.left += imageSize.width
            rect.right -= imageSize.width
        }
        return rect
    }

    /**
     * Adds the frames of the images in absolute coordinates to the layout elements
     */
    override fun calculateLayoutElements(): MutableList<TextDesignElement> {

        val list = super.calculateLayoutElements()

        val imageFrame = MultiRect.obtain()
        val imageSize = getImageSize()
        imageFrame.top = frame.top
        imageFrame.left = frame.left
        imageFrame.right = imageFrame.left + imageSize.width
        imageFrame.bottom = imageFrame.top + imageSize.height

        // A single right image is shifted by the text frame width, which here is the superclass
        // frame, not narrowed.
        if (rightImage == null && imagePosition == ImagePosition.right) {
            imageFrame.offset(getTextFrame().width, 0F)
        }

        // Appended after the superclass elements, so it lands at index 1 when the superclass
        // returns one element; render relies on this.
        list += TextDesignElement("stickerClock",
                imageFrame,
                attributes.font)

        if (rightImage != null) {
            // The second image keeps the first image's size and top but starts at the right edge
            // of the list's first element.
            val firstChar = list.firstOrNull()
            if (firstChar != null) {
                val secondImageFrame = MultiRect.obtain(imageFrame)
                secondImageFrame.offsetTo(firstChar.frame.right, secondImageFrame.top)
                list += TextDesignElement("stickerClock",
                        secondImageFrame,
                        attributes.font)
            }
        }
        return list
    }

    /**
     * Draw the line and the image on the canvas
     */
    override fun render(canvas: Canvas) {
        // Throws if fewer than two elements exist; index 0 is treated as text and index 1 as the
        // first image.
        val firstElement = this.getElements()[0]
        val secondElement = this.getElements()[1]

        canvas.save()

        val text = firstElement.text
        val font = DrawableFont(firstElement.font)
        val paint = TextPaint()
        paint.typeface = font.font
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        paint.textAlign = Paint.Align.LEFT

        val fontSize = 1000F

        paint.textAlign = attributes.alignment
        paint.textSize = fontSize
        paint.color = attributes.textColor


        canvas.drawTextAccurateInFrame(
                text,
                paint,
                textFrame(firstElement, fontSize),
                true)

        canvas.restore()

        // Draw the left image and, if present, the right image

        val drawRuler = Paint()
        drawRuler.isAntiAlias = true
        drawRuler.isFilterBitmap = true
        drawRuler.setTintColorFilter(attributes.textColor)
        leftImage?.let {
            // leftImage is drawn into the index-1 frame, which calculateLayoutElements already
            // moved right for a single right-positioned image.
            val imageFrame = MultiRect.obtain(secondElement.frame)
            drawImage(canvas, it, imageFrame, drawRuler, mode = ImageDrawMode.FIT)
            imageFrame.recycle()
        }
        if (this.getElements().size > 2) {
            val thirdElement = this.getElements()[2]
            val frame = thirdElement.frame
            // This moves the stored element frame itself on every render, before a copy is taken
            // for drawing.
            frame.offsetTo(this.getElements()[0].frame.right, frame.top)
            rightImage?.let {
                val imageFrame = MultiRect.obtain(frame)
                drawImage(canvas, it, imageFrame, drawRuler, mode = ImageDrawMode.FIT)
                imageFrame.recycle()
            }
        }
    }
}
