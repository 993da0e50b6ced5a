/*
 * Shows one image from the shared preview list inside a resizable canvas on the custom-length
 * screen, lets the user pan, zoom and rotate it, and lets the user drag the canvas edges to change
 * the canvas length. Creation reads the position and image data from the arguments or saved state.
 * The first global layout of the container calls loadImage, which loads through ImagePreviewUtil
 * with a Picasso callback; for ordinary photos that callback waits on
 * DefaultPreviewFragmentViewModel's measurement before finishing. Gestures go to the view model,
 * and edge drags resize both containers through ConstraintLayout dimension ratios and push a value
 * to the host's seek bar. Two main-thread handlers run delayed steps, flags are shared through
 * ApplicationController static fields, and the host must be a CustomRulerCanvasActivity that also
 * implements PreviewFragment.OnInteractionListener.
 */
package com.hp.impulse.sprocket.ui.preview

import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.makeramen.roundedimageview.RoundedImageView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.custompaperlength.CustomRulerCanvasActivity
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.MakerNotes
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.PreviewImage
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.PreviewImageController
import com.hp.impulse.sprocket.view.HPTextView
import com.hp.impulse.sprocket.helperclasses.custompaperlength.view.InteractiveImageView
import com.hp.impulse.sprocket.helperclasses.imagesource.CameraSource
import com.hp.impulse.sprocket.helperclasses.interfaces.ImageViewSource
import com.hp.impulse.sprocket.helperclasses.utils.ImageData
import com.hp.impulse.sprocket.helperclasses.utils.ImageFileUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImagePreviewUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImageUtil
import com.hp.impulse.sprocket.helperclasses.utils.LanguageUtils
import com.hp.impulse.sprocket.helperclasses.utils.Log
import com.hp.impulse.sprocket.helperclasses.utils.NumberUtil
import com.hp.impulse.sprocket.helperclasses.utils.PhotoIDUtils
import com.hp.impulse.sprocket.helperclasses.utils.StickersMatrix
import com.hp.impulse.sprocket.helperclasses.utils.StoreUtil
import com.squareup.picasso.Callback
import java.io.File
import java.io.InputStream
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

class DefaultPreviewFragment : PreviewFragment(), TextureView.SurfaceTextureListener {

    /**
     * Receives the Picasso result of the main image load. Videos and photo-ID previews finish at
     * once. Other images only finish after the view model has measured the image against the
     * current view size. Nothing happens when the fragment has lost its activity, because the
     * handling code needs the host.
     */
    private val imageLoadCallback: Callback = object : Callback {
        override fun onSuccess() {
            if (activity == null) {
                Log.d(TAG, "Activity is null, aborting image load callback")
            } else if (imageData!!.isVideo) {
                handleImageLoadedSuccess()
            } else if (isPhotoIDPreview) {
                handleImageLoadedSuccess()
            } else {
                // The observer is registered before measureImageSize starts, so the finish signal
                // from that work reaches handleImageLoadedSuccess; it is tied to the fragment's
                // lifecycle and is added again on every successful load.
                viewModel!!.hasFinishWork().observe(this@DefaultPreviewFragment,
                    Observer { handleImageLoadedSuccess() })
                // Measures using interactiveImageViewSize, which is only meaningful after layout;
                // loading is started from the first global layout, so the view has a size by then.
                viewModel!!.measureImageSize(imageData!!, interactiveImageViewSize)
            }
        }

        // Routes every Picasso failure to the non-Picasso fallback in handleImageLoadedError
        // before any error message is shown.
        override fun onError(e: Exception) {
            handleImageLoadedError()
        }
    }

    /**
     * Parent of the two sticker image views in the pre-cut flow; handler message 1 draws it into
     * bitmaps for StickersMatrix.
     */
    private var previewPrecutView: ConstraintLayout? = null
    private var mInteractiveTopImageview: RoundedImageView? = null
    private var mInteractiveBottomImageview: RoundedImageView? = null
    /**
     * The two outline views are hidden while the second pre-cut capture is taken and shown again
     * by handler message 4.
     */
    private var outlineTopSticker: View? = null
    private var outlineBottomSticker: View? = null
    /**
     * Edge lines and corner images act as drag handles for resizing the canvas;
     * blueCornerTouchListener chooses which of them respond for the current orientation.
     */
    private var topHorizontalLine: RelativeLayout? = null
    private var bottomHorizontalLine: RelativeLayout? = null
    private var startVerticalLine: RelativeLayout? = null
    private var endVerticalLine: RelativeLayout? = null
    private var leftTopCorner: ImageView? = null
    private var rightTopCorner: ImageView? = null
    private var leftBottomCorner: ImageView? = null
    private var rightBottomCorner: ImageView? = null
    /**
     * Blur strips and opacity overlays around the canvas; setPortraitViewHW sizes them from the
     * drag container's offsets and setClipChildren shows or hides the overlays.
     */
    private var blurDottedLandView: LinearLayout? = null
    private var blurDottedPortView: LinearLayout? = null
    private var landBottomBlur: View? = null
    private var landTopBlur: View? = null
    private var landLeftBlur: View? = null
    private var landRightBlur: View? = null
    private var pBottomBlur: View? = null
    private var pTopBlur: View? = null
    private var opacityPortraitView: View? = null
    private var opacityLandscapeView: View? = null
    /**
     * Sized and ratioed together with interactiveImageViewContainer so the drag handles follow the
     * canvas edges; hidden in onCreateView until fitFillHandler message 5.
     */
    private var canvasDraggingContainer: RelativeLayout? = null
    /**
     * Step added to or removed from the runtime size on each qualifying drag move, in layout
     * units; for example a runtimeWidth of 900 becomes 930 after one growing step.
     */
    private val onePixelValue = 30.0
    /**
     * Size being dragged, shared by both edge listeners and seeded from
     * ApplicationController.canvasWidth and canvasHeight each time blueCornerTouchListener runs.
     */
    private var runtimeHeight = 0
    private var runtimeWidth = 0
    /**
     * Copies of the canvas size taken in blueCornerTouchListener at the same time as the runtime
     * size is seeded.
     */
    private var runtimeLandscapeHeight = 0
    private var runtimeLandscapeWidth = 0
    /**
     * Replaced on every drag step by draggingRightLandProcess or draggingRightPortProcess, each
     * instance capturing the size of that step.
     */
    private var draggingLayoutHandler: Handler? = null
    /**
     * Delay in milliseconds before a drag step is applied to the layout.
     */
    private val handlerDelay = 1

    private var interactiveImageViewContainer: LinearLayout? = null
    /**
     * Public so other code can reach the view directly; it is also returned as imageViewSource.
     */
    var interactiveImageView: InteractiveImageView? = null
    private var picSelected: HPTextView? = null
    private var picNotSelected: HPTextView? = null
    private var editButton: View? = null
    /**
     * When true the selection badges stay hidden, and setBasicInteraction receives false in
     * onCreateView.
     */
    private var isSingleImage = false
    override var imageData: ImageData? = null
    /**
     * Set from the arguments; newInstance sets it whenever a photo-ID state index is given. When
     * true, the loaded image is fitted or filled and its touch listener consumes every event.
     */
    private var disableTransformations = false
    private var imageContainer: ConstraintLayout? = null
    private var loadingImageSpinner: ProgressBar? = null
    private var noConnectionBundle: LinearLayout? = null
    /**
     * Passed unchanged to both PhotoIDUtils calls in generatePhotoID.
     */
    private val paperSize = PhotoIDUtils.PaperSizeMM.NONE
    private val fourTileSquares = ArrayList<ImageView>()
    private val nineTileSquares = ArrayList<ImageView>()
    /**
     * Bit i set means tile i is selected; 0xF has the four low bits set and 0x1FF the nine low
     * bits, so every tile starts selected.
     */
    private var fourTileMask = 0x000000F
    private var nineTileMask = 0x00001FF
    override var tileMode = PreviewFragment.TileMode.NONE
    /**
     * Index into PreviewImageController used by currentPreviewImage; it is saved in
     * onSaveInstanceState and restored by fillData.
     */
    private var position = 0
    /**
     * Held weakly so this fragment does not keep the host alive; callers use get() and the result
     * can be null after the host is gone.
     */
    private var listener: WeakReference<PreviewFragment.OnInteractionListener>? = null
    /**
     * Gate for setClipChildren: when false, gestures leave clipping and the opacity overlays
     * unchanged. It becomes true on touch start or on fitFillHandler message 6, and false on touch
     * release or canvasImageFillfit(isPortrait, setdoubletap).
     */
    private var isFirstTimeOpacityMode = false

