package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import ly.img.android.opengl.GlThreadRunner
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.constant.RectEdge
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ThreadUtils
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A [RoxOperation] that renders a watermark image onto the image.
 * The operator caches the loaded watermark image and loads it in the background in preview mode.
 */
class RoxWatermarkOperation : RoxGlOperation() {

    companion object {
        /** The size difference threshold that triggers an image reload. If an edit causes
         * the image to be scaled up or down by an amount that exceeds this threshold a
         * new source image will be loaded. */
        @JvmField
        var CACHE_THRESHOLD = 128L
    }

    private val watermarkSettings: WatermarkSettings by lazy { stateHandler.getStateModel(WatermarkSettings::class.java) }
    private val transformSettings: TransformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }

    // GL resources:
    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }
    private val watermarkTexture: GlImageTexture by SetupInit(GlImageTexture.Create::LINEAR)
    private val watermarkRect: GlRect by SetupInit { GlRect() }
    private val frameBufferTexture: GlFrameBufferTexture by SetupInit { GlFrameBufferTexture() }

    private var isInitialTextureRendered = false

    /** This value is true while a new source image is being loaded. */
    private var isWatermarkLoading = false

    /** This value is true if the watermark image has to be reloaded regardless of the
     * visible region size. */
    private var needsRefresh = false

    /** Visible region width of the most recently loaded source image, -1 indicates no source image
     * was loaded yet. The next image will be loaded when the current image's visible region
     * changes by [CACHE_THRESHOLD]. */
    private var cachedVisibleRegionWidth = -1f

    /** Visible region height of the most recently loaded source image */
    private var cachedVisibleRegionHeight = -1f

    /** [ImageSize] of the most recently loaded source image, `null` if no image was loaded */
    private var cachedWatermarkImageSize: ImageSize? = null

    private val loadWatermarkBitmapTask = LoadWatermarkBitmapTask()

    /**
     * Reported to the pipeline through getEstimatedMemoryConsumptionFactor.
     */
    private val estimatedMemoryConsumptionFactor = 1.5f

    override fun getEstimatedMemoryConsumptionFactor() = estimatedMemoryConsumptionFactor

    override fun glSetup(): Boolean {
        // Clear cached data:
        isInitialTextureRendered = false
        isWatermarkLoading = false
        // -1 makes isCacheStale true, so the first pass after setup always loads a bitmap.
        cachedVisibleRegionWidth = -1f
        cachedVisibleRegionHeight = -1f
        cachedWatermarkImageSize = null

        return true
    }

    override fun doOperation(requested: Requested): GlTexture {
        val recyclerMark = RecyclerMark.obtain()

        var baseTexture: GlTexture = Request.generateSourceRequest(requested).use { baseRequest ->
            requestSourceAsTexture(baseRequest)
        }

        if (watermarkSettings.image != null) {
            // The watermark is placed relative to the fit rect of the requested transformation.
            val transformationVisibleRegion = transformSettings.obtainFitRect(requested.transformation).also {
                // Chaining each obtained rect onto the mark lets the single recycle call release
                // all of them.
                recyclerMark.last.setAlsoRecyclable(it)
                recyclerMark.last = it
            }

            // Load and cache a new source image if necessary:
            if (!isWatermarkLoading && (needsRefresh || isCacheStale(transformationVisibleRegion))) {
                isWatermarkLoading = true
                needsRefresh = false

                cachedVisibleRegionWidth = transformationVisibleRegion.width
                cachedVisibleRegionHeight = transformationVisibleRegion.height

                if (requested.isPreviewMode) {
                    // In preview mode the bitmap is loaded in the background.
                    loadWatermarkBitmapTask()
                } else {
                    // Outside of preview mode the bitmap is loaded synchronously.
                    loadWatermarkBitmapTask.run()
                }
            }

            // Until the first bitmap is set, the base texture is returned unchanged and more
            // passes are requested.
            if (!isInitialTextureRendered) {
                // Request further render passes until the watermark texture is loaded:
                flagAsIncomplete()
            } else {
                // Draw the watermark onto a copy of the base texture, if it lies inside the requested region.
                val requestedRegion = requested.region
                val watermarkRenderRect = obtainWatermarkRect(transformationVisibleRegion).also {
                    recyclerMark.last.setAlsoRecyclable(it)
                    recyclerMark.last = it
                }

                // When the watermark lies outside the requested tile, the base texture is returned
                // directly and no copy is made.
                if (RectF.intersects(requestedRegion, watermarkRenderRect)) {
                    watermarkRect.setShape(watermarkRenderRect, requestedRegion = requestedRegion)
                    // The watermark is drawn onto a copy, so the source texture is never changed.
                    frameBufferTexture.copyFrom(baseTexture)

                    frameBufferTexture.apply {
                        try {
                            startRecord(false, 0)
                            watermarkRect.enable(shapeDrawProgram)
                            shapeDrawProgram.setUniformImage(watermarkTexture)
                            watermarkRect.draw()
                            watermarkRect.disable()
                        } catch (e: Exception) {
                            // Continue without the watermark if it could not be drawn.
                            e.printStackTrace()
                        } finally {
                            // Runs even when drawing throws, so the framebuffer never stays bound.
                            // In that case the copy is returned with no watermark.
                            stopRecord()
                        }
                    }
                    baseTexture = frameBufferTexture
                }
            }
        }

        // Releases every rect chained onto the mark above. Both the fit rect and the watermark
        // rect are used before this point.
        recyclerMark.recycle()

        return baseTexture
    }

    /** Returns true if the operator's cached image does not meet the desired quality for
     * the given [visibleRegion]. */
    private fun isCacheStale(visibleRegion: MultiRect): Boolean = cachedVisibleRegionWidth == -1f || cachedVisibleRegionHeight == -1f ||
            abs(visibleRegion.width - cachedVisibleRegionWidth) >= CACHE_THRESHOLD ||
            abs(visibleRegion.height - cachedVisibleRegionHeight) >= CACHE_THRESHOLD

    /** Returns the expected screen rect of the rendered watermark image. */
    private fun obtainWatermarkRect(visibleRegion: MultiRect): MultiRect {
        // Size and inset are fractions of the shorter visible edge. For example, with a 1000x600
        // region, size 0.2 and inset 0.05, the watermark spans 120 and sits 30 from the edges.
        val smallestEdge = min(visibleRegion.width, visibleRegion.height)
        val inset = watermarkSettings.inset * smallestEdge
        val size = watermarkSettings.size.toDouble() * smallestEdge
        // The cached source size is preferred over the texture size, so the aspect stays correct
        // even before the texture's bitmap arrives.
        val watermarkSize = MultiRect.generateCenteredRect(
            (cachedWatermarkImageSize?.width ?: watermarkTexture.width).toDouble(),
            (cachedWatermarkImageSize?.height ?: watermarkTexture.height).toDouble(),
            size,
            size
        )

        when (watermarkSettings.alignment) {
            // The center alignment ignores the inset.
            WatermarkSettings.Alignment.CENTER -> watermarkSize.setEdgeOffsetTo(null, visibleRegion.centerX(), visibleRegion.centerY())
            WatermarkSettings.Alignment.TOP_LEFT -> watermarkSize.setEdgeOffsetTo(RectEdge.TOP_LEFT, visibleRegion.left + inset, visibleRegion.top + inset)
            WatermarkSettings.Alignment.TOP_RIGHT -> watermarkSize.setEdgeOffsetTo(RectEdge.TOP_RIGHT, visibleRegion.right - inset, visibleRegion.top + inset)
            WatermarkSettings.Alignment.BOTTOM_LEFT -> watermarkSize.setEdgeOffsetTo(RectEdge.BOTTOM_LEFT, visibleRegion.left + inset, visibleRegion.bottom - inset)
            WatermarkSettings.Alignment.BOTTOM_RIGHT -> watermarkSize.setEdgeOffsetTo(RectEdge.BOTTOM_RIGHT, visibleRegion.right - inset, visibleRegion.bottom - inset)
        }

        return watermarkSize
    }

    fun invalidateImageSource() {
        cachedWatermarkImageSize = null
        // A new source needs a fresh size lookup, and the old texture must not be drawn with the
        // new geometry.
        isInitialTextureRendered = false
        invalidateImageSize()
    }

    fun invalidateImageSize() {
        // This forces a reload in the next doOperation even if the visible region is unchanged.
        needsRefresh = true
        flagAsDirty()
    }

    fun invalidatePosition() {
        flagAsDirty()
    }

    /** Loads the watermark bitmap in a size that fits the cached visible region. */
    inner class LoadWatermarkBitmapTask : ThreadUtils.ReplaceThreadRunnable("WatermarkRenderer${System.identityHashCode(this@RoxWatermarkOperation)}") {

        override fun run() {
            watermarkSettings.image?.let { imageSource ->
                val watermarkImageSize = cachedWatermarkImageSize ?: imageSource.size.also { cachedWatermarkImageSize = it }
                val aspect = watermarkImageSize.aspect

                // The longer edge of the watermark image is a fraction of the shorter visible region edge:
                val renderSize = watermarkSettings.size * min(cachedVisibleRegionWidth, cachedVisibleRegionHeight)
                var imageWidth = renderSize
                var imageHeight = imageWidth
                // Landscape images keep the full width and shrink the height. For example, a
                // renderSize of 200 with aspect 2 gives 200x100, and with aspect 0.5 gives
                // 100x200.
                if (aspect > 1) {
                    imageHeight /= aspect
                } else {
                    imageWidth *= aspect
                }
                val bitmap = imageSource.getBitmap(imageWidth.roundToInt(), imageHeight.roundToInt(), true)

                // Note that some threads are shared with GPU access, and some are not:
                if (bitmap != null) {
                    val currentThread = Thread.currentThread()
                    // setBitmap is used only on a GL thread. Other threads go through
                    // setBitmapFromWorker, because the texture upload needs the GL context.
                    if (currentThread is GlThreadRunner) {
                        watermarkTexture.setBitmap(bitmap)
                    } else {
                        watermarkTexture.setBitmapFromWorker(bitmap)
                    }
                    // Set only after a bitmap reaches the texture, so doOperation keeps flagging
                    // passes as incomplete until then. flagAsDirty then triggers the pass that
                    // draws it.
                    isInitialTextureRendered = true
                    flagAsDirty()
                }
            }
            // Reset on every run, including when no image is set, so a later source change can
            // start a new load. If getBitmap returns null, the flag still clears and the next
            // pass may retry.
            isWatermarkLoading = false
        }
    }
}
