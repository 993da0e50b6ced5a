/*
 * Draws a decorative frame over the image as a textured OpenGL rectangle, and lets the user move,
 * zoom and rotate the crop with gestures while the layer is enabled. The frame is rasterised by
 * FrameDrawer into a bitmap and uploaded to frameTexture. For preview this happens on a background
 * task after settings change. For export it happens synchronously inside onDrawLayer, sized to the
 * requested region. currentFrameConfig is the config the texture was last built from, and it
 * decides whether anything is drawn.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.frame.FrameDrawer
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.config.FrameAsset
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.programs.GlProgramFrameOpacity
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.ColorMatrixUtils
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedMotionEvent

open class FrameGlLayer(stateHandler: StateHandler, private var settings: FrameSettings) : GlLayer(stateHandler) {

    private var isMoving: Boolean = false
    private var startX: Float = 0f
    private var startY: Float = 0f
    private var startRotation: Float = 0f
    private val transformSettings: TransformSettings by lazy { stateHandlerResolve() }
    private val imageRectF = RectF()
    private var currentFrameConfig = this.settings.frameConfig
    private val startCropRect: MultiRect = MultiRect.permanent()
    private val outerRangePaint = Paint()

    private val frameRect by GlLayerBase.SetupInit { GlRect() }
    private val frameTexture by GlLayerBase.SetupInit { GlImageTexture() }
    private val frameDrawProgram by GlLayerBase.SetupInit { GlProgramFrameOpacity() }

    override fun glSetup(): Boolean {
        reloadFrame()
        return true
    }

    /**
     * Preview reuses the texture built for the visible region and stretches it over the fit rect.
     * Export rebuilds the texture for the exact requested region first, so the frame matches the
     * output resolution.
     */
    override fun onDrawLayer(requested: Requested) {
        if (currentFrameConfig.isNonFrame()) return
        val frameRegion = if (requested.isPreviewMode()) {
            transformSettings.obtainFitRect(requested.transformation)
        } else {
            createFrame(currentFrameConfig, requested)
            MultiRect.obtain(requested.region)
        }
        val imageRegion = requested.region
        frameDrawProgram.setProgramConfig(frameTexture.isExternalTexture())

        frameRect.also {
            it.setShape(frameRegion, null, imageRegion)
            it.enable(frameDrawProgram)
            frameDrawProgram.setUniformImage(frameTexture)
            frameDrawProgram.setAndroidColorMatrix(ColorMatrixUtils.generateOpacityMatrix(settings.frameOpacity))
            it.draw()
            it.disable()
        }

        // Both branches obtain a pooled rect, so it is returned here once drawing has finished.
        frameRegion.recycle()
    }

    public override fun onActivated() {
        super.onActivated()
        showState.fitImageToStage(true)
    }

    public override fun onDeactivated() {
        super.onDeactivated()
        showState.fitImageToStage(true)
    }

    /**
     * A checkpoint snapshots the crop centre, rotation and crop rect. Each following move is
     * applied to that snapshot rather than to the previous step, so gesture deltas do not
     * accumulate error. Release ends the drag and refits the stage.
     */
    public override fun onMotionEvent(event: TransformedMotionEvent) {
        super.onMotionEvent(event)
        if (isEnabled) {
            transformSettings.obtainCropRect().useWith cropRect@{
                if (event.isRelease) {
                    isMoving = false
                    showState.fitImageToStage(this, false)
                } else if (event.isCheckpoint) {
                    startX = centerX()
                    startY = centerY()
                    startRotation = transformSettings.rotation
                    startCropRect.set(this)
                    isMoving = true
                } else if (isMoving) {
                    event.obtainTransformDifference().useWith {
                        this@cropRect.set(startCropRect)
                        // Dividing by the gesture scale shrinks the crop as the fingers spread.
                        // For example, scale 2 halves the crop, which zooms the image in.
                        scaleCentered(1 / scale)
                        // The difference is subtracted because dragging the image right moves the
                        // crop window left over it.
                        setCenter(startX - xDiff, startY - yDiff)
                        transformSettings.setCropRect(this@cropRect)
                        transformSettings.setRotation(startRotation + angleDiff)
                    }
                    showState.fitImageToStage(false)
                }
            }
        }
    }

    /**
     * Fills the four bands around the visible image region, above, left, right and below. While
     * idle they are opaque black. During a drag they become 80% black so the cropped-away image
     * shows through.
     */
    public override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)
        if (!isEnabled) return
        outerRangePaint.color = if (isMoving) OUTER_RANGE_DRAG_COLOR else OUTER_RANGE_IDLE_COLOR
        outerRangePaint.style = Paint.Style.FILL
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        showState.obtainVisibleImageRegion().useWith {
            canvas.drawRect(0f, 0f, width, top, outerRangePaint)
            canvas.drawRect(0f, top, left, bottom, outerRangePaint)
            canvas.drawRect(right, top, width, bottom, outerRangePaint)
            canvas.drawRect(0f, bottom, width, height, outerRangePaint)
        }
    }

    /**
     * The frame config is read when the task runs, not when it is queued, so the texture reflects
     * the latest settings. Passing no Requested builds the frame for the on-screen visible region.
     */
    private val frameReloadTask = object : ThreadUtils.ReplaceThreadRunnable("FrameLoad") {
        @Synchronized
        override fun run() {
            settings.frameConfig.also {
                currentFrameConfig = it
                createFrame(it)
            }
            render()
        }
    }

    /**
     * A frame is rasterised off-thread. The empty "no frame" case needs no drawing, so it swaps in
     * an empty bitmap and re-renders immediately.
     */
    @Synchronized
    protected fun reloadFrame() {
        settings.frameConfig.also {
            if (!it.isNonFrame()) {
                frameReloadTask.invoke()
            } else {
                currentFrameConfig = it
                frameTexture.setBitmapFromWorker(BitmapFactoryUtils.NOTHING_BITMAP)
                render()
            }
        }
    }

    // Renders the frame into a bitmap no larger than half the maximum texture size and uploads it.
    @Synchronized
    private fun createFrame(frameConfig: FrameAsset, requested: Requested? = null) {
        mark {
            if (!frameConfig.isNonFrame()) {
                val imageRegion = if (requested == null) {
                    showState.obtainVisibleImageRegion().track()
                } else {
                    transformSettings.obtainCropRect().track()
                }
                val frameRegion = (requested?.region ?: imageRegion)
                // The bitmap matches the region's pixel size, capped at half the maximum texture
                // size per side. For example, with a 4096 limit a 5000-pixel-wide region gets a
                // 2048-wide bitmap.
                val frameBitmap = Bitmap.createBitmap(
                        frameRegion.width().roundToInt().butMax(GlTexture.maxTextureSize / 2),
                        frameRegion.height().roundToInt().butMax(GlTexture.maxTextureSize / 2), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(frameBitmap)
                // The ratio is at most 1, so the canvas only shrinks the drawing to fit the capped
                // bitmap. In the example above it scales by 2048/5000 = 0.4096.
                canvas.scale(
                        (frameBitmap.width / frameRegion.width()).butMax(1f),
                        (frameBitmap.height / frameRegion.height()).butMax(1f))
                canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                val mappedRegion: RectF = frameRegion
                // FrameDrawer is clipped to the image region rounded outward to whole pixels,
                // which is the crop rect when exporting.
                val clipBound = imageRegion.obtainRoundOut().useMark { track() }
                FrameDrawer.draw(frameConfig, canvas, clipBound, mappedRegion, settings.frameScale)
                frameTexture.setBitmapFromWorker(frameBitmap)
            }
        }
    }

    internal fun onLayerDirty() {
        if (isSetupDone) render()
    }

    fun onSettingsChangeEvent() {
        if (isSetupDone) reloadFrame()
    }

    /**
     * The frame depends on the image geometry, so it is rebuilt once setup is done. A render is
     * requested in every case.
     */
    override fun setImageRect(rect: Rect) {
        imageRectF.set(rect)
        if (isSetupDone) reloadFrame()
        render()
    }

    override fun isRelativeToCrop(): Boolean {
        return true
    }

    /**
     * Any two instances of this class compare equal, and hashCode uses only the class, so the two
     * stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return !(other == null || javaClass != other.javaClass)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    companion object {
        var OUTER_RANGE_DRAG_COLOR = Color.argb(204, 0, 0, 0)
        var OUTER_RANGE_IDLE_COLOR = Color.BLACK
    }
}
