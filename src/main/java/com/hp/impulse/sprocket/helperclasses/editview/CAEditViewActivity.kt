/*
 * Edits one picture and returns it as a flattened PNG. `picture` is the single source bitmap.
 * `render()` derives the displayed bitmap from it with the chosen filter, brightness and auto
 * colour, and `fitCanvas()` sizes the canvas frame to its shape and carries stickers, texts and
 * paint strokes along when that size changes. Each editing option either changes `picture` at once
 * (auto, rotate, gallery picture) or opens a panel through `openPanel`, which snapshots what a
 * cancel in `closePanel` must restore. Crop and rotate leave a `moved` matrix that the next
 * `fitCanvas` uses once to keep the overlays on the same spot of the picture. Much of the state
 * lives in companion fields, `EditController`, `StickerView.bank` and `Constants`, which outlive
 * one activity, so `onCreate` resets them before anything is drawn.
 */
package com.hp.impulse.sprocket.helperclasses.editview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.cloudAssets.StickerCategory
import com.hp.impulse.sprocket.helperclasses.adapters.ColorsPaintHorizontalRecyclerAdapter
import com.hp.impulse.sprocket.helperclasses.adapters.EditingOptionsHorizontalRecyclerAdapter
import com.hp.impulse.sprocket.helperclasses.adapters.NewFilterListAdapter
import com.hp.impulse.sprocket.helperclasses.adapters.StickersFolderNameRecyclerAdapter
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.CropView
import com.hp.impulse.sprocket.helperclasses.custompaperlength.croputil.Constants
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.CropRequest
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.ResultCroppy
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.StorageType
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.FilterMatrixList
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.ThumbnailItem
import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.ImageCropViewModel
import com.hp.impulse.sprocket.helperclasses.editview.view.CustomPaintView
import com.hp.impulse.sprocket.helperclasses.editview.view.NewBlurView
import com.hp.impulse.sprocket.helperclasses.editview.view.StickerItem
import com.hp.impulse.sprocket.helperclasses.editview.view.StickerView
import com.hp.impulse.sprocket.helperclasses.editview.view.TextStickerItem
import com.hp.impulse.sprocket.helperclasses.editview.viewmodel.EditViewModel
import com.hp.impulse.sprocket.helperclasses.entity.MotionEntity
import com.hp.impulse.sprocket.helperclasses.entity.TextEntity
import com.hp.impulse.sprocket.helperclasses.entity.TextLayer
import com.hp.impulse.sprocket.helperclasses.interfaces.PaperLengthView
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant
import com.hp.impulse.sprocket.helperclasses.utils.Assetmanager
import com.hp.impulse.sprocket.helperclasses.utils.EditController
import com.hp.impulse.sprocket.helperclasses.utils.ThumbnailManager
import com.hp.impulse.sprocket.ui.texteditor.TextEditorDialogFragment
import com.hp.impulse.sprocket.util.ConfigEditorUtil
import com.zomato.photofilters.imageprocessors.Filter
import java.io.File
import java.io.FileOutputStream
import kotlin.math.atan2
import kotlin.math.hypot
import kotlinx.coroutines.launch

/**
 * The custom canvas editor that the preview opens for result (request code 11) on the picture it
 * hands over in AppConstant.bitmap (else the one at AppConstant.uri). Its editing options open the
 * module's panels: auto, adjust (brightness, blur), filter (the filter strip and its opacity),
 * frames, stickers (the sticker folders and their stickers, or one from the gallery), text (the text
 * dialog), brush, gallery, crop (the crop view) and rotate. While a panel is open its apply and
 * cancel bar replaces the top bar; cancel puts the picture back as it was when the panel opened.
 * Save and print draw the canvas (picture, frame, paint, stickers and texts) to a PNG in the cache and
 * return its address as the result's data, print with "isImageEditedPrint" set; cancel returns
 * RESULT_CANCELED.
 */
