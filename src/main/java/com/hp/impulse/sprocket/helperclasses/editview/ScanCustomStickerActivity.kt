/*
 * Captures a photo from the first back-facing camera, cuts out the part inside the on-screen scan
 * frame, turns it into a sticker and, once the user confirms, saves a full-size and a thumbnail
 * PNG and hands the sticker back to the caller. onResume opens and configures the camera, which
 * starts the preview and a repeating autofocus timer chain. Tapping the preview calls takePicture,
 * and onPictureTaken stores the JPEG bytes and runs CreateStickerTask. That task decodes, rotates,
 * crops and stylises the bytes in the background, then shows the result with yes/no buttons on the
 * UI thread. mIsPreviewing blocks new captures and turns Back into No while a result is shown;
 * mIsCapturing decides whether the preview starts.
 */
package com.hp.impulse.sprocket.helperclasses.editview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.AsyncTask
import android.os.Bundle
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat

import com.google.gson.Gson
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.activity.StickerHelp
import com.hp.impulse.sprocket.helperclasses.adapters.StickersFolderNameRecyclerAdapter
import com.hp.impulse.sprocket.helperclasses.editview.view.CameraBackgroundView
import com.hp.impulse.sprocket.helperclasses.exceptions.BackFacingCameraNotFoundException
import com.hp.impulse.sprocket.helperclasses.exceptions.CreateDirectoryException
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant
import com.hp.impulse.sprocket.helperclasses.utils.CameraUtils
import com.hp.impulse.sprocket.util.DeviceUtil
import com.hp.impulse.sprocket.helperclasses.utils.ExifUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImageFileUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImageUtil
import com.hp.impulse.sprocket.helperclasses.utils.Log
import com.hp.impulse.sprocket.helperclasses.utils.ViewUtil

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong

/**
 * Acts as its own surface callback, click listener and JPEG picture callback, so every camera and
 * UI event comes back into this one instance and its shared flags.
 */
class ScanCustomStickerActivity : AppCompatActivity(), SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback {
    private var mCamera: Camera? = null
    /**
     * Raw JPEG bytes from the last onPictureTaken; setupImageDisplay dereferences them with !!, so
     * they must be set before that method runs.
     */
    private var mCameraData: ByteArray? = null
    /**
     * Index from getFirstBackCameraId, reused by calculateCameraDisplayOrientation whenever the
     * camera is reconfigured.
     */
    private var mCameraId: Int = 0;
    private lateinit var iv_scan_cancel: ImageView
    private lateinit var iv_scan_help: ImageView
    lateinit var tv_scan_copyright: TextView
    lateinit var mCameraPreview: SurfaceView
    lateinit var mCameraBackgroundView: CameraBackgroundView
    lateinit var mCameraImage: AppCompatImageView
    lateinit var mMessage: TextView
    lateinit var mYesNoContainer: LinearLayout
    lateinit var mTopContainer: RelativeLayout
    lateinit var mTermsOfUse: TextView
    lateinit var viewGroupProgress: ViewGroup
    private lateinit var bt_scan_no: Button
    private lateinit var bt_scan_yes : Button

    /**
     * One timestamp shared by the preview, yes and no handlers and onNoClicked, so a tap on any of
     * them also debounces the others.
     */
    private val mLastClickTime: AtomicLong = AtomicLong()
    private var createStickerTask: CreateStickerTask? = null

