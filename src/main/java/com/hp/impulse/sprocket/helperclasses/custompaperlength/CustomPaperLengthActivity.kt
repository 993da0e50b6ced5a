/*
 * Lets the user pick a print canvas for one image and then opens either the editor or a
 * custom-length preview. The image list arrives as a bundle extra and is shown in an
 * InteractiveImageView. Its bitmap is loaded separately so its aspect ratio can set a best-fit
 * paper length. The four suggested presets (best fit, tag, sticker, label) each write a length and
 * canvas size into ApplicationController and reshape the preview container through
 * updatePreviewRatio. Image loads, layout changes and refits are put off with main-looper
 * handlers, and the window blocks touches between showLoader and the delayed hideLoader.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.custompaperlength.view.InteractiveImageView
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant
import com.hp.impulse.sprocket.helperclasses.utils.ImageData
import com.hp.impulse.sprocket.helperclasses.utils.ImageFileUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImagePreviewUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImageUtil
import com.hp.impulse.sprocket.helperclasses.utils.Log
import com.hp.impulse.sprocket.helperclasses.utils.PreviewUtil
import com.hp.impulse.sprocket.helperclasses.utils.StickersMatrix
import com.squareup.picasso.Callback
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Screen state lives partly in these fields and partly in static ApplicationController,
 * AppConstant and companion values, which later screens read after the startActivity calls in
 * nextScreen and handleCustomLength.
 */
class CustomPaperLengthActivity : AppCompatActivity(), View.OnClickListener {

    private var disableClickView: RelativeLayout? = null
    private var radioGroupSuggested: RadioGroup? = null
    private var rbBestFit: RadioButton? = null
    private var rbTag: RadioButton? = null
    private var rbSticker: RadioButton? = null
    private var rbLabel: RadioButton? = null
    private var tvBestFitRatio: TextView? = null
    private var tvTagRatio: TextView? = null
    private var tvStickerRatio: TextView? = null
    private var tvLabelRatio: TextView? = null
    private var pbLoader: ProgressBar? = null
    /**
     * Parcelable list from the launching intent; only element 0 is ever used, and getImageRatio
     * dereferences it with !!, so a launch without the bundle extra throws there.
     */
    private var mItemsList: ArrayList<ImageData>? = null
    private var wid = 0.0
    private var hei = 0.0
    /**
     * Paper length of the currently selected preset: the best-fit ratio, 4.0 for tag, 2.0 for
     * sticker or 6.0 for label; handleCustomLength sends it to the preview screen.
     */
    private var sharableRatio = 0.0
    private var interactiveImageView: InteractiveImageView? = null
    private var interactiveImageViewContainer: LinearLayout? = null
    /**
     * Decoded image used only for its width and height; filled by the Glide target in
     * getImageRatio.
     */
    private var rawBitmap: Bitmap? = null
    private var fontBd: Typeface? = null
    private var fontRg: Typeface? = null
    private var llLandPort: LinearLayout? = null
    private var llFitfill: LinearLayout? = null
    private var llCustomLength: LinearLayout? = null

    /**
     * Canvas size at 300 per unit of length, with the short side fixed at 600 (the 2” side shown
     * in the label); for the photobooth size these are the bitmap's own dimensions, swapped.
     */
    private var dynamicHeight = 0.0
    private var dynamicWidth = 0.0
    /**
     * Long side of the best-fit canvas, to one decimal, when the short side is 2; forced to at
     * least 1.0 before use.
     */
    private var dynamicRatio = 0.0
    /**
     * Long side for portrait images, from height over width; stays 0.0 for landscape images, which
     * is how later code tells them apart.
     */
    private var dynamicPortraitRatio = 0.0

    private var previewNext : TextView? = null
    private var ivPreviewBackButton : ImageView? = null
    /**
     * Becomes true once the user scales, rotates or moves the image and false after a double tap;
     * handleCustomLength copies it into ApplicationController.
     */
    private var isTouchPerform : Boolean = false
    private var isFromPhootoBooth = false
    /**
     * Resource id of the selected preset radio button, used to dispatch orientation, fit and
     * navigation clicks.
     */
    private var btnRadio: Int = 0

