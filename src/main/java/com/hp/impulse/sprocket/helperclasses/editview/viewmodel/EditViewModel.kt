/*
 * Builds the lists the photo editing screen shows (editing options, colors, fonts, frame
 * categories and frames) and copies or restyles text and sticker items. Frame selection reads the
 * shared AppConstant.bitmap, AppConstant.rotationAngleLayout and
 * ApplicationController.paperLength, and writes its choices back into AppConstant. getViewFrames
 * relies on AppConstant.isDrawable already holding a folder name, which
 * framesEditingOptionsImagesIntoList sets, so that call must come first. Frame bitmaps are decoded
 * on the IO dispatcher, but the calling thread blocks until they are all done. Sticker state lives
 * in the shared maps StickerView.bank and CAEditViewActivity.tempSavedStickerItem, which
 * savedInTempList fills and onReplaceSticker reads.
 */
package com.hp.impulse.sprocket.helperclasses.editview.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.database.CloudAssetsDbHelper
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.Frames
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.FramesType
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity
import com.hp.impulse.sprocket.helperclasses.editview.MotionView
import com.hp.impulse.sprocket.helperclasses.editview.model.Colors
import com.hp.impulse.sprocket.helperclasses.editview.model.EditingOptions
import com.hp.impulse.sprocket.helperclasses.editview.model.Fonts
import com.hp.impulse.sprocket.helperclasses.editview.model.StickerDetails
import com.hp.impulse.sprocket.helperclasses.editview.view.StickerItem
import com.hp.impulse.sprocket.helperclasses.editview.view.StickerView
import com.hp.impulse.sprocket.helperclasses.editview.view.TextStickerItem
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant
import com.hp.impulse.sprocket.helperclasses.utils.Assetmanager
import com.hp.impulse.sprocket.helperclasses.utils.BitmapManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking

/**
 * Keeps its paper dimensions and saved text sticker copies as fields, so they last as long as this
 * ViewModel instance and not just one call.
 */
class EditViewModel : ViewModel() {

    /**
     * Request code passed with the camera request in requestPermission, so the activity's
     * permission-result callback receives this value for that request.
     */
    private val permissionRequestCode: Int = 200
    /**
     * Set by getDimension: one side is fixed at 600 and the other is 300 times the doubled aspect
     * ratio.
     */
    var dynamicWidth: Double = 0.0
    var dynamicHeight: Double = 0.0
    /**
     * Doubled width/height ratio rounded to one decimal; getDimension also copies it into
     * sharableRatio and AppConstant.paperLength.
     */
    private var dynamicRatio: Double = 0.0
    /**
     * Doubled height/width ratio rounded to one decimal, written at the end of getDimension.
     */
    private var dynamicPortraitRatio: Double = 0.0
    private var sharableRatio: Double = 0.0
    /**
     * Raw bitmap height and width in pixels, refreshed on every getDimension call.
     */
    private var hei: Double = 0.0
    private var wid: Double = 0.0
    /**
     * Copies of text stickers keyed by id, filled by savedTextStickerInTempList; saving again
     * under the same id replaces the earlier copy.
     */
    var tempSavedTextStickerItem = HashMap<Int, TextStickerItem>()


    /**
     * arrays for frames, adjust etc
     */
    var editingOptionsRejectedImageArray = intArrayOf(R.drawable.ic_mipmap_auto, R.drawable.ic_mipmap_adjust, R.drawable.ic_mipmap_filter, R.drawable.ic_mipmap_frames, R.drawable.ic_mipmap_sticker, R.drawable.ic_mipmap_text, R.drawable.ic_mipmap_brush, R.drawable.ic_mipmap_gallery, R.drawable.ic_mipmap_crop, R.drawable.ic_mipmap_rotate, R.drawable.ic_mipmap_paperlength, R.drawable.ic_mipmap_text)