    /**
     * Written on the background thread by setupImageDisplay and read on the UI thread by
     * onPostExecute and the yes handler; it stays null until the first task finishes.
     */
    private var mFilteredImage: Bitmap? = null
    /**
     * Decides whether configureCamera and surfaceChanged start the preview; set true in onCreate
     * and kept across recreation through the saved bundle.
     */
    private var mIsCapturing: Boolean = false
    /**
     * True from onPictureTaken until No is chosen; while set, preview taps are ignored and Back
     * returns to scanning instead of closing.
     */
    private var mIsPreviewing: Boolean = false
    /**
     * Read while the activity is constructed, so CAEditViewActivity.context must already be
     * non-null or the !! throws before onCreate runs.
     */
    private val sharedPreferences: SharedPreferences = CAEditViewActivity.context!!.getSharedPreferences("STORE_FILE_NAME", Context.MODE_PRIVATE)
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    companion object {
        // Delays in milliseconds: the first autofocus runs 1 s after the preview starts, and each
        // later refocus runs 4 s after the previous one completes.
        private const val START_FOCUS_FAST = 1000L
        private const val START_FOCUS_WITH_DELAY = 4000L
        private const val KEY_IS_CAPTURING = "is_capturing"
        // The saved sticker is resized to 750x750 and its thumbnail to 100x100; the thumbnail file
        // name is the sticker name plus this suffix, before the extension.
        private const val STICKER_SIZE = 750
        const val STICKER_THUMB_SUFFIX = "_TN"
        private const val STICKER_THUMB_SIZE = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_csdk)

        bt_scan_no = findViewById(R.id.bt_scan_no)
        bt_scan_yes = findViewById(R.id.bt_scan_yes)

        mTopContainer = findViewById(R.id.rl_top_container)
        mCameraPreview = findViewById(R.id.preview_view)
        mCameraBackgroundView = findViewById(R.id.scan_overlay)
        mCameraImage = findViewById(R.id.hp_logo_image)
        mMessage = findViewById(R.id.tv_scan_message)
        mYesNoContainer = findViewById(R.id.ll_scan_yes_no_container)
        mTermsOfUse = findViewById(R.id.tv_scan_copyright)
        viewGroupProgress = findViewById(R.id.scan_progress)

        iv_scan_cancel = findViewById(R.id.iv_scan_cancel)
        iv_scan_help = findViewById(R.id.iv_scan_help)
        tv_scan_copyright = findViewById(R.id.tv_scan_copyright)

        iv_scan_cancel.setOnClickListener(this)
        iv_scan_help.setOnClickListener(this)
        mCameraPreview.setOnClickListener(this)
        bt_scan_yes.setOnClickListener(this)
        bt_scan_no.setOnClickListener(this)

        // Registering the callback makes surfaceChanged attach the camera to this surface once its
        // size is known.
        val holder = mCameraPreview.holder
        holder.addCallback(this)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        // Starts in capture mode, so the first configureCamera call starts the preview and the
        // focus loop.
        mIsCapturing = true
        mIsPreviewing = false

