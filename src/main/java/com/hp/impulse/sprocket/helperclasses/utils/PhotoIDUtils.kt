/*
 * Lays out repeated copies of one photo on a white sheet for ID-photo printing. The sheet's pixel
 * size comes from a PaperSizeMM entry, scaled by pixels per millimetre, which is the photo's pixel
 * width over its millimetre width in MakerNotes. makeBitmapForPhotoID counts how many copies fit
 * upright and how many fit turned a quarter turn, and keeps the orientation with more copies (a
 * tie goes to upright). It then centres the grid, draws each copy inside a dashed border and
 * writes the print size in a strip along the bottom. resizePhotoToPrinterPaperResolution can
 * shrink the photo beforehand, and the shared paints need the application context to be set before
 * the object is first used.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path

import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.MakerNotes
import com.hp.impulse.sprocket.helperclasses.imagesource.CameraSource

import io.github.inflationx.calligraphy3.TypefaceUtils

import java.util.Locale

object PhotoIDUtils {

    const val photoIdTag = "PHOTO-ID-"
    /**
     * These three are millimetres: makeBitmapForPhotoID multiplies each by the
     * pixels-per-millimetre scale.
     */
    private const val photoIdTextHeightArea = 3.0f
    private const val photoIdTextSize = 2
    private const val photoIdPaddingSize = 2.5f
    /**
     * Fractions of the sheet's pixel width, giving the dash and gap length and the border stroke
     * width.
     */
    private const val strokeLengthScaleFactor = 0.02f
    private const val strokeWidthScaleFactor = 0.004f
    /**
     * Pixel gap between each photo and its dashed border; unlike the values above it is not
     * scaled.
     */
    private const val strokePadding = 8

    /**
     * Shared by both drawers; the dashed and text paints below are templates that each draw copies
     * before changing them.
     */
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
    private val baseDashedPaint = Paint()
    private val baseTextPaint = Paint()

    init {
        baseDashedPaint.let {
            it.strokeCap = Paint.Cap.SQUARE
            it.strokeJoin = Paint.Join.MITER
            it.style = Paint.Style.STROKE
            it.color = Color.DKGRAY
        }

        baseTextPaint.let {
            // The !! throws if the application context is still null when this object is first
            // touched.
            val context = ApplicationController.applicationControlerContext
            it.color = Color.BLACK
            it.textAlign = Paint.Align.CENTER
            it.typeface = TypefaceUtils.load(context!!.assets, context.getString(R.string.regular_font))
        }
    }

    /**
     * Because the scale is image width over widthInMM, shrinking the photo by a factor shrinks the
     * sheet by the same factor, so a 2000 px sheet on a 1000 px printer halves the photo and the
     * sheet then matches the printer width; otherwise the same bitmap is returned.
     */
    fun resizePhotoToPrinterPaperResolution(photoIdImage: Bitmap, photoMakerNotes: MakerNotes, paperSize: PaperSizeMM): Bitmap {
            val imgWidth = photoIdImage.width
            val imgHeight = photoIdImage.height
            val requiredWidth = getPhotoIDScale(imgWidth, photoMakerNotes) * paperSize.width
            val printerWidth = paperSize.deviceType.printSize.x
            if (printerWidth < requiredWidth) {
                val scaleFactor = printerWidth / requiredWidth
                return ImageUtil.getResizedBitmap(photoIdImage, scaleFactor * imgWidth, scaleFactor * imgHeight)
            }
            return photoIdImage
    }

    /**
     * Example: a 700 px photo 35 mm wide gives a scale of 20, so NONE becomes a 12000 x 54000 px
     * sheet, with 60 px text strip, 40 px text and 50 px padding per side.
     */
    @Throws(CannotFitPhotoIDException::class)
    fun makeBitmapForPhotoID(photoIdImage: Bitmap, photoMakerNotes: MakerNotes, paperSize: PaperSizeMM): Bitmap {
        val imgWidth = photoIdImage.width
        val imgHeight = photoIdImage.height
        val photoIDScale = getPhotoIDScale(imgWidth, photoMakerNotes)
        val textSize = (photoIdTextSize * photoIDScale).toInt()
        val textHeight = (photoIdTextHeightArea * photoIDScale).toInt()
        val photoPadding = (photoIdPaddingSize * photoIDScale).toInt()
        val width = (paperSize.width * photoIDScale).toInt()
        val height = (paperSize.height * photoIDScale).toInt()

        // Sizes are shown in inches under the US locale, otherwise in whole millimetres, truncated
        // by toInt.
        val description = if (LanguageUtils.isAppUsingUsLocale(Resources.getSystem())) {
            String.format(Locale.getDefault(), "%s x %s in",
                NumberUtil.removeTrailingZeros(photoMakerNotes.widthInInch), NumberUtil.removeTrailingZeros(photoMakerNotes.heightInInch)
            )
        } else {
            String.format(Locale.getDefault(), "%d x %d mm", photoMakerNotes.widthInMM?.toInt(), photoMakerNotes.heightInMM?.toInt())
        }

        // Each count is columns times rows, so it is zero when either direction cannot hold one
        // cell.
        val countLandscape = imageCountInLandscape(width, height, imgWidth, imgHeight, textHeight, photoPadding)
        val countPortrait = imageCountInPortrait(width, height, imgWidth, imgHeight, textHeight, photoPadding)
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawColor(Color.WHITE)

        // The input photo is recycled before the throw, so a caller must not draw it again after
        // this exception.
        if (countLandscape <= 0 && countPortrait <= 0) {
            photoIdImage.recycle()
            throw CannotFitPhotoIDException()
        }

        if (countLandscape > countPortrait) {
            // In the quarter-turn layout, the photo's height runs across the sheet width and its
            // width runs down the sheet height.
            val countHeight = imageCountLandscapeHeight(imgHeight, width, photoPadding * 2)
            val countWidth = imageCountLandscapeWidth(imgWidth, height, photoPadding * 2, textHeight)
            // Half the width of the rotated column block; half the sheet width minus this is the
            // margin that centres the columns horizontally.
            val centralPaddingH = (photoPadding * 2 + imgHeight) * countHeight / 2
            // Vertical margin: the height left above the text strip after the rows, halved.
            val centralPaddingW = (height - textHeight - (photoPadding * 2 + imgWidth) * countWidth) / 2

            // The horizontal margin goes into the drawer's centralPaddingW and the vertical margin
            // into its centralPaddingH.
            drawPhotoIDLandscape(canvas, photoIdImage, width, height, textHeight, textSize, photoPadding, width / 2 - centralPaddingH, centralPaddingW, description)
        } else {
            val countWidth = imageCountPortraitWidth(imgWidth, width, photoPadding * 2)
            val countHeight = imageCountPortraitHeight(imgHeight, height, photoPadding * 2, textHeight)
            // Example: width 1000, imgWidth 350 and padding 25 give two columns and a block of
            // 800, so 400 here and a left margin of 500 - 400 = 100.
            val centralPaddingW = (photoPadding * 2 + imgWidth) * countWidth / 2
            val centralPaddingH = (height - textHeight - (photoPadding * 2 + imgHeight) * countHeight) / 2

            drawPhotoIDPortrait(canvas, photoIdImage, width, height, textHeight, textSize, photoPadding, width / 2 - centralPaddingW, centralPaddingH, description)
        }
        return image
    }

    private fun drawPhotoIDLandscape(canvas: Canvas, bmp: Bitmap, width: Int, height: Int, textHeight: Int, textSize: Int, photoPadding: Int, centralPaddingW: Int, centralPaddingH: Int, desc: String) {
        var y = 0
        var x: Int
        val imgWidth = bmp.width
        val imgHeight = bmp.height
        // For a 12000 px wide sheet this gives 240 px dashes and gaps and a 48 px stroke.
        val dashInterval = strokeLengthScaleFactor * width
        val offset = photoPadding * 2
        val path = Path()
        // A copy, so the stroke width and dash effect set here never reach the shared template.
        val dashedPaint = Paint(baseDashedPaint)
        dashedPaint.strokeWidth = width * strokeWidthScaleFactor
        dashedPaint.pathEffect = DashPathEffect(floatArrayOf(dashInterval, dashInterval), 0F)

        // Columns are laid from the right edge leftwards; the left margin is reused as the right
        // one because the block is centred.
        x = width
        // As many columns and rows are drawn as the centring counts, so the grid stays inside
        // its margins.
        repeat(imageCountLandscapeHeight(imgHeight, width, offset)) {
            y = 0
            repeat(imageCountLandscapeWidth(imgWidth, height, offset, textHeight)) {
                path.reset()

                // strokePadding leaves room between the dashed border and the photo.
                val finalX = x - centralPaddingW - photoPadding + strokePadding
                // finalX is the right side of the border and finalY its top.
                val finalY = y + centralPaddingH + photoPadding + strokePadding

                // Margin calculation.
                path.moveTo(finalX.toFloat(), finalY.toFloat())
                path.lineTo((finalX - imgHeight - strokePadding * 2).toFloat(), finalY.toFloat())
                path.lineTo((finalX - imgHeight - strokePadding * 2).toFloat(), (finalY + imgWidth + strokePadding * 2).toFloat())
                path.lineTo(finalX.toFloat(), (finalY + imgWidth + strokePadding * 2).toFloat())
                path.lineTo(finalX.toFloat(), finalY.toFloat())
                path.close()

                canvas.drawPath(path, dashedPaint)

                val matrix = Matrix()
                // After the quarter turn the photo spans imgHeight across and imgWidth down, left
                // of the origin, so the translate puts its right edge strokePadding inside finalX
                // and its top strokePadding below finalY.
                matrix.postRotate(90f)
                matrix.postTranslate(finalX - strokePadding.toFloat(), finalY + strokePadding.toFloat())
                canvas.drawBitmap(bmp, matrix, bitmapPaint)

                y += imgWidth + offset
            }
            // Each step is the rotated photo's width plus both paddings, the same step the
            // centring used.
            x -= imgHeight + offset
        }

        val paint = Paint(baseTextPaint)
        paint.textSize = textSize.toFloat()
        // With centre alignment, x is the sheet's middle; subtracting half of descent plus ascent
        // (ascent is negative) centres the glyphs vertically in the bottom text strip.
        canvas.drawText(desc, width / 2f, height - textHeight / 2f - (paint.descent() + paint.ascent()) / 2, paint)
    }

    private fun drawPhotoIDPortrait(canvas: Canvas, bmp: Bitmap, width: Int, height: Int, textHeight: Int, textSize: Int, photoPadding: Int, centralPaddingW: Int, centralPaddingH: Int, desc: String) {
        var y: Int
        var x = 0
        val imgWidth = bmp.width
        val imgHeight = bmp.height
        val dashInterval = strokeLengthScaleFactor * width
        val offset = photoPadding * 2
        val path = Path()
        val dashedPaint = Paint(baseDashedPaint)
        dashedPaint.strokeWidth = width * strokeWidthScaleFactor
        dashedPaint.pathEffect = DashPathEffect(floatArrayOf(dashInterval, dashInterval), 0F)

        // As many columns and rows are drawn as the centring counts.
        repeat(imageCountPortraitWidth(imgWidth, width, offset)) {
            y = 0
            repeat(imageCountPortraitHeight(imgHeight, height, offset, textHeight)) {
                path.reset()

                // strokePadding leaves room between the dashed border and the photo.
                val finalX = x + centralPaddingW + photoPadding - strokePadding
                val finalY = y + centralPaddingH + photoPadding - strokePadding

                // Margin calculation.
                path.moveTo(finalX.toFloat(), finalY.toFloat())
                path.lineTo((finalX + imgWidth + strokePadding * 2).toFloat(), finalY.toFloat())
                path.lineTo((finalX + imgWidth + strokePadding * 2).toFloat(), (finalY + imgHeight + strokePadding * 2).toFloat())
                path.lineTo(finalX.toFloat(), (finalY + imgHeight + strokePadding * 2).toFloat())
                path.lineTo(finalX.toFloat(), finalY.toFloat())
                path.close()

                canvas.drawPath(path, dashedPaint)
                // The photo sits strokePadding inside the border's top-left corner.
                canvas.drawBitmap(bmp, (finalX + strokePadding).toFloat(), (finalY + strokePadding).toFloat(), bitmapPaint)

                y += imgHeight + offset
            }
            // Columns advance left to right by photo width plus both paddings.
            x += imgWidth + offset
        }

        val paint = Paint(baseTextPaint)
        paint.textSize = textSize.toFloat()
        canvas.drawText(desc, width / 2f, height - textHeight / 2f - (paint.descent() + paint.ascent()) / 2, paint)
    }

    private fun imageCountInPortrait(width: Int, height: Int, imgWidth: Int, imgHeight: Int, textheight: Int, photoPadding: Int): Int {
        // The larger side is used as the height and the smaller as the width, so an upright count
        // does not depend on which way the sheet is given.
        val widthCheck = if (width > height) width else height
        val offset = photoPadding * 2
        val count1 = imageCountPortraitWidth(imgWidth, if (width < height) width else height, offset)
        val count2 = imageCountPortraitHeight(imgHeight, widthCheck, offset, textheight)
        return count1 * count2
    }

    private fun imageCountInLandscape(width: Int, height: Int, imgWidth: Int, imgHeight: Int, textHeight: Int, photoPadding: Int): Int {
        // The smaller side holds the columns and the larger side, less the text strip, holds the
        // rows.
        val heightCheck = if (width < height) width else height
        val offset = photoPadding * 2
        val count1 = imageCountLandscapeWidth(imgWidth, if (width > height) width else height, offset, textHeight)
        val count2 = imageCountLandscapeHeight(imgHeight, heightCheck, offset)
        return count1 * count2
    }

    /**
     * Each cell is image plus both paddings plus both stroke gaps. For example, imgWidth 350,
     * offset 50 and strokePadding 8 make a 416 px step, so a width of 1000 fits 2. The drawers
     * place this many, advancing without the stroke gaps.
     */
    private fun imageCountPortraitWidth(imgWidth: Int, width: Int, offset: Int): Int {
        var count = 0
        var i = 0
        // The test is strict, so a cell ending exactly on the edge is not counted.
        while (i + imgWidth + offset + strokePadding * 2 < width) {
            count++
            i += imgWidth + offset + strokePadding * 2
        }
        return count
    }

    private fun imageCountPortraitHeight(imgHeight: Int, height: Int, offset: Int, textHeight: Int): Int {
        var count = 0
        var i = 0
        // The text strip at the bottom is excluded from the usable height.
        while (i + imgHeight + offset + strokePadding * 2 < height - textHeight) {
            count++
            i += imgHeight + offset + strokePadding * 2
        }
        return count
    }

    private fun imageCountLandscapeWidth(imgWidth: Int, width: Int, offset: Int, textHeight: Int): Int {
        var count = 0
        var i = 0
        // Here width is the long side, down which the turned photos run, so the text strip is
        // taken off it.
        while (i + imgWidth + offset + strokePadding * 2 < width - textHeight) {
            count++
            i += imgWidth + offset + strokePadding * 2
        }
        return count
    }

    private fun imageCountLandscapeHeight(imgHeight: Int, height: Int, offset: Int): Int {
        var count = 0
        var i = 0
        while (i + imgHeight + offset + strokePadding * 2 < height) {
            count++
            i += imgHeight + offset + strokePadding * 2
        }
        return count
    }

    private fun getPhotoIDScale(imgWidth: Int, photoIDMakerNotes: MakerNotes): Float {
        // Pixels per millimetre, for example 700 px / 35 mm = 20; with no millimetre width, 1 is
        // used.
        return if (photoIDMakerNotes.widthInMM != null) {
            imgWidth.toFloat() / photoIDMakerNotes.widthInMM.toFloat()
        } else {
            1f
        }
    }

    /**
     * True only for a PHOTO_ID capture whose four dimensions are all present and greater than
     * zero.
     */
    fun hasValidMakerNotesForPhotoID(makerNotes: MakerNotes?) =
            makerNotes != null &&
                    makerNotes.cameraSource === CameraSource.PHOTO_ID &&
                    makerNotes.heightInMM != null &&
                    makerNotes.heightInMM > 0 &&
                    makerNotes.widthInMM != null &&
                    makerNotes.widthInMM > 0 &&
                    makerNotes.heightInInch != null &&
                    makerNotes.heightInInch > 0 &&
                    makerNotes.widthInInch != null &&
                    makerNotes.widthInInch > 0

    /**
     * width and height are millimetres, turned into pixels by the photo scale.
     */
    enum class PaperSizeMM constructor(val width: Int, val height: Int, val deviceType: DeviceType) {
        NONE(600, 2700, DeviceType.NONE);
    }

    /**
     * Thrown when not even one copy fits in either orientation.
     */
    class CannotFitPhotoIDException : Exception()
}