    /**
     * Icons for the sticker folders, by folder index; indices 0 and 2 use the same drawable.
     */
    var stickerFolderOptionsImageArray = arrayOf(R.drawable.ic_imgly_sticker_emoticons_smile_one, R.drawable.imgly_shapes, R.drawable.ic_imgly_sticker_emoticons_smile_one, R.drawable.ic_imgly_sticker_shapes_badge_01, R.drawable.ic_imgly_sticker_shapes_arrow_02, R.drawable.ic_imgly_sticker_shapes_spray_01)


    /**
     * Pairs the three arrays index by index into EditingOptions. The count comes from the selected
     * array, so the other two must be at least as long or indexing throws. For example, 12
     * selected ids, 12 rejected ids and 12 names give 12 options.
     */
    fun generateEditingOptionsList(editingOptionsSelectedImageArray: IntArray, editingOptionsRejectedImageArray: IntArray, editingOptionsStringArray: Array<String>): ArrayList<EditingOptions> {
        val options = ArrayList<EditingOptions>()
        val length = editingOptionsSelectedImageArray.size
        for (i in 0 until length) {
            val tempEditingOptions = EditingOptions()
            tempEditingOptions.editingOptionSelectedImageId = editingOptionsSelectedImageArray[i]
            tempEditingOptions.editingOptionRejectedImageId = editingOptionsRejectedImageArray[i]
            tempEditingOptions.editingOptionName = editingOptionsStringArray[i]
            options.add(tempEditingOptions)
        }
        return options
    }


