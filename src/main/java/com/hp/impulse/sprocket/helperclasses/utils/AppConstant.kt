package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hp.impulse.sprocket.cloudAssets.Sticker
import com.hp.impulse.sprocket.cloudAssets.StickerCategory
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.Frames
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.FramesType
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.util.ArrayList
import java.util.UUID

/**
 * Process-wide mutable editor state shared by the editing screens; every var here lives as long as
 * the process and is not synchronized, so reads and writes are expected on the main thread.
 */
object AppConstant {
    @JvmField
    var isCustomPaperLength = false //set it True for Custom Paper Length
    @JvmField
    var isCustomDesign = false //set it True for Custom Stickers Images
    @JvmField
    var isCropViewVisible =
        false //set it True when Picked Image using Camera and before apply Filters and Stickers on it
    var paperLength = 0.0 //Set Custom Paper Length
    @JvmField
    var isDrawable: String? = null //Set Sticker Name
    var isneedRotate = false //set it true when framed is applied and rotation on it
    @JvmField
    var iscustomeedit =
        false //set it true when inappediting is custom and need to call openeditscreen
    @JvmField
    var isBackClicked = false //set it true when frame is applied and back to the frame view
    @JvmField
    var oldBitmap: Bitmap? = null  // Old bitmap Applied Filters and Stickers
    @JvmField
    var newBitmap: Bitmap? = null // new bitmap
    var isGallerySticker = false
    var iscropped =
        false //set to true when image is cropped and frame and stickers has to be applied
    var ischeckrotation90 =
        false //set to true when rotation is 90 degree and for the next fram change need to put it to true
    @JvmField
    var rotationAngleLayout = 0f
    var ischeckrotationPort = false //rotation check for P_L_T and L_P_T
    var isrotationFrameApplied =
        false //check when frame need to ber applied and rotation is done
    @JvmField
    var resetOrientation =
        false //set to true when orientation shoild reset back to original from rotation
    @JvmField
    var isPrintingDone = false //set it true when printing is done to remove in preivous view

    var setPaperLengthUri: Uri? = null //set crop image uri when paper length is applied

    var isVerticalFrame = false //set to true if frame is vertical to apply rotation to 90
    @JvmField
    var isFrameIMageType =
        false //set to ture when type of frame is image i.e frame and not plain

    @JvmField
    var newframeBitmap: Bitmap? = null
    var checksetLengthOrientation = false //check for portrait or landscape
    var isSetRotate = false //check for portrait or landscape

    @JvmField
    var bitmap: Bitmap? = null
    @JvmField
    var isTransFormCheck =
        false //check is called if any transform is trigger like change layout or crop etc and set it true

    var isFrameAvailabe =
        false //check is called checkFrameCategory method defined outside and internal(from aspect ratio) both time

    @JvmField
    var isCheckSetLengthFragment = false

    var checkedColor = false //to check background color when cutom layout

    var isFrameApplied = false // check is frame is applied before photo rotation

    @JvmField
    var tempraryUri: Uri? = null

    @JvmField
    var bundleData: Bundle? = null

    @JvmField
    var uri: Uri? = null

    @JvmField
    var bitmapData: ByteArray? = null

    @JvmField
    var arrayListFrame: ArrayList<Frames>? =
        null // for  framearraylist i.e only that are needed for these paperlength

    @JvmField
    var arrayListFrameNew: ArrayList<Frames>? =
        null //for framearraylist i.e remove frames and add frame are added to this

    var zeroIndex = 0


    @JvmField
    var frameName: String? = null        //frame name

    var minSeekValue = 0

    var isMovementRight =
        false  //for transform check to know movement if going faster or not. use when screen rotation check is there

    /**
     * Upper bound of the seek bar range; with minSeekValue 0 the midpoint is 128, which
     * tempSeekValue and adjustTemperatureValue use as their starting value.
     */
    @JvmField
    var maxSeekValue = 255

    var tempSeekValue = 128
    var dynamicWidth = 0.0
    var dynamicHeight = 0.0

    @JvmField
    var rotateFramesWidth = 0
    @JvmField
    var rotateFramesHeight = 0

    var cropWidthAuto = 0f
    var cropHeightAuto = 0f

    @JvmField
    var isFrameisequal =
        false //check for cypress color were orientation are horizontal corsstchecksavefixedview otherwise not needed same as crosspostfix

    var isHorizontalFrame =
        false //check boolean and if fraehorizontal current oritentation is lanscape otherwise portrait

    var setPaperLengthRatio: Double? = null //ratio of paperlength image