class CAEditViewActivity : CAEditViewBase(), EditingOptionsHorizontalRecyclerAdapter.OnEditingClickListener,
    NewFilterListAdapter.NewFilterListener, StickersFolderNameRecyclerAdapter.OnStickerFolderClickListener,
    ColorsPaintHorizontalRecyclerAdapter.OnColorPaintClickListener, TextEditorDialogFragment.OnTextLayerCallback,
    TextEditorDialogFragment.StyleTextDialogListener, MotionView.MotionViewCallback, ResultCroppy, PaperLengthView {

    /** Told the address of the edited picture. */
    interface SendBitmapData {
        fun sendDataImageEdited(uri: Uri)
    }

    /**
     * Companion fields are static, so they live beyond one activity and are reachable from other
     * editor classes; onCreate resets the flags and maps it depends on, and onDestroy sets the
     * view references back to null.
     */
    companion object {
        /** The app's context while an editor is open; the editor's lists and stores are kept through it. */
        var context: Context? = null

        /**
         * Boolean extra on the result: true when the picture is returned through print, false
         * through save.
         */
        const val EXTRA_IMAGE_EDITED_PRINT = "isImageEditedPrint"
        /**
         * The two gallery request codes let onActivityResult tell whether the picked image becomes
         * a sticker or replaces the picture.
         */
        private const val REQUEST_GALLERY_STICKER = 21
        private const val REQUEST_GALLERY_PICTURE = 22

        var textStickerClick = false
        var colorPicker = false
        var isColorPicker: Boolean? = false
        var savedColorPicker = 0
        /**
         * Mirrors whether the blur layer is visible after toggleBlur; onCreate and closePanel set
         * it back to false.
         */
        var isBlur = false
        var backButtonEditFrameLayout: FrameLayout? = null
        var saveOrCancelEditingRelativeLayout: RelativeLayout? = null
        var stickerNameTV: TextView? = null
        var framelayoutMain: FrameLayout? = null
        var progressBar: ProgressBar? = null
        var resultCroppy: ResultCroppy? = null
        var paperLengthViewBitmap: PaperLengthView? = null
        /**
         * The position last tapped in the editing options strip, written on every tap in
         * onEditingOptionItemClick.
         */
        var previousEditingOptionPosition = -1
        /**
         * Id of the sticker most recently laid on the canvas by addSticker.
         */
        var selectedStickerId = -1
        /**
         * The sticker category whose stickers the strip shows, set on each folder tap.
         */
        var mainstickerPos = 0
        /**
         * Cleared in onCreate so sticker items from an earlier editor session don't carry over.
         */
        val tempSavedStickerItem = HashMap<Int, StickerItem>()
        /**
         * Toggled by option 0; while true, render draws the picture once more through the auto
         * colour matrix.
         */
        private var auto = false
        /**
         * Held until the next onResume, which adds it once and clears it.
         */
        private var stickerCameraScan: Bitmap? = null

        fun isAuto(): Boolean = auto

        /** A sticker made by the sticker scanner, added to the canvas when the editor is back. */
        fun setStickerCameraScan(bitmap: Bitmap?) {
            stickerCameraScan = bitmap
        }

        /** The crop panel closed: the editor's own controls show again. */
        fun getViewVisible() {
            // The three views are null after onDestroy, and the safe calls then leave nothing to
            // change.
            backButtonEditFrameLayout?.visibility = View.VISIBLE
            saveOrCancelEditingRelativeLayout?.visibility = View.GONE
            framelayoutMain?.visibility = View.VISIBLE
        }
    }

    /**
     * Created in onCreate before any listener can fire; the later !! uses depend on that order.
     */
    var viewModel: EditViewModel? = null
    var mCanvas: Canvas? = null
    /**
     * Always the same bitmap as shown, refreshed by each render.
     */
    var blurEditedImageBitmap: Bitmap? = null
    /**
     * Canvas size in pixels; it starts at 1 so fitCanvas knows no size was set yet (k stays 1),
     * and onPicture never divides by zero.
     */
    var widthWithInt = 1
    var heightWithInt = 1

    private lateinit var zoomableView: ZoomableView
    private lateinit var imageView: ImageView
    private lateinit var frameImageView: ImageView
    private lateinit var blurView: NewBlurView
    private lateinit var paintView: CustomPaintView
    private lateinit var stickerView: StickerView
    private lateinit var motionView: MotionView
    /**
     * The panel views that openPanel and closePanel show or hide together; only the panel being
     * opened is left visible.
     */
    private lateinit var panels: List<View>
    /**
     * Main-thread handler handed to the crop view's callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** The picture as cropped, turned and mirrored; the filter and adjustments are drawn from it. */
    private var picture: Bitmap? = null
    /**
     * The bitmap last drawn by render: the picture after filter, brightness and auto.
     */
    private var shown: Bitmap? = null
    /**
     * Null means no filter; position 0 of the filter strip also maps to null.
     */
    private var filterName: String? = null
    /**
     * Seek bar progress passed to the filter pipeline as the filter's strength.
     */
    private var filterOpacity = 100
    private val thumbnailItemList = ArrayList<ThumbnailItem>()
    private var filterAdapter: NewFilterListAdapter? = null
    private var stickerCategories: List<StickerCategory> = emptyList()
    /**
     * Snapshot of picture, filter name and brightness taken when a panel opens; non-null only
     * while one is open, and closePanel restores it on cancel.
     */
    private var undo: Triple<Bitmap?, String?, Double>? = null
    /**
     * Frame drawable and blur visibility at panel open, restored together on cancel.
     */
    private var undoLayers: Pair<Drawable?, Int>? = null
    private var undoOpacity = 100
    /**
     * Sticker count at panel open; a cancel deletes the bank entries past this count in the bank's
     * iteration order.
     */
    private var undoStickers = 0
    /**
     * Set by saveClick from the dialog's alignment code just before textChanged builds the layer.
     */
    private var textAlignment = Layout.Alignment.ALIGN_CENTER
    /** Set by a crop or a turn: the canvas as it is onto the new picture's pixels, for fitCanvas. */
    private var moved: Matrix? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The companion keeps the application context, not the activity, while this editor is
        // open.
        context = applicationContext
        setContentView(R.layout.activity_ca_edit_view)
        viewModel = ViewModelProvider(this).get(EditViewModel::class.java)
        // The edit controller, sticker bank and flags are static and may still hold values from an
        // earlier session, so they are reset before the picture is rendered.
        EditController.resetAllEditController()
        StickerView.bank.clear()
        tempSavedStickerItem.clear()
        auto = false
        isBlur = false
        // Registers this activity so the paper length screen can hand its picture back through
        // onPaperLengthView; onDestroy removes the registration only if it is still this instance.
        paperLengthViewBitmap = this

        zoomableView = findViewById(R.id.zoomableView)
        imageView = findViewById(R.id.editImageView)
        frameImageView = findViewById(R.id.frameImageView)
        blurView = findViewById(R.id.blurView)
        paintView = findViewById(R.id.paintView)
        stickerView = findViewById(R.id.stickerView)
        motionView = findViewById(R.id.motionView)
        motionView.setMotionViewCallback(this)
        // The paint layer stays hidden until the brush opens or strokes exist.
        paintView.visibility = View.GONE
        backButtonEditFrameLayout = findViewById(R.id.backButtonEditFrameLayout)
        saveOrCancelEditingRelativeLayout = findViewById(R.id.saveOrCancelEditingRelativeLayout)
        stickerNameTV = findViewById(R.id.stickerNameTV)
        framelayoutMain = findViewById(R.id.framelayoutMain)
        progressBar = findViewById(R.id.editProgressBar)
        resultCroppy = this
        panels = listOf(R.id.adjustPanel, R.id.filterPanel, R.id.stickerPanel, R.id.framesPanel, R.id.paintColorRecyclerView)
            .map { findViewById<View>(it) }

        // Prefers the bitmap handed over in AppConstant, else decodes the one at the Uri; if both
        // are missing or decoding fails, picture stays null and render, fitCanvas, crop and rotate
        // all return early.
        picture = AppConstant.bitmap ?: AppConstant.uri?.let { uri ->
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
        // The canvas has no size yet at this point, so fitCanvas returns early here; the layout
        // listener below sizes it on the first layout.
        render()
        // Every relayout of the container, such as a panel showing or hiding and shrinking its
        // room, re-fits the canvas.
        findViewById<View>(R.id.canvasContainer).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> fitCanvas() }

        findViewById<View>(R.id.edit_view_cancel).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<View>(R.id.edit_view_save).setOnClickListener { finishWithPicture(false) }
        findViewById<View>(R.id.edit_view_print).setOnClickListener { finishWithPicture(true) }
        // Apply and cancel share one path; keep decides whether the panel's snapshot is restored.
        findViewById<View>(R.id.applyEditingButton).setOnClickListener { closePanel(keep = true) }
        findViewById<View>(R.id.cancelEditingButton).setOnClickListener { closePanel(keep = false) }

        val names = resources.getStringArray(R.array.edit_view_options)
        val icons = viewModel!!.editingOptionsRejectedImageArray
        val options = findViewById<RecyclerView>(R.id.editingOptionsRecyclerView)
        options.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The strip's positions must match the cases in onEditingOptionItemClick; the same icon
        // array is given for both icon states.
        options.adapter = EditingOptionsHorizontalRecyclerAdapter(viewModel!!.generateEditingOptionsList(icons, icons, names), this, this, false)

        findViewById<SeekBar>(R.id.brightnessEditSeekBar).setOnSeekBarChangeListener(seekBarListener {
            // Progress is shifted by 100 so that 100 means no change: 130 gives 30.0 and 40 gives
            // -60.0; closePanel reverses this with +100.
            EditController.currentBrightness = (it - 100).toDouble()
            render()
        })
        findViewById<SeekBar>(R.id.filterOpacitySeekBar).setOnSeekBarChangeListener(seekBarListener {
            // Programmatic progress changes also reach these listeners, since fromUser is not
            // checked, so closePanel's restore of the bars runs render as well.
            filterOpacity = it
            render()
        })
        findViewById<View>(R.id.blurButton).setOnClickListener { toggleBlur() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the registration and context only if no newer editor has replaced them in the
        // meantime.
        if (paperLengthViewBitmap === this) {
            paperLengthViewBitmap = null
            context = null
        }
        // The shared view references are cleared every time so they do not keep this destroyed
        // layout alive.
        backButtonEditFrameLayout = null
        saveOrCancelEditingRelativeLayout = null
        stickerNameTV = null
        framelayoutMain = null
        progressBar = null
        resultCroppy = null
    }

    override fun onResume() {
        super.onResume()
        // Clears the field before adding so a later resume cannot add the same scan twice.
        stickerCameraScan?.let {
            stickerCameraScan = null
            addSticker(it, gallery = true)
        }
    }

    private fun seekBarListener(onChange: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        // Only the progress is forwarded; touch start and stop are ignored.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /** The canvas takes the picture's shape, as large as its room allows. */
    private fun fitCanvas() {
        val room = findViewById<View>(R.id.canvasContainer)
        val p = picture ?: return
        if (room.width == 0 || room.height == 0) return
        // Fits the picture's aspect inside the room: a 2000x1000 picture in a 1000x800 room gives
        // scale min(0.5, 0.8) = 0.5 and a 1000x500 canvas.
        val scale = minOf(room.width.toFloat() / p.width, room.height.toFloat() / p.height)
        val w = (p.width * scale).toInt().coerceAtLeast(1)
        val h = (p.height * scale).toInt().coerceAtLeast(1)
        // Stops here when the size is unchanged and no crop or turn is pending, so repeated layout
        // passes change nothing.
        if (w == widthWithInt && h == heightWithInt && moved == null) return
        // the stickers, texts and strokes keep their place on the picture as the canvas grows or shrinks (a panel
        // opened or closed), and as the picture is cut or turned (moved: the old canvas onto the new picture)
        val k = if (widthWithInt > 1) w / widthWithInt.toFloat() else 1f
        // After a crop or turn, moved already takes old canvas pixels to new picture pixels, and
        // postScale(scale) brings them onto the new canvas; otherwise a plain scale by k is used.
        val m = moved?.apply { postScale(scale, scale) } ?: Matrix().apply { setScale(k, k) }
        moved = null
        // Each sticker's matrix is post-multiplied by m, and its handle boxes are recomputed from
        // it.
        StickerView.bank.values.forEach { s -> s.matrix?.let { it.postConcat(m); s.updateBoxes() } }
        for (e in motionView.entities) {
            // The centre is mapped as a point and the unit vector (1, 0) as a vector; the mapped
            // vector's length is the scale m applies and its angle the rotation, e.g. k = 0.8
            // gives (0.8, 0), so postScale gets -0.2 and postRotate gets 0 degrees.
            val c = floatArrayOf(e.absoluteCenterX(), e.absoluteCenterY(), 1f, 0f)
            m.mapPoints(c, 0, c, 0, 1)
            m.mapVectors(c, 2, c, 2, 1)
            e.layer.postScale(hypot(c[2], c[3]) - 1f)
            e.layer.postRotate(Math.toDegrees(atan2(c[3], c[2]).toDouble()).toFloat())
            e.moveCenterTo(PointF(c[0], c[1]))
        }
        // The paint layer is exported as PNG, decoded, and redrawn through m onto a fresh w x h
        // bitmap, so the strokes are resampled, not just stretched on screen.
        if (paintView.bitmaps.isNotEmpty()) paintView.getBitmapAsByteArray()?.let { png ->
            val strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            Canvas(strokes).drawBitmap(BitmapFactory.decodeByteArray(png, 0, png.size), m, Paint(Paint.FILTER_BITMAP_FLAG))
            paintView.setBitmaps(strokes)
            // the last snapshot is the layer as it is now, for a Cancel's undo (removeLastBitmap) to come back to
            paintView.bitmaps[paintView.bitmaps.lastIndex] = strokes
        }
        widthWithInt = w
        heightWithInt = h
        // Sizes and centres the canvas frame; a later layout pass at the same size stops at the
        // size check above.
        framelayoutMain!!.layoutParams = FrameLayout.LayoutParams(w, h, android.view.Gravity.CENTER)
    }

    /** Draws the picture with the chosen filter at its opacity, the adjustments and auto. */
    private fun render() {
        val p = picture ?: return
        // The filter pipeline runs only when a filter is chosen or brightness is not zero;
        // otherwise the picture itself is shown.
        val adjusted = if (filterName != null || EditController.currentBrightness != 0.0) {
            EditController.filterPosition = if (filterName != null) 0 else -1
            EditController.ApplyFilterEditChanges(
                this, p, filterName, filterOpacity, EditController.currentContrast, EditController.currentBrightness,
                EditController.currentSaturation, EditController.currentWarm, EditController.currentHighlight, EditController.currentShadow
            )
        } else p
        // Auto draws the adjusted bitmap through a colour matrix into a new bitmap, so the picture
        // is never changed and turning auto off again restores the look.
        val result = if (auto) {
            Bitmap.createBitmap(adjusted.width, adjusted.height, Bitmap.Config.ARGB_8888).also {
                val paint = Paint().apply {
                    colorFilter = com.hp.impulse.sprocket.helperclasses.utils.MatrixHelper.adjustAllEffectWithEditWithAuto(
                        FilterMatrixList.getFilter("Original"), 100f, 0f, 0f, 0f, true
                    )
                }
                Canvas(it).drawBitmap(adjusted, 0f, 0f, paint)
            }
        } else adjusted
        shown = result
        blurEditedImageBitmap = result
        imageView.setImageBitmap(result)
        // The rendered bitmap may have a new shape (crop, turn, new picture), so the canvas is
        // refitted after every render.
        fitCanvas()
    }

    private fun openPanel(panel: View?) {
        // The snapshot is taken before anything in the panel can change the picture, filter or
        // brightness.
        undo = Triple(picture, filterName, EditController.currentBrightness)
        undoLayers = Pair(frameImageView.drawable, blurView.visibility)
        undoOpacity = filterOpacity
        undoStickers = StickerView.bank.size
        // closePanel removes this many paint snapshots on cancel, so the count starts at zero for
        // each panel.
        Constants.lastAddedCount = 0
        // A null panel, as crop passes, hides every panel.
        for (view in panels) view.visibility = if (view === panel) View.VISIBLE else View.GONE
        // The paint layer stops taking touches for every panel; openBrush turns it back on after
        // calling this.
        Constants.isPaintlistner = false
        backButtonEditFrameLayout?.visibility = View.GONE
        saveOrCancelEditingRelativeLayout?.visibility = View.VISIBLE
    }

    private fun closePanel(keep: Boolean) {
        // A non-null crop model marks the crop panel as open; closeCrop runs first so an applied
        // cut updates the picture before the rest of the close.
        if (viewModelCrop != null) closeCrop(keep)
        if (!keep) {
            undo?.let {
                picture = it.first
                filterName = it.second
                EditController.currentBrightness = it.third
                frameImageView.setImageDrawable(undoLayers?.first)
                blurView.visibility = undoLayers?.second ?: View.GONE
                filterOpacity = undoOpacity
                findViewById<SeekBar>(R.id.filterOpacitySeekBar).progress = undoOpacity
                // the strokes drawn since the panel opened go; the last snapshot left is the paint layer
                repeat(Constants.lastAddedCount) { paintView.removeLastBitmap() }
                // the stickers laid since the panel opened go, as the delete handle takes one off
                StickerView.bank.values.drop(undoStickers).forEach { s -> s.setItemDeleted(true) }
                // Setting the bars back fires their listeners, which store the values and render
                // again.
                findViewById<SeekBar>(R.id.brightnessEditSeekBar).progress = it.third.toInt() + 100
                render()
            }
        }
        // Cleared on apply as well, so a later cancel without a new openPanel restores nothing.
        undo = null
        for (view in panels) view.visibility = View.GONE
        // The paint layer stays visible only while it holds strokes.
        paintView.visibility = if (paintView.bitmaps.isEmpty()) View.GONE else View.VISIBLE
        Constants.isPaintlistner = false
        paintView.isEnabled = false
        isBlur = false
        // Hides the sticker handles so they are not left on screen after the panel closes.
        stickerView.hideAllItemsHelpTool()
        getViewVisible()
    }

    override fun onEditingOptionItemClick(view: View, position: Int) {
        previousEditingOptionPosition = position
        // Auto (0), gallery (7) and turn (9) change the picture at once, without openPanel, so the
        // panel cancel cannot undo them.
        when (position) {
            0 -> {
                auto = !auto
                render()
            }
            1 -> openPanel(findViewById(R.id.adjustPanel))
            2 -> openFilters()
            3 -> openFrames()
            4 -> openStickers()
            5 -> openTextEditor()
            6 -> openBrush()
            7 -> pickImage(REQUEST_GALLERY_PICTURE)
            8 -> openCrop()
            9 -> picture?.let { p ->
                val turn = Matrix().apply { postRotate(90f) }
                picture = Bitmap.createBitmap(p, 0, 0, p.width, p.height, turn, true)
                (frameImageView.drawable as? BitmapDrawable)?.bitmap?.let { frameImageView.setImageBitmap(Bitmap.createBitmap(it, 0, 0, it.width, it.height, turn, true)) }
                // Maps old canvas to old picture pixels, turns them (x, y) to (-y, x), then shifts
                // by the old height: the old top-left (0, 0) lands at (1000, 0), the new
                // top-right, for a 2000x1000 picture.
                moved = onPicture(p).apply { postConcat(turn); postTranslate(p.height.toFloat(), 0f) }
                render()
            }
        }
    }

    // --- filters ---

    fun createThumbnail(bitmap: Bitmap, width: Int, height: Int): Bitmap? =
        if (width <= 0 || height <= 0) null else Bitmap.createScaledBitmap(bitmap, width, height, true)

    /**
     * Rounds down through toInt.
     */
    fun convertDpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * The same list instance the filter adapter was built with, so entries added to it reach the
     * adapter.
     */
    fun getThumbnailItemList(): ArrayList<ThumbnailItem> = thumbnailItemList

    private fun openFilters() {
        openPanel(findViewById(R.id.filterPanel))
        // run() is called directly, so the thumbnails are prepared on the calling main thread
        // before the strip is set up.
        PrepareThumbnailRunnable(picture, this).run()
        val list = findViewById<RecyclerView>(R.id.filterRecyclerView)
        // The adapter and its list are created on the first opening and reused afterwards.
        if (filterAdapter == null) {
            list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            filterAdapter = NewFilterListAdapter(thumbnailItemList, this, this, false)
            list.adapter = filterAdapter
        }
        // Highlights the current filter; no filter looks up "Original", and a name not in the list
        // gives -1.
        filterAdapter!!.updateFilterImageFooterView(FilterMatrixList.filterList.indexOf(filterName ?: "Original"))
    }

    override fun onFilterSelected(position: Int, filters: Filter) {
        val name = thumbnailItemList[position].filterName
        // Position 0 is stored as no filter, which lets render skip the filter pipeline when
        // brightness is also zero.
        filterName = if (position == 0) null else name
        EditController.filterPosition = position
        filterAdapter?.updateFilterImageFooterView(position)
        render()
    }

    // --- frames ---

    /** The frame categories as the sticker panel lays out its own: the downloaded ones, then the built-in ones. */
    private fun openFrames() {
        openPanel(findViewById(R.id.framesPanel))
        AppConstant.bitmap = picture
        // Loading runs in the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            val activity = this@CAEditViewActivity
            val types = framesTypeListDeferred(activity).orEmpty()
            val builtInNames = resources.getStringArray(R.array.edit_view_frame_categories)
            val builtIn = builtInNames.indices.map { i -> viewModel!!.framesEditingOptionsImagesIntoList(activity, i).map { it.frameImageBitmap } }
            // A downloaded category's icon is its file, a built-in one's its first frame; a
            // missing frame leaves an empty slot.
            val icons = types.map { BitmapFactory.decodeFile(it.file_path) } + builtIn.map { it.firstOrNull() }
            // Categories are indexed downloaded first, then built-in: with 3 downloaded, index 4
            // is builtIn[1].
            fun frames(i: Int) = if (i < types.size) types[i].frames.map { BitmapFactory.decodeFile(it.assetPath) } else builtIn[i - types.size]
            val folders = findViewById<RecyclerView>(R.id.frameFolderRecyclerView)
            folders.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            folders.adapter = ImageStripAdapter(icons, types.map { it.framesName.orEmpty() } + builtInNames) { showFrames(frames(it)) }
            // The first category's frames are shown as soon as the panel opens.
            showFrames(frames(0))
        }
    }

    /** A category's frames, after an empty slot for no frame. */
    private fun showFrames(frames: List<Bitmap?>) {
        // Slot 0 is null, so tapping it clears the frame view.
        val images = listOf<Bitmap?>(null) + frames
        val list = findViewById<RecyclerView>(R.id.framesRecyclerView)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        list.adapter = ImageStripAdapter(images) { frameImageView.setImageBitmap(images[it]) }
    }

    // --- stickers ---

    private fun openStickers() {
        openPanel(findViewById(R.id.stickerPanel))
        // the add tile ("a sticker from the gallery"), the cloud categories, then the built-in ones
        stickerCategories = ConfigEditorUtil.configEditorStickers(this)
        val folders = findViewById<RecyclerView>(R.id.stickerFolderRecyclerView)
        folders.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        folders.adapter = StickersFolderNameRecyclerAdapter(stickerCategories, this, this)
        // Selects the remembered folder, kept between 1 and the last index so the add tile at 0 is
        // never the one opened; skipped when the add tile is the only entry.
        if (stickerCategories.size > 1) onStickerFolderItemClick(StickersFolderNameRecyclerAdapter.selectedPosition.coerceIn(1, stickerCategories.size - 1), true)
    }

    override fun onStickerFolderItemClick(position: Int, isSelected: Boolean) {
        mainstickerPos = position
        val stickers = stickerCategories[position].stickers.orEmpty()
        // A ready bitmap wins over the asset file; a sticker with neither gets an empty slot, and
        // tapping it does nothing.
        val images = stickers.map { s -> s.stickerbit ?: s.assetPath?.let { BitmapFactory.decodeFile(it) } }
        val list = findViewById<RecyclerView>(R.id.stickerRecyclerView)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        list.adapter = ImageStripAdapter(images) { i -> images[i]?.let { addSticker(it, gallery = false) } }
    }

    /** Picks a photo from the gallery to lay on the canvas as a sticker. */
    fun fetchPhotos() {
        pickImage(REQUEST_GALLERY_STICKER)
    }

    private fun pickImage(requestCode: Int) {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or one without data changes nothing.
        if (resultCode != Activity.RESULT_OK || uri == null) return
        // An image that cannot be opened or decoded is dropped without a message.
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        if (requestCode == REQUEST_GALLERY_STICKER) {
            addSticker(bitmap, gallery = true)
        } else if (requestCode == REQUEST_GALLERY_PICTURE) {
            // The picked image replaces the picture outright, with no undo snapshot; fitCanvas
            // only rescales the overlays by the width ratio.
            picture = bitmap
            render()
        }
    }

    /** Lays a sticker in the middle of the canvas, once the canvas has its size. */
    private fun addSticker(bitmap: Bitmap, gallery: Boolean) {
        // Posting waits until the sticker view has been laid out, so the sticker is placed by its
        // real size.
        stickerView.post {
            val id = stickerView.addBitImage(bitmap)
            StickerView.bank[id]?.isGallerySticker = gallery
            selectedStickerId = id
            // The !! holds as long as addBitImage returns an id that is present in the bank.
            viewModel!!.savedInTempList(this, id, StickerView.bank[id]!!)
        }
    }

    fun hideSTickerview() {
        stickerView.hideAllItemsHelpTool()
    }

    // --- text ---

    private fun openTextEditor() {
        // The dialog's save and cancel both call getViewVisible, which shows the back button
        // again.
        backButtonEditFrameLayout?.visibility = View.GONE
        val font = Assetmanager.fontsList(this).firstOrNull().orEmpty()
        TextEditorDialogFragment.getInstance(this, "", 0, 0, 0, 255, Color.WHITE, font)
            .show(supportFragmentManager, TextEditorDialogFragment::class.java.simpleName)
    }

    override fun saveClick(value: String, colorcode: Int, colorPosition: Int, fontStringName: String, fontPosition: Int, alphaValue: Int, alginmentValue: Int) {
        // Alignment code 1 is normal, 2 opposite, anything else centre.
        textAlignment = when (alginmentValue) {
            1 -> Layout.Alignment.ALIGN_NORMAL
            2 -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_CENTER
        }
        // The alpha is clamped to 0..255 and written into the colour, e.g. 300 becomes 255.
        textChanged(colorPosition, value, ColorUtils.setAlphaComponent(colorcode, alphaValue.coerceIn(0, 255)), typeface(fontStringName), fontPosition, fontStringName)
        getViewVisible()
    }

    override fun cancelClick() {
        getViewVisible()
    }

    /** A text from the text dialog goes on the canvas, in its middle. */
    override fun textChanged(colorPosition: Int, text: String, colorcode: Int, typeface: Typeface, fontPosition: Int, fontStringName: String) {
        // Default text size in dp turned into pixels; the entity is centred by
        // addEntityAndPosition using the motion view's size.
        val size = TextStickerItem.dpToPx(TextStickerItem.textSizeDefault, this)
        val layer = TextLayer(text, TextLayer.Font(size, colorcode, typeface), textAlignment)
        motionView.addEntityAndPosition(TextEntity(layer, motionView.width, motionView.height))
    }

    /**
     * Any failure to load the font asset falls back to the default typeface.
     */
    private fun typeface(fontName: String): Typeface = try {
        Typeface.createFromAsset(assets, "new_font_list/$fontName")
    } catch (e: Exception) {
        Typeface.DEFAULT
    }

    override fun onEntitySelected(entity: MotionEntity?) {}

    override fun onEntityDoubleTap(entity: MotionEntity?) {}

    fun fetchZoomViewVariable(): ZoomableView = zoomableView

    fun resetZoomInOut() {
        zoomableView.resetZoom()
    }

    fun getViewOfCrop(): View = framelayoutMain!!

    // --- brush and blur ---

    private fun openBrush() {
        // The colour strip itself is the panel, so the brush gets the same snapshot and cancel as
        // the others.
        openPanel(findViewById(R.id.paintColorRecyclerView))
        paintView.visibility = View.VISIBLE
        paintView.isEnabled = true
        // the paint view, on top, takes the strokes while the brush is open (the stickers and texts under it keep still)
        Constants.isPaintlistner = true
        // Raised above the sticker and text layers so strokes reach the paint view rather than
        // them.
        paintView.bringToFront()
        val colors = viewModel!!.colorsEditingOptionsImagesIntoList(this, intArrayOf(R.drawable.item_selected))
        val list = findViewById<RecyclerView>(R.id.paintColorRecyclerView)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        list.adapter = ColorsPaintHorizontalRecyclerAdapter(colors, this, this)
        // The first colour is the brush's starting colour.
        if (colors.isNotEmpty()) paintView.setColor(colors[0].colorCode)
    }

    override fun onColorPaintItemClick(position: Int, colorCode: Int) {
        paintView.setColor(colorCode)
    }

    override fun onColorPaintItemClick1(position: Int, colorCode: Int) {
        paintView.setColor(colorCode)
    }

    private fun toggleBlur() {
        // Blur is switched on exactly when the layer was not visible.
        isBlur = blurView.visibility != View.VISIBLE
        blurView.visibility = if (isBlur) View.VISIBLE else View.GONE
        blurView.invalidate()
    }

    // --- crop ---

    /** The crop panel: the picture in the crop view, its crop size kept in the crop view model. */
    private fun openCrop() {
        // With no picture there is nothing to crop, and the crop panel does not open.
        val p = picture ?: return
        // Takes the undo snapshot and hides all panels, as there is no crop panel view in the
        // list.
        openPanel(null)
        val file = File(cacheDir, "edit_crop_source.png")
        // Written at full PNG quality to one fixed cache file, replaced each time crop opens.
        FileOutputStream(file).use { p.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val cropView = findViewById<CropView>(R.id.cropView)
        cropView.setOnInitialized(OnCropViewOpenNoArgLambda(handler, this))
        cropView.setObserveCropRectOnOriginalBitmapChanged(OnCropViewOpenRectLambda(handler, this))
        val cropModel = ViewModelProvider(this).get(ImageCropViewModel::class.java)
        viewModelCrop = cropModel
        cropModel.cropRequest = CropRequest.Auto(Uri.fromFile(file), 11, StorageType.CACHE)
        // Uses the model's resized bitmap if it has one, else the picture itself.
        cropView.setBitmap(cropModel.resizedBitmapLiveData.value?.bitmap ?: p)
        cropView.visibility = View.VISIBLE
        // INVISIBLE keeps the canvas frame's layout size, so the canvas is not refitted while
        // cropping.
        framelayoutMain?.visibility = View.INVISIBLE
    }

    /** Closes the crop panel; applied, the cut becomes the picture. */
    private fun closeCrop(apply: Boolean) {
        val cropView = findViewById<CropView>(R.id.cropView)
        // Nothing happens when the crop view gives no bitmap.
        if (apply) cropView.getCroppedData("").croppedBitmap?.let {
            val cut = cropView.cropSizeOriginal
            // The crop view's original may differ in size from the picture: 1000 against 2000 wide
            // gives 0.5.
            val k = cropView.originalBitmap.width / picture!!.width.toFloat()
            // Maps canvas to picture pixels, then to the crop view's original pixels, then shifts
            // so the cut's top-left becomes the origin; a negative edge is clamped to 0.
            moved = onPicture(picture!!).apply { postScale(k, k); postTranslate(-cut.left.toInt().coerceAtLeast(0).toFloat(), -cut.top.toInt().coerceAtLeast(0).toFloat()) }
            // Setting the cut as picture renders it, and the render's fitCanvas consumes moved.
            onCroppyClicked(null, it)
        }
        // Marks crop as closed for the next closePanel.
        viewModelCrop = null
        cropView.visibility = View.GONE
    }

    /** The canvas onto the picture's pixels. */
    private fun onPicture(p: Bitmap) = Matrix().apply { setScale(p.width / widthWithInt.toFloat(), p.width / widthWithInt.toFloat()) }

    override fun onCroppyClicked(path: Uri?, bitmap: Bitmap) {
        picture = bitmap
        render()
    }

    override fun onCross() {}

    /** The ruler screen hands back the picture at the paper length chosen. */
    override fun onPaperLengthView(bitmap: Bitmap, cancel: String) {
        // Replaces the picture with no undo snapshot and no moved matrix.
        picture = bitmap
        render()
    }

    // --- result ---

    private fun finishWithPicture(print: Boolean) {
        val canvas = framelayoutMain!!
        // With no picture or an unmeasured canvas there is nothing to draw, so the editor closes
        // as cancelled.
        if (picture == null || canvas.width == 0 || canvas.height == 0) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // Handles and text selection are cleared first so they are not drawn into the result.
        stickerView.hideAllItemsHelpTool()
        motionView.unselectEntity()
        val result = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        // Draws the canvas frame at its on-screen size, so the result's pixel size is the
        // canvas's, not the picture's.
        canvas.draw(Canvas(result))
        // The timestamp gives each save its own file in the cache.
        val file = File(cacheDir, "edited_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { AppConstant.saveImageToStream(result, it) }
        AppConstant.bitmap = result
        val uri = Uri.fromFile(file)
        AppConstant.uri = uri
        // The file Uri is returned as the data, with the print flag as an extra.
        setResult(Activity.RESULT_OK, Intent().setData(uri).putExtra(EXTRA_IMAGE_EDITED_PRINT, print))
        finish()
    }

    /** A strip of pictures (null: an empty slot, as "no frame"), named as the sticker folders are if names are given; a tap reports the place tapped. */
    private class ImageStripAdapter(private val images: List<Bitmap?>, private val names: List<String>? = null, private val onTap: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * With names each tile uses the sticker folder layout; otherwise it is a plain 56 dp
         * square image.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (names != null) return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.content_stickers_folder, parent, false)) {}
            val size = (56 * parent.resources.displayMetrics.density).toInt()
            val view = ImageView(parent.context).apply {
                // setMargins takes pixels, so these margins are 4 pixels, not dp.
                layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(4, 4, 4, 4) }
                setBackgroundColor(Color.DKGRAY)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? ImageView ?: holder.itemView.findViewById(R.id.stickerFolderOptionsImageView)).setImageBitmap(images[position])
            names?.let { holder.itemView.findViewById<TextView>(R.id.stickerFolderOptionsText).text = it[position] }
            // The position is read when tapped, so it is still right after items shift.
            holder.itemView.setOnClickListener { onTap(holder.bindingAdapterPosition) }
        }

        override fun getItemCount() = images.size
    }
}