    /**
     * Works out whether the image, as shown, is square, wide or tall, picks a frame asset folder
     * from that and the paper length, then loads one frame category chosen by position.
     * AppConstant.bitmap must be non-null. The orientation flags and the chosen folder name are
     * stored in AppConstant for later calls.
     */
    fun framesEditingOptionsImagesIntoList(context: Context, position: Int): ArrayList<Frames> {
        var frames = ArrayList<Frames>()
        val frameImageType: Boolean
        val frameEqual: Boolean

        // When the layout is turned a quarter turn, the bitmap's width and height swap on screen.
        // frameImageType therefore ends up true whenever the shown image is taller than it is
        // wide.
        if (AppConstant.rotationAngleLayout == 90f || AppConstant.rotationAngleLayout == 270f || AppConstant.rotationAngleLayout == -90f || AppConstant.rotationAngleLayout == -270f) {

            // A square bitmap gives the same result with or without rotation: frameEqual true and
            // frameImageType false.
            if (AppConstant.bitmap!!.width == AppConstant.bitmap!!.height) {
                frameImageType = false
                frameEqual = true
            } else {
                frameEqual = false
                if (AppConstant.bitmap!!.width > AppConstant.bitmap!!.height) {
                    frameImageType = true
                } else {
                    frameImageType = false
                }
            }
        } else {
            if (AppConstant.bitmap!!.width == AppConstant.bitmap!!.height) {
                frameImageType = false
                frameEqual = true
            } else {
                frameEqual = false
                if (AppConstant.bitmap!!.width > AppConstant.bitmap!!.height) {
                    frameImageType = false
                } else {
                    frameImageType = true
                }
            }
        }
        AppConstant.isFrameIMageType = frameImageType
        AppConstant.isFrameisequal = frameEqual


        // The folder name is chosen by comparing paperLength with the thresholds below.
        val paperLength = ApplicationController.paperLength

        // Wide images use drawable_land_*, tall ones drawable_port_*, and square ones always use
        // drawable_land_300 whatever the paper length. The size suffix steps at 2, 5 and 7. For
        // example, paperLength 6 on a wide image gives "drawable_land_2100", and anything above 7
        // gives the 2700 folder.
        var whichDrawableFileToUseAsDB =
                if (!frameEqual) if (!frameImageType) {
                    if (paperLength <= 2) "drawable_land_300" else if (paperLength <= 5) "drawable_land_1200" else if (paperLength <= 7) "drawable_land_2100" else "drawable_land_2700"

                } else {
                    if (paperLength <= 2) "drawable_port_300" else if (paperLength <= 5) "drawable_port_1200" else if (paperLength <= 7) "drawable_port_2100" else "drawable_port_2700"
                } else "drawable_land_300"


        // Both flags are set to these fixed values whatever orientation was found above.
        AppConstant.isVerticalFrame = false
        AppConstant.isHorizontalFrame = true
        AppConstant.isDrawable = whichDrawableFileToUseAsDB

        // One list per frame group. Only three of them can be filled by the when below.
        val getsfvframes = ArrayList<Frames>()
        val getmiscframes = ArrayList<Frames>()
        val getvectorframes = ArrayList<Frames>()
        val getbentblframes = ArrayList<Frames>()
        val getroundframes = ArrayList<Frames>()
        val getpremiumframes = ArrayList<Frames>()
        val getdemoframes = ArrayList<Frames>()


        // Position 0 loads the "kindness" folder, 1 "flowers" and 2 "solid". Any other position
        // leaves every list empty, so the method returns an empty list.
        when (position) {
            0 -> {
                getmiscframes.addAll(
                        getFramesAccordingToType(context, whichDrawableFileToUseAsDB, position, "kindness"))
            }
            1 -> {
                getroundframes.addAll(
                        getFramesAccordingToType(context, whichDrawableFileToUseAsDB, position, "flowers"))
            }
            2 -> {
                getsfvframes.addAll(
                        getFramesAccordingToType(context, whichDrawableFileToUseAsDB, position, "solid"))
            }
        }

        // frames is still the empty list created at the start, so this block always runs. It takes
        // the first non-empty group in the order shown; since at most one group was filled, that
        // group is the result.
        if (frames.isEmpty()) {

            if (getmiscframes.isNotEmpty()) {
                frames = getmiscframes
            } else if (getdemoframes.isNotEmpty()) {
                frames = getdemoframes
            } else if (getsfvframes.isNotEmpty()) {
                frames = getsfvframes
            } else if (getvectorframes.isNotEmpty()) {
                frames = getvectorframes
            } else if (getbentblframes.isNotEmpty()) {
                frames = getbentblframes
            } else if (getroundframes.isNotEmpty()) {
                frames = getroundframes
            } else if (getpremiumframes.isNotEmpty()) {
                frames = getpremiumframes
            } else {
                frames = ArrayList()
            }
        }

        return frames
    }


    /**
     * Lists the StickerDetails in one folder of the chosen asset set and turns each into a Frames
     * object. runBlocking holds the calling thread until every conversion has finished. Each
     * frame's id is its index in the asset list.
     */
    private fun getFramesAccordingToType(context: Context, whichDrawableFileToUseAsDB: String, frameTypePosition: Int, whichFolder: String): ArrayList<Frames> {
        val frames = ArrayList<Frames>()
        val allDrawables = Assetmanager.stickerOrBorderAccordingToFolderList(context, whichDrawableFileToUseAsDB, whichFolder)

        // Convert all drawables to frames in parallel and keep the ones that succeeded
        runBlocking {
            // One async task per drawable on Dispatchers.IO, so bitmap conversions can run at the
            // same time.
            val deferredResults: List<Deferred<Frames?>> = allDrawables.mapIndexed { frameId, drawable ->
                async(Dispatchers.IO) {
                    processDrawable(drawable, frameId, frameTypePosition)
                }
            }

            // awaitAll returns the results in input order, so frames keep the asset order even
            // though they finish in any order. Entries that came back null are dropped, which can
            // leave gaps in the frameId sequence.
            val results = deferredResults.awaitAll()
            for (result in results) {
                result?.let { frames.add(it) }
            }
        }
        return frames
    }