    /**
     * Threshold in raw pixels; the right-edge listener ignores moves closer to the touch-down
     * point than this, and both listeners need a change of more than this since the last applied
     * step.
     */
    private val maxDistanceTouch = 1f
    /**
     * Created in onCreateView, so gesture and load callbacks that dereference it must not run
     * before the view exists.
     */
    var viewModel: DefaultPreviewFragmentViewModel? = null


    /**
     * Each gesture passes the current view size and image data to the view model and turns
     * clipping off so the image can show past the canvas while moving; finishing or resetting
     * turns clipping back on.
     */
    private var interactiveImageViewInteractedListener: InteractiveImageView.InteractiveImageViewInteractedListener =
        object : InteractiveImageView.InteractiveImageViewInteractedListener {
            override fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {
                viewModel!!.onScale(scaleFactor, focusX, focusY, interactiveImageViewSize, imageData!!)
                setClipChildren(false)
            }

            override fun onRotate(rotation: Float, focusX: Float, focusY: Float) {
                viewModel!!.onRotate(rotation, focusX, focusY, interactiveImageViewSize, imageData!!)
                setClipChildren(false)
            }

            override fun onTranslate(dx: Float, dy: Float) {
                viewModel!!.onTranslate(dx, dy, interactiveImageViewSize, imageData!!)
                setClipChildren(false)
            }

            override fun onFinish() {
                setClipChildren(true)
            }

            override fun onReset() {
                // Resets the view model's matrix directly, without clearing imageData's
                // transformed bitmap as resetTransformation does.
                viewModel!!.previewMatrix.reset()
                setClipChildren(true)
            }

            // The first double tap per fragment reloads the custom image layout. A fit or fill is
            // then applied only while ApplicationController.isTouchForCustomLengthScreen is set;
            // the selected-fragment flag chooses the double-tap variant. If anything throws, both
            // flags are set again so the next double tap retries.
            override fun onDoubleTab() {
                try {
                    android.util.Log.d("DEV_LOG", "isTouch 3: " + ApplicationController.isTouch)
                    if (oneTimeTouchEvent) {
                        oneTimeTouchEvent = false
                        // refreshCustomImageLayout posts fitFillHandler message 4 when the reload
                        // succeeds, so the host re-applies centering after the double tap.
                        refreshCustomImageLayout()
                    }
                    if (ApplicationController.isTouchForCustomLengthScreen) {
                        if (ApplicationController.isDefaultPreviewFragmentedSelected) {
                            interactiveImageView!!.fitOrFillCanvasDoubleTap(ApplicationController.isPortrait)
                        } else {
                            interactiveImageView!!.fitOrFillCanvas(ApplicationController.isPortrait)
                        }
                        // Clearing the flag limits the fit or fill to one double tap until some
                        // other code sets the flag again.
                        ApplicationController.isTouchForCustomLengthScreen = false
                    }

                } catch (e: Exception) {
                    // Restores the flags consumed above so a failed attempt is not lost.
                    ApplicationController.isTouchForCustomLengthScreen = true
                    ApplicationController.isFirstTimeFitFill = true
                }
            }

            override fun onTouchPerform() {
                // Enables the clipping and overlay changes made by the gesture callbacks for the
                // rest of this touch.
                isFirstTimeOpacityMode = true
            }

            override fun onTouchRelease() {
                // Clipping is restored before the gate is closed; in the reverse order
                // setClipChildren would skip the change.
                setClipChildren(true)
                isFirstTimeOpacityMode = false
            }
        }
    /**
     * Makes the layout reload in onDoubleTab happen only on the first double tap of this fragment
     * instance.
     */
    private var oneTimeTouchEvent = true