    @JvmField
    var frameCategoryPos: Int? = null
    @JvmField
    var frameNameposition: Int? = null
    @JvmField
    var frameCategoryFolder: String? = null

    var isTouch = false

    @JvmField
    var lastUpperrotation: Float? = 0f

    var lastUpperScaleY: Float? = 0f

    var lastUpperScaleX: Float? = 0f

    @JvmField
    var motionScaleX: Float = 1f

    @JvmField
    var motionScaleY: Float = 1f

    @JvmField
    var mainFrameScaleX: Float = 1f

    @JvmField
    var mainFrameScaleY: Float = 1f

    @JvmField
    var motionTransaltTransalteX: Float = 1f

    @JvmField
    var motionTransaltTransalteY: Float = 1f

    @JvmField
    var customPaintScaleX: Float = 1f

    @JvmField
    var customPaintScaleY: Float = 1f

    @JvmField
    var paintViewScaleX: Float = 1f

    @JvmField
    var paintViewScaleY: Float = 1f

    @JvmField
    var motionTransalteX: Float = 1f

    @JvmField
    var motionTransalteY: Float = 1f

    @JvmField
    var paintTranslateX: Float = 1f

    @JvmField
    var paintTranslateY: Float = 1f

    @JvmField
    var customPaintViewTranslateX: Float = 1f

    @JvmField
    var customPaintViewTranslateY: Float = 1f

    var iscrossSaveIconFixed =
        false //When Custom top tab is created and frame are at fixed position then it is true. For horizontal orientation and default frame

    var filterOpacityValue = 100

    var adjustSave = true

    var adjustSaturationValue = 0f

    var adjustTemperatureValue = 128f

    var adjustBrightnessValue = 0f

    var adjustContrastValue = 0f

    /**
     * Aspect ratio used for paper length; with ratioValue 2.8, a 1000 px wide image corresponds to
     * a 2800 px long strip.
     */
    @JvmField
    var ratioValue = 2.8f

    @JvmField
    var checksetLengthActivity = "checksetLengthActivity"

    var filterPositionValue = 0

    var dimensionValue = 0.9

    var secondIndex = 2

    var firstIndex = 1

    @JvmField
    var arrayTypeListFrame: ArrayList<FramesType>? = null

    @JvmField
    var IsPaperlenghtAnyChanged = false

    // Constant
    const val directoryName = "StepPrintImages"
    const val customPaintView = "customPaintView"
    var cameraScan = "cameraScan"
    var brightness = "brightness"
    var contrast = "contrast"
    var saturation = "saturation"
    var temperature = "temperature"
    var isCheckAlignment = "isCheckAlignment"
    var contrastValue = 1.4f
    const val preference = "preference"

    // Editing option ids
    const val autoEnhance = 0
    const val adjustEditingOption = 1
    const val filterEditingOption = 2
    const val frameEditingOption = 3
    const val stickerEditingOption = 4
    const val textEditingOption = 5
    const val paintEditingOption = 6
    const val galleryEditingOption = 7
    const val crop = 8
    const val rotate = 9
    const val setLength = 10
    const val blurEditingOption = 11
    const val tranform = 12

    //FIlters
    const val ADELE = "Adele"
    const val AMAZON = "Amazon"
    const val BLUE_MESS = "Bluemess"
    const val CLARENDON = "Clarendon"
    const val LOFI = "Lo-Fi"
    const val EARLY_BIRD = "Earlybird"
    const val HEFE = "Hefe"
    const val HUDSON = "Hudson"
    const val LIME = "Lime"
    const val KELVIN = "Kelvin"
    const val MY_FAIR = "Mayfair"
    const val METROPOLIS = "Metropolis"
    const val NASHVILLE = "Nashville"
    const val OLDMEN = "Oldmen"
    const val RISE = "Rise"
    const val SIERRA = "Sierra"
    const val SUTRO = "Sutro"
    const val TONECURVE = "Tonecurve"
    const val STRUCK = "Struck"
    const val VALENCIA = "Valencia"
    const val VIGNETTE = "Vignette"
    const val BRIGHT = "Brightness"
    const val CRUZ = "Cruz"
    const val SATURATION = "Saturation"

    /**
     * Half of the sticker bin size, so the full bin spans 80 units.
     */
    const val stickerBinHalfSize = 40
    const val stickerHexagon = "hexagon"
    const val stickerFolderholiday = "Holiday"
    const val STICKER_FOLDER_PERSON = "Person"
    const val STICKER_FOLDER_OBJECTS = "Object"
    const val STICKER_FOLDER_WORDS = "Words"

