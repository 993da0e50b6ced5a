/*
 * Saves bitmaps and downloaded images to files, and manages the private folders and numbering used
 * for custom stickers. storeImage is the main path: it picks or makes a target file, writes JPEG
 * data, closes the stream, may request a media scan, recycles the bitmap and then rewrites the
 * file's EXIF with GPS and maker-note data. Temp files go to the cache directory. createTempImage
 * writes PNG bytes there, and downloadTempImage fills one through a cold rx Observable. The shared
 * date format gives unique timestamped names, and the sticker counter is kept in StoreUtil under
 * one key.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.location.Location
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.URLUtil

import androidx.exifinterface.media.ExifInterface

import com.google.gson.Gson
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.MakerNotes
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.SaveImageConfig
import com.hp.impulse.sprocket.helperclasses.exceptions.BitmapToJpegException
import com.hp.impulse.sprocket.helperclasses.exceptions.CreateDirectoryException
import com.hp.impulse.sprocket.helperclasses.exceptions.NoSpaceAvailableException
import com.hp.impulse.sprocket.helperclasses.exceptions.StoreImageException

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.abs

import rx.Observable

object ImageFileUtil {

    /**
     * Action of the broadcast sent by scanAsMedia after each scan callback. Receivers must
     * register for this exact string.
     */
    private val actionMediaScanComplete = "actionMediaScanComplete"
    /**
     * Milliseconds are part of the pattern, so two files named within the same second still get
     * different names. This one instance is shared by every call to getFileNameByDate.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH_mm_ss_SSS")
    private val TAG = "ImageFileUtil"
    /**
     * Relative path that getCustomStickersDirectory resolves against the app's internal filesDir,
     * giving filesDir/stickers/custom.
     */
    private val CUSTOM_STICKER_DIRECTORY = "stickers" + File.separator + "custom"

    /**
     * Store an image in shared storage and scan it if necessary
     *
     * @param image          Bitmap to store
     * @param scanAsMedia Flag for allowing or not the external apps or your Gallery to include it as media
     * @return The file where the image was stored.
     */
    @Throws(StoreImageException::class)
    fun storeImage(context: Context, image: Bitmap, file: File?, scanAsMedia: Boolean): File {
        // Wraps the flag in a SaveImageConfig built from the flag alone. The other overload reads
        // location and makerNotes from that config.
        return storeImage(context, image, file, SaveImageConfig(scanAsMedia))
    }

    /**
     * Store an image in shared storage and scan it if necessary
     *
     * @param image          Bitmap to store
     * @param imageConfig    Media scan flag plus optional location and maker notes to embed in the file.
     * @return The image file.
     */
    @Throws(StoreImageException::class)
    fun storeImage(context: Context, image: Bitmap, file: File?, imageConfig: SaveImageConfig): File {

        val outputFile : File

        return try {
            // With no file given, a timestamped file under the public pictures folder is used. A
            // directory failure there surfaces as StoreImageException.
            outputFile = file ?: getOutputImageFile()
            val fos = FileOutputStream(outputFile)
            // Quality 100 is the highest JPEG setting.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            // Closed before the scan and EXIF steps so they work on the complete file.
            fos.close()
            if (imageConfig.scanAsMedia) {
                scanAsMedia(context, outputFile)
            }
            // The bitmap is recycled here, so callers must not draw or reuse it after a successful
            // store.
            image.recycle()
            Log.d(TAG, "File Saved")
            // EXIF helpers reopen the file by path and log their own failures, so a failed GPS or
            // maker-note write does not fail the store.
            imageConfig.location?.also {
                includeExifLocation(it, outputFile.absolutePath)
            }
            imageConfig.makerNotes?.also {
                includeExifMarkerNotes(it, outputFile.absolutePath)
            }
            outputFile
        } catch (e: CreateDirectoryException) {
            throw StoreImageException(e)
        } catch (e: FileNotFoundException) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // keep its own message.
            throw StoreImageException("File not found!", e)
        } catch (e: IOException) {
            throw StoreImageException("Error accessing file!", e)
        }

    }

    /**
     * A null MIME type lets the scanner infer the type from the extension. The callback ignores
     * path and uri and only broadcasts the fixed action.
     */
    private fun scanAsMedia(context: Context, pictureFile: File) {
        MediaScannerConnection.scanFile(
            context, arrayOf(pictureFile.absolutePath), null
        ) { path, uri -> context.sendBroadcast(Intent(actionMediaScanComplete)) }
    }

    /**
     * Create a File for saving an image or video
     *
     * @param isVideo identify if the file is a video or not
     * @return the file reference
     */
    @Throws(CreateDirectoryException::class)
    private fun getOutputMediaFile(isVideo: Boolean): File {
        val mediaStorageDir = getMediaStorageDir()
        // exists() is checked first because mkdirs() returns false when the folder is already
        // there.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            throw CreateDirectoryException("Sprocket directory is unable to be created.")
        }
        val fileNameByDate = getFileNameByDate(isVideo)
        // Only a path reference: nothing exists on disk until storeImage opens a stream on it.
        val file = File(mediaStorageDir.path + File.separator + fileNameByDate)
        Log.d(TAG, String.format("File path: %s", file.path))
        return file
    }

    /**
     * Return a new Environment.DIRECTORY_PICTURES file
     *
     * @return a new file
     */

    private fun getMediaStorageDir(): File {
        // Both arguments are DIRECTORY_PICTURES, so the result is a Pictures folder nested inside
        // the public Pictures folder.
        val path = String.format("%s/%s", Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_PICTURES)
        return Environment.getExternalStoragePublicDirectory(path)
    }

    /**
     * Create a File for saving an image
     *
     * @return the file reference
     */

    @Throws(CreateDirectoryException::class)
    fun getOutputImageFile(): File {
        return getOutputMediaFile(false)
    }

    /**
     * Build a file name for the media file from the current date
     *
     * @return the filenameByDate with a date included
     */
    private fun getFileNameByDate(isVideo: Boolean): String {
        val now = Date()
        val timeStamp = dateFormat.format(now)
        val extension = if (isVideo) "mp4" else "jpg"
        // An image gives "HP-Share-<timestamp>.jpg" and a video gives the same form ending in
        // ".mp4".
        return String.format("HP-Share-%s.%s", timeStamp, extension)
    }

    @Throws(IOException::class)
    fun createTempImage(context: Context?, bitmap: Bitmap): File? {
        // A null context yields a null file, and the method then returns null without writing
        // anything.
        val outputFile: File? = createTemporaryFile(context)
        return outputFile?.apply {
            deleteOnExit()
            // The data written by storeBitmap is PNG-encoded.
            storeBitmap(bitmap, outputFile)
        }
    }

    fun downloadTempImage(context: Context?, urlString: String): Observable<Uri> {

        val outputFile: File?

        try {
            // The file is created before subscription. A failure is turned into an Observable that
            // emits the error when subscribed, so the caller always gets an Observable.
            outputFile = createTemporaryFile(context)
        } catch (e: IOException) {
            return Observable.create {
                it.onError(e)
                Log.e("SPROCKET_LOG", "ImageFileUtil:downloadTempImage:269 error creating file $e")
            }
        }
        return downloadImage(urlString, outputFile)
    }

    /**
     * Cold Observable: nothing is fetched until subscription, and each subscription writes again
     * into the same outputFile.
     */
    private fun downloadImage(url: String, outputFile: File?) : Observable<Uri> {
        return Observable.create {
            // The subscriber is already gone, so any leftover file is removed and nothing is
            // emitted.
            if (it.isUnsubscribed) {
                if (outputFile!!.exists()) {
                    outputFile.delete()
                }
                return@create
            }
            var errorDownloading = false
            // Only strings URLUtil accepts as URLs are downloaded. Any other string goes to the
            // else branch and is emitted as a parsed Uri without touching the file.
            if (URLUtil.isValidUrl(url)) {
                var urlConnection: HttpURLConnection? = null
                var bufferedInputStream: BufferedInputStream? = null
                var out: OutputStream? = null
                // Shared by the finally block so each download path releases the output stream,
                // the input stream and the connection.
                val closeQuietly: () -> Unit = {
                    try {
                        out?.close()
                        bufferedInputStream?.close()
                        urlConnection?.disconnect()
                    } catch (ignored: IOException) {
                    }
                }
                try {
                    val input = URL(url)
                    urlConnection = input.openConnection() as HttpURLConnection

                    // When the server reports a length, the stream buffer is sized to the whole
                    // body. An unknown length (-1) uses the default buffer.
                    bufferedInputStream = if (urlConnection.contentLength > 0) {
                        /*
                         * Download the file with a buffer size equal to the size of the file
                         */
                        BufferedInputStream(input.openStream(), urlConnection.contentLength)
                    } else BufferedInputStream(input.openStream())
                    // Copy chunk size, independent of the buffered stream's own buffer size.
                    val buffer = ByteArray(1024)

                    out = FileOutputStream(outputFile)
                    var len: Int

                    /*
                     * Download the file with an arbitrary buffer size.
                     */
                    while (bufferedInputStream.read(buffer).also { len = it } != -1) {
                        try {
                            out.write(buffer, 0, len)
                        } catch (e: IOException) {
                            // Any write failure is reported as NoSpaceAvailableException.
                            throw NoSpaceAvailableException(e)
                        }
                    }
                    out.flush()
                    val uri = Uri.fromFile(outputFile)
                    // If the subscriber left during the download, the file is flagged for deletion
                    // in finally. The emissions below still run.
                    errorDownloading = it.isUnsubscribed
                    if (uri != null) {
                        it.onNext(uri)
                        it.onCompleted()
                    } else {
                        it.onError(Exception("Not a valid URI"))
                    }
                } catch (e: IOException) {
                    // Flags the partial file for deletion in finally.
                    errorDownloading = true
                    it.onError(e)
                } finally {
                    closeQuietly()
                    /*
                     * If we were unable to complete the image download delete the partial file.
                     */
                    if (errorDownloading && outputFile!!.exists()) {
                        outputFile.delete()
                    }
                }
            } else {
                try {
                    // Uri.parse does not validate its input, so the string is passed on as a Uri
                    // unchanged.
                    val uri = Uri.parse(url)
                    if (uri != null) {
                        it.onNext(uri)
                        it.onCompleted()
                    } else {
                        it.onError(Exception("Not a valid URI"))
                    }
                } catch (e: Exception) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Fits the image inside maxWidth x maxHeight and keeps its aspect ratio, scaling up as well as
     * down. If either bound is 0 or less, the original bitmap is returned. Example: 4000x3000
     * (ratio 1.333) into 800x800 gives ratioMax 1.0, so height = 800 / 1.333 = 600 and the result
     * is 800x600.
     */
    fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var width = maxWidth
        var height = maxHeight
        var res = image
        if (maxHeight > 0 && maxWidth > 0) {
            val ratioBitmap = image.width.toFloat() / image.height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

            // The box is relatively wider than the image, so height stays at the maximum and width
            // shrinks.
            if (ratioMax > ratioBitmap) {
                width = (maxHeight.toFloat() * ratioBitmap).toInt()
            } else {
                height = (maxWidth.toFloat() / ratioBitmap).toInt()
            }
            res = Bitmap.createScaledBitmap(image, width, height, true)
        }
        return res
    }

    fun getBitmapFromUri(contentResolver: ContentResolver?, uri: Uri?): Bitmap {
        // Below API 28 the deprecated MediaStore call is used. From P on, ImageDecoder needs
        // non-null arguments, so a null resolver or uri throws at the !! checks.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            @Suppress("Deprecation")
            MediaStore.Images.Media.getBitmap(contentResolver, uri)
        } else {
            val source = ImageDecoder.createSource(contentResolver!!, uri!!)
            ImageDecoder.decodeBitmap(source)
        }
    }

    @Throws(IOException::class)
    private fun storeBitmap(bitmap: Bitmap, outputFile: File) {
        // The whole bitmap is encoded to memory before the file is opened. PNG is lossless, so the
        // quality value is ignored.
        val bitmapdata: ByteArray = ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, it)
            it.toByteArray()
        }
        try {
            FileOutputStream(outputFile).use {
                it.write(bitmapdata)
            }
        } catch (e: IOException) {
            // Write failures are rethrown as BitmapToJpegException, with the cause kept.
            throw BitmapToJpegException("Impossible to write on Stream", e)
        }

    }

    /**
     * Create a File for saving an image.
     *
     * @param context Needed for get access to internal storage.
     * @return the file reference
     */
    @Throws(IOException::class)
    fun createTemporaryFile(context: Context?): File? {
        // Each call makes a new, uniquely named "sharedOutputFile…jpg" in cacheDir. A null context
        // gives null instead of an exception.
        return context?.let {
            File.createTempFile("sharedOutputFile", ".jpg", context.cacheDir)
        }
    }

    /**
     * EXIF stores unsigned degree/minute/second rationals, so abs() drops the sign and the
     * hemisphere goes into the matching REF tag.
     */
    private fun includeExifLocation(location: Location, fileAbsolutePath: String) {
        try {
            val exif = ExifInterface(fileAbsolutePath)

            val latitude = location.latitude
            exif.setAttribute(
                ExifInterface.TAG_GPS_LATITUDE,
                convertToExifPosition(abs(latitude))
            )
            exif.setAttribute(
                ExifInterface.TAG_GPS_LATITUDE_REF,
                if (latitude > 0) "N" else "S"
            )

            val longitude = location.longitude
            exif.setAttribute(
                ExifInterface.TAG_GPS_LONGITUDE,
                convertToExifPosition(abs(longitude))
            )
            exif.setAttribute(
                ExifInterface.TAG_GPS_LONGITUDE_REF,
                if (longitude > 0) "E" else "W"
            )

            // Rewrites the file in place. IO errors and unsupported formats are only logged.
            exif.saveAttributes()
        } catch (e: IOException) {
            Log.w("SPROCKET_LOG", "location exif failed ", e)
        } catch (e : IllegalArgumentException) {
            Log.w("SPROCKET_LOG", "location exif failed ", e)
        }
    }

    private fun includeExifMarkerNotes(makerNotes: MakerNotes, fileAbsolutePath: String) {
        try {
            val exif = ExifInterface(fileAbsolutePath)
            val gson = Gson()
            // MakerNotes is stored as Gson JSON text in the maker-note tag.
            exif.setAttribute(ExifInterface.TAG_MAKER_NOTE, gson.toJson(makerNotes))
            exif.saveAttributes()
        } catch (e: IOException) {
            Log.w("SPROCKET_LOG", "location exif failed ", e)
        } catch (e : IllegalArgumentException) {
            Log.w("SPROCKET_LOG", "location exif failed ", e)
        }
    }

    //this returns something like: 22/1,50/1,8142/100
    private fun convertToExifPosition(geoPosition: Double) : String {
        // FORMAT_SECONDS returns "degrees:minutes:seconds.fraction". The seconds separator may be
        // '.' or ',', hence the split on "[.,]" below.
        val position = Location.convert(geoPosition, Location.FORMAT_SECONDS)

        val splitPosition: Array<String> = position.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

        val secondsAndDecimals : Array<String> = splitPosition[2].split("[.,]".toRegex()).dropLastWhile {it.isEmpty()}.toTypedArray()
        val seconds = StringBuilder()
        var denominator = 1
        if (secondsAndDecimals.isEmpty()) {
            seconds.append(splitPosition[2])
        } else {
            seconds.append(secondsAndDecimals[0])
            // At most two fraction digits are kept, and each one multiplies the denominator by 10.
            // Example: "48:51:29.45678" gives seconds "2945" and denominator 100, so
            // "48/1,51/1,2945/100". With no fraction the result is "/1".
            val numberOfDecimals = 2
            if (secondsAndDecimals.size>1) {
                for (i in 0 until numberOfDecimals) {
                    if(i < secondsAndDecimals[1].length) {
                        seconds.append(secondsAndDecimals[1][i])
                        denominator *= 10
                    }
                }
            }
        }
        return "${splitPosition[0]}/1,${splitPosition[1]}/1,$seconds/$denominator"
    }

    fun getCustomStickerName(context: Context?) : String {
        // The number is zero-padded to eight digits, e.g. 7 becomes "CS00000007". Locale.US keeps
        // the digits ASCII.
        val name = String.format(Locale.US, "CS%08d", getNextStickerNumber(context!!))
        Log.d("stickername", name)
        return name
    }

    /**
     * The first call returns 1, and later calls return the stored value plus one. The new value is
     * saved before it is returned, so each call moves the sequence forward.
     */
    private fun getNextStickerNumber(context: Context) : Int {
        var seed = 1
        if (StoreUtil.hasKey("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY", context)) {
            seed += StoreUtil.getValue("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY", 1, context)
        }
        StoreUtil.savePair("SHARED_PREFERENCES_STICKER_SEQUENCE_KEY", seed, context)
        return seed
    }

    @Throws(CreateDirectoryException::class)
    fun getCustomStickersDirectory(context: Context?): File {
        // A null context throws at the !! check.
        return getDirectory(context!!, CUSTOM_STICKER_DIRECTORY)
    }

    @Throws(CreateDirectoryException::class)
    fun getDirectory(context: Context, directory: String) : File {
        val dir = File(context.filesDir, directory)
        // mkdirs() returns false for an existing folder, so it is only called when the folder is
        // missing. A failure there raises CreateDirectoryException.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw CreateDirectoryException("Queue item images is unable to be created.")
            }
        }
        return dir
    }
}