    /**
     * Wraps one asset in a Frames object with the given id and type, and a bitmap converted from
     * its drawable. If anything inside the try throws, it logs and returns null so the caller
     * skips the entry. stickerName is read with !! before the try block.
     */
    fun processDrawable(drawable: StickerDetails, frameId: Int, frameTypePosition: Int): Frames? {
        val filename: String = drawable.stickerName!!
        // The name is split on underscores only for the log message, which prints the fifth piece,
        // or null when there are fewer than five pieces; for "a_b_c_d_e" it prints "e".
        val digitsList = filename.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return try {
            val frames = Frames()
            frames.frameId = frameId
            frames.frameTypeId = frameTypePosition
            frames.mainEditedImage = null
            frames.frameImageBitmap = BitmapManager.drawableToBitmap(drawable.sticker!!)
            frames.framesName = drawable.stickerName
            frames
        } catch (e: Exception) {
            Log.e("catch_exception", "Failed to parse numeric suffix: ${digitsList.getOrNull(4)}")
            null // Skip invalid entry
        }
    }


    /**
     * Makes one FramesType per category from CloudAssetsDbHelper, numbering them from 0 in
     * iteration order. The category title is used as both the display name and the folder name.
     * The list is stored in AppConstant.arrayTypeListFrame and returned; with no categories, an
     * empty list is stored.
     */
    fun framesTypeList(context: Context): ArrayList<FramesType> {
        val frameTypes = ArrayList<FramesType>()
        var frameTypePosition = 0

        for (data in CloudAssetsDbHelper.getInstance().currentFrameCategories) {
            val framesType = FramesType()
            framesType.frameTypeId = frameTypePosition
            framesType.file_path = data.iconPath
            framesType.framesName = data.title
            framesType.folderName = data.title
            // Clearing first means the type holds exactly the category's frames and nothing left
            // over.
            framesType.frames.clear()
            framesType.frames.addAll(data.frames)
            frameTypes.add(framesType)
            frameTypePosition++
        }
        AppConstant.arrayTypeListFrame = frameTypes

        return AppConstant.arrayTypeListFrame!!
    }


    /**
     * Makes one Colors entry per color from Assetmanager.getColors. Every entry gets the first
     * image of colorsOptionsImageArray as its selected image, so that array must have at least one
     * element whenever there are colors.
     */
    fun colorsEditingOptionsImagesIntoList(context: Context, colorsOptionsImageArray: IntArray): ArrayList<Colors> {
        val listEditingOptions = ArrayList<Colors>()
        val colorsList = Assetmanager.getColors(context)
        val length = colorsList.size

        for (i in 0 until length) {
            val tempColor = Colors()
            tempColor.colorCode = colorsList[i]
            tempColor.colorSelectedImageId = colorsOptionsImageArray[0]
            listEditingOptions.add(tempColor)
        }
        return listEditingOptions
    }