    //font
    const val default_font = "font_all/HPSimplified_Lt.ttf"
    const val fontsRegular = "font_all/HPSimplified_Rg.ttf"


    /**
     * A random UUID string, so no two calls in practice return the same id.
     */
    fun getUniqueId(): String {
        return UUID.randomUUID().toString()
    }


    /**
     * A null stream is ignored silently, and compress or close errors are only printed, so callers
     * cannot tell whether the image was written.
     */
    fun saveImageToStream(bitmap: Bitmap, outputStream: OutputStream?) {
        if (outputStream != null) {
            try {
                // PNG is lossless, so the quality value 100 has no effect; the stream is closed
                // here, so callers must not write to it afterwards.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getRealPathFromURI(context: Context, contentUri: Uri?): String {
        var cursor: Cursor? = null

        return try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // A null contentUri throws here and ends in the catch, so the method returns an empty
            // string instead of crashing.
            cursor = context.getContentResolver().query(contentUri!!, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // With no matching row moveToFirst returns false and getString throws, which also
            // yields an empty string.
            cursor.moveToFirst()
            cursor.getString(column_index)
        } catch (e: Exception) {
            ""
        } finally {
            // Runs on success and on failure, so the cursor is closed even when the query or
            // column lookup throws.
            cursor?.close()
        }

    }


    fun galleryAddPic(path: File, context: Context) {
        // Asks the media scanner to index the file so it shows up in the gallery; the file must
        // already exist at path.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(path)
        mediaScanIntent.data = contentUri
        context.sendBroadcast(mediaScanIntent)
    }


    fun saveScanStickerArray(arrayItems: ArrayList<StickerCategory>) {

        // When CAEditViewActivity.context is null every step is skipped and nothing is stored.
        val shre = CAEditViewActivity.context?.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val myEdit = shre?.edit()
        val gson = Gson()
        val jsons = gson.toJson(arrayItems)
        myEdit?.putString("myArrayListKey", jsons)
        // apply() writes to disk asynchronously, but a fetch in the same process already sees the
        // new value.
        myEdit?.apply()
    }

    fun fetchScanStickerArray(): ArrayList<StickerCategory> {

        // Reads the same "MyPrefs" file and key that saveScanStickerArray writes; renaming either
        // side breaks the round trip.
        val shre = CAEditViewActivity.context?.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val gson = Gson()
        val jsons = shre?.getString("myArrayListKey", null)
        val type = object : TypeToken<ArrayList<StickerCategory>>() {}.type

        // Returns whatever Gson yields for the stored JSON; when nothing was saved under
        // "myArrayListKey" or CAEditViewActivity.context is null, jsons is null and Gson returns
        // null, so callers must tolerate null despite the non-null return type.
        return gson.fromJson(jsons, type)

    }

    fun saveScanStickerByArray(arrayItems: ArrayList<Sticker>) {

        val shre = CAEditViewActivity.context?.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val myEdit = shre?.edit()
        val gson = Gson()
        val jsons = gson.toJson(arrayItems)
        // Uses a separate key from the category list so both lists can be stored side by side in
        // "MyPrefs".
        myEdit?.putString("myArrayListKey1", jsons)
        myEdit?.apply()
    }


    fun fetchScanStickerByArray(): ArrayList<Sticker>? {

        val shre = CAEditViewActivity.context?.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val gson = Gson()
        val jsons = shre?.getString("myArrayListKey1", null)
        val type = object : TypeToken<ArrayList<Sticker>>() {}.type
        // jsons is null when the key was never saved or the context is null; equals(null) is then
        // true, so the caller gets null instead of a Gson result.
        return if (jsons.equals(null)) {
            null
        } else
            gson.fromJson(jsons, type)
    }

    fun bitmapToString(bitmap: Bitmap): String? {
        val baos = ByteArrayOutputStream()
        // Encodes the bitmap as lossless PNG bytes; a large bitmap gives a long string, since
        // Base64 adds roughly a third to the byte count.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        val b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks, and stringToBitmap decodes with the same flag so the
        // round trip stays consistent.
        val temp: String = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }


    fun stringToBitmap(encodedString: String): Bitmap? {
        // Throws IllegalArgumentException when the input is not valid Base64.
        val encodeByte = Base64.decode(encodedString, Base64.DEFAULT)
        // decodeByteArray returns null for bytes that are not a decodable image; assigning that to
        // the non-null Bitmap type throws at runtime.
        val bitmap: Bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        return bitmap

    }
}
