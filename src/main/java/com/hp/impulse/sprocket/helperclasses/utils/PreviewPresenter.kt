/*
 * Runs the ruler canvas preview screen for the activity it is given. init reads the image list
 * from the activity's intent and hands it to the shared PreviewImageController. It then builds a
 * SwipePageAdapter, which the activity attaches to its view pager. Most public calls look up the
 * fragment at the tracked page position and forward to it; they do nothing when there is no
 * PreviewFragment there, which includes any time before init has created the adapter. The pre-cut
 * path swaps in a single sticker image and restarts the activity with it.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Intent
import android.os.Handler
import android.view.ViewGroup
import com.hp.impulse.sprocket.helperclasses.adapters.SwipePageAdapter
import com.hp.impulse.sprocket.helperclasses.custompaperlength.CustomRulerCanvasActivity
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.PreviewImageController
import com.hp.impulse.sprocket.helperclasses.custompaperlength.view.InteractiveImageView
import com.hp.impulse.sprocket.helperclasses.imagesource.CameraSource
import com.hp.impulse.sprocket.ui.preview.DefaultPreviewFragment
import com.hp.impulse.sprocket.ui.preview.PreviewFragment

class PreviewPresenter(private val previewActivity: CustomRulerCanvasActivity?) {

    /**
     * Page index that every forwarding call targets. Each load resets it to 0, and only
     * onPageSelected changes it otherwise.
     */
    private var currentPosition: Int = 0
    private var imageController: PreviewImageController? = null
    private var photoIDMessageControllerHandler: Handler? = null
    private var swipePageAdapter: SwipePageAdapter? = null
    /**
     * Extra key that loadImagesPreCut sets to true on its restart intent.
     */
    var IS_FROM_PRECUT_RELOAD_FLOW = "is_from_precut_reload_flow"


    private fun currentPreviewFragment(): PreviewFragment? {
        return getPreviewFragment(currentPosition)
    }

    /**
     * Asks the adapter for the page's item through instantiateItem and keeps it only if it is a
     * PreviewFragment. The result is null when the activity or adapter is missing or the item has
     * another type.
     */
    private fun getPreviewFragment(position: Int): PreviewFragment? {
        var previewFragment: PreviewFragment? = null
        if (previewActivity != null && swipePageAdapter != null) {
            val viewPager = previewActivity.viewPager
            val fragment = swipePageAdapter!!.instantiateItem(viewPager!!, position)
            if (fragment is PreviewFragment) {
                previewFragment = fragment
            }
        }

        return previewFragment
    }


    /**
     * Falls back to CameraSource.NONE when there is no activity, no extra, or an extra of another
     * type.
     */
    val cameraSource: CameraSource
        get() {
            val intent = previewActivity?.intent
            val cameraSource = intent?.getSerializableExtra("cameraSource")
            return if (cameraSource != null && cameraSource is CameraSource)
                cameraSource
            else
                CameraSource.NONE
        }





    /**
     * The currentPreviewFragment call asks the adapter for page 0's item; its result is discarded.
     */
    fun init() {
        val intent = previewActivity!!.intent
        loadImages(intent)
        currentPreviewFragment()
    }



    /**
     * Returns null when the "IMAGES" bundle is absent or holds no list under that key.
     */
    fun getImagesFromIntent(intent: Intent): ArrayList<ImageData>? {
        val bundle = intent.getBundleExtra("IMAGES")
        return bundle?.getParcelableArrayList<ImageData>("IMAGES")
    }

    fun callUpdatePreviewRatio(imageWidth: Int, imageHeight: Int) {

        val previewFragment = currentPreviewFragment()
        previewFragment?.updatePreviewRatio(imageWidth, imageHeight)
    }

    fun refreshCustomImageLayout() {
        val previewFragment = currentPreviewFragment()
        previewFragment?.refreshCustomImageLayout()
    }

    fun updateHW(height: Int, width: Int) {
        val previewFragment = currentPreviewFragment()
        previewFragment?.updateHW(height, width)
    }

    /**
     * With a current fragment, a null layoutParams throws; with no fragment, the call is skipped
     * before the !! is reached.
     */
    fun updateBlurDottedPortView(layoutParams: ViewGroup.LayoutParams?) {
        val previewFragment = currentPreviewFragment()
        previewFragment?.updateBlurDottedPortView(layoutParams!!)
    }

    fun hidePhotoIDSnackBarDelayed(hideSnackBar: Runnable?) {

        // Posts nothing while the handler is null.
        photoIDMessageControllerHandler?.postDelayed(hideSnackBar!!, photoIdSnackBarHideTimeout.toLong())
    }

    fun updateBlurDottedLandView(layoutParams: ViewGroup.LayoutParams?) {
        val previewFragment = currentPreviewFragment()
        previewFragment?.updateBlurDottedLandView(layoutParams!!)
    }

    /**
     * The getter has a side effect: reading the property tells the current fragment to
     * aspect-fill.
     */
    val canvasAspectFill: Unit
        get() {
            val previewFragment = currentPreviewFragment()
            previewFragment?.canvasAspectFill()
        }

    fun getCanvasFillfit(canRateEnable: Boolean, isImageResize: Boolean) {

        val previewFragment = currentPreviewFragment()
        previewFragment?.canvasImageFillfit(canRateEnable, isImageResize)

    }

    fun getCanvasFillfit(isResetEdges: Boolean) {

        val previewFragment = currentPreviewFragment()
        previewFragment?.canvasImageFillfit(isResetEdges)

    }


    private val isPictureFromCamera: Boolean
        get() {
            val cameraSource = cameraSourceFromPreviewPresenter
            return cameraSource.isFromCamera
        }


    val cameraSourceFromPreviewPresenter: CameraSource
        get() {
            val intent = previewActivity!!.intent
            val cameraSource = intent.getSerializableExtra("cameraSource")
            return if (cameraSource != null && cameraSource is CameraSource)
                cameraSource
            else
                CameraSource.NONE
        }


    /**
     * The controller's images are replaced only when the intent's list differs, so reloading the
     * same list keeps its state. autoSave is true only for camera pictures when the stored setting
     * is on.
     */
    private fun loadImages(intent: Intent) {
        currentPosition = 0
        val imagesFromIntent = getImagesFromIntent(intent)
        imageController = PreviewImageController.getInstance()
        if (!imageController!!.isDataListEquals(imagesFromIntent)) {
            val isPictureFromCamera = isPictureFromCamera
            val autoSave = isPictureFromCamera && isCameraAutoSave
            imageController!!.setImagesArray(imagesFromIntent, autoSave)
        }
        val manager = previewActivity!!.supportFragmentManager
        swipePageAdapter = SwipePageAdapter(manager, false)
        swipePageAdapter!!.notifyDataSetChanged()
        // Passes size minus one, for example 2 for three images, or -1 for an empty list.
        previewActivity.configureViewPager(swipePageAdapter!!, imageController!!.getSize() - 1)

    }


    /**
     * Reads the stored setting, which defaults to false.
     */
    private val isCameraAutoSave: Boolean
        get() = StoreUtil.getValue("saveCameraPhotoAutomatically", false, previewActivity)


    fun onPageSelected(position: Int) {
        // Ignores positions at or past the controller's size. Without a controller the size counts
        // as 0, so every position is ignored; for example, with 3 images position 3 is dropped.
        if (position >= (imageController?.getSize() ?: 0)) return
        currentPosition = position
    }

    fun cancelPhotoIDHandler(hideSnackBar: Runnable?) {

        photoIDMessageControllerHandler!!.removeCallbacks(hideSnackBar!!)

    }

    fun getCurrentPreviewFragment(): PreviewFragment? {
        return getPreviewFragment(currentPosition)

    }

    /**
     * Throws if there is no current fragment, it is not a DefaultPreviewFragment, or its view is
     * null.
     */
    val interactiveImageView: InteractiveImageView
        get() = (getCurrentPreviewFragment()!! as DefaultPreviewFragment).interactiveImageView!!

    fun setPreCutStickerImageData() {
        loadImagesPreCut()
    }
    /**
     * Builds the ImageData from StickersMatrix's final bitmap only when the activity is in the
     * pre-cut flow. Any exception is printed and leaves the list empty.
     */
    private fun loadImagesPreCut() {
        currentPosition = 0
        var imageDataArray: ArrayList<ImageData> = ArrayList()
        imageController = PreviewImageController.getInstance()

        if (previewActivity!!.isFromPreCutFlow()) {
            try {

                val imageData = ImageUtil.createImageDataForPreCut(previewActivity, StickersMatrix.getInstance()?.finalViewBitmap!!)
                if (imageData != null) {
                    imageDataArray.add(imageData)
                    imageController!!.setImagesArray(imageDataArray, false)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // With no sticker image made there is nothing to reload with, so the screen stays as it is.
        if (imageDataArray.isEmpty()) return

        previewActivity.disableBottomButtons()
        val intent = Intent(previewActivity, CustomRulerCanvasActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // Assigning flags replaces the whole set, leaving only NO_ANIMATION on the intent.
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.putExtra(IS_FROM_PRECUT_RELOAD_FLOW, true)
        CustomRulerCanvasActivity.putImageDataExtra(intent, imageDataArray[0])


        // Starts a fresh instance carrying the sticker image, finishes this one, and turns off the
        // transition animation with 0, 0.
        previewActivity.startActivity(intent)
        previewActivity.finish()
        previewActivity.overridePendingTransition(0, 0)
    }
    fun handleNewIntent(intent: Intent?) {
        reload(intent!!)
    }

    /**
     * Relaunches with the given intent and finishes the current activity.
     */
    private fun reload(intent: Intent) {
        previewActivity!!.startActivity(intent)
        previewActivity.finish()
    }



    companion object {
        /**
         * Milliseconds, as passed to postDelayed.
         */
        const val photoIdSnackBarHideTimeout = 5000
    }

}
