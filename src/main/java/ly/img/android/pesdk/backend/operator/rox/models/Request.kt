/*
 * Describes what an operator must produce: a region in source units, a sampling factor, a
 * transformation and a preview flag, from which the output pixel size and the region mapped into
 * the sampled texture are derived. Instances are pooled by the companion Recycler with 30 slots
 * and reset by onRecycle. generateSourceRequest copies an existing request with set, whose
 * effective sample becomes preStepSourceSample, so any later setSourceSampling multiplies onto it.
 * Every region change re-derives inTextureRegion.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import kotlin.math.abs
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.backend.model.chunk.Transformation

class Request private constructor() : RequestI, Requested {

    override var alsoRecyclable: Recyclable? = null

    /**
     * Effective sample of the request this one was derived from, folded into every read of
     * sourceSample.
     */
    private var preStepSourceSample = 1f
    /**
     * Output pixel size: a 1000-unit wide region at effective sample 2 gives a width of 500.
     */
    override val width: Int get() = (region.width / sourceSample).roundToInt()
    override val height: Int get() = (region.height / sourceSample).roundToInt()

    override var region: MultiRect = MultiRect.permanent()
        internal set
    override val transformation: Transformation = Transformation.permanent()
    override var isPreviewMode: Boolean = true
        private set

    /**
     * The stored value is only this step's own factor; reading returns it times
     * preStepSourceSample, so 1.5 set over an upstream 2 reads as 3.
     */
    override var sourceSample: Float = 1f
        get() = field * preStepSourceSample

    override val inTextureRegion: MultiRect = MultiRect.permanent()

    init {
        // Brings a fresh instance into the same state as a recycled one, which also turns
        // isPreviewMode to false despite its initializer.
        onRecycle()
    }

    override fun onRecycle() {
        isPreviewMode = false
        sourceSample = 1f
        preStepSourceSample = 1f
        transformation.reset()
        region.reset()
        updateInTextureRegion()
    }

    override fun setRegion(x: Float, y: Float, width: Float, height: Float): RequestI {
        region.set(x, y, width, height)
        updateInTextureRegion()
        return this
    }

    override fun setRegion(rect: MultiRect): RequestI {
        region.set(rect)
        updateInTextureRegion()
        return this
    }

    override fun setRegion(x: Float, y: Float, width: Float, height: Float, sourceSample: Float, regionMargin: Int): RequestI {
        // Sampling is set first because the margin is given in sampled pixels and is scaled by the
        // effective sample into region units: a margin of 2 at sample 4 adds 8.
        setSourceSampling(sourceSample)

        region.set(x, y, width, height)
        region.addMargin(regionMargin * this.sourceSample)

        updateInTextureRegion()
        return this
    }

    override fun setRegion(rect: MultiRect, sourceSample: Float, regionMargin: Int): RequestI {
        setSourceSampling(sourceSample)

        region.set(rect)
        region.addMargin(regionMargin * this.sourceSample)

        updateInTextureRegion()
        return this
    }

    // Maps the region into the pixel space of the sampled texture.
    private fun updateInTextureRegion() {
        // Size of one sampled pixel in region units, which is close to the effective sample but
        // follows the rounded width and height; with a 1000-unit region at width 500, a left edge
        // of 100 maps to 50.
        val inTexPixelWidth: Float = region.width / width
        val inTexPixelHeight: Float = region.height / height
        inTextureRegion.top = region.top / inTexPixelHeight
        inTextureRegion.left = region.left / inTexPixelWidth
        inTextureRegion.right = region.right / inTexPixelWidth
        inTextureRegion.bottom = region.bottom / inTexPixelHeight
    }

    override fun concatTransformation(matrix: Transformation): RequestI {
        transformation.postConcat(matrix)
        return this
    }

    override fun setTransformation(matrix: Transformation): RequestI {
        transformation.set(matrix)
        return this
    }

    override fun setIsPreviewMode(isPreviewMode: Boolean): RequestI {
        this.isPreviewMode = isPreviewMode
        return this
    }

    override fun setSourceScale(sourceScale: Float): RequestI {
        // Scale is the reciprocal of sampling: a scale of 0.5 becomes sample 2.
        return setSourceSampling(1f / sourceScale)
    }

    override fun setSourceSampling(sourceSample: Float): RequestI {
        this.sourceSample = sourceSample
        return this
    }

    override fun asRequested(): Requested = this
    override fun recycle() = Companion.recycle(this)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Request

        // The effective sourceSample is compared, and a tolerance
        // of 1e-4 absorbs float rounding.
        if (region != other.region) return false
        if (isPreviewMode != other.isPreviewMode) return false
        if (transformation != other.transformation) return false
        if (abs(this.sourceSample - other.sourceSample) > 1e-4f) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 31 + sourceSample.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + transformation.hashCode()
        result = 31 * result + isPreviewMode.hashCode()
        return result
    }

    /**
     * Takes the upstream effective sample into preStepSourceSample and leaves this request's own
     * stored sample untouched.
     */
    fun set(request: Requested) {
        region.set(request.region)
        isPreviewMode = request.isPreviewMode
        transformation.set(request.transformation)
        preStepSourceSample = request.sourceSample
        updateInTextureRegion()
    }

    override fun toString(): String = "Request(preStepSourceSample=$preStepSourceSample, region=$region, isPreviewMode=$isPreviewMode, inTextureRegion=$inTextureRegion, transformation=$transformation, )"

    companion object : Recycler<Request>(30, { Request() }) {
        fun generateSourceRequest(dependOn: Requested): Request {
            return obtain().also { request ->
                request.set(dependOn)
            }
        }
    }

}
