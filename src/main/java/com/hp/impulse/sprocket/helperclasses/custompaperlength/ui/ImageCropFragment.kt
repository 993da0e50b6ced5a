/*
 * Runs an image crop screen: it reads a CropRequest from the fragment arguments into a view model,
 * connects the layout's buttons to crop-view operations, and reports apply and cancel through
 * callback properties. Flips and quarter-turns build a new Bitmap through a Matrix and give it to
 * the crop view. The rotation seek bar instead rotates the view's bitmap matrix in place by the
 * change since the last event. View-model LiveData supplies the bitmap and the view state, and the
 * view state sets the shared initial and reversed aspect ratios. Several views and rotation values
 * live in companion fields, so they are shared by every instance and outlive any single fragment.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.SuperscriptSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.databinding.FragmentImageCropBinding
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.AspectRatio
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.CropView
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.CropRequest
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.ResultCroppy
import com.hp.impulse.sprocket.helperclasses.custompaperlength.state.CropFragmentViewState
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.delegate.inflate
import com.hp.impulse.sprocket.helperclasses.custompaperlength.util.delegate.NegativeSeekBar
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant

import kotlin.math.cos
import kotlin.math.sin

class ImageCropFragment : Fragment(), NegativeSeekBar.OnSeekBarChangeListener, ResultCroppy {

    /**
     * Inflated by the delegate from fragment_image_crop; onCreateView returns its root.
     */
    internal val binding: FragmentImageCropBinding by inflate(R.layout.fragment_image_crop)

    lateinit var viewModel: ImageCropViewModel
    var onApplyClicked: ((croppedBitmapData: CroppedBitmapData) -> Unit)? = null
    var onCancelClicked: (() -> Unit)? = null
    /**
     * Multiplies the seek bar value together with the 0.9 factor, so with step 1 a value of 50
     * maps to 45 degrees.
     */
    var step = 1
    var seekbarInitPosition = 0
    var resultCroppy: ResultCroppy? = null
    var cropRequest: CropRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ImageCropViewModel::class.java)
        // Missing arguments fall back to CropRequest.empty(), so cropRequest is non-null after
        // onCreate; the !! here and in the reset listener depend on that.
        cropRequest = arguments?.getParcelable<CropRequest>(keyBundleCropRequest)
            ?: CropRequest.empty()
        viewModel.cropRequest = cropRequest!!
        // Points at this fragment, whose ResultCroppy callbacks have empty bodies.
        resultCroppy = this

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        viewModel.cropRequest?.let {
            binding.cropView.setTheme(it.croppyTheme)
        }
        // Stored in companion fields so the static progress helpers can reach them; they keep the
        // most recently created fragment's views.
        progressBar = binding.cropProgressBar
        cropView = binding.cropView
        resetView = binding.resetTVCrop as TextView?

        binding.rotateSeekBar.setOnSeekBarChangeListener(this)
        // Clearing seekBarRotation along with the progress makes the first rotation delta start
        // from zero.
        binding.rotateSeekBar.setProgress(0.0)
        seekBarRotation = 0f
        // A global flag chooses between the full editor controls and a bare black layout with a
        // dotted crop frame and no toolbar, bottom controls or reset row.
        if (AppConstant.isCropViewVisible) {

            binding.appBarLayout.visibility = View.VISIBLE
            binding.bottomController.visibility = View.VISIBLE
            binding.rlResetCrop.visibility = View.VISIBLE

            Log.e("croopy", "Android><><>>")
        } else {

            Log.e("croopy", "Android1><><>>")

            binding.bottomController.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            )
            binding.cropView.setBackgroundResource(R.drawable.custom_dotted_white)
            binding.coordinatorLayout.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            )

            binding.appBarLayout.visibility = View.GONE
            binding.bottomController.visibility = View.GONE
            binding.rlResetCrop.visibility = View.GONE

        }

        binding.imageViewCancel.setOnClickListener {
            // Throws if the activity's static resultCroppy was never set.
            val resultCroppy: ResultCroppy = CAEditViewActivity.resultCroppy!!

            resultCroppy.onCross()

            CAEditViewActivity.getViewVisible()
            // Clears the shared rotation values so the next opening starts at 0 degrees.
            angleRotation = 0f
            seekBarRotation = 0f
            onCancelClicked?.invoke()
        }

        binding.imageViewApply.setOnClickListener {
            // Does nothing when onApplyClicked is null.
            onApplyClicked?.invoke(binding.cropView.getCroppedData(""))
        }


        binding.initialRatioIv.setOnClickListener {
            // initialRatio and reverseRatio receive their values in renderViewState; reverse holds
            // the swapped width and height.
            binding.cropView.setAspectRatio(AspectRatio.initialRatio)
        }



        binding.reverseRatioIv.setOnClickListener {

            binding.cropView.setAspectRatio(AspectRatio.reverseRatio)

        }

        binding.rotateRightLinearLayout.setOnClickListener {

            // The angle is always a fixed 90, so each tap rotates the crop view's current
            // originalBitmap by a quarter-turn.
            angleRotation = 90f
            rotateBitmap(binding.cropView.originalBitmap, angleRotation)

        }

        binding.flipHorizontalLl.setOnClickListener {
            binding.resetTVCrop.visibility = View.VISIBLE

            flipImageHorizontally()

        }

        binding.flipVerticalLl.setOnClickListener {
            binding.resetTVCrop.visibility = View.VISIBLE

            flipImageVertically()


        }
        binding.resetTVCrop.setOnClickListener {


            // Puts the stored request back on the view model and hides the reset label; the crop
            // view's bitmap is not touched here.
            viewModel.cropRequest = cropRequest!!

            resetView?.visibility = View.GONE




        }

        val cropView = binding.cropView
        // This handler posts to the looper of the thread that creates the view, which is the main
        // thread.
        val handler = Handler()

        cropView.setOnInitialized {
            // Reads cropSizeOriginal 100 ms after the event, so the view model gets the size as it
            // stands then, not at callback time.
            handler.postDelayed({
                viewModel.updateCropSize(binding.cropView.cropSizeOriginal)
            }, 100)
        }

        cropView.setObserveCropRectOnOriginalBitmapChanged {
            handler.postDelayed({
                viewModel.updateCropSize(binding.cropView.cropSizeOriginal)
            }, 100)
        }

        return binding.root
    }


    private fun rotateBitmap(sourceBitmap: Bitmap, ROTATE_SEEK_BAR_angle: Float) {


        val matrix = Matrix()
        matrix.postRotate(ROTATE_SEEK_BAR_angle)
        // With filtering on, a 90 degree rotation turns a 400x300 source into a 300x400 bitmap.
        val bitmap: Bitmap = Bitmap.createBitmap(
            sourceBitmap, 0, 0, sourceBitmap.width,
            sourceBitmap.height, matrix, true
        )

        val centerX = sourceBitmap.width / 2.0f
        val centerY = sourceBitmap.height / 2.0f
        val BOX_WIDTH = bitmap.width
        val BOX_HEIGHT = bitmap.height
        val RotationAngle = ROTATE_SEEK_BAR_angle.toDouble()
        // The second crop starts at the origin and takes the full rotated size, so it stays
        // inside the rotated bitmap.
        val rotatedBitmap: Bitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height
        )

        binding.cropView.setBitmap(rotatedBitmap)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Both observers are bound to viewLifecycleOwner, so they stop delivering when the
            // view is destroyed; any exception during registration is swallowed.
            viewModel.cropViewStateLiveData.observe(viewLifecycleOwner, this::renderViewState)
            viewModel.resizedBitmapLiveData.observe(viewLifecycleOwner, { resizedBitmap ->
                if (resizedBitmap.bitmap != null) AppConstant.bitmap =
                    resizedBitmap.bitmap
                // A non-null bitmap is also kept in AppConstant.bitmap, but setBitmap is called
                // even when it is null.
                binding.cropView.setBitmap(resizedBitmap.bitmap)
            })
        } catch (e: java.lang.Exception) {
        }
    }

    private fun renderViewState(viewState: CropFragmentViewState) {
        binding.viewState = viewState
        // Applies the new state to the layout right away instead of waiting for the next frame.
        binding.executePendingBindings()
        // heightValue must be non-null once sizeInputData exists, or the !! throws; a NaN height
        // skips the ratio update.
        if ((viewState.sizeInputData != null) && (!viewState.sizeInputData!!.heightValue!!.isNaN())) {
            viewModel.cropViewStateLiveData.removeObservers(this)
            binding.cropView.aspectRatioChanged()
            // Width 4 and height 6 give an initial ratio of 4:6 and a reverse ratio of 6:4.
            AspectRatio.initialRatio.widthRatio = viewState.sizeInputData?.widthValue!!
            AspectRatio.initialRatio.heightRatio = viewState.sizeInputData?.heightValue!!
            AspectRatio.reverseRatio.widthRatio = viewState.sizeInputData?.heightValue!!
            AspectRatio.reverseRatio.heightRatio = viewState.sizeInputData?.widthValue!!
        }
    }

    override fun onOnSeekBarValueChange(
        seekBar: NegativeSeekBar, value: Double, completedPose: Int, seekbarMidPosition: Int,
        s: String
    ) {
        seekbarInitPosition = seekbarMidPosition

        // A value of 100 gives 90 degrees; if the previous value was 45, the matrix is rotated by
        // the 45 degree difference.
        val scrollBarValue = (value * step * 0.9).toFloat()
        val previousRotation = seekBarRotation
        seekBarRotation = scrollBarValue
        // Passes the change in slider angle since the last event, so the matrix follows the slider.
        rotateAngleSeekbar(scrollBarValue - previousRotation, seekBarRotation)

        // toInt truncates, so 13.5 degrees is shown as "13o", with the "o" later drawn as a degree
        // mark.
        var str: String = ((value * step * 0.9).toInt()).toString()
        str += "o"


        binding.rotateRangeTextView.text = setDegreeOnRotateText(str)
    }

    private fun setDegreeOnRotateText(mText: String): SpannableStringBuilder {

        val spannableStringBuilder = SpannableStringBuilder(mText)
        spannableStringBuilder.setSpan(
            SuperscriptSpan(),
            mText.lastIndexOf("o"),
            mText.lastIndexOf("o") + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableStringBuilder
    }

    fun rotateAngleSeekbar(angle: Float, scrollbarValue: Float) {
        val m = binding.cropView.bitmapMatrix
        // postRotate adds to whatever the bitmap matrix already holds, pivoting on the view
        // centre, so successive deltas add up to the slider angle.
        m.postRotate(
            angle,
            binding.cropView.viewWidth.toFloat() / 2f,
            binding.cropView.viewHeight.toFloat() / 2f
        )
        binding.cropView.invalidate()

    }

    fun rotateUsingMatrix(angle: Float, scrollbarValue: Float) {

        // Wraps the sum into range: 370 becomes 10 and -30 becomes 330, while exactly 360 stays
        // 360.
        var angle = angle
        angle += scrollbarValue
        if (angle > 360f)
            angle -= 360f
        else {
            if (angle < 0f)
                angle += 360f
        }

        binding.cropView.cropRectOnOriginalBitmapMatrix.postRotate(
            angle,
            binding.cropView.cropRect.centerX(),
            binding.cropView.cropRect.centerY()
        )
        // Inverts the rotated crop-rect matrix into bitmapMatrix, so the bitmap is drawn with the
        // opposite transform.
        binding.cropView.cropRectOnOriginalBitmapMatrix
            .invert(binding.cropView.bitmapMatrix)
        binding.cropView.invalidate()
    }

    private fun flipImageHorizontally() {
        val bitmap = binding.cropView.originalBitmap

        val matrix = Matrix()
        // preScale(-1, 1) mirrors along x; createBitmap keeps the width and height.
        matrix.preScale(-1f, 1f)
        val flippedBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        binding.cropView.setUpdatedBitmapAfterProcessing(flippedBitmap)
    }


    private fun flipImageVertically() {
        val bitmap = binding.cropView.originalBitmap
        val matrix = Matrix()
        // preScale(1, -1) mirrors along y.
        matrix.preScale(1f, -1f)
        val flippedBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

        binding.cropView.setUpdatedBitmapAfterProcessing(flippedBitmap)
    }

    fun rotateUsingBitmap(angle: Float, scrollbarValue: Float) {
        // Uses the same wrapping as rotateUsingMatrix; for example, 300 plus 90 gives 30.
        var angle = angle
        angle += scrollbarValue
        if (angle > 360f)
            angle -= 360f
        else {
            if (angle < 0f)
                angle += 360f
        }

        // rotate around the crop rect center
        val matrix = Matrix()
        matrix.postRotate(
            angle,
            binding.cropView.cropRect.centerX(),
            binding.cropView.cropRect.centerY()
        )
        val rotatedBitmap = Bitmap.createBitmap(
            binding.cropView.originalBitmap!!,
            0,
            0,
            binding.cropView.originalBitmap!!.width,
            binding.cropView.originalBitmap!!.height,
            matrix,
            true
        )

        binding.cropView.setUpdatedBitmapAfterProcessing(rotatedBitmap)
    }


    override fun onCroppyClicked(uri: Uri?, croppedBitmap: Bitmap) {
    }

    override fun onCross() {
        Log.e("", "")

    }


    companion object {
        /**
         * The same key is written by newInstance and read in onCreate.
         */
        private const val keyBundleCropRequest = "keyBundleCropRequest"
        var isCheckCrop = false
        var progressBar: ProgressBar? = null
        var cropView: CropView? = null
        var resetView: TextView? = null
        /**
         * Kept on the companion so onCreateView and the cancel button can reset it across
         * instances.
         */
        var seekBarRotation = 0f
        var ratioCalculated: Float? = 0f
        var angleRotation: Float = 0f
        var rotation = true
        /**
         * Read once from system resources when the class is loaded, so the width and height do not
         * follow later orientation changes.
         */
        val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics
        val screenWidth: Int = displayMetrics.widthPixels
        val screenHeight: Int = displayMetrics.heightPixels

        fun getProgressVisible() {
            progressBar?.visibility = View.VISIBLE
        }

        @JvmStatic
        fun getProgressGone() {
            // Does nothing if no fragment view has set progressBar yet.
            if (progressBar != null)
                progressBar!!.visibility = View.GONE
        }

        @JvmStatic
        fun newInstance(cropRequest: CropRequest): ImageCropFragment {
            val fragment = ImageCropFragment()
            val bundle = Bundle()
            bundle.putParcelable(keyBundleCropRequest, cropRequest)
            fragment.arguments = bundle

            return fragment
        }


    }


}
