/*
 * Runs a screen where the user sets a custom paper length for one canvas with a range slider,
 * flips it between portrait and landscape, and toggles fit or fill on the picture inside it. Image
 * data comes from the intent through PreviewPresenter. The first item's orientation and ratio set
 * the slider's start value. Each slider value passes through setCanvasSize, which turns it into
 * pixel canvas dimensions kept in ApplicationController's shared companion fields and pushes them
 * to the presenter. The presenter must exist before getBundleData, and getBundleData must run
 * before handleSeekbar, whose delayed posts finish the layout. Next captures the image view as a
 * bitmap and either opens the editor for a result or hands the bitmap to the PaperLengthView
 * listener.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.canvasHeight
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.canvasWidth
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isEditedInEditor
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isEditedOnBestFit
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isFirstTimeFitFill
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isFromPrecutFlow
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isFromPrecutReloadFlow
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isGoToEditor
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isLandscape
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isPortrait
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.manageCanvasAndRurallessThen2InchForPoint5
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.originalBestFitImageSize
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.paperLength
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueEight
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueFive
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueFour
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueNine
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueOne
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValuePointFive
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueSeven
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueSix
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueThree
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.seekbarValueTwo
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isPortraitFrames
import com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.isRotate
import com.hp.impulse.sprocket.helperclasses.adapters.CustomPagerAdapter
import com.hp.impulse.sprocket.helperclasses.adapters.SwipePageAdapter
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.PreviewImageController
import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.ImageCropFragment
import com.hp.impulse.sprocket.view.FixedAspectPager
import com.hp.impulse.sprocket.view.HPViewPager
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity
import com.hp.impulse.sprocket.helperclasses.interfaces.PaperLengthView
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant
import com.hp.impulse.sprocket.helperclasses.utils.FontTextUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImageData
import com.hp.impulse.sprocket.helperclasses.utils.ImageUtil
import com.hp.impulse.sprocket.helperclasses.utils.PreviewPresenter
import com.hp.impulse.sprocket.ui.preview.PreviewFragment
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.yalantis.ucrop.UCrop

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.File
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable

/**
 * Every view field stays null until initView fills it, and most methods reach them with !!, so
 * none of those methods may run before onCreate has called initView.
 */
class CustomRulerCanvasActivity : FragmentActivity(), View.OnClickListener, PreviewFragment.OnInteractionListener {
    private var llfapPager: LinearLayout? = null
    private var tvCantFitPhotoIdMessage: TextView? = null
    private var flCantFitPhotoIdMessageController: View? = null
    private var vfphotoIdMessage: ViewFlipper? = null
    var llDottedLandView: LinearLayout? = null
    private var llDottedPortView: LinearLayout? = null
    private var layoutCollageLoading: View? = null
    private var llLandPort: View? = null
    private var llFitfill: View? = null
    private var llLandPortTwo: View? = null
    private var llFitfillAndRotation: View? = null

    private var tvPreviewNext: TextView? = null
    private var resetTV: TextView? = null
    private var ivPreviewBackButton: ImageView? = null
    var viewPager: FixedAspectPager? = null

    /**
     * Filled only when CAEditViewActivity's static context is set; while it stays null, the
     * non-custom path of nextScreen closes the screen without delivering a bitmap.
     */
    var paperLengthBitmap: PaperLengthView? = null
    private var isScreenFit = false
    var isTouchenable = false
    private var seekValueTV: TextView? = null
    private var tvNumberOfPhotos: TextView? = null
    private var seekBar: RangeSeekBar? = null
    /**
     * The orientation read from the intent when the screen opens; nothing in this class changes it
     * afterwards, so Reset uses it to bring the original orientation back.
     */
    var isLandPort = false
    /**
     * Raised by setRange and setSeekBar just before they update the slider themselves, and lowered
     * again by the next onRangeChanged.
     */
    private var isSeekBarUpdateFromDragging = false
    var presenter: PreviewPresenter? = null

    private var tvPrinting: TextView? = null
    private var tvPrintingQueueAdd: TextView? = null
    private var portLandTV: TextView? = null
    private var landportIV: ImageView? = null
    private var fitFillIV: ImageView? = null
    private var fitFillTV: TextView? = null
    private lateinit var rlMain: RelativeLayout
    private lateinit var fragmentContainer: FrameLayout
    private var imgBlurred: ImageView? = null
    private var pbConnectingToPrinter: ProgressBar? = null

    private var tvPreviewOptionsSourcefapPager: HPViewPager? = null
    private var optionsfapPagerAdapter: CustomPagerAdapter? = null
    private var llPreviewOptionsLayout: View? = null
    var rlTwo: RelativeLayout? = null
    /**
     * Lets handleFitFillClick refresh the custom image layout once after a touch. Touch end, an
     * orientation toggle, Reset and setSeekBar each turn it on again.
     */
    private var oneTimeTouchEvent = true
    /**
     * The screen-on state recorded at the previous onStart or onPause; it starts true so that the
     * first onStart can build the canvas.
     */
    private var isScreenUnLock = true
    private var rlDisableClickView: RelativeLayout? = null

    private var photoIDMessageCtrlRunnable: Runnable? = null
    /**
     * Starts as an empty list, then getBundleData replaces it with whatever the presenter returns.
     * Nearly every method reads item 0 with !!, so a null or empty list throws at that point.
     */
    private var imageData: ArrayList<ImageData>? = ArrayList<ImageData>()
    /**
     * The last slider value. It feeds paperLength, the indicator label and the canvas size in
     * setRange, and becomes AppConstant.ratioValue on Next. It is 0 until the slider reports a
     * value or setSeekBar sets one.
     */
    private var leftValue = 0f
    /**
     * Within this class it is only ever cleared, in onPause, so once a pause has happened onStart
     * no longer rebuilds the canvas.
     */
    var isScreenUnLockedit = true