        val text = getString(R.string.sticker_scan_copyright)
        val styledText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        tv_scan_copyright.text = styledText
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the capture flag is saved; the picture bytes and the sticker bitmap are not put in
        // the bundle.
        outState.putBoolean(KEY_IS_CAPTURING, mIsCapturing)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // When the key is absent, the default is whether no picture bytes are held; the same check
        // then chooses between rebuilding the sticker and showing the scan frame.
        mIsCapturing = savedInstanceState.getBoolean(KEY_IS_CAPTURING, mCameraData == null)
        if (mCameraData != null) {
            setupImageDisplay()
        } else {
            setupImageCapture()
        }
    }

    override fun onResume() {
        super.onResume()
        // The camera is opened on every resume and released in onPause; startCamera does nothing
        // if a camera is already held.
        startCamera()
    }

    override fun onPause() {
        super.onPause()
        if (null != mCamera) {
            // Releasing the camera and clearing the reference lets the next onResume open it
            // again.
            mCamera!!.release()
            mCamera = null
        }
    }

    override fun onBackPressed() {
        run {
            // onNoClicked is debounced, so a Back press that comes right after another click is
            // consumed without any effect.
            if (mIsPreviewing) {
                onNoClicked()
            } else super.onBackPressed()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Runs on every surface size change; it reconfigures orientation and sizes, then binds the
     * preview to the new holder, and an IOException from binding shows an error and closes the
     * screen.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (mCamera != null) {
            try {
                configureCamera()
                mCamera!!.setPreviewDisplay(holder)
                if (mIsCapturing) {
                    mCamera!!.startPreview()
                }
            } catch (e: IOException) {
                Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    private fun startCamera() {
        if (mCamera == null) {
            try {
                // Any failure here, including BackFacingCameraNotFoundException when no camera
                // faces back, is caught below and ends the activity with an error toast.
                mCameraId = getFirstBackCameraId()
                mCamera = Camera.open(mCameraId)
                configureCamera()
            } catch (e: Exception) {
                Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * Applies orientation, preview and picture sizes and focus mode to the open camera in one
     * parameters commit, then binds the preview and, in capture mode, starts it and schedules the
     * first autofocus.
     */
    private fun configureCamera() {
        val parameters = mCamera!!.parameters
        val display = getDefaultDisplayRotation(this@ScanCustomStickerActivity)
        // Example: a back camera with sensor orientation 90 on a display at rotation 0 gives (90 -
        // 0 + 360) % 360 = 90.
        val cameraDisplayOrientation = calculateCameraDisplayOrientation(mCamera, mCameraId, display)
        mCamera!!.setDisplayOrientation(cameraDisplayOrientation)
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                parameters!!["orientation"] = "portrait"
                // The rotation parameter uses the same angle as the preview, so the captured JPEG
                // carries that rotation as well.
                parameters["rotation"] = cameraDisplayOrientation
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                parameters!!["orientation"] = "landscape"
                parameters["rotation"] = cameraDisplayOrientation
            }
        }
        val screenSize = DeviceUtil.getScreenSize(this)
        // getBestSize returns preview size first and picture size second; the sizes are changed
        // only when both are non-null.
        val sizes = CameraUtils.getBestSize(mCamera!!, screenSize[0], screenSize[1])
        val previewSize = sizes[0]
        val pictureSize = sizes[1]
        if (previewSize != null && pictureSize != null) {
            parameters!!.setPreviewSize(previewSize.width, previewSize.height)
            parameters.setPictureSize(pictureSize.width, pictureSize.height)
        }
        // Auto focus is chosen only if the device supports it; configureFocus later checks this
        // same mode and does nothing otherwise.
        if (parameters!!.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
        mCamera!!.parameters = parameters
        mCamera!!.setPreviewDisplay(mCameraPreview.holder)
        if (mIsCapturing) {
            mCamera!!.startPreview()
            scheduleFocus(mCamera, parameters, true)
        }
    }

    /**
     * Each call creates a new Timer, and configureFocus runs on that timer's thread rather than
     * the UI thread.
     */
    private fun scheduleFocus(camera: Camera?, parameters: Camera.Parameters?, fast: Boolean) {
        val timer = Timer()
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                configureFocus(camera, parameters)
            }
        }
        timer.schedule(timerTask, if (fast) START_FOCUS_FAST else START_FOCUS_WITH_DELAY)
    }

    /**
     * Works on the parameters snapshot captured in configureCamera, not on the camera's current
     * settings.
     */
    private fun configureFocus(camera: Camera?, parameters: Camera.Parameters?) {
        if (camera == null || parameters == null) {
            return
        }
        val focusMode = parameters.focusMode
        if (Camera.Parameters.FOCUS_MODE_AUTO == focusMode || Camera.Parameters.FOCUS_MODE_MACRO == focusMode) {
            try {
                // Keep refocusing periodically once each autofocus pass completes
                camera.autoFocus { _, _ ->
                    scheduleFocus(camera, parameters, false)
                }
            } catch (e: RuntimeException) {
            }
        }
    }

    private fun setupImageCapture() {
        // Puts the empty scan-frame graphic back in place of a shown sticker.
        mCameraImage.setImageResource(R.drawable.ic_group_1)
    }

    /**
     * Decode, EXIF rotation, crop to the scan frame, then ImageUtil.getSticker; it runs inside
     * CreateStickerTask and reads the frame view's on-screen size and position.
     */
    private fun setupImageDisplay() {
        mFilteredImage = cropImage(applyCorrectRotation(createBitmap(mCameraData!!), mCameraData!!))
        mFilteredImage = ImageUtil.getSticker(applicationContext, mFilteredImage)
    }

    @Throws(BackFacingCameraNotFoundException::class)
    private fun getFirstBackCameraId(): Int {
        val numberOfCameras = Camera.getNumberOfCameras()
        // Returns the lowest camera index that faces back; with zero cameras the loop is skipped
        // and the exception is thrown.
        for (i in 0 until numberOfCameras) {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i
            }
        }
        throw BackFacingCameraNotFoundException()
    }

    private fun createBitmap(cameraData: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(cameraData, 0, cameraData.size)
    }

    /**
     * The passed bitmap is used only for the null check and as the fallback when ExifUtil throws
     * IOException; otherwise the result comes from decoding the raw bytes again with rotation
     * applied.
     */
    private fun applyCorrectRotation(bitmap: Bitmap?, cameraData: ByteArray): Bitmap {
        if (bitmap == null) {
            throw IllegalArgumentException("Bitmap can't be null")
        }
        var rotatedBitmap = bitmap
        try {
            rotatedBitmap = ExifUtil.rotateBitmap(cameraData)
        } catch (e: IOException) {
        }
        return rotatedBitmap
    }

    /**
     * Scales the photo to exactly the screen size, ignoring aspect ratio, so the frame's screen
     * coordinates map straight onto pixels; Bitmap.createBitmap throws if that rectangle falls
     * outside the scaled image.
     */
    private fun cropImage(bitmap: Bitmap): Bitmap? {
        val screenSize = DeviceUtil.getScreenSize(this)
        val largePictureCroppedScaledScreenSized =
            Bitmap.createScaledBitmap(bitmap, screenSize[0], screenSize[1], false)
        val scanAreaSize = getScanAreaSize()
        val scanAreaScreenLocation = getScanAreaScreenLocation()
        val largePictureCroppedScanArea = Bitmap.createBitmap(
            largePictureCroppedScaledScreenSized,
            scanAreaScreenLocation[0],
            scanAreaScreenLocation[1],
            scanAreaSize[0],
            scanAreaSize[1])
        return largePictureCroppedScanArea
    }

    /**
     * Frame view size minus the overlay padding on each side; for example an 880x880 view with
     * padding 20 gives an 840x840 scan area.
     */
    private fun getScanAreaSize(): IntArray {
        val opacityPadding: Int = mCameraBackgroundView.getmOpacityPadding()
        val left = mCameraImage.width - opacityPadding * 2
        val top = mCameraImage.height - opacityPadding * 2
        return intArrayOf(left, top)
    }

    /**
     * The view's on-screen top-left moved inward by the padding; for example a view at (100, 400)
     * with padding 20 gives (120, 420), which with the size above marks the crop rectangle.
     */
    private fun getScanAreaScreenLocation(): IntArray {
        val opacityPadding: Int = mCameraBackgroundView.getmOpacityPadding()
        val position = intArrayOf(0, 0)
        mCameraImage.getLocationOnScreen(position)
        position[0] = position[0] + opacityPadding
        position[1] = position[1] + opacityPadding
        return position
    }

    private fun getRandomString(): String {
        val options = resources.getStringArray(R.array.sticker_scan_result_message)
        // Picks a message uniformly at random; an empty string array would make nextInt throw.
        val randomIndex = Random().nextInt(options.size)
        return options[randomIndex]
    }

    fun getDefaultDisplayRotation(activity: Activity): Int {
        // Maps Surface rotation constants to degrees; any other value falls through to 0.
        when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_270 -> {
                return 270
            }
            Surface.ROTATION_180 -> {
                return 180
            }
            Surface.ROTATION_90 -> {
                return 90
            }
            Surface.ROTATION_0 -> {
                return 0
            }
        }
        return 0
    }

    /**
     * Combines the sensor's mounting angle with the display rotation to get the preview rotation.
     */
    fun calculateCameraDisplayOrientation(camera: Camera?, cameraId: Int, degrees: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        var orientation: Int

        // Camera direction
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor 270 with display 90 gives (270 + 90) % 360 = 0, then
            // (360 - 0) % 360 = 0, where the second step undoes the mirrored preview.
            orientation = (info.orientation + degrees) % 360
            orientation = (360 - orientation) % 360 // compensate the mirror
        } else {
            // Back camera example: sensor 90 with display 270 gives (90 - 270 + 360) % 360 = 180;
            // the added 360 keeps the result non-negative.
            orientation = (info.orientation - degrees + 360) % 360
        }
        return orientation
    }

    override fun onPictureTaken(data: ByteArray, camera: Camera) {
        // Set before the task starts, so further preview taps are ignored while the sticker is
        // built.
        mIsPreviewing = true
        mCameraData = data
        // The preview stops after a picture is taken, so it is restarted to keep the live image
        // behind the overlay.
        mCamera!!.startPreview()
        createStickerTask = CreateStickerTask()
        createStickerTask!!.execute()
    }

    private fun showStickerCreationProgress() {
        viewGroupProgress.visibility = View.VISIBLE
    }

    private fun hideStickerCreationProgress() {
        viewGroupProgress.visibility = View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_scan_help ->
                run {
                    val intent_scan_help = Intent(this, StickerHelp::class.java)
                    startActivity(intent_scan_help)
                }
            R.id.iv_scan_cancel ->
                run {
                    val type = 1
                    // Sets the adapter's shared selectedPosition to 1 before closing without
                    // setting a result.
                    StickersFolderNameRecyclerAdapter.selectedPosition = type
                    finish()
                }
            R.id.preview_view ->
                try {
                    if (!ViewUtil.isClickAllowed(mLastClickTime)) {
                        return
                    }
                    if (!mIsPreviewing) {
                        if (mCamera != null) {
                            // Passes only the JPEG callback, so the result arrives in
                            // onPictureTaken with compressed bytes.
                            mCamera!!.takePicture(null, null, this)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception from the click check or takePicture is only logged, and the
                    // screen stays in capture mode.
                    Log.e("catch_exception", "on scan: " + e.message)
                }
            R.id.bt_scan_no ->
                run {
                    if (!ViewUtil.isClickAllowed(mLastClickTime)) {
                        return
                    }
                    // Returns to scanning: shows the transparent box, the top bar and the frame
                    // graphic, restores the main message and hides the yes/no buttons.
                    mIsPreviewing = false
                    mCameraBackgroundView.setDrawTransparentBox(true)
                    mTopContainer.visibility = View.VISIBLE
                    ImageUtil.setImageAnimated(this@ScanCustomStickerActivity, mCameraImage, R.drawable.ic_group_1)
                    mMessage.setText(R.string.sticker_scan_main_message)
                    mYesNoContainer.visibility = View.INVISIBLE
                }

            R.id.bt_scan_yes ->
                if (!ViewUtil.isClickAllowed(mLastClickTime)) {
                    return
                } else run {
                    // Does nothing while no sticker has been built yet.
                    if (mFilteredImage != null) {
                        try {
                            val stickerName: String = ImageFileUtil.getCustomStickerName(applicationContext)
                            // Both files go in the custom stickers directory under one generated
                            // name, the thumbnail with the _TN suffix; CreateDirectoryException
                            // from that lookup is caught below.
                            val file = File(ImageFileUtil.getCustomStickersDirectory(this), stickerName + getString(R.string.PNG_FILE_EXTENTION))
                            val thumbFile = File(ImageFileUtil.getCustomStickersDirectory(this), stickerName + STICKER_THUMB_SUFFIX + getString(R.string.PNG_FILE_EXTENTION))
                            // The nested use blocks close both streams even when compressing or
                            // finishing throws.
                            BufferedOutputStream(FileOutputStream(file)).use { os ->
                                BufferedOutputStream(FileOutputStream(thumbFile)).use { osThumbnail ->
                                    val resizedImage = ImageFileUtil.resize(mFilteredImage!!, STICKER_SIZE, STICKER_SIZE)
                                    // PNG is lossless, so the quality value of 100 does not change
                                    // the output.
                                    resizedImage.compress(Bitmap.CompressFormat.PNG, 100, os)
                                    val thumbBitmap = ImageFileUtil.resize(mFilteredImage!!, STICKER_THUMB_SIZE, STICKER_THUMB_SIZE)
                                    thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, osThumbnail)

                                    // The 750x750 bitmap itself is handed over through
                                    // CAEditViewActivity; the result extra below carries only the
                                    // bitmap's toString text.
                                    CAEditViewActivity.setStickerCameraScan(resizedImage)
                                    val returnIntent = Intent()
                                    returnIntent.putExtra(AppConstant.cameraScan, resizedImage.toString())
                                    setResult(Activity.RESULT_OK, returnIntent)
                                    finish()
                                }
                            }
                        } catch (e: CreateDirectoryException) {
                            // On either failure a toast is shown and the activity stays open with
                            // the sticker still displayed.
                            Toast.makeText(this@ScanCustomStickerActivity, R.string.an_error_ocurred, Toast.LENGTH_LONG).show()
                        } catch (e: IOException) {
                            Toast.makeText(this@ScanCustomStickerActivity, R.string.an_error_ocurred, Toast.LENGTH_LONG).show()
                        }
                    }
                }
        }
    }

    /**
     * Serialises the list to JSON with Gson and stores it under the key through set.
     */
    fun <T> setList(key: String?, list: List<T>?) {
        val gson = Gson()
        val json = gson.toJson(list)
        set(key, json)
    }

    /**
     * Declared as an operator, so it can be called as this[key] = value; commit writes to disk
     * synchronously on the calling thread.
     */
    operator fun set(key: String?, value: String?) {
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * Same reset as the No button, reached from onBackPressed; it is debounced with the shared
     * click timestamp.
     */
    fun onNoClicked() {
        if (!ViewUtil.isClickAllowed(mLastClickTime)) {
            return
        }
        mIsPreviewing = false
        mCameraBackgroundView.setDrawTransparentBox(true)
        mTopContainer.visibility = View.VISIBLE
        ImageUtil.setImageAnimated(this@ScanCustomStickerActivity, mCameraImage, R.drawable.ic_group_1)
        mMessage.setText(R.string.sticker_scan_main_message)
        mYesNoContainer.visibility = View.INVISIBLE
    }

    /**
     * onPreExecute shows the progress view, doInBackground builds the sticker off the UI thread,
     * and onPostExecute swaps the screen into result mode.
     */
    inner class CreateStickerTask : AsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            showStickerCreationProgress()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            setupImageDisplay()
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            hideStickerCreationProgress()
            // Hides the transparent scan box and the top bar so the finished sticker stands alone.
            mCameraBackgroundView.setDrawTransparentBox(false)
            mTopContainer.visibility = View.INVISIBLE
            // Inserts a random phrase from the message array into the formatted add-to-collection
            // text.
            mMessage.setText(getString(R.string.sticker_scan_add_collection, getRandomString()))
            mYesNoContainer.visibility = View.VISIBLE
            // Animates the frame view from the scan graphic to the new sticker, which is the image
            // the yes handler later saves.
            ImageUtil.setImageAnimated(this@ScanCustomStickerActivity, mCameraImage, mFilteredImage)
        }
    }

}