    /**
     * Views must be bound before initBundle and getImageRatio touch them, and registerClickEvents
     * checks the best-fit button before its listener exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_canvas_adjust_with_photo)
        // Clears touch flags that may be left over from an earlier visit to this screen.
        ApplicationController.isTouchForCustomLengthScreen = false
        ApplicationController.isTouch = false
        initView()
        initBundle()
        showLoader()
        getImageRatio()
        registerClickEvents()
        // Stays hidden until uiHandler gets message 1, one second after the image view reports a
        // successful load.
        interactiveImageViewContainer!!.visibility = View.INVISIBLE
    }

    /**
     * Called again from each preset method and from the layout listener, so every call reloads the
     * first image into the interactive view.
     */
    fun initBundle() {
        if (intent != null) {
            val data = intent.getBundleExtra(IMAGES)

            if (data != null) {
                mItemsList = data.getParcelableArrayList(IMAGES)
                if (mItemsList != null && !mItemsList!!.isEmpty()) {
                    setInteractiveViewImage()
                }
            }
        }
    }


    /**
     * Loading needs a laid-out container so the image can be sized against it.
     */
    private fun setInteractiveViewImage() {
        // Before the first layout pass the height is 0, so the load waits for a layout callback
        // and then starts over through initBundle.
        if (interactiveImageViewContainer!!.height <= 0) {
            interactiveImageViewContainer!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    interactiveImageViewContainer!!
                        .viewTreeObserver.removeOnGlobalLayoutListener(this)
                    initBundle()
                }
            })
            return
        }

        // Each successful load goes to imageLoadCallback, which schedules the container to be
        // shown.
        ImagePreviewUtil.loadCanvasAdjustImageData(
            this,mItemsList!![0], interactiveImageView!!, 1000,
            imageLoadCallback
        )

        // Only the transform callbacks matter here: they record that the user has changed the
        // framing; the other callbacks do nothing.
        interactiveImageView!!.setListener(object : InteractiveImageView.InteractiveImageViewInteractedListener {
            override fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {
                isTouchPerform = true
            }

            override fun onRotate(rotation: Float, focusX: Float, focusY: Float) {
                isTouchPerform = true
            }

            override fun onTranslate(dx: Float, dy: Float) {
                isTouchPerform = true
            }

            // A double tap counts as undoing the user's framing, so the touch flag goes back to
            // false.
            override fun onDoubleTab() {
                isTouchPerform = false
            }

            override fun onReset() {

            }

            override fun onFinish() {

            }

            override fun onTouchPerform() {

            }

            override fun onTouchRelease() {

            }
        })



    }

    /* To set Image width and height*/
    private fun getImageRatio() {
        // With no URI, the in-memory bitmap is written to a temp file so a URI exists for the
        // preview intent; otherwise the bitmap is fetched from the URI once, and the ratio work
        // runs when it arrives.
        if (TextUtils.isEmpty(mItemsList!![0].imageUri)) {
            try {
                // If this throws, the stack trace is printed and processRatioBitmap still runs.
                val f = ImageFileUtil.createTempImage(this, rawBitmap!!)
                mItemsList!![0].transformedBitmap = (f)
                mItemsList!![0].imageUri = Uri.fromFile(f).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            processRatioBitmap()
            setHideloader()
        } else {
            if (rawBitmap == null) {
                try {
                    // The target runs processRatioBitmap on arrival, which in turn applies the
                    // best-fit layout, so that layout is set up only after the size is known.
                    Glide.with(this).asBitmap().load(mItemsList!![0].imageUri)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                rawBitmap = resource
                                processRatioBitmap()
                                setHideloader()
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })


                } catch (e: java.lang.Exception) {
                    Log.e("", "")
                }
            }
        }
    }

    /**
     * Turns the bitmap size into the best-fit length, canvas size, orientation flags and label
     * text, then applies the best-fit layout even when the try block fails.
     */
    private fun processRatioBitmap() {

        try {
            // Photobooth strip images use a fixed best fit ratio
            if (rawBitmap!!.width == ImageUtil.verticallyPhotoboothWidth &&
                rawBitmap!!.height == ImageUtil.verticallyPhotoboothHeight
            ) {
                isFromPhootoBooth = true
                dynamicRatio = 7.7 //Bestfitratio
                ApplicationController.isPortrait = (true)
                ApplicationController.isStickerImagesPortOrientation = (false)
                isImagePort = true
                // Width goes into dynamicHeight and height into dynamicWidth, the reverse of the
                // portrait branch below.
                val d = rawBitmap!!.width.toDouble()

                dynamicHeight = d
                dynamicWidth = rawBitmap!!.height.toDouble()


            } else {
                isFromPhootoBooth = false
                val ratioWid = rawBitmap!!.width.toDouble()
                val ratiohigh = rawBitmap!!.height.toDouble()

                val imageRatio = ratioWid / ratiohigh

                // get the actual Width and Height
                wid = rawBitmap!!.width.toDouble()
                hei = rawBitmap!!.height.toDouble()

                val woholeNumber = 2


                // Scaling the aspect ratio by the 2-unit short side gives the long side: 4000×3000
                // gives 1.333 × 2 = 2.667, formatted to 2.7.
                val divd = woholeNumber * imageRatio
                val format = DecimalFormat("#.0", DecimalFormatSymbols(Locale.US))
                dynamicRatio = format.format(divd).toDouble()

                // Landscape: for 4000×3000, ratio 2.7 gives a canvas of 810 by 600.
                if ((rawBitmap!!.width > rawBitmap!!.height)) {
                    ApplicationController.isPortrait = (false)
                    ApplicationController.isStickerImagesPortOrientation = (true)
                    isImagePort = false
                    dynamicWidth = dynamicRatio * 300
                    dynamicHeight = 600.toDouble()
                    dynamicPortraitRatio = 0.0

                } else {
                    // Portrait: for 3000×4000, 2 × 0.75 = 1.5, so dynamicHeight is 450 and
                    // dynamicWidth 600, while dynamicPortraitRatio below is 2 × 1.333, about 2.7.
                    ApplicationController.isPortrait = (true)
                    ApplicationController.isStickerImagesPortOrientation = (false)
                    isImagePort = true
                    dynamicHeight = dynamicRatio * 300
                    dynamicWidth = 600.toDouble()
                    // The height is divided by a Double so the result keeps its fraction.
                    val no: Double = (woholeNumber * (rawBitmap!!.height / rawBitmap!!.width.toDouble()))
                    val format12 = DecimalFormat("#.0", DecimalFormatSymbols(Locale.US))

                    dynamicPortraitRatio = format12.format(no).toDouble()
                }


                // The clamp runs after the canvas sizes are computed, so a very tall image can
                // keep a dynamicHeight under 300 while the ratio becomes 1.0.
                if (dynamicRatio < 1) {
                    dynamicRatio = 1.0
                }
            }


            //set dynamicRatio width
            sharableRatio = dynamicRatio
            // Shared length that other screens read; setBestFitUINew writes it again.
            ApplicationController.paperLength = (sharableRatio.toFloat())

            // Portrait images show their height-based length, capped in the label at 9; for
            // 3000×4000 the label reads 2” x 2.7”.
            if (dynamicPortraitRatio > 0) {
                if (dynamicPortraitRatio > 9.0) {
                    tvBestFitRatio!!.text = ("2” x " + "9”")
                } else {
                    tvBestFitRatio!!.text = ("2” x $dynamicPortraitRatio”")
                }
            } else {
                tvBestFitRatio!!.text = ("2” x $dynamicRatio”")
            }



            // Portrait passes dynamicHeight as the container width; for 3000×4000 that is 450:600.
            if (ApplicationController.isPortrait) {
                updatePreviewRatio(dynamicHeight, dynamicWidth)

            } else {
                updatePreviewRatio(dynamicWidth, dynamicHeight)

            }

        } catch (e: Exception) {
            // Zeroed sizes make updatePreviewRatio ignore them, and setBestFitUINew then raises
            // the ratio to 1.0.
            dynamicRatio = 0.0
            dynamicHeight = 0.0
            dynamicWidth = 0.0
            e.printStackTrace()
        }
        // Best fit is applied after every ratio pass, so the screen opens on that preset.
        setBestFitUINew(ApplicationController.isPortrait)
    }

    private fun registerClickEvents() {
        llLandPort!!.setOnClickListener(this)
        llFitfill!!.setOnClickListener(this)
        ivPreviewBackButton!!.setOnClickListener(this)
        previewNext!!.setOnClickListener(this)
        llCustomLength!!.setOnClickListener(this)

        // The check is set before the change listener is attached, so it does not trigger a layout
        // pass; the best-fit layout comes from processRatioBitmap instead.
        rbBestFit!!.isChecked = true
        btnRadio = R.id.rbBestFit
        ApplicationController.paperLength = (dynamicRatio.toFloat())

        // Every change clears the global touch flag and rebuilds the canvas for the new preset in
        // the current orientation.
        radioGroupSuggested!!.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            btnRadio = group.checkedRadioButtonId
            ApplicationController.isTouch = false
            when (btnRadio) {
                R.id.rbBestFit //bestfit
                -> {
                    setBestFitUINew(ApplicationController.isPortrait)
                }
                R.id.rbTag // tag
                -> {
                    setBestTagUI(ApplicationController.isPortrait)
                }
                R.id.rbSticker //sticker
                -> {
                    setBestStickerUI()
                }
                R.id.rbLabel //label
                -> {
                    setBestLabelUI(ApplicationController.isPortrait)
                }
                else -> Log.d("", "")
            }
        })
    }


    /**
     * Lays out the best-fit canvas from the computed sizes, and records that length both as the
     * paper length and as the original best-fit size.
     */
    private fun setBestFitUINew(isPortrait: Boolean) {
        showLoader()
        interactiveImageView!!.invalidate()
        interactiveImageViewContainer!!.invalidate()
        // Reloads the image so that every preset starts from a fresh image rather than the
        // previous framing.
        initBundle()


        ApplicationController.isStickerSelected = (false)
        this.rbBestFit!!.typeface = fontBd
        this.rbTag!!.typeface = fontRg
        this.rbSticker!!.typeface = fontRg
        this.rbLabel!!.typeface = fontRg
        tvBestFitRatio!!.typeface = fontBd
        tvTagRatio!!.typeface = fontRg
        tvStickerRatio!!.typeface = fontRg
        tvLabelRatio!!.typeface = fontRg

        // Guards against a ratio of 0 after a failed calculation, giving a 1.0 length.
        if (dynamicRatio < 1) dynamicRatio = 1.0
        sharableRatio = dynamicRatio
        ApplicationController.paperLength = (sharableRatio.toFloat())
        ApplicationController.originalBestFitImageSize = (sharableRatio.toFloat())

        sharableRatio = dynamicRatio
        ApplicationController.paperLength = (sharableRatio.toFloat())
        ApplicationController.originalBestFitImageSize = (sharableRatio.toFloat())


        if (isPortrait) {
            updatePreviewRatio(dynamicHeight, dynamicWidth)
        } else {
            updatePreviewRatio(dynamicWidth, dynamicHeight)

        }
        // The second pass runs 600 ms later, after the new dimension ratio has been laid out; only
        // a landscape image on a landscape canvas is refit again.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isImagePort && (ApplicationController.isPortrait)) {
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()

            } else if (!isImagePort && (!ApplicationController.isPortrait)) {
                interactiveImageView!!.fitOrFillCanvas(isPortrait)
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()

            } else {

                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()
            }
        }, (500 + 100).toLong())


        // An immediate refit for the current container size; the delayed block corrects the result
        // after layout.
        interactiveImageView!!.fitOrFillCanvas(isPortrait)
        setHideloader()

    }

    /**
     * Tag preset: a fixed 4 length shown as a 1:2 canvas, 600 by 1200 in portrait or swapped in
     * landscape.
     */
    private fun setBestTagUI(isPortrait: Boolean) {
        ApplicationController.isEditedOnBestFit = (true)


        showLoader()
        interactiveImageView!!.invalidate()
        interactiveImageViewContainer!!.invalidate()

        initBundle()
        ApplicationController.isStickerSelected = (false)
        this.rbBestFit!!.typeface = fontRg
        this.rbTag!!.typeface = fontBd
        this.rbSticker!!.typeface = fontRg
        this.rbLabel!!.typeface = fontRg
        tvBestFitRatio!!.typeface = fontRg
        tvTagRatio!!.typeface = fontBd
        tvStickerRatio!!.typeface = fontRg
        tvLabelRatio!!.typeface = fontRg

        // The ratio becomes an Int and then a Float so the stored length is whole: 4.0.
        sharableRatio = 4.0
        ApplicationController.paperLength = (sharableRatio.toInt().toFloat())





        if (isPortrait) {
            updatePreviewRatio(600.0, 1200.0)
        } else {
            updatePreviewRatio(1200.0, 600.0)
        }

        Handler(Looper.getMainLooper()).postDelayed({
            // The extra true argument is passed only by this preset; the refit waits 600 ms for
            // the new container shape.
            interactiveImageView!!.fitOrFillCanvas(isPortrait, true)
            interactiveImageView!!.invalidate()
            interactiveImageView!!.forceLayout()
            interactiveImageViewContainer!!.invalidate()
        }, (500 + 100).toLong())
        setHideloader()

    }

    /**
     * hideLoader runs 200 ms later, which clears the window's touch block.
     */
    private fun setHideloader() {
        Handler(Looper.getMainLooper()).postDelayed({ hideLoader() }, 200)
    }

    /**
     * Sticker preset: a fixed square 600:600 canvas with length 2, the same in both orientations.
     */
    private fun setBestStickerUI() {
        ApplicationController.isEditedOnBestFit = true
        showLoader()
        interactiveImageView!!.invalidate()
        interactiveImageViewContainer!!.invalidate()
        initBundle()

        ApplicationController.isStickerSelected = true

        rbBestFit!!.typeface = fontRg
        rbTag!!.typeface = fontRg
        rbSticker!!.typeface = fontBd
        rbLabel!!.typeface = fontRg
        tvBestFitRatio!!.typeface = fontRg
        tvTagRatio!!.typeface = fontRg
        tvStickerRatio!!.typeface = fontBd
        tvLabelRatio!!.typeface = fontRg

        sharableRatio = 2.0
        ApplicationController.paperLength = (sharableRatio.toInt().toFloat())


        // Both sides are 600, so canvasWidth and canvasHeight are both 600.
        updatePreviewRatio(600.0, 600.0)


        // This refit waits 800 ms. When the image's orientation matches the canvas orientation,
        // the image fills the square; otherwise it is fit using the sticker orientation flag set
        // in processRatioBitmap.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isImagePort && (ApplicationController.isPortrait)) {

                interactiveImageView!!.aspectFill()
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()
            } else if (!isImagePort && ((!ApplicationController.isPortrait))) {
                interactiveImageView!!.aspectFill()
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()
            } else {

                interactiveImageView!!.fitOrFillCanvas(ApplicationController.isStickerImagesPortOrientation)
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()
            }
        }, (500 + 300).toLong())
        setHideloader()

    }


    /**
     * Label preset: a fixed 6 length shown as a 1:3 canvas, 600 by 1800 in portrait or swapped in
     * landscape.
     */
    private fun setBestLabelUI(isPortrait: Boolean) {
        ApplicationController.isEditedOnBestFit = (true)
        showLoader()
        interactiveImageView!!.invalidate()
        interactiveImageViewContainer!!.invalidate()

        initBundle()

        ApplicationController.isStickerSelected = (false)


        this.rbBestFit!!.typeface = fontRg
        this.rbTag!!.typeface = fontRg
        this.rbSticker!!.typeface = fontRg
        this.rbLabel!!.typeface = fontBd
        tvBestFitRatio!!.typeface = fontRg
        tvTagRatio!!.typeface = fontRg
        tvStickerRatio!!.typeface = fontRg
        tvLabelRatio!!.typeface = fontBd

        sharableRatio = 6.0
        ApplicationController.paperLength = (sharableRatio.toInt().toFloat())




        if (isPortrait) {
            updatePreviewRatio(600.0, 1800.0)
        } else {
            updatePreviewRatio(1800.0, 600.0)
        }
        android.util.Log.d("ALEX_LOG", "Label isTouch:" + ApplicationController.isTouch)

        // All three branches do the same refit, 600 ms after the shape change.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isImagePort && ApplicationController.isPortrait) {
                interactiveImageView!!.fitOrFillCanvas(isPortrait)
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()
            } else if (!isImagePort && ApplicationController.isPortrait == false) {
                interactiveImageView!!.fitOrFillCanvas(isPortrait)
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()
            } else {
                interactiveImageView!!.fitOrFillCanvas(isPortrait)
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
                interactiveImageViewContainer!!.invalidate()
            }
        }, (500 + 100).toLong())
        setHideloader()

    }


    /**
     * Binds views, loads bold and regular typefaces for marking the selected preset, and resets
     * shared edit flags for a new session.
     */
    private fun initView() {

        disableClickView = findViewById(R.id.rlDisableClickView)
        radioGroupSuggested = findViewById(R.id.rgSuggested)
        rbBestFit = findViewById(R.id.rbBestFit)
        rbTag = findViewById(R.id.rbTag)
        rbSticker = findViewById(R.id.rbSticker)
        rbLabel = findViewById(R.id.rbLabel)
        tvBestFitRatio = findViewById(R.id.tvBestFitRatio)
        tvTagRatio = findViewById(R.id.tvTagRatio)
        tvStickerRatio = findViewById(R.id.tvStickerRatio)
        tvLabelRatio = findViewById(R.id.tvLabelRatio)
        pbLoader = findViewById(R.id.pbLoader)

        // The two typefaces are swapped between the radio buttons and ratio labels so the selected
        // preset shows in bold.
        fontBd = Typeface.createFromAsset(assets, "font_all/HPSimplified_Bd.ttf") // font text bold
        fontRg = Typeface.createFromAsset(assets, "font_all/HPSimplified_Rg.ttf") // font normal

        llLandPort = findViewById(R.id.llLandPort)
        llFitfill = findViewById(R.id.llFitfill)
        llCustomLength = findViewById(R.id.llCustomLength)

        interactiveImageViewContainer = findViewById(R.id.llInteractiveImageViewContainer)

        ivPreviewBackButton = findViewById(R.id.ivPreviewBackButton)
        previewNext = findViewById(R.id.tvPreviewNext)

        interactiveImageView = findViewById(R.id.interactiveImageView)
        // Starts the view in landscape fit mode before any image size is known.
        interactiveImageView?.fitOrFillCanvas(false)
        ApplicationController.isDefaultPreviewFragmentedSelected = false
        ApplicationController.isEditedOnBestFit = false
        ApplicationController.isEditedInEditor = false
    }

    /**
     * Shows the spinner and hides the image while a canvas is rebuilt.
     */
    private fun showLoader() {
        pbLoader!!.bringToFront()
        pbLoader!!.visibility = View.VISIBLE
        interactiveImageView!!.visibility = View.INVISIBLE
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideLoader clears it, so
        // no preset or button can be tapped during a rebuild.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        disableClickView!!.visibility = View.GONE
    }

    /**
     * Undoes showLoader: the image goes back on top and is visible, and touches reach the window
     * again.
     */
    private fun hideLoader() {
        interactiveImageView!!.bringToFront()
        pbLoader!!.visibility = View.GONE
        interactiveImageView!!.visibility = View.VISIBLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        disableClickView!!.visibility = View.GONE
    }

    /**
     * Preset changes come through the radio group listener; these are the toolbar and action
     * buttons.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llLandPort -> handleLandPortClick()
            R.id.llFitfill -> handleFitFillClick()
            R.id.ivPreviewBackButton -> handleBackButtonClick()
            R.id.tvPreviewNext -> nextScreen()
            R.id.llCustomLength -> handleCustomLength()

        }
    }

    /**
     * Sets frame flags from the measured shape of the image view, snapshots the container as a
     * bitmap, and opens the editor.
     */
    private fun nextScreen() {
        val interactiveImageviewHeight = interactiveImageView!!.height
        val interactiveImageviewWidth = interactiveImageView!!.width
        // Taller than wide counts as portrait; a square view falls into the else branch.
        if (interactiveImageviewHeight > interactiveImageviewWidth) {


            if (btnRadio == R.id.rbSticker) {
                val download_lbl_Sticker_size = tvStickerRatio?.getText().toString()
                // Both the "2" and "2.0" spellings of a square sticker label mean a square frame;
                // any other label text is treated like the other portrait presets.
                if (download_lbl_Sticker_size == "2”" + " x " + "2”") {
                    AppConstant.isFrameIMageType = false
                    AppConstant.isFrameisequal = (true)
                } else
                    if (download_lbl_Sticker_size == "2”" + " x " + "2.0”") {
                        AppConstant.isFrameIMageType = false
                        AppConstant.isFrameisequal = (true)
                    } else {
                        AppConstant.isFrameIMageType = true
                        AppConstant.isFrameisequal = false
                    }
            } else {
                AppConstant.isFrameIMageType = true
                AppConstant.isFrameisequal = false
            }
        } else {
            // Landscape or square views clear both frame flags.
            AppConstant.isFrameIMageType = false
            AppConstant.isFrameisequal = false
        }

        AppConstant.isCropViewVisible = false
        // The editor receives what the container currently shows, including the user's transform,
        // as a bitmap in AppConstant.
        AppConstant.bitmap = ImageUtil.loadBitmapFromView(
            interactiveImageViewContainer as View
        )

        val myintent = Intent(this, CAEditViewActivity::class.java)
        startActivity(myintent)

    }

    /**
     * Hands the image to the custom-length preview with the current length, orientation and image
     * matrix.
     */
    private fun handleCustomLength() {
        AppConstant.isCustomPaperLength = true
        val stickersMatrix = StickersMatrix.getInstance()
        // The user's current transform is kept so the preview screen can use the same framing.
        if (stickersMatrix != null) stickersMatrix.topStickerMatrix = interactiveImageView!!.imageMatrixOnly

        ApplicationController.isTouchForCustomLengthScreen = isTouchPerform
        if (btnRadio == R.id.rbBestFit) {
            // Only for portrait best fit (dynamicPortraitRatio is 0 for landscape): the
            // height-based length replaces the width-based one; 2.7 gives 600 by 810 in portrait
            // or 810 by 600 in landscape.
            if (dynamicPortraitRatio > 0) {
                sharableRatio = dynamicPortraitRatio
                if (ApplicationController.isPortrait) {
                    dynamicHeight = dynamicPortraitRatio * 300
                    dynamicWidth = 600.0
                } else {
                    dynamicWidth = dynamicPortraitRatio * 300
                    dynamicHeight = 600.0
                }
                ApplicationController.paperLength = (dynamicPortraitRatio.toFloat())
                // Written directly rather than through updatePreviewRatio, so there is no 300
                // minimum and the container shape is left as it is.
                ApplicationController.canvasWidth = (dynamicWidth.toInt())
                ApplicationController.canvasHeight = (dynamicHeight.toInt())
            }
        }
        llCustomLength!!.setClickable(true)
        llCustomLength!!.setEnabled(true)
        ApplicationController.isDefaultPreviewFragmentedSelected = (true)
        // A length under 1 is raised to 1 before it is sent, as in the best-fit layout.
        if (sharableRatio < 1) sharableRatio = 1.0
        // The !! on URI and id throw if the first item lacks either.
        startActivity(
            PreviewUtil.buildPreviewIntent(
                this,
                ImageData(
                    mItemsList!![0].imageUri!!,
                    mItemsList!![0].id!!,
                    sharableRatio,
                    ApplicationController.isPortrait,
                    isImagePort
                )
            )
        )
    }

    private fun handleBackButtonClick() {
        ApplicationController.isTouch = false
        finish()
    }

    /**
     * Refits the image inside the current canvas; clearing isEditedOnBestFit on best fit marks
     * that framing as no longer edited.
     */
    private fun handleFitFillClick() {
        ApplicationController.isTouch = false
        if (btnRadio == R.id.rbBestFit) {
            ApplicationController.isEditedOnBestFit = false
        }
        when (btnRadio) {
            R.id.rbBestFit,
            R.id.rbLabel,
            R.id.rbTag -> interactiveImageView!!.fitOrFillCanvas(ApplicationController.isPortrait)

            // The sticker canvas is square, so it uses the image-based orientation flag rather
            // than the canvas flag.
            R.id.rbSticker -> interactiveImageView!!.fitOrFillCanvas(ApplicationController.isStickerImagesPortOrientation)

            else -> Log.d("", "")
        }
    }

    /**
     * Flips the global canvas orientation and rebuilds the current preset with it; on best fit
     * each tap also toggles the edited flag, so two taps restore it.
     */
    private fun handleLandPortClick() {

        if (btnRadio == R.id.rbBestFit) {
            ApplicationController.isEditedOnBestFit = !ApplicationController.isEditedOnBestFit
            Log.i("ALEX_LOG", "isEditedOnBestFit:-" + ApplicationController.isEditedOnBestFit)
        }


        // The flip is global, so the preset methods and later screens all see the new orientation.
        ApplicationController.isPortrait = !ApplicationController.isPortrait
        Log.i("isPortrait", "isPortrait:-${ApplicationController.isPortrait}")



        // Sticker gets no orientation argument because its canvas is square; its delayed refit
        // still reads the flipped flag.
        when (btnRadio) {
            R.id.rbBestFit -> {
                setBestFitUINew(ApplicationController.isPortrait) //bestbit

            }
            R.id.rbTag -> {
                setBestTagUI(ApplicationController.isPortrait) //tag

            }
            R.id.rbSticker -> {
                setBestStickerUI()
            }
            R.id.rbLabel -> {
                setBestLabelUI(ApplicationController.isPortrait)  //lable


            }
            else -> Log.d("", "")
        }

    }

    /**
     * Picasso callback for image loads; successive loads restart the one-second timer, so the
     * container appears one second after the most recent success.
     */
    private val imageLoadCallback: Callback = object : Callback {
        override fun onSuccess() {
            // Removing any pending message first means a burst of reloads shows the container only
            // once, after the last one.
            uiHandler.removeMessages(1)
            uiHandler.sendEmptyMessageDelayed(1, 1000)
        }

        // A failed load sends nothing, so the container keeps whatever visibility it already had.
        override fun onError(e: Exception) {}
    }

    /**
     * Main-thread handler whose only job is showing the container on message 1.
     */
    private val uiHandler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (msg.what == 1) {
            interactiveImageViewContainer!!.visibility = View.VISIBLE
        }
        // Returns true for every message, so none go on to the handler's own handling.
        true
    })


    /* customize image width height*/
    private fun updatePreviewRatio(width: Double, height: Double) {
        // Non-positive sizes are ignored, so a failed ratio pass leaves the layout and canvas
        // globals unchanged.
        if (width > 0 && height > 0) {
            val params = interactiveImageViewContainer!!.layoutParams as ConstraintLayout.LayoutParams
            // ConstraintLayout reads the ratio as width:height; doubles are truncated, so 810.0 by
            // 600.0 becomes "810:600".
            params.dimensionRatio = String.format(Locale.US, "%d:%d", width.toInt(), height.toInt())
            interactiveImageViewContainer!!.layoutParams = params

            // The stored canvas size has a 300 minimum on each side: 210 by 600 is stored as 300
            // by 600, while the container keeps its 210:600 shape.
            val w = if (width < 300) 300.0 else width
            val h = if (height < 300) 300.0 else height

            ApplicationController.canvasWidth = (w.toInt())
            ApplicationController.canvasHeight = (h.toInt())
        }
    }

    /**
     * Builds the intent extra this activity reads and holds the image orientation flag.
     */
    companion object {
        /**
         * Used both as the extra name and as the list key inside that extra's bundle, matching how
         * initBundle reads it.
         */
        private const val IMAGES = "IMAGES"

        /**
         * Static, so it outlives this activity and is shared with any other code that reads it;
         * processRatioBitmap sets it to whether the image is taller than wide, and the photobooth
         * size counts as portrait.
         */
        var isImagePort: Boolean = false
        /**
         * Wraps one image in a list because initBundle expects a parcelable list.
         */
        fun putImageDataExtra(intent: Intent, imageData: ImageData) {
            val imagesList = ArrayList<ImageData>()
            imagesList.add(imageData)
            putImageDataExtra(intent, imagesList)
        }
        /**
         * Nests the list in a Bundle under the same key, which initBundle unpacks with
         * getBundleExtra and getParcelableArrayList.
         */
        private fun putImageDataExtra(intent: Intent, images: ArrayList<ImageData>) {
            val bundle = Bundle()
            bundle.putParcelableArrayList(IMAGES, images)
            intent.putExtra(IMAGES, bundle)
        }
    }
}
