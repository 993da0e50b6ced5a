/*
 * Draws a fixed 512 by 512 texture as a watermark centered inside the image's fit rect, with no UI
 * overlay and no reaction to touch. glSetup builds the scissor, the full-viewport shape, the draw
 * program and the texture once per GL context, and onDrawLayer then uses them on every draw. Each
 * draw gets the fit rect for the request, sets a scissor from it, and computes the centered
 * destination rect. It normalizes that rect's corners into vertex and texture coordinates and
 * draws them as a four-vertex triangle strip.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20

import ly.img.android.PESDK
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlLayerShape
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.TransformedMotionEvent

class WatermarkGlLayer(stateHandler: StateHandler) : GlLayer(stateHandler) {

    private lateinit var texture: GlImageTexture
    private lateinit var layerShape: GlLayerShape
    private lateinit var scissor: GlClearScissor
    private lateinit var programLayerDraw: GlProgramShapeDraw
    /**
     * Corner order (0,0), (0,1), (1,0), (1,1) matches the four-vertex triangle strip drawn in
     * onDrawLayer, so the whole texture is mapped onto the destination corners.
     */
    private val texturePosData = floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f)
    private val layerPosData = FloatArray(8)
    private val backgroundTexturePosData = FloatArray(8)
    private val imageRect = Rect()
    private val imageRectF = RectF()
    private var transformSettings = stateHandler.getStateModel(TransformSettings::class.java)

    init {
        // The watermark only draws through GL, so the canvas UI pass can skip it.
        willDrawUi = false
    }

    /**
     * Builds the rect from a 512 by 512 source size against the context's width and height, then
     * moves it to the context center; a context of (0,0,1000,600) gives center (500,300).
     */
    fun getTextureDestinationRect(contextRect: RectF): MultiRect {
        return MultiRect.generateCenteredRect(MultiRect.obtain(),
            WATERMARK_SIZE.toDouble(), WATERMARK_SIZE.toDouble(),
            contextRect.width(), contextRect.height(),
            false).setCenter(contextRect.centerX(), contextRect.centerY())
    }

    /**
     * Returning true clears GlLayer's setup flag, so these objects are built once per GL context
     * and rebuilt after the context is lost.
     */
    override fun glSetup(): Boolean {
        scissor = GlClearScissor()
        layerShape = GlLayerShape(GlShape.FILL_VIEWPORT_VERTICES_DATA, false)
        texture = GlImageTexture().apply { setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE) }
        loadTexture()

        programLayerDraw = GlProgramShapeDraw()

        return true
    }

    override fun onDrawLayer(requested: Requested) {
        val layerRect = transformSettings.obtainFitRect(requested.transformation)

        val localRegion = requested.region
        // The scissor stays enabled only for this draw and is disabled at the end, so later layers
        // are not clipped by it.
        scissor.set(layerRect, localRegion).enable()

        val textureRect = getTextureDestinationRect(layerRect)
        textureRect.getEdges(backgroundTexturePosData)
        // Both rects come from the MultiRect pool and must not be used after recycle; their edges
        // were already copied into the float array.
        textureRect.recycle()
        layerRect.recycle()

        val transformation = Transformation.obtain()
        transformation.mapPoints(backgroundTexturePosData)
        transformation.recycle()

        // The same corners are needed in two coordinate spaces, and both normalize calls below
        // rewrite their arrays, so a raw copy is taken first.
        System.arraycopy(backgroundTexturePosData, 0, layerPosData, 0, 8)

        GlShape.normalizeToTextureCords(backgroundTexturePosData, requested.region)
        GlShape.normalizeToVertexCords(layerPosData, requested.region)
        layerShape.updateVerticesData(layerPosData, texturePosData, backgroundTexturePosData)
        layerShape.enable(programLayerDraw)

        programLayerDraw.setUniformImage(texture)
        // Four vertices form the two triangles of the watermark quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        layerShape.disable()
        scissor.disable()
    }

    override fun render() {
        super.render()
    }

    override fun setImageRect(rect: Rect) {
        imageRect.set(rect)
        imageRectF.set(rect)
    }

    override fun doRespondOnClick(event: TransformedMotionEvent): Boolean {
        return false
    }

    override fun isRelativeToCrop(): Boolean {
        return false
    }

    override fun onMotionEvent(event: TransformedMotionEvent) {}

    private fun loadTexture() {
        // A blank ARGB_8888 bitmap of the watermark size goes through PESDK.checkFitting, and
        // whatever bitmap that returns becomes the texture content.
        val fillRect = MultiRect.obtain(0, 0, WATERMARK_SIZE.toInt(), WATERMARK_SIZE.toInt())
        val bitmap = Bitmap.createBitmap(WATERMARK_SIZE.toInt(), WATERMARK_SIZE.toInt(), Bitmap.Config.ARGB_8888)
        val checkedBitmap = PESDK.checkFitting(bitmap, fillRect, 0f, 0f)
        fillRect.recycle()
        texture.setBitmap(checkedBitmap)
    }

    companion object {
        private const val WATERMARK_SIZE = 512f
    }
}