    // message 1: pre-cut sticker data, message 2: hide collage loading
    private var handler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { m ->
        if (m.what == 1) {
            // Removing any still-queued messages of the same kind merges a burst of
            // sendFinalBitmapSticker calls into a single build.
            handler.removeMessages(1)
            // The sticker data is built only when the launching intent carries the pre-cut flag.
            if (isFromPreCutFlow()) {
                presenter?.setPreCutStickerImageData()
            }
        } else if (m.what == 2) {
            handler.removeMessages(2)
            // Reverses what checkIfCollage shows in the collage flow; it needs initView to have
            // run already.
            llPreviewOptionsLayout!!.setVisibility(View.GONE)
            layoutCollageLoading!!.setVisibility(View.GONE)
        }
        // Returning true marks the message as handled.
        true
    })

    /**
     * Only page selection matters here; each selected page index goes to the presenter, so the
     * presenter must already exist by the time pages change.
     */
    private var onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
            presenter!!.onPageSelected(position)
        }
    }

    /**
     * The order of steps matters. The presenter is created before getBundleData because the images
     * come from the presenter. getBundleData runs before handleSeekbar because the starting ratio
     * and orientation are read from imageData[0]. The photo-ID runnable is created before any
     * cannot-fit message can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_csdk_one)
        initView()
        PreviewImageController.getInstance().clear()
        presenter = PreviewPresenter(this)
        presenter!!.init()
        // The listener that receives the bitmap is taken from CAEditViewActivity only while that
        // activity's static context is set.
        if (CAEditViewActivity.context != null) {
            paperLengthBitmap = CAEditViewActivity.paperLengthViewBitmap!!
        }

        getBundleData()
        hideBlurredImage()
        setLayoutAppearance()

        photoIDMessageCtrlRunnable = Runnable { flCantFitPhotoIdMessageController!!.performClick() }
        // Resets shared session flags; onStart reads isGoToEditor to decide whether to rebuild the
        // canvas.
        isFirstTimeFitFill = true
        isGoToEditor = false
        checkIfCollage()
        handleSeekbar()

        registerEvent()

        llfapPager!!.bringToFront()
        llLandPortTwo!!.bringToFront()
        // An image with id "1" shows only the second orientation control, and any other id shows
        // the fit/fill and rotation row. An empty list throws IndexOutOfBoundsException here,
        // which the catch prints.
        try {
            if (imageData != null) {
                if (imageData!![0].id == "1") {
                    llLandPortTwo!!.setVisibility(View.VISIBLE)
                    llFitfillAndRotation!!.setVisibility(View.GONE)
                } else {
                    llLandPortTwo!!.setVisibility(View.GONE)
                    llFitfillAndRotation!!.setVisibility(View.VISIBLE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        rlDisableClickView!!.setVisibility(View.GONE)

        // One second after creation this reads the presenter's canvasAspectFill property, runs
        // that property's getter, and clears the click blocker and the progress indicators of the
        // editor and the crop fragment.
        Handler(Looper.getMainLooper()).postDelayed({
            presenter!!.canvasAspectFill
            rlDisableClickView!!.setVisibility(View.GONE)
            CAEditViewActivity.progressBar?.setVisibility(View.GONE)
            ImageCropFragment.getProgressGone()
        }, 1000L)

    }

    /**
     * Looks up every view used elsewhere and routes taps on the back, fit/fill, both orientation
     * controls, Next and Reset controls to onClick.
     */
    private fun initView() {
        rlMain = findViewById(R.id.rlMain)
        fragmentContainer = findViewById(R.id.fragmentContainer)
        tvPreviewNext = findViewById(R.id.tvPreviewNext)
        resetTV = findViewById(R.id.resetTV)
        seekValueTV = findViewById(R.id.seekValueTV)
        tvNumberOfPhotos = findViewById(R.id.tvNumberOfPhotos)
        ivPreviewBackButton = findViewById(R.id.ivPreviewBackButton)
        viewPager = findViewById(R.id.fapPager)
        portLandTV = findViewById(R.id.portLandTV)
        landportIV = findViewById(R.id.landportIV)
        fitFillIV = findViewById(R.id.fitFillIV)
        fitFillTV = findViewById(R.id.fitFillTV)
        imgBlurred = findViewById(R.id.imgBlurred)
        pbConnectingToPrinter = findViewById(R.id.pbConnectingToPrinter)
        tvPrinting = findViewById(R.id.tvPrinting)
        tvPrintingQueueAdd = findViewById(R.id.tvPrintingQueueAdd)
        tvPreviewOptionsSourcefapPager = findViewById(R.id.tvPreviewOptionsSourcefapPager)
        tvCantFitPhotoIdMessage = findViewById(R.id.tvCantFitPhotoIdMessage)
        flCantFitPhotoIdMessageController = findViewById(R.id.flCantFitPhotoIdMessageController)
        vfphotoIdMessage = findViewById(R.id.vfphotoIdMessage)
        layoutCollageLoading = findViewById(R.id.layoutCollageLoading)
        llPreviewOptionsLayout = findViewById(R.id.llPreviewOptionsLayout)
        llLandPort = findViewById(R.id.llLandPort)
        llFitfill = findViewById(R.id.llFitfill)
        llLandPortTwo = findViewById(R.id.llLandPortTwo)
        llFitfillAndRotation = findViewById(R.id.llFitfillRotation)
        llfapPager = findViewById(R.id.llfapPager)
        llDottedLandView = findViewById(R.id.llDottedLandView)
        llDottedPortView = findViewById(R.id.llDottedPortView)
        rlTwo = findViewById(R.id.rlTwo)
        rlDisableClickView = findViewById(R.id.rlDisableClickView)

        ivPreviewBackButton!!.setOnClickListener(this)
        llFitfill!!.setOnClickListener(this)
        llLandPort!!.setOnClickListener(this)
        llLandPortTwo!!.setOnClickListener(this)
        tvPreviewNext!!.setOnClickListener(this)
        resetTV!!.setOnClickListener(this)
    }

    /**
     * Both flags copy the first image's orientation. isPortraitFrames is shared through
     * ApplicationController, while isLandPort stays local for Reset.
     */
    private fun getBundleData() {
        imageData = presenter!!.getImagesFromIntent(getIntent())
        if (imageData != null) {
            isLandPort = imageData!![0].isCanvasPortrait
            isPortraitFrames = imageData!![0].isCanvasPortrait
        }
    }

    private fun hideBlurredImage() {
        imgBlurred!!.setVisibility(View.GONE)
    }

    private fun setLayoutAppearance() {
        FontTextUtil.setFont(
            tvNumberOfPhotos, FontTextUtil.FontType.HPSimplified_Lt,
            getApplicationContext()
        )
        FontTextUtil.setFont(tvPrinting, FontTextUtil.FontType.HPSimplified_Rg, getApplicationContext())
        FontTextUtil.setFont(tvPrintingQueueAdd, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext())
        imgBlurred!!.setAlpha(alphaBlurredImage)
        pbConnectingToPrinter!!.setIndeterminateDrawable(IndeterminateHorizontalProgressDrawable(this))
    }

    /**
     * In the collage flow a loading overlay covers the options; message 2 on handler hides both
     * again.
     */
    private fun checkIfCollage() {
        if (isFromCollageFlow()) {
            layoutCollageLoading!!.setVisibility(View.VISIBLE)
            llPreviewOptionsLayout!!.setVisibility(View.GONE)
        }
    }

    /**
     * Returns false when the intent has no extras or the fromCollage key is absent.
     */
    private fun isFromCollageFlow(): Boolean {
        val bundle = intent.extras
        return bundle != null && bundle.getBoolean(fromCollage, false)
    }

    /**
     * This runs from onCreate, from Reset and from initLandPortCanvas. Each call registers the
     * range listener again and posts its delayed steps again. The whole body sits inside try, so a
     * null or empty imageData or a missing view only prints a stack trace and skips whatever setup
     * remains.
     */
    private fun handleSeekbar() {
        try {
            val ratio: Float
            if (AppConstant.isCustomPaperLength) {
                // With custom paper length on, the slider starts at the canvas's own ratio.
                // Otherwise it starts at AppConstant.ratioValue, which nextScreen writes from the
                // last slider value.
                ratio = imageData!![0].canvasRatio.toFloat()
            } else {
                ratio = AppConstant.ratioValue
            }

            seekBar = findViewById(R.id.rsSeekbar)
            seekBar?.setIndicatorTextDecimalFormat("0.1”")
            seekBar?.setIndicatorText(ratio.toString() + "”")
            seekBar?.setProgress(ratio)
            // The shared paperLength always mirrors the slider, so other screens read the current
            // length from it.
            paperLength = ratio
            seekBar?.setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(
                    view: RangeSeekBar, leftValuenew: Float, rightValue: Float, isFromUser: Boolean
                ) {
                    // Every change, whether from the user or from code, records the new value in
                    // leftValue and paperLength and sets isRotate.
                    isScreenFit = false
                    // The "#.0" pattern keeps one decimal and drops a leading zero, so 0.5 becomes
                    // ".5" and 2 becomes "2.0". It follows the default locale, so the separator
                    // can be a comma.
                    val format: DecimalFormat = DecimalFormat("#.0")
                    leftValue = leftValuenew
                    isRotate = true
                    paperLength = leftValue
                    var value: String = format.format(leftValue)
                    if (value == seekbarValuePointFive) {
                        seekValueTV!!.setText(seekbarValuePointFive + "”")
                    } else if (value == seekbarValueOne) {
                        view.getLeftSeekBar().setIndicatorText(seekbarValueOne + "")
                    } else if (value == seekbarValueTwo) {
                        seekValueTV!!.setText(seekbarValueTwo + "")
                    } else if (value == seekbarValueThree) {
                        seekValueTV!!.setText(seekbarValueThree + "")
                    } else if (value == seekbarValueFour) {
                        seekValueTV!!.setText(seekbarValueFour + "")
                    } else if (value == seekbarValueFive) {
                        seekValueTV!!.setText(seekbarValueFive + "")
                    } else if (value == seekbarValueSix) {
                        seekValueTV!!.setText(seekbarValueSix + "")
                    } else if (value == seekbarValueSeven) {
                        seekValueTV!!.setText(seekbarValueSeven + "")
                    } else if (value == seekbarValueEight) {
                        seekValueTV!!.setText(seekbarValueEight + "")
                    } else if (value == seekbarValueNine) {
                        seekValueTV!!.setText(seekbarValueNine + "")
                    } else {
                        seekValueTV!!.setText(format.format(leftValue) + "")
                    }

                    // When the slider lands back on the best-fit size, both edited flags are
                    // cleared so later code treats the canvas as unedited.
                    if (originalBestFitImageSize == leftValue) {
                        isEditedOnBestFit = false
                        isEditedInEditor = false
                    }

                    // When the slider was moved in code (setSeekBar, setRange), the flag skips the
                    // first resize once and clears itself. Otherwise the canvas is resized once
                    // here.
                    if (isSeekBarUpdateFromDragging) {
                        isSeekBarUpdateFromDragging = false
                        return
                    } else {
                        // Below 1.0 the density-dependent offset from getScreenSize is added
                        // before sizing, while the label keeps the raw value. For example, 0.5
                        // with an offset of 0.2 formats as ".7", and setCanvasSize(0.7) gives 300
                        // × 0.7 = 210 pixels. The comma is swapped for a dot so that a value such
                        // as "2,5" parses rather than throwing NumberFormatException.
                        if (leftValue < 1.0f) {
                            Log.e("PT Test", "leftValue :- " + leftValue)
                            value = format.format(leftValue + manageCanvasAndRurallessThen2InchForPoint5)
                            setCanvasSize(value.replace(",", ".").toFloat())
                            Log.e("PT Test", "leftValue with 0.5 :- " + leftValue)
                        } else {
                            value = format.format(leftValue)
                            setCanvasSize(value.replace(",", ".").toFloat())
                        }
                        return
                    }

                    if (leftValue < 1.0f) {
                        Log.e("PT Test", "leftValue :- " + leftValue)
                        leftValue =
                            leftValue + manageCanvasAndRurallessThen2InchForPoint5 - (manageCanvasAndRurallessThen2InchForPoint5 + 0.2f)
                        if (leftValue < 0.5) {
                            leftValue = 0.5f
                        }
                        value = format.format(leftValue)
                        setCanvasSize(value.toFloat())
                        Log.e("PT Test", "leftValue with 0.5 :- " + leftValue)
                    } else {
                        value = format.format(leftValue)
                        setCanvasSize(value.toFloat())
                    }
                }

                // Touch start highlights the value box in blue and shows Reset.
                override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    seekValueTV!!.setBackgroundResource(R.drawable.custom_blue_stoke_background)
                    seekValueTV!!.setTextColor(getResources().getColor(R.color.sky_blue))
                    resetTV!!.setVisibility(View.VISIBLE)
                }

                // Touch end marks the canvas as edited, sets isTouch and re-arms the fit/fill
                // refresh.
                override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                    ApplicationController.isEditedOnBestFit = true
                    isEditedInEditor = true
                    ApplicationController.isTouchForCustomLengthScreen
                    ApplicationController.isTouch = true
                    oneTimeTouchEvent = true
                    isTouchenable = true
                }

            })
            // The delayed steps run in this order. After 100 ms the starting ratio is applied to
            // the canvas. After 500 ms the orientation layout runs and then the custom image
            // refresh, in the order they were posted. After one second aspect fill runs, unless
            // the user has already edited away from best fit.
            Handler(Looper.getMainLooper()).postDelayed({
                val format: DecimalFormat = DecimalFormat("#.0")
                val value: String = format.format(ratio)
                // The same comma-to-dot step as in onRangeChanged, so that locales with comma
                // decimals still parse.
                setCanvasSize(value.replace(",", ".").toFloat())
            }, 100L)

            Handler(Looper.getMainLooper()).postDelayed({
                handleLandPortClick()
            }, 500L)
            Handler(Looper.getMainLooper()).postDelayed({
                presenter!!.refreshCustomImageLayout()
            }, 500L)

            Log.d("JORDAN_LOG", "IS_TOUCH:" + ApplicationController.isTouch)

            Handler(Looper.getMainLooper()).postDelayed({
                if (!isEditedOnBestFit) {
                    presenter!!.canvasAspectFill
                }
            }, 1000L)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This method will set canvas size
     */
    fun setCanvasSize(cmValue: Float) {
        // The slider value times 300 becomes the variable side, and the other side is fixed at
        // 600. For example, 2.0 in portrait gives 600 by 600, and 3.0 in landscape gives a width
        // of 900 and a height of 600. toInt truncates, so 0.7 gives 210.
        var RULERVALUE: Float
        RULERVALUE = 300F
        RULERVALUE = RULERVALUE * cmValue

        //if portrait canvas
        if (imageData!![0].isCanvasPortrait) {
            // Both sides are written into the shared ApplicationController fields before the
            // presenter receives them.
            canvasHeight = RULERVALUE.toInt()
            canvasWidth = 600
            presenter!!.callUpdatePreviewRatio(canvasWidth, canvasHeight)
            Log.i("CanvasPortion", "Port")

        } else { //if landscape
            canvasHeight = 600
            canvasWidth = RULERVALUE.toInt()
            presenter!!.callUpdatePreviewRatio(canvasWidth, canvasHeight)
            Log.i("CanvasPortion", "Land")

        }

        // Needs presenter.interactiveImageView to be non-null; it is released after every resize.
        presenter!!.interactiveImageView!!.releaseTouch()
    }

    /**
     * The guide's height comes from the container's width, and its width from the container's
     * height. With a width of 1080, integer division gives 120 before ceil runs, then 120 × 2 −
     * 1080 × 0.03 = 207.6, which truncates to 207. A height of 900 gives a width of 100 × 2 = 200.
     */
    fun getHeightWidth(width: Int, height: Int): GetHeightWidth {
        val getHeightWidth = GetHeightWidth()
        val number3digit1: Float
        val number3digit2: Float
        val number3digit3: Float
        val number3digit4: Float
        number3digit1 = Math.ceil((width / 9).toDouble()).toFloat()
        number3digit2 = 2f
        number3digit3 = width * 0.03f // margin
        number3digit4 = number3digit1 * number3digit2 - number3digit3 // final
        getHeightWidth.height = number3digit4.toInt()
        getHeightWidth.width = (Math.ceil((height / 9).toDouble())).toInt() * 2

        // Called for its side effect only, refreshing the shared density offset; the returned
        // value is ignored.
        getScreenSize()

        return getHeightWidth
    }

    /**
     * Reads real metrics from the activity's display on API 30 and above, and default-display
     * metrics below that. Density from 141 to 319 dpi gives 0.3, from 320 to 480 gives 0.2, and
     * above 480 gives 0.1, because 480 itself matches the second branch first. At 140 or below the
     * earlier value stays.
     */
    private fun getScreenSize(): Float {

        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.getRealMetrics(metrics)
        } else {
            windowManager.defaultDisplay.getMetrics(metrics)
        }
        if (metrics.densityDpi > 140
            && metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH
        ) {
            manageCanvasAndRurallessThen2InchForPoint5 = 0.3f
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH
            && metrics.densityDpi <= 480
        ) {
            manageCanvasAndRurallessThen2InchForPoint5 = 0.2f
        } else if (metrics.densityDpi >= 480) {
            manageCanvasAndRurallessThen2InchForPoint5 = 0.1f
        }
        return manageCanvasAndRurallessThen2InchForPoint5
    }

    /**
     * The three lines swap width and height without a temporary variable: 900 and 600 become 1500
     * and 900, then 600 and 900. The branch follows imageData[0]'s current orientation, which
     * onClick flips before calling. setRange at the end recomputes both sides through
     * setCanvasSize, so the swapped pair only reaches the presenter through the
     * callUpdatePreviewRatio call in this method.
     */
    private fun handleLandPortClick() {
        val handler = Handler(Looper.getMainLooper())
        canvasWidth += canvasHeight
        canvasHeight = canvasWidth - canvasHeight
        canvasWidth = canvasWidth - canvasHeight
        if (!imageData!![0].isCanvasPortrait) {
            landportIV!!.setImageDrawable(getResources().getDrawable(R.drawable.ic_land_port))
            portLandTV!!.setText("Landscape")
            llDottedPortView!!.setVisibility(View.GONE)
            llDottedLandView!!.setVisibility(View.GONE)
            // Both guides are hidden at once, and only the matching one comes back 150 ms later.
            handler.postDelayed({
                llDottedLandView!!.setVisibility(View.VISIBLE)
            }, 150)

            // Runs on the next layout pass with rlTwo's measured size, then removes itself, so
            // each call to this method sizes the guide once.
            rlTwo!!.getViewTreeObserver().addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    var imageContainerWidth = rlTwo!!.getWidth()
                    var imageContainerHeight = rlTwo!!.getHeight()

                    Log.e("Test", "imageContainer.getHeight() :- ${rlTwo!!.getHeight()}")
                    Log.e("Test", "imageContainer.getWidth() :- ${rlTwo!!.getWidth()}")

                    Log.e("TestStatus", "Landscape :- ")
                    val getHeightWidth = getHeightWidth(imageContainerWidth, imageContainerHeight)

                    presenter!!.updateHW(0, getHeightWidth.height)

                    // The cast needs the guide's parent to be a ConstraintLayout, or it throws
                    // ClassCastException.
                    val layoutParams = llDottedLandView?.getLayoutParams() as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = String.format(Locale.US, "%d:%d", 2700, 600)

                    llDottedLandView?.setLayoutParams(layoutParams)
                    rlTwo!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)

                    val dottedLandViewLayoutParams = llDottedLandView?.getLayoutParams()
                    dottedLandViewLayoutParams!!.height = getHeightWidth.height
                    // A width of 0 lets ConstraintLayout take the width from the 2700:600 ratio
                    // and the fixed height. For example, a height of 207 gives a width of about
                    // 931.
                    dottedLandViewLayoutParams.width = 0
                    llDottedLandView?.setLayoutParams(dottedLandViewLayoutParams)
                    llDottedLandView!!.setGravity(Gravity.CENTER)

                    // The presenter receives the same layout params so its blurred overlay can
                    // match the guide.
                    presenter!!.updateBlurDottedLandView(dottedLandViewLayoutParams)
                }
            })

            presenter!!.callUpdatePreviewRatio(canvasWidth, canvasHeight)
        } else {
            landportIV!!.setImageDrawable(getResources().getDrawable(R.drawable.ic_port_land))
            portLandTV!!.setText("Portrait")
            llDottedLandView!!.setVisibility(View.GONE)
            llDottedPortView!!.setVisibility(View.GONE)
            handler!!.postDelayed({
                llDottedPortView!!.setVisibility(View.VISIBLE)
            }, 150)

            rlTwo!!.getViewTreeObserver().addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    var imageContainerWidth = rlTwo!!.getWidth()
                    var imageContainerHeight = rlTwo!!.getHeight()

                    Log.e("Test", "imageContainer.getHeight() :- ${rlTwo!!.getHeight()}")
                    Log.e("Test", "imageContainer.getWidth() :- ${rlTwo!!.getWidth()}")

                    Log.e("TestStatus", "Port :- ")
                    val getHeightWidth = getHeightWidth(imageContainerWidth, imageContainerHeight)
                    presenter!!.updateHW(getHeightWidth.width, 0)

                    val layoutParams = llDottedPortView?.getLayoutParams() as ConstraintLayout.LayoutParams
                    // Mirrors the landscape case with a 600:2700 ratio: the width is fixed and the
                    // height follows, so a width of 200 gives a height of 900.
                    layoutParams.dimensionRatio = String.format(Locale.US, "%d:%d", 600, 2700)

                    llDottedPortView?.setLayoutParams(layoutParams)
                    llDottedPortView!!.setGravity(Gravity.CENTER)
                    rlTwo!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)

                    val dottedPortViewLayoutParams = llDottedPortView?.getLayoutParams()
                    dottedPortViewLayoutParams!!.height = 0
                    dottedPortViewLayoutParams.width = getHeightWidth.width
                    llDottedPortView?.setLayoutParams(dottedPortViewLayoutParams)
                    llDottedPortView!!.setGravity(Gravity.CENTER)

                    presenter!!.updateBlurDottedPortView(dottedPortViewLayoutParams)
                }
            })

            presenter!!.callUpdatePreviewRatio(canvasWidth, canvasHeight)
        }
        // Applies leftValue to the label and the canvas in the new orientation.
        setRange()
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.ivPreviewBackButton -> {
                getBackView()
            }
            R.id.llFitfill -> {
                handleFitFillClick()
            }

            // The orientation flag on imageData[0] is flipped before handleLandPortClick so that
            // the method takes the branch for the new side. isPortrait and isEditedOnBestFit flip
            // each time, so two taps restore them.
            R.id.llLandPort, R.id.llLandPortTwo -> {
                resetTV?.setVisibility(View.VISIBLE)
                isTouchenable = true
                ApplicationController.isTouch = false
                oneTimeTouchEvent = true
                llDottedPortView!!.setVisibility(View.GONE)
                llDottedLandView!!.setVisibility(View.GONE)
                isRotate = false
                imageData!![0].setCanvasOrientation(!(imageData!![0].isCanvasPortrait))
                handleLandPortClick()
                if (isPortrait) {
                    isPortrait = false
                } else {
                    isPortrait = true
                }

                if (!ApplicationController.isTouchForCustomLengthScreen) {
                    presenter!!.refreshCustomImageLayout()
                }
                isEditedOnBestFit = !isEditedOnBestFit
                presenter!!.interactiveImageView!!.releaseTouch()
            }

            // Restores the intent's orientation and styling, then reruns handleSeekbar, which
            // reapplies the starting ratio from canvasRatio or AppConstant.ratioValue together
            // with its delayed steps.
            R.id.resetTV -> {
                resetTV!!.setVisibility(View.INVISIBLE)
                seekValueTV!!.setBackgroundResource(R.drawable.custom_white_stoke_background)
                seekValueTV!!.setTextColor(getResources().getColor(R.color.white))

                imageData!![0].setCanvasOrientation(isLandPort)
                oneTimeTouchEvent = true
                llDottedPortView!!.setVisibility(View.GONE)
                llDottedLandView!!.setVisibility(View.GONE)
                isRotate = false
                isPortrait = isLandPort
                handleLandPortClick()
                if (!ApplicationController.isTouchForCustomLengthScreen) {
                    presenter!!.refreshCustomImageLayout()
                }
                handleSeekbar()
            }


            R.id.tvPreviewNext -> {
                nextScreen()
            }
        }
    }

    /**
     * Hides the crop fragment's progress indicator, then performs a normal back.
     */
    private fun getBackView() {
        ImageCropFragment.getProgressGone()
        onBackPressed()
    }

    /**
     * Shows the error text with the given dimensions on the first flipper page. The presenter
     * later runs the runnable, which clicks the controller view.
     */
    override fun onCannotFitPhotoID(dimensions: String) {
        tvCantFitPhotoIdMessage!!.setVisibility(View.VISIBLE)
        flCantFitPhotoIdMessageController!!.setVisibility(View.GONE)
        vfphotoIdMessage!!.setDisplayedChild(0)
        tvCantFitPhotoIdMessage!!
            .setText(
                getString(
                    R.string.cant_fit_photo_id_error_msg,
                    dimensions
                )
            )
        presenter!!.hidePhotoIDSnackBarDelayed(photoIDMessageCtrlRunnable)
    }

    override fun onImageMeasureFail(exception: Exception) {
    }

    /**
     * Hides both parts of the photo-ID message at once.
     */
    override fun hideCannotFitPhotoIDMessage() {
        flCantFitPhotoIdMessageController!!.setVisibility(View.GONE)
        tvCantFitPhotoIdMessage!!.setVisibility(View.GONE)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun disableBottomButtons() {
        setEnableBottomButtons(false)
    }

    private fun setEnableBottomButtons(enable: Boolean) {
    }

    /**
     * Rebuilds the landscape canvas only when the screen was on at the last check, no pause has
     * happened yet and the editor is not being opened. On the first start this follows onCreate's
     * own handleSeekbar call, so the delayed steps are posted a second time. The current screen
     * state is recorded for the next check.
     */
    open override fun onStart() {
        super.onStart()

        ApplicationController.isRotate = true
        Log.d("Jordan Lock", "Is Resume call 1 :- " + isScreenUnLock)
        if (isScreenUnLock && isScreenUnLockedit && !isGoToEditor) {
            initLandPortCanvas()
        }

        val powerManager: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        isScreenUnLock = powerManager.isScreenOn
        Log.d("Jordan Lock", "Is Resume call 2 :- " + isScreenUnLock)
    }

    open override fun onPause() {
        super.onPause()
        // Clearing this flag stops later onStart calls from rebuilding the canvas.
        isScreenUnLockedit = false
        val powerManager: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        isScreenUnLock = powerManager.isScreenOn
        Log.d("Jordan Lock", "Is Pause call :- " + isScreenUnLock)
    }

    /**
     * New intents are forwarded only once the presenter exists.
     */
    open override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (presenter != null) {
            presenter!!.handleNewIntent(intent)
        }
    }

    /**
     * ViewPump wraps the base context so that views inflated for this activity pass through its
     * inflation interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Same presenter call as a fit/fill tap, but with the extra true argument.
     */
    fun handleFitFillClickCenter() {
        presenter!!.getCanvasFillfit(imageData!![0].isCanvasPortrait, true)
    }

    fun refreshImageLayout() {
        presenter!!.refreshCustomImageLayout()
    }

    /**
     * A holder for getHeightWidth's result. As an inner class, each instance keeps a reference to
     * the activity.
     */
    inner class GetHeightWidth {
        var height = 0
        var width = 0
    }

    /**
     * Reapplies leftValue without moving the slider: it sets the indicator label, the edited flags
     * and the canvas size. Unlike onRangeChanged, any value other than best fit marks the canvas
     * as edited in the editor.
     */
    private fun setRange() {
        val format: DecimalFormat = DecimalFormat("#.0")
        android.util.Log.e("Hp500", "setpaper length " + leftValue)
        paperLength = leftValue
        val value: String = format.format(leftValue)
        if (value == seekbarValuePointFive) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValuePointFive + "”")
        } else if (value == seekbarValueOne) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueOne.toString() + "”")
        } else if (value == seekbarValueTwo) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueTwo.toString() + "”")
        } else if (value == seekbarValueThree) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueThree.toString() + "”")
        } else if (value == seekbarValueFour) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueFour.toString() + "”")
        } else if (value == seekbarValueFive) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueFive.toString() + "”")
        } else if (value == seekbarValueSix) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueSix.toString() + "”")
        } else if (value == seekbarValueSeven) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueSeven.toString() + "”")
        } else if (value == seekbarValueEight) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueEight.toString() + "”")
        } else if (value == seekbarValueNine) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueNine.toString() + "”")
        } else {
            seekBar!!.getLeftSeekBar().setIndicatorText(format.format(leftValue) + "”")
        }

        if (originalBestFitImageSize == leftValue) {
            isEditedOnBestFit = false
            isEditedInEditor = false
        } else {
            isEditedInEditor = true
        }

        // Raised before the resize so that the next onRangeChanged skips one resize of its own.
        isSeekBarUpdateFromDragging = true
        if (leftValue < 1.0f) {
            Log.e("PT Test", "leftValue :- " + leftValue)
            setCanvasSize(format.format(leftValue).replace(",", ".").toFloat())
            Log.e("PT Test", "leftValue with 0.5 :- " + leftValue)
        } else {
            setCanvasSize(format.format(leftValue).replace(",", ".").toFloat())
        }

    }

    /**
     * setOnClickListener replaces the listener set in initView, so registering again adds no
     * duplicate callbacks.
     */
    private fun registerEvent() {
        llLandPort!!.setOnClickListener(this)
        llFitfill!!.setOnClickListener(this)
        llLandPortTwo!!.setOnClickListener(this)
    }

    companion object {
        /**
         * Intent keys shared with callers; images travel under IMAGES.
         */
        const val IMAGES: String = "IMAGES"
        const val fromCollage: String = "fromCollage?"
        private const val alphaBlurredImage = 0.8f

        const val cameraSource: String = "cameraSource"
        const val cameraPhotoIdStateIndex: String = "cameraPhotoIdStateIndex"
        const val collageTag: String = "collage"
        private const val EDIT_CANVAS_REQUEST = 11

        /**
         * Wraps one ImageData in a list; a null argument throws at the !!.
         */
        fun putImageDataExtra(intent: Intent, imageData: ImageData?) {
            val images: ArrayList<ImageData> = ArrayList<ImageData>()
            images.add(imageData!!)
            putImageDataExtra(intent, images)
        }

        /**
         * The list sits inside a Bundle that is itself the IMAGES extra, so a reader must take
         * that Bundle first and then the parcelable list inside it.
         */
        private fun putImageDataExtra(intent: Intent, images: ArrayList<ImageData>) {
            val bundle = Bundle()
            bundle.putParcelableArrayList(IMAGES, images)
            intent.putExtra(IMAGES, bundle)
        }
    }


    /**
     * Moves the slider from outside as if the user had touched it: blue styling, Reset shown,
     * isTouch set. Apart from releasing touch, the canvas is not resized here.
     */
    fun setSeekBar(distance: Float) {

        resetTV?.setVisibility(View.VISIBLE)
        seekValueTV!!.setBackgroundResource(R.drawable.custom_blue_stoke_background)
        seekValueTV!!.setTextColor(getResources().getColor(R.color.sky_blue))
        isTouchenable = true

        ApplicationController.isTouch = true
        oneTimeTouchEvent = true

        paperLength = distance
        leftValue = distance
        isSeekBarUpdateFromDragging = true
        seekBar!!.setProgress(distance)
        // The indicator first shows the raw value; the constants below replace it only on an exact
        // match. distance.toString() gives "0.5" where "#.0" gives ".5".
        seekBar!!.setIndicatorText(distance.toString() + "”")

        // The edited flags follow whether the new distance equals the best-fit size.
        if (originalBestFitImageSize == distance) {
            isEditedOnBestFit = false
            isEditedInEditor = false
        } else {
            isEditedOnBestFit = true
            isEditedInEditor = true
        }

        val value: String = distance.toString()
        if (value == seekbarValuePointFive) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValuePointFive.toString() + "”")
        } else if (value == seekbarValueOne) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueOne.toString() + "”")
        } else if (value == seekbarValueTwo) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueTwo.toString() + "”")
        } else if (value == seekbarValueThree) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueThree.toString() + "”")
        } else if (value == seekbarValueFour) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueFour.toString() + "”")
        } else if (value == seekbarValueFive) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueFive.toString() + "”")
        } else if (value == seekbarValueSix) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueSix.toString() + "”")
        } else if (value == seekbarValueSeven) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueSeven.toString() + "”")
        } else if (value == seekbarValueEight) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueEight.toString() + "”")
        } else if (value == seekbarValueNine) {
            seekBar!!.getLeftSeekBar().setIndicatorText(seekbarValueNine.toString() + "”")
        }

        presenter!!.interactiveImageView!!.releaseTouch()
    }

    /**
     * Returns false while the guide view is missing or hidden, including the 150 ms after
     * handleLandPortClick hides it.
     */
    fun isLandscapeDottedLine(): Boolean {
        return llDottedLandView != null && llDottedLandView!!.visibility == View.VISIBLE
    }

    /**
     * Resets to the default 900 by 600 landscape canvas, before and after handleSeekbar, so the
     * ratio pushed at the end stays 900 by 600 whatever handleSeekbar's synchronous part changed.
     * Its delayed steps resize the canvas later.
     */
    fun initLandPortCanvas() {

        llDottedPortView?.visibility = View.GONE
        llDottedLandView?.visibility = View.GONE

        canvasHeight = 600
        canvasWidth = 900
        isLandscape = false

        handleSeekbar()


        // After the guide's first layout, a LandPortLayoutListener is added to rlTwo, and this
        // one-time listener removes itself.
        llDottedLandView?.getViewTreeObserver()?.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rlTwo?.getViewTreeObserver()
                    ?.addOnGlobalLayoutListener(
                        LandPortLayoutListener(this@CustomRulerCanvasActivity)
                    )
                llDottedLandView!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
            }
        })

        canvasHeight = 600
        canvasWidth = 900
        presenter!!.callUpdatePreviewRatio(canvasWidth, canvasHeight)
    }

    /**
     * False when the intent has no extras or the flag is absent.
     */
    fun isFromPreCutFlow(): Boolean {
        val bundle = this.getIntent().extras
        return bundle != null && bundle.getBoolean(isFromPrecutFlow, false)
    }

    fun isFromPreCutReloadFlow(): Boolean {
        val bundle = this.intent.extras
        return bundle != null && bundle.getBoolean(isFromPrecutReloadFlow, false)
    }

    /**
     * True only when both the options pager and its adapter exist and the current page's tag
     * equals collageTag.
     */
    fun isMenuCollageSelected(): Boolean {
        tvPreviewOptionsSourcefapPager?.let { pager ->
            optionsfapPagerAdapter?.let { adapter ->
                return collageTag == adapter.getTag(pager.currentItem)
            }
        }
        return false
    }

    fun sendFinalBitmapSticker() {
        // A 10 ms delay lets the current frame finish before the pre-cut sticker data is built.
        handler.sendEmptyMessageDelayed(1, 10)
    }

    /**
     * Old listeners are cleared first, so calling this again keeps exactly one page listener.
     */
    fun configureViewPager(swipePageAdapter: SwipePageAdapter, offScreen: Int) {
        viewPager!!.clearOnPageChangeListeners()
        viewPager!!.addOnPageChangeListener(onPageChangeListener)
        viewPager!!.setAdapter(swipePageAdapter)
        viewPager!!.setOffscreenPageLimit(offScreen)
        viewPager!!.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
    }


    /**
     * The frame flags follow the image view's shape: taller than wide sets both, wider than tall
     * clears both, and a square view clears isFrameIMageType while setting isFrameisequal. For
     * example, a view 400 wide and 600 high sets both.
     */
    private fun nextScreen() {
        com.hp.impulse.sprocket.ApplicationController.isPhotoIDCheck = false
        com.hp.impulse.sprocket.ApplicationController.isPhotoBhoothCheck = false
        if (presenter!!.interactiveImageView?.getHeight()!! > presenter?.interactiveImageView?.getWidth()!!) {
            AppConstant.isFrameIMageType = true
            AppConstant.isFrameisequal = true
        } else if (presenter?.interactiveImageView?.getHeight()!! < presenter?.interactiveImageView?.getWidth()!!) {
            AppConstant.isFrameIMageType = false
            AppConstant.isFrameisequal = false
        } else {
            AppConstant.isFrameIMageType = false
            AppConstant.isFrameisequal = true
        }
        ImageCropFragment.getProgressGone()
        AppConstant.isCropViewVisible = false
        // Snapshots the image view into the shared bitmap. ratioValue saves the slider value so
        // that a later handleSeekbar without custom length starts from it.
        val bitmap: Bitmap? = ImageUtil.loadBitmapFromView(presenter?.interactiveImageView!!)
        AppConstant.bitmap = bitmap
        AppConstant.ratioValue = leftValue
        // With custom length on, the editor is opened (onActivityResult takes the edited canvas).
        // Otherwise the bitmap goes back through the listener and this screen closes.
        if (AppConstant.isCustomPaperLength) {
            val intent = Intent(this@CustomRulerCanvasActivity, CAEditViewActivity::class.java)
            startActivityForResult(intent, EDIT_CANVAS_REQUEST)
        } else {
            // With no listener the screen just closes; a null bitmap throws at the !!.
            paperLengthBitmap?.onPaperLengthView(bitmap!!, "")
            finish()
        }

    }

    /**
     * The editor's result (its picture's address, and whether print was asked): the edited canvas
     * takes the canvas's place in the preview; asked to print, it goes on to the app's preview,
     * which prints it.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val edited = data?.data
        // Any other request code, a cancelled result or a missing image URI leaves the preview
        // unchanged.
        if (requestCode != EDIT_CANVAS_REQUEST || resultCode != RESULT_OK || edited == null) return
        // Runs only when the presenter has a current preview fragment; the image is swapped and
        // its transformation reset before reloading.
        presenter!!.getCurrentPreviewFragment()?.apply {
            setImageUri(edited)
            resetTransformation()
            loadImage()
        }
        if (data.getBooleanExtra(CAEditViewActivity.EXTRA_IMAGE_EDITED_PRINT, false)) {
            // The print preview's image data takes the edited URI, the first canvas's id, the
            // current paperLength as a Double and the canvas orientation.
            val canvas = imageData!![0]
            startActivity(com.hp.impulse.sprocket.util.PreviewUtil.buildPreviewIntent(this,
                com.hp.impulse.sprocket.imagesource.ImageData(edited.toString(), canvas.id, paperLength.toDouble(), canvas.isCanvasPortrait, false)))
        }
    }

    /**
     * The crop output goes to a file named SampleCropImage in the cache directory; setupFragment
     * then hides the main layout and shows the fragment container.
     */
    protected fun startCrop(uri: Uri) {
        val uCrop: UCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, "SampleCropImage")))
        setupFragment(uCrop)
    }

    private fun setupFragment(uCrop: UCrop) {
        rlMain.setVisibility(View.GONE)
        fragmentContainer.setVisibility(View.VISIBLE)
    }

    /**
     * The first fit/fill tap after a touch refreshes the layout once. The icon is chosen from
     * isfitCheck before getCanvasFillfit runs, so while fit is on the fill icon appears.
     */
    private fun handleFitFillClick() {
        resetTV?.setVisibility(View.VISIBLE)
        resetTV!!.setVisibility(View.VISIBLE)
        Log.d("JORDAN_LOG", "IS_TOUCH 2: " + ApplicationController.isTouch)
        if (ApplicationController.isTouch && oneTimeTouchEvent) {
            oneTimeTouchEvent = false
            presenter!!.refreshCustomImageLayout()
        }
        if (presenter!!.interactiveImageView!!.isfitCheck) {
            fitFillIV!!.setImageDrawable(getResources().getDrawable(R.drawable.ic_fill))
        } else {
            fitFillIV!!.setImageDrawable(getResources().getDrawable(R.drawable.ic_fit))
        }

        presenter!!.getCanvasFillfit(imageData!![0].isCanvasPortrait)
        Log.e("custom sdk", "check fit fill" + presenter!!.interactiveImageView!!.isfitCheck)
        presenter!!.interactiveImageView!!.releaseTouch()
    }
}