    // 1 captures the pre-cut preview bitmaps, 2 loads the stickers, 3 locks touch on the image, 4 shows the sticker outlines
    private var handler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        val activity = activity
        // Messages that arrive after the fragment has lost its activity are dropped, because every
        // branch touches views or the host.
        if (activity != null) {
            // Pre-cut capture: first the container is drawn with the sticker outlines visible into
            // finalPreviewViewBitmap, then the outlines are hidden and it is drawn again into
            // finalViewBitmap. The host is then told to send the final sticker, and message 4
            // shows the outlines again 100 ms later. If StickersMatrix has no instance, both
            // bitmaps are discarded.
            if (msg.what == 1) {
                // Removing pending copies of the same message keeps a burst of posts from running
                // the capture more than once.
                handler.removeMessages(1)
                val bitmapPreviewView: Bitmap = ImageUtil.loadBitmapFromView(previewPrecutView as View)
                val stickersMatrix = StickersMatrix.getInstance()
                stickersMatrix?.finalPreviewViewBitmap = bitmapPreviewView
                outlineBottomSticker!!.visibility = View.GONE
                outlineTopSticker!!.visibility = View.GONE
                previewPrecutView!!.invalidate()
                previewPrecutView!!.requestLayout()
                // Taken straight after hiding the outlines in this same callback, so this bitmap
                // is meant to be the one without outlines; the host reads it in
                // sendFinalBitmapSticker.
                val finalBitmapForPrecut: Bitmap = ImageUtil.loadBitmapFromView(previewPrecutView as View)
                val stickersMatrix1 = StickersMatrix.getInstance()
                stickersMatrix1?.finalViewBitmap = finalBitmapForPrecut
                (getActivity() as CustomRulerCanvasActivity).sendFinalBitmapSticker()
                handler.sendEmptyMessageDelayed(4, 100)
            } else if (msg.what == 2) {
                // Message 2 is posted 200 ms after onResume in the pre-cut flow; the sticker load
                // it starts then posts message 1.
                handler.removeMessages(2)
                loadImageInBackgroundForPreCut()
            } else if (msg.what == 3) {
                handler.removeMessages(3)
                interactiveImageViewContainer!!.isFocusable = true
                interactiveImageViewContainer!!.isFocusableInTouchMode = true
                interactiveImageViewContainer!!.setOnTouchListener { v, event -> true }
                interactiveImageView!!.isFocusable = false
                interactiveImageView!!.isFocusableInTouchMode = false
                interactiveImageView!!.setOnTouchListener { v, event -> true }
            } else if (msg.what == 4) {
                outlineBottomSticker!!.visibility = View.VISIBLE
                outlineTopSticker!!.visibility = View.VISIBLE
            }
        }
        // Returning true tells the Looper the message was handled.
        true
    })

    // 4 re-applies fit/fill, 5 reveals the image, 6 enables the opacity mode
    private val fitFillHandler = Handler(Looper.myLooper()!!, Handler.Callback { msg ->
        when (msg.what) {
            // Reveals the views that onCreateView hid; it is posted 1000 ms after the view is
            // created so the first placement of the image is not seen.
            5 -> {
                interactiveImageView!!.visibility = View.VISIBLE
                canvasDraggingContainer!!.visibility = View.VISIBLE
                interactiveImageView!!.invalidate()
                interactiveImageView!!.forceLayout()
            }
            // Posted 2000 ms after view creation, so gestures after that point change clipping and
            // the overlays even before onTouchPerform.
            6 -> {
                isFirstTimeOpacityMode = true
            }
            // Posted 10 ms after refreshCustomImageLayout succeeds; the safe cast yields null once
            // the fragment has lost its activity, so nothing is called then.
            4 -> {
                val activity = activity as CustomRulerCanvasActivity?
                activity?.handleFitFillClickCenter() // none once the screen has gone before its picture loaded
            }
        }
        true
    })

    /**
     * Each view is checked because this can be called before onCreateView has found the views.
     */
    override fun hideAllButtons() {
        if (editButton != null) {
            editButton!!.visibility = View.INVISIBLE
        }
        if (picNotSelected != null) {
            picNotSelected!!.visibility = View.INVISIBLE
        }
        if (picSelected != null) {
            picSelected!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Called from updateClickListeners and for marked images; the button ends GONE with the full
     * opacity and clickability that disableEditButton had taken away.
     */
    override fun showEditButton() {
        if (editButton != null) {
            editButton!!.visibility = View.GONE
            editButton!!.alpha = alphaOpaque
            editButton!!.isClickable = true
        }
    }

    override fun hideEditButton() {
        if (editButton != null) {
            editButton!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Used for unmarked images: the button stays visible at 0.4 alpha and ignores clicks.
     */
    override fun disableEditButton() {
        if (editButton != null) {
            editButton!!.visibility = View.VISIBLE
            editButton!!.alpha = alphaFade
            editButton!!.isClickable = false
        }
    }

    /**
     * Resizes only the image container; updateHW also resizes the drag container to match.
     */
    override fun updateHWNew(layoutWidth: Int, layoutHeight: Int) {
        val layoutParamsOrigin = interactiveImageViewContainer!!.layoutParams
        layoutParamsOrigin.height = layoutHeight
        layoutParamsOrigin.width = layoutWidth
        interactiveImageViewContainer!!.layoutParams = layoutParamsOrigin
    }

    /**
     * Reloads the current preview image into the image view through ImagePreviewUtil, passing
     * 1000. On success any pending fitFillHandler message 4 is replaced by a new one 10 ms later
     * so the host centers the image once. Load errors are ignored here.
     */
    override fun refreshCustomImageLayout() {
        ImagePreviewUtil.loadImageDataCustomImageLayout(context,
            currentPreviewImage,
            interactiveImageView, 1000,
            object : Callback {
                override fun onSuccess() {
                    if (fitFillHandler != null) {
                        fitFillHandler!!.removeMessages(4)
                        fitFillHandler!!.sendEmptyMessageDelayed(4, 10)
                    }
                }

                override fun onError(e: Exception) {}
            })
    }

    /**
     * Both containers get the same size so the drag handles stay on the edges of the canvas.
     */
    override fun updateHW(layoutWidth: Int, layoutHeight: Int) {
        val layoutParamsOrigin = interactiveImageViewContainer!!.layoutParams
        layoutParamsOrigin.height = layoutHeight
        layoutParamsOrigin.width = layoutWidth
        interactiveImageViewContainer!!.layoutParams = layoutParamsOrigin

        val layoutParams = canvasDraggingContainer!!.layoutParams
        layoutParams.height = layoutHeight
        layoutParams.width = layoutWidth
        canvasDraggingContainer!!.layoutParams = layoutParams

    }

    /**
     * Sets the same "w:h" ratio on both containers; Locale.US keeps the digits ASCII, so 600 and
     * 900 become "600:900". The blur strips are then resized and the size is stored in
     * ApplicationController. Before the views exist the call does nothing.
     */
    override fun updatePreviewRatio(width: Int, height: Int) {
        if (interactiveImageViewContainer != null) {
            var layoutParamsOrigin = interactiveImageViewContainer!!.layoutParams
            (layoutParamsOrigin as ConstraintLayout.LayoutParams).dimensionRatio = String.format(Locale.US, "%d:%d", width, height)
            interactiveImageViewContainer!!.layoutParams = layoutParamsOrigin

            var layoutParams = canvasDraggingContainer!!.layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = String.format(Locale.US, "%d:%d", width, height)
            canvasDraggingContainer!!.layoutParams = layoutParams

            // Uses the drag container's current top and left offsets, which still come from the
            // layout before the change requested below.
            setPortraitViewHW()
            interactiveImageView!!.invalidate()
            interactiveImageView!!.requestLayout()
            interactiveImageViewContainer!!.invalidate()
            interactiveImageViewContainer!!.requestLayout()
            // Must be stored before blueCornerTouchListener, which seeds the drag size from these
            // two fields.
            ApplicationController.canvasWidth = width
            ApplicationController.canvasHeight = height
            blueCornerTouchListener()
        }
    }


    /**
     * Arguments take priority over saved state. Saved state is read only when there are no
     * arguments. With neither, the load-error path runs at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            fillData(requireArguments())
        } else if (savedInstanceState != null) {
            fillData(savedInstanceState)
        } else {
            if (imageLoadCallback == null) {
                throw IllegalArgumentException("Fragment has no required data to load.")
            }
            Log.e(TAG, "This fragment can't be created properly because mandatory data are missing.")
            imageLoadCallback.onError(Exception())
        }

        // Be sure that the parent that created this fragment implements the
        // correct listener or this will crash.
        listener = WeakReference(activity as PreviewFragment.OnInteractionListener?)
    }

    /**
     * Reads the four keys written by newInstance; the photo-ID index stays in the arguments and is
     * read by isPhotoIDPreview.
     */
    private fun fillData(bundle: Bundle) {
        imageData = bundle.getParcelable(imgData)
        isSingleImage = bundle.getBoolean(singleImg)
        position = bundle.getInt(POSITION)
        // Missing keys give false, so a bundle without this key leaves transformations enabled.
        disableTransformations = bundle.getBoolean(disableTransformation, false)
    }

    /**
     * Writes three of the keys fillData reads; disableTransformation is not written, so restoring
     * from this bundle alone reads it as false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(imgData, imageData)
        outState.putInt(POSITION, position)
        outState.putBoolean(singleImg, isSingleImage)
        super.onSaveInstanceState(outState)
    }

    /**
     * initView must run first, because every following step dereferences the views it finds.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The returned view is inflated without attaching it to the container; the fragment
        // manager attaches it.
        val previewView: View =
            inflater.inflate(R.layout.fragment_interactive_image_csdk, container, false)
        initView(previewView)
        loadingImageSpinner!!.visibility = View.GONE
        noConnectionBundle!!.visibility = View.GONE
        interactiveImageView!!.setBasicInteraction(!isSingleImage)
        // Starts the canvas at the NONE paper size; this also seeds ApplicationController's canvas
        // size and the drag handlers.
        updatePreviewRatio(PhotoIDUtils.PaperSizeMM.NONE.width, PhotoIDUtils.PaperSizeMM.NONE.height)

        // Consumes every touch until the image has loaded; handleImageLoadedSuccess replaces this
        // listener.
        interactiveImageView!!.setOnTouchListener { v, event -> true }
        // Gestures are wired for still images and for photo-ID previews, and left unwired for
        // other videos.
        if (!imageData!!.isVideo || isPhotoIDPreview) {
            interactiveImageView!!.setListener(interactiveImageViewInteractedListener)
        }
        if (isSingleImage) {
            picNotSelected!!.visibility = View.GONE
            picSelected!!.visibility = View.GONE
        } else {
            picNotSelected!!.visibility = View.VISIBLE
            picSelected!!.visibility = View.VISIBLE
        }
        // Registered before the view model exists; this is fine because the listener only fires
        // after the next layout pass, when viewModel has been set.
        addLayoutListener()
        // Scoped to this fragment, so the view model and its transformation survive a
        // configuration change.
        viewModel = ViewModelProvider(this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))[DefaultPreviewFragmentViewModel::class.java]
        // The transformation is reset only on a fresh start, so a recreated view keeps the user's
        // pan, zoom and rotation.
        if (savedInstanceState == null) {
            viewModel!!.resetTransformation()
        }
        // Measurement failures go to the host's onImageMeasureFail; the observer uses the activity
        // as its lifecycle owner.
        viewModel!!.hasWorkException().observe(context as FragmentActivity,
            Observer { exception -> if (exception != null) listener!!.get()?.onImageMeasureFail(exception) })
        blueCornerTouchListener()
        Log.i("getCanvasRatio",""+imageData!!.canvasRatio)
        // Hidden here and revealed by fitFillHandler message 5; message 6 opens the opacity gate a
        // second later.
        interactiveImageView!!.visibility = View.INVISIBLE
        canvasDraggingContainer!!.visibility = View.INVISIBLE
        // Pending reveal messages from an earlier view are cleared so the two new delays start
        // from now.
        if (fitFillHandler != null) {
            fitFillHandler!!.removeMessages(5)
            fitFillHandler!!.removeMessages(6)
        }
        fitFillHandler!!.sendEmptyMessageDelayed(5, 1000)
        fitFillHandler!!.sendEmptyMessageDelayed(6, 2000)
        return previewView
    }

    /**
     * The three explicit casts throw if the layout's view types change; the other assignments take
     * their types from the fields.
     */
    private fun initView(previewView: View?) {
        topHorizontalLine = previewView!!.findViewById(R.id.rlTopHorizontalLine)
        bottomHorizontalLine = previewView.findViewById(R.id.rlBottomHorizontalLine)
        startVerticalLine = previewView.findViewById(R.id.rlStartVerticalLine)
        endVerticalLine = previewView.findViewById(R.id.rlEndVerticalLine)
        canvasDraggingContainer = previewView.findViewById(R.id.rlcanvasDraggingContainer)
        leftTopCorner = previewView.findViewById(R.id.imgLeftTopCorner)
        leftBottomCorner = previewView.findViewById(R.id.imgLeftBottomCorner)
        rightBottomCorner = previewView.findViewById(R.id.imgRightBottomCorner)
        rightTopCorner = previewView.findViewById(R.id.imgRightTopCorner)
        blurDottedLandView = previewView.findViewById(R.id.llBlurDottedLandView)
        blurDottedPortView = previewView.findViewById(R.id.llBlurDottedPortView)
        landBottomBlur = previewView.findViewById(R.id.imgLandBottomBlur)
        landTopBlur = previewView.findViewById(R.id.imgLandTopBlur)
        landRightBlur = previewView.findViewById(R.id.llLandRightBlur)
        landLeftBlur = previewView.findViewById(R.id.imgLandLeftBlur)
        pBottomBlur = previewView.findViewById(R.id.imgPBottomBlur)
        pTopBlur = previewView.findViewById(R.id.imgPTopBlur)
        opacityPortraitView = previewView.findViewById(R.id.layoutOpacityPortraitView)
        opacityLandscapeView = previewView.findViewById(R.id.layoutOpacityLandscapeView)
        outlineTopSticker = previewView.findViewById(R.id.viewOutlineTopSticker)
        outlineBottomSticker = previewView.findViewById(R.id.viewOutlineBottomSticker)
        previewPrecutView = previewView.findViewById(R.id.clPreviewStickersParentView)
        mInteractiveBottomImageview = previewView.findViewById<RoundedImageView>(R.id.rivInteractiveBottom)
        mInteractiveTopImageview = previewView.findViewById<RoundedImageView>(R.id.rivInteractiveTop)
        picNotSelected = previewView.findViewById(R.id.tvNottvSelected)
        picSelected = previewView.findViewById(R.id.tvSelected)
        noConnectionBundle = previewView.findViewById(R.id.llNoConnection)
        // Its first global layout starts the image load through addLayoutListener.
        imageContainer = previewView.findViewById<View>(R.id.clSinglePreviewContainer) as ConstraintLayout
        interactiveImageViewContainer =
            previewView.findViewById<View>(R.id.llInteractiveImageViewContainer) as LinearLayout
        interactiveImageView = previewView.findViewById<View>(R.id.interactiveImageView) as InteractiveImageView
        editButton = previewView.findViewById(R.id.ibPreviewTextEdit)
        loadingImageSpinner = previewView.findViewById(R.id.pbLoadingImageSpinner)
    }

    /**
     * Only logs.
     */
    override fun selectPhoto(select: Boolean) {
        Log.e("", "")
    }

    /**
     * Each resume refreshes the badges from the image's marked state, rebinds tile clicks, and
     * picks the pre-cut presentation. The position-fix flag is enabled here and disabled again in
     * onDestroyView.
     */
    override fun onResume() {
        super.onResume()
        loadingImageSpinner!!.visibility = View.GONE
        setupPreviewFragmentButtons(currentPreviewImage.isMarked)
        updateClickListeners()
        showEditPhotoTooltip()
        showFitPhotoTooltip()
        populatePreCutFlow()
        interactiveImageView!!.shouldEntertainPositionFixOnSizeChange = true
    }

    /**
     * Clears the edit button's click listener while the fragment is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        editButton!!.setOnClickListener(null)
    }

    /**
     * Recycles the image view's bitmap and removes pending handler messages 1 to 3.
     */
    override fun onDestroy() {
        super.onDestroy()
        imageViewCleanUp()
        handlerCleanUp()
    }

    /**
     * The flag is turned off before the view is torn down.
     */
    override fun onDestroyView() {
        interactiveImageView!!.shouldEntertainPositionFixOnSizeChange = false
        super.onDestroyView()
        handlerCleanUp()
    }

    /**
     * Once the image is ready, the touch listener returns true, and so consumes the event, only
     * when transformations are disabled or the item is a video; otherwise the view receives
     * gestures. Square images and disabled transformations get an initial fit or fill. In the
     * pre-cut reload flow, message 3 locks touch 100 ms later.
     */
    fun handleImageLoadedSuccess() {
        loadingImageSpinner!!.visibility = View.GONE
        interactiveImageView!!.setOnTouchListener { v, event ->
            disableTransformations || imageData!!.isVideo
        }
        if (interactiveImageView!!.isSquare || disableTransformations) {
            interactiveImageView!!.fitOrFill()
        }
        noConnectionBundle!!.visibility = View.GONE
        setupPreviewFragmentButtons(currentPreviewImage.isMarked)
        val activity = requireActivity() as CustomRulerCanvasActivity
        if (activity.isFromPreCutReloadFlow()) {
            handler.sendEmptyMessageDelayed(3, 100)
        }
    }

    /**
     * Tries one direct load from the stored URI without Picasso. If that succeeds, the square fit
     * is applied and the spinner is hidden. Without a URI, or if that load also fails, the
     * no-connection message is shown.
     */
    private fun handleImageLoadedError() {
        Log.e("SPROCKET_LOG", "Failed to download or load image on Picasso.")
        if (imageData != null && imageData!!.imageUri != null) {
            if (ImageUtil.loadWithoutPicaso(context, Uri.parse(imageData!!.imageUri),
                    interactiveImageView)
            ) {
                if (interactiveImageView!!.isSquare) {
                    interactiveImageView!!.fitOrFill()
                }
                loadingImageSpinner!!.visibility = View.GONE
                return
            }
        }
        Log.d("SPROCKET_LOG", "onError: FAILED TO LOAD IMAGE AT ALL")
        showNoConnectionErrorMessage()
    }

    /**
     * Rebinds a click handler on every tile square and then resets the edit button through
     * showEditButton.
     */
    private fun updateClickListeners() {
        for (i in fourTileSquares.indices) {
            val v = fourTileSquares[i]
            v.setOnClickListener { v -> fourTileItemSelected(v) }
        }
        for (i in nineTileSquares.indices) {
            val v = nineTileSquares[i]
            v.setOnClickListener { v -> nineTileItemSelected(v) }
        }
        showEditButton()
    }

    /**
     * Tapping an unselected tile sets its bit and shows the selected icon. Tapping a selected tile
     * clears its bit only if another bit is still set, so the last selected tile stays selected:
     * with mask 0b1, tapping tile 0 gives 0b1 and ~1 = 0, so nothing changes.
     */
    private fun nineTileItemSelected(v: View) {
        for (i in nineTileSquares.indices) {
            val iv = nineTileSquares[i]
            if (iv === v) {
                // `and` binds tighter than `==` in Kotlin, so this tests the tile's own bit.
                if (nineTileMask and (1 shl i) == 0) {
                    iv.setImageResource(R.drawable.ic_tile_selected)
                    nineTileMask = nineTileMask or (1 shl i)
                } else {
                    // Compares the mask with this tile's bit removed against zero, so it is true
                    // only while another tile remains selected.
                    if (nineTileMask and (1 shl i).inv() != 0) {
                        nineTileMask = nineTileMask and (1 shl i).inv()
                    }
                }
            }
        }
    }

    /**
     * Same toggle as nineTileItemSelected, applied to the four-tile mask.
     */
    private fun fourTileItemSelected(v: View) {
        for (i in fourTileSquares.indices) {
            val view = fourTileSquares[i]
            if (view === v) {
                if (fourTileMask and (1 shl i) == 0) {
                    view.setImageResource(R.drawable.ic_tile_selected)
                    fourTileMask = fourTileMask or (1 shl i)
                } else {
                    if (fourTileMask and (1 shl i).inv() != 0) {
                        fourTileMask = fourTileMask and (1 shl i).inv()
                    }
                }
            }
        }
    }

    /**
     * Assumes the drawable is a BitmapDrawable, and the cast throws otherwise; the image view must
     * not draw this bitmap again after it is recycled.
     */
    private fun imageViewCleanUp() {
        if (interactiveImageView != null) {
            if (interactiveImageView!!.drawable != null && (interactiveImageView!!.drawable as BitmapDrawable).bitmap != null) {
                (interactiveImageView!!.drawable as BitmapDrawable).bitmap.recycle()
            }
        }
    }

    /**
     * Replaces the spinner with the no-connection message and hides both selection badges.
     */
    private fun showNoConnectionErrorMessage() {
        loadingImageSpinner!!.visibility = View.GONE
        noConnectionBundle!!.visibility = View.VISIBLE
        picSelected!!.visibility = View.GONE
        picNotSelected!!.visibility = View.GONE
    }

    /**
     * Changes only the URI stored in imageData; nothing is reloaded here.
     */
    override fun setImageUri(imageUri: Uri) {
        if (imageData != null) {
            imageData!!.imageUri = imageUri.toString()
        }
    }

    /**
     * True for both four-tile and nine-tile modes.
     */
    override fun hasTiles(): Boolean {
        return !isTileModeNone
    }

    override val isTileModeNone: Boolean
        get() = tileMode == PreviewFragment.TileMode.NONE
    override val isTileModeFour: Boolean
        get() = tileMode == PreviewFragment.TileMode.FOUR
    override val isTileModeNine: Boolean
        get() = tileMode == PreviewFragment.TileMode.NINE

    /**
     * Shifts bind tighter than `and`, so for tileNum 2 and mask 0xF this is (4 and 15) = 4 > 0,
     * which is true. With tile mode NONE every tile reads as unselected.
     */
    override fun isTileSelected(tileNum: Int): Boolean {
        return if (tileMode == PreviewFragment.TileMode.FOUR) {
            1 shl tileNum and fourTileMask > 0
        } else tileMode == PreviewFragment.TileMode.NINE && 1 shl tileNum and nineTileMask > 0
    }

    /**
     * The pre-cut flow is skipped because populatePreCutFlow loads the sticker bitmaps instead of
     * the main image.
     */
    override fun loadImage() {
        if (activity == null) return

        val activity = requireActivity() as CustomRulerCanvasActivity

        if (!activity.isFromPreCutFlow()) {
            loadingImageSpinner!!.bringToFront()
            loadingImageSpinner!!.visibility = View.VISIBLE
            loadImageInBackground()
        }
    }

    /**
     * Centers the view and blocks touch until the load finishes, then clears any earlier photo-ID
     * warning on the host. A photo-ID preview with valid maker notes is rebuilt through
     * generatePhotoID; everything else loads normally with imageLoadCallback.
     */
    override fun loadImageInBackground() {
        if (activity == null) {
            return
        }
        interactiveImageView!!.center()

        interactiveImageView!!.setOnTouchListener { v, event -> true }

        val activity =   requireActivity() as CustomRulerCanvasActivity

        val currentPreviewImage: PreviewImage? = this.currentPreviewImage
        // currentPreviewImage throws when the controller has no image at this position, so the
        // `!!` here does not run on a missing image.
        val makerNotes: MakerNotes? = ImagePreviewUtil.getPhotoMakerNotes(currentPreviewImage!!)
        listener!!.get()!!.hideCannotFitPhotoIDMessage()
        if (isPhotoIDPreview && PhotoIDUtils.hasValidMakerNotesForPhotoID(makerNotes)) {
            generatePhotoID(currentPreviewImage, makerNotes!!)
        } else {
            ImagePreviewUtil.loadImageData(context,
                currentPreviewImage,
                interactiveImageView,
                imageLoadCallback)
        }
    }

    /**
     * Decodes the source image and scales it to the printer paper resolution described by the
     * maker notes. It then builds the print-ready bitmap, writes it into the image data, stores a
     * copy beside the source, and loads that copy. Any exception reports the maker-note size to
     * the host and loads the unchanged image instead.
     */
    private fun generatePhotoID(currentPreviewImage: PreviewImage, makerNotes: MakerNotes) {
        val activity = activity
        if (activity == null) {
            return
        }
        try {
            val imageData = currentPreviewImage.imageData
            val imageUri = Uri.parse(imageData!!.imageUri)
            // The stream can be null; decodeStream then has no data and returns null, which makes
            // the later PhotoIDUtils call fail into the catch block.
            val inputStream: InputStream? = activity.contentResolver.openInputStream(imageUri)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()
            val photoID = PhotoIDUtils
                .resizePhotoToPrinterPaperResolution(bitmap, makerNotes, paperSize)
            val printready = PhotoIDUtils.makeBitmapForPhotoID(photoID, makerNotes, paperSize)
            ImagePreviewUtil.writeBitmap(requireActivity() as ContextWrapper, printready, imageData)
            val bSaveCamPhotoInGallery =
                StoreUtil.getValue("saveCameraPhotoAutomatically",
                    false,
                    context)
            val imageFile = File(imageUri.path!!)
            // The copy keeps the source folder and adds a prefix, so /pics/a.jpg is stored as
            // /pics/PHOTO-ID-a.jpg.
            val photoIDFile = File(imageFile.parent, "PHOTO-ID-" + imageFile.name)
            val photoIDImageFile: File? = ImageFileUtil.storeImage(requireContext(),
                printready,
                photoIDFile,
                bSaveCamPhotoInGallery)
            // A copy of the image data is loaded, so the entry held by PreviewImageController is
            // not pointed at the new file.
            val photoIDImageData = ImageData(imageData)
            val photoPreviewImage = PreviewImage(photoIDImageData,
                currentPreviewImage.isMarked,
                currentPreviewImage.isEdited)
            photoPreviewImage.uri = Uri.fromFile(photoIDImageFile).toString()
            // Only the resized intermediate is recycled; printready stays alive because it was
            // written into the image data.
            photoID.recycle()
            ImagePreviewUtil.loadImageData(context,
                photoPreviewImage, interactiveImageView, imageLoadCallback)
        } catch (e: Exception) {
            val formattedMeasurement: String
            // The measurement shown follows the app locale: US locale gives inches with trailing
            // zeros removed, otherwise whole millimetres, so 40 and 50 become "40 x 50 mm".
            formattedMeasurement = if (LanguageUtils.isAppUsingUsLocale(resources)) {
                java.lang.String.format(Locale.getDefault(), "%s x %s in",
                    NumberUtil.removeTrailingZeros(makerNotes.widthInInch),
                    NumberUtil.removeTrailingZeros(makerNotes.heightInInch))
            } else {
                java.lang.String.format(Locale.getDefault(), "%d x %d mm",
                    makerNotes.widthInMM, makerNotes.heightInMM)
            }
            listener!!.get()!!.onCannotFitPhotoID(formattedMeasurement)
            ImagePreviewUtil.loadImageData(context,
                currentPreviewImage, interactiveImageView, imageLoadCallback)
        }
    }

    /**
     * Shows the image's 1-based selection order on the selected badge.
     */
    private fun updatePhotoMarkedNumber() {
        if (imageData != null) {
            picSelected!!.text = imageData!!.selectionIndex.toString()
        }
    }

    /**
     * Multi-image previews have three states. Collage mode hides the edit button, shows the
     * original index and stays opaque. A marked image shows its selection number and the edit
     * button at full opacity. An unmarked image shows an empty badge and is faded to 0.4 with a
     * disabled edit button. Single images only hide the edit button when the host's camera source
     * is photo ID.
     */
    override fun setupPreviewFragmentButtons(isSelected: Boolean) {
        if (!isSingleImage && picSelected != null && picNotSelected != null && interactiveImageView != null) {
            val activity = requireActivity() as CustomRulerCanvasActivity
            if (activity.isMenuCollageSelected()) {
                hideEditButton()
                picSelected!!.visibility = View.GONE
                picNotSelected!!.visibility = View.VISIBLE
                picNotSelected!!.setOnClickListener(null)
                picNotSelected!!.text = imageData!!.originalIndex.toString()
                interactiveImageView!!.alpha = alphaOpaque
            } else if (isSelected) {
                updatePhotoMarkedNumber()
                showEditButton()
                picSelected!!.visibility = View.VISIBLE
                picNotSelected!!.visibility = View.GONE
                interactiveImageView!!.alpha = alphaOpaque
            } else {
                disableEditButton()
                picSelected!!.visibility = View.GONE
                picNotSelected!!.text = ""
                picNotSelected!!.visibility = View.VISIBLE
                interactiveImageView!!.alpha = alphaFade
            }
        } else if (activity != null && (activity as CustomRulerCanvasActivity).presenter != null) {
            if ((activity as CustomRulerCanvasActivity).presenter!!.cameraSource == CameraSource.PHOTO_ID) {
                hideEditButton()
            }
        }
    }

    /**
     * A one-shot listener: it removes itself on the first layout and starts the load, so the view
     * has a real size for measuring. Photo-ID previews are not loaded from here.
     */
    private fun addLayoutListener() {
        if (isPhotoIDPreview) return

        imageContainer!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                imageContainer!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                loadImage()
            }
        })
    }

    /**
     * Resolved on every access, so it reflects the controller's current entry at this position; a
     * missing entry throws IllegalStateException.
     */
    private val currentPreviewImage: PreviewImage
        get() {
            val index = position
            return PreviewImageController.getInstance().get(index)
                ?: throw IllegalStateException("PreviewImageController instance is null or the image at position is not available.")
        }

    /**
     * Logs when read before the view has been found, and returns null in that case.
     */
    override val imageViewSource: ImageViewSource? get() {
        if (interactiveImageView == null) {
            Log.e("SPROCKET_LOG", "PreviewFragment:getImageViewSource:478 imageContainer : " + imageContainer)
        }
        return interactiveImageView
    }

    /**
     * The surface callbacks only log or do nothing; returning false from onSurfaceTextureDestroyed
     * leaves releasing the texture to its owner.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.e("", "")
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Log.e("", "")
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    /**
     * Videos are skipped; still images are redrawn through the photo-ID or view-model path.
     */
    override fun drawBitmap() {
        if (imageData != null && !imageData!!.isVideo) {
            drawImageBitmap()
        }
    }

    /**
     * A photo-ID preview is rebuilt from its maker notes, which must exist for the `!!`; other
     * images are drawn by the view model into imageData.
     */
    private fun drawImageBitmap() {
        if (isPhotoIDPreview) {
            val preview = currentPreviewImage
            val makerNotes: MakerNotes = ImagePreviewUtil.getPhotoMakerNotes(preview)!!
            generatePhotoID(preview, makerNotes)
        } else {
            viewModel!!.drawTo(imageData!!)
        }
    }

    /**
     * Clears the cached transformed bitmap along with the view model's transformation, so later
     * readers do not use the old result.
     */
    override fun resetTransformation() {
        viewModel!!.resetTransformation()
        if (imageData!!.transformedBitmap != null) {
            imageData!!.transformedBitmap = null
        }
    }

    /**
     * Clipping is turned off before fitting so the image can show past the canvas. In the
     * selected-fragment mode the custom-length touch flag is cleared, which stops onDoubleTab from
     * applying another fit or fill.
     */
    override fun canvasImageFillfit(isPortrait: Boolean) {
        setClipChildren(false)
        if (ApplicationController.isDefaultPreviewFragmentedSelected) {
            ApplicationController.isTouchForCustomLengthScreen = false
            interactiveImageView!!.fitOrFillCanvasDoubleTap(isPortrait)
        } else {
            interactiveImageView!!.fitOrFillCanvas(isPortrait)
        }
    }

    override fun canvasAspectFill() {
        interactiveImageView!!.aspectFill()
    }

    override fun canvasImageSpringBack() {
        interactiveImageView!!.springBack()
    }

    /**
     * Closes the opacity gate first, so later gestures leave clipping and the overlays unchanged
     * until touch or message 6 opens it again.
     */
    override fun canvasImageFillfit(isPortrait: Boolean, setdoubletap: Boolean) {
        isFirstTimeOpacityMode = false
        interactiveImageView!!.fitOrFillCanvas(isPortrait, setdoubletap)
    }

    /**
     * newInstance always writes this key, and -1 means not a photo-ID preview; missing arguments
     * or a missing key count as -1.
     */
    val isPhotoIDPreview: Boolean
        get() {
            val args = arguments
            return (args?.getInt("cameraPhotoIdStateIndex", -1) ?: -1) != -1
        }

    /**
     * Reads the current view size; before layout this is 0 x 0.
     */
    val interactiveImageViewSize: Size
        get() {
            return Size(interactiveImageView!!.width, interactiveImageView!!.height)
        }

    /**
     * The pre-cut flow shows the sticker container instead of the image view and starts the
     * sticker load 200 ms later. The reload flow shows the image view, which message 3 will lock
     * after loading. Both hide the edit button; otherwise only the sticker container is hidden.
     */
    private fun populatePreCutFlow() {
        val activity = requireActivity() as CustomRulerCanvasActivity
        val fromPreCutFlow = activity.isFromPreCutFlow()
        val fromPreCutReloadFlow = activity.isFromPreCutReloadFlow()
        if (fromPreCutFlow) {
            previewPrecutView!!.visibility = View.VISIBLE
            interactiveImageView!!.visibility = View.GONE
            hideEditButton()
            handler.sendEmptyMessageDelayed(2, 200)
        } else if (fromPreCutReloadFlow) {
            previewPrecutView!!.visibility = View.GONE
            interactiveImageView!!.visibility = View.VISIBLE
            hideEditButton()
        } else {
            previewPrecutView!!.visibility = View.GONE
        }
    }

    /**
     * Clears the previous images, makes both sticker views consume every touch, and shows the top
     * and bottom bitmaps from StickersMatrix stretched to their bounds. The capture in message 1
     * runs 300 ms later, after these have been drawn.
     */
    fun loadImageInBackgroundForPreCut() {
        if (activity == null) return
        loadingImageSpinner!!.bringToFront()
        loadingImageSpinner!!.visibility = View.VISIBLE
        mInteractiveTopImageview!!.setImageResource(0)
        mInteractiveTopImageview!!.setBackgroundResource(0)
        mInteractiveBottomImageview!!.setImageResource(0)
        mInteractiveBottomImageview!!.setBackgroundResource(0)
        mInteractiveTopImageview!!.setOnTouchListener { v, event -> true }
        mInteractiveBottomImageview!!.setOnTouchListener { v, event -> true }
        mInteractiveTopImageview!!.setImageBitmap(StickersMatrix.getInstance()?.topStickerBitmap)
        mInteractiveBottomImageview!!.setImageBitmap(StickersMatrix.getInstance()?.bottomStickerBitmap)
        mInteractiveTopImageview!!.setScaleType(ImageView.ScaleType.FIT_XY)
        mInteractiveBottomImageview!!.setScaleType(ImageView.ScaleType.FIT_XY)
        handler.sendEmptyMessageDelayed(1, 300)
    }

    /**
     * Removes messages 1 to 3. A pending message 4 can still run, and the handler skips all work
     * once the fragment has no activity.
     */
    private fun handlerCleanUp() {
        if (handler != null) {
            handler.removeMessages(1)
            handler.removeMessages(2)
            handler.removeMessages(3)
        }
    }

    /**
     * Seeds the runtime size from ApplicationController and binds the handles for the current
     * orientation. In landscape, the vertical lines and corners change width: the left side
     * shrinks when moved right and the right side grows. In portrait, the top line and top corners
     * use the left listener and the bottom ones use the right listener, both changing height. The
     * other pair of lines is unbound.
     */
    private fun blueCornerTouchListener() {
        if (activity != null) {
            val isLandscape = (activity as CustomRulerCanvasActivity).isLandscapeDottedLine()
            runtimeLandscapeWidth = ApplicationController.canvasWidth
            runtimeLandscapeHeight = ApplicationController.canvasHeight
            runtimeHeight = runtimeLandscapeHeight
            runtimeWidth = runtimeLandscapeWidth
            if (isLandscape) {
                startVerticalLine!!.setOnTouchListener(OnLeftBottomTouchListener(
                    interactiveImageViewContainer))
                endVerticalLine!!.setOnTouchListener(OnRightBottomTouchListener(
                    interactiveImageViewContainer))
                leftTopCorner!!.setOnTouchListener(
                    OnLeftBottomTouchListener(interactiveImageViewContainer))
                leftBottomCorner!!.setOnTouchListener(
                    OnLeftBottomTouchListener(interactiveImageViewContainer))
                rightTopCorner!!.setOnTouchListener(OnRightBottomTouchListener(
                    interactiveImageViewContainer))
                rightBottomCorner!!.setOnTouchListener(OnRightBottomTouchListener(
                    interactiveImageViewContainer))
                topHorizontalLine!!.setOnTouchListener(null)
                bottomHorizontalLine!!.setOnTouchListener(null)
            } else {
                topHorizontalLine!!.setOnTouchListener(
                    OnLeftBottomTouchListener(interactiveImageViewContainer))
                bottomHorizontalLine!!.setOnTouchListener(OnRightBottomTouchListener(
                    interactiveImageViewContainer))
                leftTopCorner!!.setOnTouchListener(
                    OnLeftBottomTouchListener(interactiveImageViewContainer))
                rightTopCorner!!.setOnTouchListener(
                    OnLeftBottomTouchListener(interactiveImageViewContainer))
                leftBottomCorner!!.setOnTouchListener(OnRightBottomTouchListener(
                    interactiveImageViewContainer))
                rightBottomCorner!!.setOnTouchListener(OnRightBottomTouchListener(
                    interactiveImageViewContainer))
                startVerticalLine!!.setOnTouchListener(null)
                endVerticalLine!!.setOnTouchListener(null)
            }
        }
    }

    /**
     * Returns the smallest width allowed for a landscape drag, by display density: above 140 and
     * below 320 gives 240, 320 to 480 gives 210, above 480 gives 180, and anything else gives 0.
     * The branches run in order, so exactly 480 gives 210 and 440 also gives 210.
     */
    private fun getScreenSize(): Int {
        var density = 0
        var outMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android R the activity's display is used with real metrics; if it is null the
            // metrics stay at zero and the result is 0.
            requireActivity().display?.getRealMetrics(outMetrics)
        } else {
            val display = requireActivity().windowManager.defaultDisplay
            display.getMetrics(outMetrics)
        }
        Log.e("PT Test", "metrics.densityDpi :- " + outMetrics.densityDpi)

        if (outMetrics.densityDpi > 140 && outMetrics.densityDpi < 320) {
            density = 240
        } else if (outMetrics.densityDpi >= 320 && outMetrics.densityDpi <= 480) {
            density = 210
        } else if (outMetrics.densityDpi >= 480) {
            density = 180
        } else {
            density = 0
        }
        return density
    }

    /**
     * Drag handler for the growing side. Each move is measured from the touch-down point, and a
     * step is applied only when that offset differs from the last applied one by more than
     * maxDistanceTouch. The sign of the whole offset, not of the latest motion, picks the
     * direction: with the finger 50 px right of where it went down, every qualifying move adds 30.
     */
    inner class OnRightBottomTouchListener(private val container: LinearLayout?) :
        View.OnTouchListener {
        private var originX = 0f
        private var originY = 0f
        private var lastXValue = 0f
        private var lastYValue = 0f
        private var originWidth = 0
        private var originHeight = 0
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Stops parent views such as scroll containers from taking over the drag.
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    originX = event.rawX
                    originY = event.rawY
                    originWidth = container!!.measuredWidth
                    originHeight = container!!.measuredHeight
                    return true
                }
                MotionEvent.ACTION_CANCEL -> return true
                MotionEvent.ACTION_UP -> {
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    ApplicationController.isRotate = true
                    val xMove = event.rawX - originX
                    val yMove = event.rawY - originY
                    // Moves within the threshold of the touch-down point are not consumed, so a
                    // tap does not resize.
                    if (Math.abs(xMove) < maxDistanceTouch && Math.abs(yMove) < maxDistanceTouch) {
                        return false
                    }
                    // Landscape changes width and keeps a fixed 600 for the height term; portrait
                    // changes height with a fixed 600 width term.
                    if ((activity as CustomRulerCanvasActivity).isLandscapeDottedLine()) {
                        val xSumDistance = Math.abs(xMove - lastXValue).toInt()
                        if (!(lastXValue == xMove) && xSumDistance > maxDistanceTouch) {
                            // The height is reset to the container's measured height from
                            // touch-down; the landscape step below does not use it.
                            runtimeHeight = originHeight
                            runtimeWidth = if (xMove < 0) {
                                (runtimeWidth.toDouble() - onePixelValue).toInt()
                            } else {
                                (runtimeWidth.toDouble() + onePixelValue).toInt()
                            }

                            lastXValue = xMove
                            draggingRightLandProcess(runtimeWidth.toFloat(), 600)
                        }
                    } else {
                        val ySumDistance = Math.abs(yMove - lastYValue).toInt()
                        if (!(lastYValue == yMove) && ySumDistance > maxDistanceTouch) {
                            runtimeHeight = if (yMove < 0) {
                                (runtimeHeight.toDouble() - onePixelValue).toInt()
                            } else {
                                (runtimeHeight.toDouble() + onePixelValue).toInt()
                            }

                            lastYValue = yMove
                            draggingRightPortProcess(600, runtimeHeight.toFloat())
                        }
                    }
                    return true
                }
            }
            return false
        }
    }

    /**
     * Mirror of the right-edge listener. A negative offset grows the size and a positive one
     * shrinks it, so dragging the left edge left widens the canvas. This listener has no
     * small-move check near the touch-down point and returns false on cancel.
     */
    inner class OnLeftBottomTouchListener(private val container: LinearLayout?) :
        View.OnTouchListener {
        private var originX = 0f
        private var originY = 0f
        private var lastXValue = 0f
        private var lastYValue = 0f
        private var originWidth = 0
        private var originHeight = 0
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    originX = event.rawX
                    originY = event.rawY
                    originWidth = container!!.measuredWidth
                    originHeight = container!!.measuredHeight
                    return true
                }
                MotionEvent.ACTION_CANCEL -> {}
                MotionEvent.ACTION_UP -> {
                    ApplicationController.isTouchForCustomLengthScreen
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    ApplicationController.isRotate = true
                    val xMove = event.rawX - originX
                    val yMove = event.rawY - originY
                    if ((activity as CustomRulerCanvasActivity).isLandscapeDottedLine()) {
                        val xSumDistance = Math.abs(xMove - lastXValue).toInt()
                        if (!(lastXValue == xMove) && xSumDistance > maxDistanceTouch) {
                            runtimeWidth = if (xMove < 0) {
                                (runtimeWidth.toDouble() + onePixelValue).toInt()
                            } else {
                                (runtimeWidth.toDouble() - onePixelValue).toInt()
                            }
                            lastXValue = xMove
                            draggingRightLandProcess(runtimeWidth.toFloat(), 600)
                        }
                    } else {
                        val ySumDistance = Math.abs(yMove - lastYValue).toInt()
                        if (!(lastYValue == yMove) && ySumDistance > maxDistanceTouch) {
                            runtimeHeight = if (yMove < 0) {
                                (runtimeHeight.toDouble() + onePixelValue).toInt()
                            } else {
                                (runtimeHeight.toDouble() - onePixelValue).toInt()
                            }
                            lastYValue = yMove
                            draggingRightPortProcess(600, runtimeHeight.toFloat())
                        }
                    }
                    return true
                }
            }
            return false
        }
    }

    /**
     * Clamps the width between getScreenSize() and 2700 and schedules the layout change on a new
     * handler. The seek bar gets width / 300 with one decimal. Below 1 the value is lowered by 0.2
     * and floored at 0.5: 240 gives 0.8, then 0.6, and canvasWidth is stored as 180. A width of
     * 900 gives 3.0, and canvasWidth is stored as 900.
     */
    private fun draggingRightLandProcess(width: Float, height: Int) {
        var finalWidth = width
        val densityDpiValue = getScreenSize()
        Log.e("PT Test", "screenSize :- $densityDpiValue")

        if (finalWidth > 2700f) finalWidth =
            2700f else if (finalWidth < densityDpiValue) finalWidth =
            densityDpiValue.toFloat()
        Log.e("PT Test", "finalWidth :- $finalWidth")
        val finalWidthTemp = finalWidth
        draggingLayoutHandler =
            Handler(Looper.getMainLooper(), Handler.Callback { msg: Message ->
                if (msg.what == 1) {
                    draggingLayoutHandler!!.removeMessages(1)
                    // Each 300 layout units is one step of the seek bar value.
                    var seekbarRange = (finalWidthTemp / 300f).toDouble()
                    // The US symbols keep the decimal separator a dot so toFloat can parse the
                    // text; the pattern allows an empty integer part, so 0.6 formats as ".6".
                    val decimalFormat = DecimalFormat("#.0", DecimalFormatSymbols(Locale.US))
                    if (seekbarRange < 1) {
                        Log.e("PT Test", "seekbarRange :- $seekbarRange")
                        Log.e("PT Test",
                            "LessThen .5 mm :- " + ApplicationController.manageCanvasAndRurallessThen2InchForPoint5)
                        // The controller value cancels out, so this equals seekbarRange minus 0.2.
                        seekbarRange = seekbarRange + ApplicationController.manageCanvasAndRurallessThen2InchForPoint5 -
                                (ApplicationController.manageCanvasAndRurallessThen2InchForPoint5 + 0.2)
                        if (seekbarRange < 0.5) seekbarRange = 0.5
                        Log.e("PT Test", "seekbarRange After:- $seekbarRange")
                    }
                    (activity as CustomRulerCanvasActivity?)!!.setSeekBar(decimalFormat.format(seekbarRange).toFloat())
                    try {
                        var layoutParamsOrigin = interactiveImageViewContainer!!.layoutParams
                        (layoutParamsOrigin as ConstraintLayout.LayoutParams).dimensionRatio = "W," + finalWidthTemp + ":" + height
                        interactiveImageViewContainer!!.layoutParams = layoutParamsOrigin
                        interactiveImageViewContainer!!.invalidate()
                        interactiveImageViewContainer!!.forceLayout()
                        interactiveImageViewContainer!!.requestLayout()
                        var layoutParams = canvasDraggingContainer!!.layoutParams
                        (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "$finalWidthTemp:$height"
                        canvasDraggingContainer!!.layoutParams = layoutParams
                        canvasDraggingContainer!!.invalidate()
                        canvasDraggingContainer!!.forceLayout()
                        canvasDraggingContainer!!.requestLayout()
                        val formattedSeekbarValue = decimalFormat.format(seekbarRange).toFloat()
                        val form = formattedSeekbarValue * 300f
                        // The stored width comes from the rounded seek value, not the clamped
                        // width, so it matches what the seek bar shows.
                        ApplicationController.canvasWidth = form.toInt()
                        ApplicationController.canvasHeight = height
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                true
            })
        draggingLayoutHandler!!.removeMessages(1)
        draggingLayoutHandler!!.removeMessages(2)
        draggingLayoutHandler!!.sendEmptyMessageDelayed(1, handlerDelay.toLong())
    }

    /**
     * Portrait counterpart: clamps the height between 150 and 2700, uses message 2, and has no
     * adjustment below 1. A height of 600 gives 2.0 and canvasHeight 600; a height of 150 gives
     * ".5", so 0.5, and canvasHeight 150.
     */
    private fun draggingRightPortProcess(width: Int, height: Float) {
        var finalHeight = 0f
        Log.e("PT Test hp 500", "finalWidth rightland:- " + width + " " + height)
        finalHeight = height
        if (height > 2700f) {
            finalHeight = 2700f
        } else if (height < 150) {
            finalHeight = 150f
        }
        val copyFinalHeight = finalHeight
        draggingLayoutHandler =
            Handler(Looper.getMainLooper(), Handler.Callback { msg: Message ->
                if (msg.what == 2) {
                    draggingLayoutHandler!!.removeMessages(2)
                    val truncatedHeight = (copyFinalHeight / 300f).toDouble()
                    val decimalFormat = DecimalFormat("#.0", DecimalFormatSymbols(Locale.US))
                    (activity as CustomRulerCanvasActivity?)!!.setSeekBar(decimalFormat.format(truncatedHeight).toFloat())
                    try {
                        var layoutParamsOrigin = interactiveImageViewContainer!!.layoutParams
                        (layoutParamsOrigin as ConstraintLayout.LayoutParams).dimensionRatio = "H," + width + ":" + copyFinalHeight
                        interactiveImageViewContainer!!.layoutParams = layoutParamsOrigin
                        interactiveImageViewContainer!!.invalidate()
                        interactiveImageViewContainer!!.forceLayout()
                        interactiveImageViewContainer!!.requestLayout()
                        var layoutParams = canvasDraggingContainer!!.layoutParams
                        (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = width.toString() + ":" + copyFinalHeight
                        canvasDraggingContainer!!.layoutParams = layoutParams
                        canvasDraggingContainer!!.invalidate()
                        canvasDraggingContainer!!.forceLayout()
                        canvasDraggingContainer!!.requestLayout()
                        val formattedValue = decimalFormat.format(truncatedHeight).toFloat()
                        val form = (formattedValue * 300f).toInt()
                        ApplicationController.canvasHeight = form
                        ApplicationController.canvasWidth = width
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                true
            })
        draggingLayoutHandler!!.removeMessages(1)
        draggingLayoutHandler!!.removeMessages(2)
        draggingLayoutHandler!!.sendEmptyMessageDelayed(2, handlerDelay.toLong())
    }

    /**
     * Has no effect on this fragment.
     */
    override fun seekTo(pos: Int) {
    }

    /**
     * With a blank canvas, the image container always clips. Otherwise nothing changes unless the
     * opacity gate is open. Passing false then unclips both containers and shows the overlay for
     * the current orientation after resizing the blur strips. Passing true clips again and hides
     * both overlays.
     */
    private fun setClipChildren(setFlag: Boolean) {
        if (!ApplicationController.isBlankCanvasSelected) {
            if (isFirstTimeOpacityMode) {
                imageContainer!!.clipChildren = setFlag
                interactiveImageViewContainer!!.clipChildren = setFlag
                interactiveImageViewContainer!!.clipToPadding = setFlag
                interactiveImageViewContainer!!.invalidate()
                if (setFlag) {

                    opacityPortraitView!!.visibility = View.GONE
                    opacityLandscapeView!!.visibility = View.GONE
                } else {

                    setPortraitViewHW()
                    if (ApplicationController.isPortrait) {
                        opacityPortraitView!!.visibility = View.VISIBLE
                        opacityLandscapeView!!.visibility = View.GONE
                    } else {
                        opacityPortraitView!!.visibility = View.GONE
                        opacityLandscapeView!!.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            interactiveImageViewContainer!!.clipChildren = true
            interactiveImageViewContainer!!.clipToPadding = true
            interactiveImageViewContainer!!.invalidate()
        }
    }

    /**
     * Sizes the blur strips from the drag container's offset in its parent plus a dimension
     * resource; with a top offset of 120 px and dimen_10 at 10 px, the top strip becomes 130 px. A
     * side is only resized while its offset is positive.
     */
    private fun setPortraitViewHW() {
        if (canvasDraggingContainer!!.top > 0) {
            pTopBlur!!.layoutParams.height = (canvasDraggingContainer!!.top + resources.getDimension(
                R.dimen.dimen_10)).toInt()
            pTopBlur!!.invalidate()
            pTopBlur!!.requestLayout()
        }
        if (canvasDraggingContainer!!.top > 0) {
            pBottomBlur!!.layoutParams.height = (canvasDraggingContainer!!.top + resources.getDimension(
                R.dimen.dimen_9)).toInt()
            pBottomBlur!!.invalidate()
            pBottomBlur!!.requestLayout()
        }
        if (canvasDraggingContainer!!.left > 0) {
            landTopBlur!!.layoutParams.height = (canvasDraggingContainer!!.top + resources.getDimension(
                R.dimen.dimen_23)).toInt()
            landLeftBlur!!.layoutParams.width = (canvasDraggingContainer!!.left + resources.getDimension(
                R.dimen.dimen_9)).toInt()
            landLeftBlur!!.invalidate()
            landLeftBlur!!.requestLayout()
        }
        if (canvasDraggingContainer!!.left > 0) {
            landBottomBlur!!.layoutParams.height = (canvasDraggingContainer!!.top + resources.getDimension(
                R.dimen.dimen_23)).toInt()
            landRightBlur!!.layoutParams.width = (canvasDraggingContainer!!.left + resources.getDimension(
                R.dimen.dimen_9)).toInt()
            landRightBlur!!.invalidate()
            landRightBlur!!.requestLayout()
        }
    }

    /**
     * Copies only the width from the given parameters; the height is set to 0 and the children are
     * centered.
     */
    override fun updateBlurDottedPortView(layoutParams: ViewGroup.LayoutParams) {
        val layoutParamsNew = blurDottedPortView!!.layoutParams
        layoutParamsNew.height = 0
        layoutParamsNew.width = layoutParams.width
        blurDottedPortView!!.layoutParams = layoutParamsNew
        blurDottedPortView!!.gravity = Gravity.CENTER
    }

    /**
     * Copies only the height from the given parameters; the width is set to 0 and the children are
     * centered.
     */
    override fun updateBlurDottedLandView(layoutParams: ViewGroup.LayoutParams) {
        val layoutParamsNew = blurDottedLandView!!.layoutParams
        layoutParamsNew.height = layoutParams.height
        layoutParamsNew.width = 0
        blurDottedLandView!!.layoutParams = layoutParamsNew
        blurDottedLandView!!.gravity = Gravity.CENTER
    }

    private fun showEditPhotoTooltip() {}
    private fun showFitPhotoTooltip() {}

    companion object {
        /**
         * Opacity for marked or collage images and for the active edit button; the faded value
         * marks unselected images and the disabled edit button.
         */
        private const val alphaOpaque = 1.0f
        private const val alphaFade = 0.4f
        /**
         * Bundle keys shared by newInstance, fillData and onSaveInstanceState.
         */
        const val POSITION = "POSITION"
        const val singleImg = "singleImg"
        const val imgData = "imgData"
        const val disableTransformation = "disableTransformation"
        val TAG = DefaultPreviewFragment::class.java.simpleName

        /**
         * Use this factory method to create a new instance of this fragment.
         */
        @JvmOverloads
        fun newInstance(position: Int, singleImage: Boolean, cameraPhotoIDStateIndex: Int = -1): DefaultPreviewFragment {
            // Requires an image at this position in PreviewImageController; otherwise the `!!`
            // throws. If the image has no selection index yet, both indexes are set to the 1-based
            // position, so position 0 becomes 1; this changes the ImageData held by the
            // controller. Any photo-ID state index other than -1 also disables transformations.
            val previewImage = PreviewImageController.getInstance().get(position)
            val imageData = previewImage?.imageData!!
            if (imageData.selectionIndex <= 0) {
                imageData.originalIndex = position + 1
                imageData.selectionIndex = position + 1
            }
            val disableTransformations = cameraPhotoIDStateIndex != -1
            val fragment = DefaultPreviewFragment()
            val args = Bundle()
            args.putParcelable(imgData, imageData)
            args.putInt(POSITION, position)
            // The key is written as a literal and must match the one isPhotoIDPreview reads.
            args.putInt("cameraPhotoIdStateIndex", cameraPhotoIDStateIndex)
            args.putBoolean(singleImg, singleImage)
            args.putBoolean(disableTransformation, disableTransformations)
            fragment.arguments = args
            return fragment
        }
    }

}
