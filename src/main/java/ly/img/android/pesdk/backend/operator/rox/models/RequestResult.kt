/*
 * Holds an operator's output as either a Bitmap or a GlTexture and converts lazily to the other
 * form on request, caching the converted object so later calls return it. nativeType records which
 * form was set originally, while hasResult checks the stored references. Instances come from a
 * 30-slot Recycler; onRecycle recycles the held bitmap and clears both references.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler

class RequestResult private constructor() : Recyclable, ResultI, SourceResultI {
    override var alsoRecyclable: Recyclable? = null
    override var isDirtySource = true // default should be true
    override var isComplete = true

    private var bitmap: Bitmap? = null
    private var glTexture: GlTexture? = null

    override var nativeType = SourceResultI.Type.None
        private set

    /**
     * Counts only a bitmap, so a texture-only result reports 0 until asBitmap has created one.
     */
    override val byteSize: Int get() = bitmap?.byteCount ?: 0

    override fun setResult(result: GlTexture): ResultI {
        glTexture = result
        nativeType = SourceResultI.Type.GlTexture
        return this
    }

    override fun setResult(result: Bitmap): ResultI {
        nativeType = SourceResultI.Type.Bitmap
        bitmap = result
        return this
    }

    override fun onRecycle() {
        nativeType = SourceResultI.Type.None
        // Frees the bitmap's pixel memory; isDirtySource is not reset here.
        bitmap?.recycle()
        bitmap = null
        glTexture = null
        isComplete = true
    }

    override fun asSourceResult(): SourceResultI {
        return this
    }

    override fun asBitmap(): Bitmap {
        bitmap?.also { return it }

        val glTexture = this.glTexture ?: throw RuntimeException("No result available")

        // A frame buffer texture is read directly; any other texture is first copied into a new
        // frame buffer texture of the same size.
        bitmap = (
            (
                glTexture as? GlFrameBufferTexture
                    ?: GlFrameBufferTexture(glTexture.textureWidth, glTexture.textureHeight).also {
                        it.copyFrom(glTexture)
                    }
                )
                .copyToBitmap()
            )

        return bitmap!!
    }

    override fun asGlTexture(): GlTexture {
        glTexture?.also { return it }

        // Uploads the stored bitmap into a new image texture; nativeType keeps its original value.
        GlImageTexture().also {
            it.setBitmap(bitmap ?: throw RuntimeException("No result available"))
            glTexture = it
        }

        return glTexture!!
    }

    /**
     * Shares the other result's bitmap and texture references instead of copying them, so
     * recycling either object recycles the shared bitmap.
     */
    fun set(requestResult: RequestResult) {
        isComplete = requestResult.isComplete
        isDirtySource = requestResult.isDirtySource
        nativeType = requestResult.nativeType

        glTexture = requestResult.glTexture
        bitmap = requestResult.bitmap
    }

    override fun recycle() {
        Companion.recycle(this)
    }

    /**
     * Looks only at nativeType, whereas hasResult looks at the stored references.
     */
    fun isEmpty() = nativeType == SourceResultI.Type.None
    override fun hasResult(): Boolean = bitmap != null || glTexture != null

    override fun hashCode(): Int {
        // Only the bitmap feeds the hash, and equals also compares it, so equal results hash
        // alike.
        var result = bitmap?.hashCode() ?: 0
        result = 31 * result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestResult

        if (glTexture != other.glTexture) return false
        if (bitmap != other.bitmap) return false
        if (nativeType != other.nativeType) return false

        return true
    }

    // @formatter:off
    companion object : Recycler<RequestResult>(30, { RequestResult() })

    // @formatter:on
    protected fun finalize() {
        Companion.wastedObjectDetected(this)
    }
}
