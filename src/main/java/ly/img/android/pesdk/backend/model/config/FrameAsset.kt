package ly.img.android.pesdk.backend.model.config

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.math.MathContext
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.frame.CustomPatchFrameAsset
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.utils.Is

/**
 * Config asset for frames.
 */
open class FrameAsset : AbstractAsset {

    /**
     * The frame resize limits, taken from the frame limit on first access.
     */
    private var imageLimit: Rect? = null

    /**
     * The image source of the frame, or null if this asset has no static frame.
     */
    val frameSource: ImageSource?

    /**
     * The image source of the frame mask, if any.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val frameMaskSource: ImageSource?

    /**
     * The aspect mode by which to scale the frame for this asset.
     */
    private val aspectConfig: CropAspectAsset?

    var frameConfig: CustomPatchFrameAsset? = null
        /**
         * Only the custom patch constructors assign this; static frames keep it null.
         */
        private set

    /**
     * Group ID of this frame.
     */
    val groupId: Int

    /**
     * The frameLimits. Only used with static frames .
     */
    private var frameLimits: Rect? = null

    /**
     * True only when the frame was built with a separate mask source; parcelling keeps the flag as
     * it was.
     */
    private val hasMaskResource: Boolean

    /**
     * The relative scale of the frame source.
     */
    val fixedRelativeScale: Float

    /**
     * Static frames always set this to true with a scale of 1; custom patch frames take it from
     * the caller.
     */
    private val scaleIsFixed: Boolean

    /**
     * @throws IllegalArgumentException When [CropAspectAsset.FREE_CROP] is set
     */
    constructor(id: String, frameId: Int, aspectConfig: CropAspectAsset?, groupId: Int) :
            this(id, ImageSource.create(frameId), aspectConfig, groupId)

    /**
     * Creates a new frame config.
     *
     * @param id           The identifier for this asset
     * @param frameSource  The image source of the frame.
     * @param aspectConfig The aspect mode by which to scale the frame for this asset.
     * @param groupId      Group ID of this frame
     * @throws IllegalArgumentException When [CropAspectAsset.FREE_CROP] is set
     */
    constructor(
            id: String,
            frameSource: ImageSource,
            aspectConfig: CropAspectAsset?,
            groupId: Int
    ) : super(id) {
        this.frameSource = frameSource
        frameMaskSource = null
        // Static frames scale to a fixed aspect, so a free crop aspect is rejected here. The check
        // runs after frameSource is assigned, but the exception still aborts construction.
        if (aspectConfig === CropAspectAsset.FREE_CROP) {
            throw IllegalArgumentException("FREE_CROP is not compatible with static frames.")
        }
        this.aspectConfig = aspectConfig
        scaleIsFixed = true
        fixedRelativeScale = 1f
        hasMaskResource = false
        this.groupId = groupId
        frameSource.logErrorIfScaledResource()
    }


    /**
     * Custom patch frames have no frame source, mask or aspect config, so isNonFrame depends only
     * on frameConfig.
     */
    private constructor(identifier: String,
                        frameConfig: CustomPatchFrameAsset?,
                        relativeScale: Float,
                        groupId: Int
    ) : this(identifier, frameConfig, relativeScale, false, groupId)

    private constructor(identifier: String,
                        customPatchFramesConfig: CustomPatchFrameAsset?,
                        relativeScale: Float, fixedScale: Boolean,
                        groupId: Int
    ) : super(identifier) {
        frameSource = null
        frameMaskSource = null
        aspectConfig = null
        scaleIsFixed = fixedScale
        fixedRelativeScale = relativeScale
        frameConfig = customPatchFramesConfig
        hasMaskResource = false

        this.groupId = groupId
    }

    /**
     * Without a scale or group, this defaults to a relative scale of -1, no fixed scale, and group
     * Int.MIN_VALUE.
     */
    constructor(id: String,
                frameConfig: CustomPatchFrameAsset?
    ) : this(id, frameConfig, -1f, false, Int.MIN_VALUE)