    /**
     * Works out the paper preview size and the paper length from the shape of AppConstant.bitmap,
     * which must be non-null. The result always returns Unit. For example, a 3000x2000 bitmap
     * gives a ratio of 1.5, doubled to 3.0, so dynamicWidth is 900 and dynamicHeight 600. The
     * portrait ratio is 2000/3000*2 = 1.33, which rounds to 1.3. AppConstant.paperLength becomes
     * 3.0.
     */
    fun getDimension(): Unit? {
        val ratio = (AppConstant.bitmap!!.width / AppConstant.bitmap!!.height.toDouble())
        wid = (AppConstant.bitmap!!.width).toDouble() //image width
        hei = (AppConstant.bitmap!!.height).toDouble() //image height


        var pattern = "#.0"   //Rounds to one decimal place i.e 1.2283 comes to 1.2

        val decf = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US))         //The DecimalFormat class will help us set the value according to the pattern

        var result =
                decf.format(ratio * 2).toDouble()  //The ratio scaled up by 2
        dynamicRatio = result  //dynamicRatio value sets to result value

        //Scaling the Paper
        if (AppConstant.bitmap!!.width > AppConstant.bitmap!!.height) {
            dynamicWidth = (result * 300)
            dynamicHeight = (300 * 2.0)
            dynamicPortraitRatio = 0.0
        } else {
            dynamicHeight = (result * 300)
            dynamicWidth = (300 * 2.0)
        }

        // The portrait ratio is taken from hei and wid in both branches, overwriting the 0.0 set
        // in the wide branch.
        result = (decf.format(hei / wid * 2).toDouble())
        dynamicPortraitRatio = result
        sharableRatio = dynamicRatio
        AppConstant.paperLength = sharableRatio
        return Unit
    }


    fun saveBitmapToMediaStore(bitmap: Bitmap): Uri {
        val file = File.createTempFile("temprentpk", ".png")

        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
        val bitmapData = bytes.toByteArray()

        //write the bytes in file
        val fos = FileOutputStream(file)
        fos.write(bitmapData)
        fos.flush()
        fos.close()

        return Uri.fromFile(file)
    }


    /**
     * Asks the user for the camera permission.
     */
    fun requestPermission(context: Activity) {
        ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.CAMERA), permissionRequestCode)
    }

    /**
     * True only when the camera permission is already granted; this call does not prompt the user.
     */
    fun checkPermission(context: Context): Boolean {
        val result = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Wraps each font string from Assetmanager.fontsList in a Fonts entry, keeping the list order.
     */
    fun fontsEditingOptionsImagesIntoList(context: Context): ArrayList<Fonts> {
        val fonts = Assetmanager.fontsList(context)
        val listFonts = ArrayList<Fonts>()
        val length = fonts.size
        for (i in 0 until length) {
            val tempFonts = Fonts()
            tempFonts.fontString = fonts[i]
            listFonts.add(tempFonts)
        }
        return listFonts
    }

    /**
     * Stores a fresh copy of a text sticker under id in tempSavedTextStickerItem. The help-box and
     * rotate rectangles are copied into new objects, so later edits to savedItem's rectangles do
     * not reach the copy. The copy is marked as saved and hides its help tool.
     */
    fun savedTextStickerInTempList(
            context: Context, id: Int, savedItem: TextStickerItem
    ) {
        val item = TextStickerItem()
        item.init(context)
        item.isProgressValue = savedItem.isProgressValue
        item.styleText = savedItem.styleText
        item.fontStringName = savedItem.fontStringName
        item.setTextTypeface(savedItem.typeface)
        item.colorPosition = savedItem.colorPosition
        // CAEditViewActivity.isColorPicker must be non-null. When it is true, the color chosen in
        // the picker replaces the sticker's own color code.
        if (!CAEditViewActivity.isColorPicker!!) {
            item.colorCode = savedItem.colorCode
        } else {
            item.colorCode = CAEditViewActivity.savedColorPicker
        }

        item.textPosition = savedItem.textPosition
        val rectF = savedItem.getmHelpBoxRect()
        item.setmHelpBoxRect(RectF(rectF.left, rectF.top, rectF.right, rectF.bottom))
        val roteateRect = savedItem.getmRotateRect()
        item.setmRotateRect(Rect(roteateRect.left, roteateRect.top, roteateRect.right, roteateRect.bottom))
        item.setmRotateAngle(savedItem.getmRotateAngle())
        item.setmScale(savedItem.getmScale())
        item.setDrawHelpTool(false)
        item.setItemSaved(true)
        item.isItemDeleted = savedItem.isItemDeleted
        item.layoutX = savedItem.layoutX
        item.layoutY = savedItem.layoutY
        tempSavedTextStickerItem[id] = item

    }

    /**
     * Copies an image sticker into a new StickerItem with its help tool hidden, marked as
     * previously saved. savedItem itself goes into StickerView.bank and the copy into
     * CAEditViewActivity.tempSavedStickerItem, both under id. The destination, source and rotate
     * rectangles are copied and must be non-null. The bitmap, paint, delete rectangle and help box
     * are passed straight to the setters.
     */
    fun savedInTempList(
            context: Context, id: Int,
            savedItem: StickerItem
    ) {
        val item = StickerItem(context)
        item.isGallerySticker = savedItem.isGallerySticker
        item.colorStickerPosition = savedItem.colorStickerPosition
        item.setColorCodeSticker(savedItem.colorCodeSticker)
        item.isColorCheck = savedItem.isColorCheck
        item.setMatrix(savedItem.matrix)
        item.setBrightSeekValue(savedItem.isBrightSeekValue)
        item.setBitmap(savedItem.bitmap)
        item.setDeleteRect(savedItem.deleteRect)

        val rectF = savedItem.dstRect!!
        item.setDstRect(RectF(rectF.left, rectF.top, rectF.right, rectF.bottom))
        item.setDstPaint(savedItem.dstPaint)

        val rect = savedItem.srcRect!!
        item.setSrcRect(Rect(rect.left, rect.top, rect.right, rect.bottom))
        // This replaces the matrix set above with a new Matrix built from savedItem's.
        item.setMatrix(Matrix(savedItem.matrix))

        val rectF1 = savedItem.rotateRect!!
        item.setRotateRect(RectF(rectF1.left, rectF1.top, rectF1.right, rectF1.bottom))
        item.setDetectRotateRect(savedItem.detectRotateRect)
        item.setHelpBox(savedItem.helpBox)
        item.setDrawHelpTool(false)
        item.setSavedPreviously(true)
        item.setItemDeleted(savedItem.isItemDeleted)
        StickerView.bank[id] = savedItem
        CAEditViewActivity.tempSavedStickerItem[id] = item


    }

    /**
     * Finds the bank entry whose key equals CAEditViewActivity.selectedStickerId, updates its
     * color fields and the flip icon's tint, then gives it stickerBitmap. Only the first matching
     * key is handled, because the method returns right after it. Any exception is logged and
     * swallowed. When mainstickerPos is above 1, a color code of 0 is also turned into -1
     * afterwards.
     */
    fun onReplaceSticker(
            imgFlipColor: ImageView?, stickerBitmap: Bitmap?, stickerView: StickerView?,
             colorPos: Int
    ) {
        if (StickerView.bank.isNotEmpty()) {
            try {

                for (stickerPos in StickerView.bank.keys) {
                    val item = StickerView.bank[stickerPos]

                    if (stickerPos != null && CAEditViewActivity.selectedStickerId == stickerPos) {
                        if (CAEditViewActivity.mainstickerPos > 1) {

                            if (AppConstant.checkedColor) {
                                item!!.isColorCheck = true
                                // This matches when the stored position equals colorPos or is -1.
                                // colorPos 21 sets the sticker_blue color and position 21; any
                                // other colorPos resets the code to -1 and the position to 0. Both
                                // cases tint the icon sticker_blue.
                                if (item.colorStickerPosition == colorPos || item.colorStickerPosition == colorPos || item.colorStickerPosition == -1) {
                                    if (colorPos == 21) {
                                        item.setColorCodeSticker(
                                                ContextCompat.getColor(
                                                        CAEditViewActivity.context!!,
                                                        R.color.sticker_blue
                                                )
                                        )
                                        item.colorStickerPosition = 21

                                        imgFlipColor?.setColorFilter(
                                                ContextCompat.getColor(
                                                        CAEditViewActivity.context!!, R.color.sticker_blue
                                                ), PorterDuff.Mode.MULTIPLY
                                        )


                                    } else {
                                        item.setColorCodeSticker(-1)
                                        item.colorStickerPosition = 0
                                        imgFlipColor?.setColorFilter(
                                                ContextCompat.getColor(
                                                        CAEditViewActivity.context!!, R.color.sticker_blue
                                                ), PorterDuff.Mode.MULTIPLY
                                        )

                                    }

                                } else {
                                    imgFlipColor?.setColorFilter(
                                            item.colorCodeSticker,
                                            PorterDuff.Mode.MULTIPLY
                                    )

                                }
                            } else {
                                // With color checking off, the sticker's color is cleared to code
                                // 0, and the check below turns that into -1.
                                item!!.isColorCheck = false
                                item.setColorCodeSticker(0)
                                item.colorStickerPosition = 0
                            }

                            // A code of 0 is replaced by -1 and the icon is shown in sticker_blue;
                            // any other code is used as the icon tint.
                            if (item.colorCodeSticker == 0) {
                                item.setColorCodeSticker(-1)

                                imgFlipColor?.setColorFilter(
                                        ContextCompat.getColor(
                                                CAEditViewActivity.context!!, R.color.sticker_blue
                                        ), PorterDuff.Mode.MULTIPLY
                                )

                            } else {
                                imgFlipColor?.setColorFilter(
                                        item.colorCodeSticker,
                                        PorterDuff.Mode.MULTIPLY
                                )

                                item.setColorCodeSticker(item.colorCodeSticker)
                            }
                        } else {
                            // For mainstickerPos of 1 or less, the match below tests
                            // colorCodeSticker == -1 instead of the position. Unlike the branch
                            // above, a code of 0 is kept.
                            item!!.isColorCheck = false
                            if (AppConstant.checkedColor) {
                                item.isColorCheck = true

                                if (item.colorStickerPosition == colorPos || item.colorStickerPosition == colorPos || item.colorCodeSticker == -1
                                ) {
                                    if (colorPos == 21) {
                                        item.setColorCodeSticker(
                                                ContextCompat.getColor(
                                                        CAEditViewActivity.context!!,
                                                        R.color.sticker_blue
                                                )
                                        )
                                        item.colorStickerPosition = 21

                                        imgFlipColor?.setColorFilter(
                                                ContextCompat.getColor(
                                                        CAEditViewActivity.context!!, R.color.sticker_blue
                                                ), PorterDuff.Mode.MULTIPLY
                                        )


                                    } else {
                                        item.setColorCodeSticker(-1)
                                        item.colorStickerPosition = 0
                                        imgFlipColor?.setColorFilter(
                                                ContextCompat.getColor(
                                                        CAEditViewActivity.context!!, R.color.sticker_blue
                                                ), PorterDuff.Mode.MULTIPLY
                                        )

                                    }

                                } else {
                                    imgFlipColor?.setColorFilter(
                                            item.colorCodeSticker,
                                            PorterDuff.Mode.MULTIPLY
                                    )
                                }
                            } else {
                                item.setColorCodeSticker(0)
                                item.isColorCheck = false
                            }


                        }

                        val matrix = Matrix()

                        // With no matrix, stickerBitmap is stored as it is and the item is put
                        // back in the bank. Otherwise stickerBitmap, which must be non-null here,
                        // is mirrored left to right by the -1 x-scale; a 200x100 bitmap gives a
                        // mirrored 200x100 bitmap.
                        if (item.matrix == null) {
                            item.setBitmap(stickerBitmap)
                            StickerView.bank.put(stickerPos, item)

                        } else {
                            matrix.preScale(-1.0f, 1.0f)


                            val no_iamge: Bitmap = Bitmap.createBitmap(stickerBitmap!!, 0, 0, stickerBitmap.width, stickerBitmap.height, matrix, false)

                            item.setBitmap(no_iamge)


                        }


                        stickerView?.hideAllItemsHelpTool()

                        return
                    }
                }
            } catch (e: Exception) {
                Log.e("catch_exception", "onReplaceSticker " + e.message)
            }
        }
    }

    /**
     * At a rotation of exactly 90 or -90 degrees, the entity is flipped vertically instead of
     * horizontally. Inside a layout turned a quarter turn, a vertical flip shows on screen as a
     * left-right mirror. Other angles, such as 180 or 270, use the horizontal flip.
     */
    fun onFlipSticker(motionView: MotionView?) {
        if (CAEditViewActivity.framelayoutMain!!.rotation != 90f && CAEditViewActivity.framelayoutMain!!.rotation != -90f) {
            motionView!!.flipHorizontallyEntity()
        } else {
            motionView!!.flipVerticallyEntity()
        }
    }

    /**
     * Bring sticker to front
     */
    fun onBringToFrontSticker(stickerView: MotionView?) {
        stickerView!!.updateBringFront()
    }


    /**
     * Swaps the land/port part of the stored folder name and keeps the size, for example
     * "drawable_land_1200" becomes "drawable_port_1200". It then loads one category into the new
     * folder and picks the frame at position as AppConstant.newBitmap. Calling it twice switches
     * the orientation back. AppConstant.isDrawable must be non-null, and any name not listed maps
     * to "".
     */
    fun getViewFrames(context: Context, position: Int, frameTypePosition: Int): ArrayList<Frames> {
        var whichFile: String = ""
        var frames = ArrayList<Frames>()
        whichFile = when (AppConstant.isDrawable!!) {
            "drawable_port_300" -> "drawable_land_300"
            "drawable_port_1200" -> "drawable_land_1200"
            "drawable_port_2100" -> "drawable_land_2100"
            "drawable_port_2700" -> "drawable_land_2700"
            "drawable_land_300" -> "drawable_port_300"
            "drawable_land_1200" -> "drawable_port_1200"
            "drawable_land_2100" -> "drawable_port_2100"
            "drawable_land_2700" -> "drawable_port_2700"
            else -> ""
        }

        AppConstant.isDrawable = whichFile
        AppConstant.isVerticalFrame = false
        AppConstant.isHorizontalFrame = true


        val getsfvframes = ArrayList<Frames>()
        val getmiscframes = ArrayList<Frames>()
        val getvectorframes = ArrayList<Frames>()
        val getbentblframes = ArrayList<Frames>()
        val getroundframes = ArrayList<Frames>()
        val getpremiumframes = ArrayList<Frames>()
        val getdemoframes = ArrayList<Frames>()

        // frameTypePosition chooses the folder (0 kindness, 1 flowers, 2 solid). position is
        // passed on as each frame's type id and is also used below to pick a frame.
        when (frameTypePosition) {
            0 -> {
                getmiscframes.addAll(
                        getFramesAccordingToType(context, whichFile, position, "kindness"))
            }
            1 -> {
                getroundframes.addAll(
                        getFramesAccordingToType(context, whichFile, position, "flowers"))
            }
            2 -> {
                getsfvframes.addAll(getFramesAccordingToType(context, whichFile, position, "solid"))
            }
        }


        // frames is always empty at this point, so the first non-empty group becomes the result,
        // just as in framesEditingOptionsImagesIntoList.
        if (frames.isEmpty()) {
            if (getmiscframes.isNotEmpty()) {
                frames = getmiscframes
            } else if (getdemoframes.isNotEmpty()) {
                frames = getdemoframes
            } else if (getsfvframes.isNotEmpty()) {
                frames = getsfvframes
            } else if (getvectorframes.isNotEmpty()) {
                frames = getvectorframes
            } else if (getbentblframes.isNotEmpty()) {
                frames = getbentblframes
            } else if (getroundframes.isNotEmpty()) {
                frames = getroundframes
            } else if (getpremiumframes.isNotEmpty()) {
                frames = getpremiumframes
            } else {
                frames = ArrayList()
            }
        }

        // An out-of-range position falls back to AppConstant.oldBitmap. For example, with 5
        // frames, position 5 keeps the old bitmap.
        if (position < frames.size)
            AppConstant.newBitmap = frames[position].frameImageBitmap
        else
            AppConstant.newBitmap = AppConstant.oldBitmap

        return frames
    }



}