    /**
     * Creates a new frame config for a custom patch frame.
     *
     * @param id                 The identifier for this asset
     * @param frameConfig        The config. to add new custom frames
     * @param fixedRelativeScale The scale of the source frame image for 1px on the source
     * compared to 1px on the screen (relative scale).
     * @param scaleIsFixed       True if the relative scale is fixed.
     */
    @JvmOverloads
    constructor(id: String,
                frameConfig: CustomPatchFrameAsset?,
                fixedRelativeScale: Float, scaleIsFixed: Boolean = false
    ) : this(id, frameConfig, fixedRelativeScale, scaleIsFixed, Int.MIN_VALUE)


    /**
     * Creates a new frame config.
     *
     * @param id           A unique identifier for this frame.
     * @param frameId      The resource id for the drawable for the frame configuration in this asset.
     * @param frameMaskId  The resource id for the drawable for the mask configuration in this asset.
     * @param aspectConfig The aspect mode by which to scale the frame for this asset.
     * @param groupId      Group ID of this frame
     * @throws IllegalArgumentException When [CropAspectAsset.FREE_CROP] is set
     */
    constructor(id: String,
                frameId: Int, frameMaskId: Int, aspectConfig: CropAspectAsset?, groupId: Int
    ) : this(id, ImageSource.create(frameId), ImageSource.create(frameMaskId), aspectConfig, groupId)

    constructor(id: String,
                frameSource: ImageSource, frameMaskSource: ImageSource, aspectConfig: CropAspectAsset?, groupId: Int
    ) : super(id) {
        this.frameSource = frameSource
        this.frameMaskSource = frameMaskSource
        if (aspectConfig === CropAspectAsset.FREE_CROP) {
            throw IllegalArgumentException("FREE_CROP is not compatible with static frames.")
        }
        this.aspectConfig = aspectConfig
        scaleIsFixed = true
        hasMaskResource = true
        fixedRelativeScale = 1f
        this.groupId = groupId
        frameSource.logErrorIfScaledResource()
    }

    override val configType: Class<out AbstractAsset>
        get() = FrameAsset::class.java

    /**
     * Gets if this frame has a mask resource to reduce the maximum display area.
     * This is only the case when the config was initially created with this.
     *
     * @return True if this frame has a mask.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    open fun hasMask(): Boolean {
        return hasMaskResource
    }

    /**
     * Gets if this asset has no frame set.
     *
     * @return True if this asset has no frame set.
     */
    open fun isNonFrame(): Boolean {
        return frameSource == null && frameConfig == null
    }

    /**
     * Gets the frame resize limits.
     *
     * @return The frame resize limits.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    open fun getImageLimit(): Rect? {
        // Cached on first call and carried through parcelling, so later changes to frameLimits are
        // not seen here.
        if (imageLimit == null) {
            imageLimit = frameLimit
        }
        return imageLimit
    }

    /**
     * Gets the aspect of the frame.
     * This is the value that the image should be at maximum to fit into the frame without scaling.
     *
     * @return The aspect of the frame.
     * @see getImageLimit
     */
    open fun getFrameAspect(): BigDecimal {
        // getImageLimit never returns null, because frameLimit always yields a Rect. For a
        // 1920x1080 frame this gives 1.777778 (7 significant digits). With no frame source the
        // limit is 0x0, and the division throws ArithmeticException.
        val limit = getImageLimit()!!
        return limit.width().toBigDecimal().divide(limit.height().toBigDecimal(), MathContext.DECIMAL32)
    }

    open fun hasFixedRelativeScale(): Boolean {
        return scaleIsFixed
    }

    open fun isAspectFittingFrame(): Boolean {
        return frameConfig != null || isNonFrame()
    }

    /**
     * Gets the frame limit as a Rect.
     *
     * @return The frame limits if available or an empty [Rect].
     */
    open val frameLimit: Rect
        get() {
            if (frameLimits == null) {
                // Without a frame source the limit is an empty 0x0 rect.
                val size = (frameSource?.size ?: ImageSize.ZERO)
                frameLimits = RectRecycler.obtain(0, 0, size.width, size.height)
            }
            return frameLimits!!
        }

    /**
     * Checks if the given crop aspect matches the aspect of this frame within [FRAME_THRESHOLD].
     *
     * @param aspect The aspect to compare.
     * @return True if the aspects are equal.
     */
    open fun hasEqualAspect(aspect: CropAspectAsset?): Boolean {
        // The same instance, or both null, counts as equal. A custom patch or none frame has a
        // null aspect and falls back to the given aspect, so the difference is zero and any
        // non-null aspect matches.
        if (aspectConfig !== aspect) {
            if (aspect != null) {
                val difference = aspect.aspect.subtract(this.aspect ?: aspect.aspect)
                // With the default threshold, 1.7778 against 1.7770 differs by 0.0008 and counts
                // as equal. BigDecimal(Double) uses the exact binary value of the threshold.
                if (Is.value(difference.abs()).lessOrEqual(BigDecimal(FRAME_THRESHOLD))) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val frameAsset = other as FrameAsset

        // Assets in different groups are never equal. This keeps hashCode, which uses only
        // groupId, consistent.
        return if (groupId != frameAsset.groupId) false else (frameSource != null && frameSource.equals(frameAsset.frameSource)
                || frameSource == null && frameAsset.frameSource == null)
                && (frameMaskSource != null && frameMaskSource.equals(frameAsset.frameMaskSource)
                || frameMaskSource == null && frameAsset.frameMaskSource == null)
                && fixedRelativeScale == frameAsset.fixedRelativeScale
                && frameConfig == frameAsset.frameConfig

    }

    override fun hashCode(): Int {
        return groupId
    }

    open fun isFreeCrop(): Boolean {
        // A missing aspect config counts as free crop.
        return aspectConfig == null || aspectConfig.isFreeCrop
    }

    /**
     * Order matters: frames that fit any aspect report null first. A free crop frame then uses the
     * frame image's own aspect, and only otherwise the configured aspect. The !! holds because
     * isFreeCrop was false, so aspectConfig is non-null.
     */
    open val aspect: BigDecimal?
        get() = if (isAspectFittingFrame()) {
            null
        } else if (isFreeCrop()) {
            getFrameAspect()
        } else aspectConfig!!.aspect

    /**
     * The field order here must match the parcel constructor exactly; adding a field means
     * changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (hasMaskResource) 1.toByte() else 0.toByte())
        dest.writeParcelable(frameSource, flags)
        dest.writeParcelable(frameMaskSource, flags)
        dest.writeParcelable(aspectConfig, flags)
        dest.writeParcelable(imageLimit, flags)
        dest.writeInt(this.groupId)
        dest.writeParcelable(frameConfig, flags)
        dest.writeFloat(this.fixedRelativeScale)
        dest.writeInt(if (this.scaleIsFixed) 1 else 0)
        dest.writeParcelable(frameLimits, flags)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        // Read in the same order writeToParcel writes.
        hasMaskResource = `in`.readByte().toInt() != 0
        frameSource = `in`.readParcelable(ImageSource::class.java.classLoader)
        frameMaskSource = `in`.readParcelable(ImageSource::class.java.classLoader)
        aspectConfig = `in`.readParcelable(CropAspectAsset::class.java.classLoader)
        imageLimit = `in`.readParcelable(Rect::class.java.classLoader)
        groupId = `in`.readInt()
        frameConfig = `in`.readParcelable(CustomPatchFrameAsset::class.java.classLoader)
        fixedRelativeScale = `in`.readFloat()
        scaleIsFixed = `in`.readInt() != 0
        frameLimits = `in`.readParcelable(Rect::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * The id of the none frame asset.
         */
        const val NONE_FRAME_ID = "imgly_frame_none"

        /**
         * The none frame asset.
         */
        @JvmField
        val NONE_FRAME = FrameAsset(NONE_FRAME_ID, null as CustomPatchFrameAsset?, 1f)

        @JvmField
        val CREATOR: Parcelable.Creator<FrameAsset> = object : Parcelable.Creator<FrameAsset> {
            override fun createFromParcel(source: Parcel): FrameAsset {
                return FrameAsset(source)
            }

            override fun newArray(size: Int): Array<FrameAsset?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Mutable and shared: changing it affects hasEqualAspect for every frame asset.
         */
        @JvmField
        var FRAME_THRESHOLD = 0.001
    }
}
