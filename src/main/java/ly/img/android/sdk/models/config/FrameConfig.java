package ly.img.android.sdk.models.config;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.config.interfaces.AspectConfigInterface;
import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.models.frame.CustomPatchFrameConfig;
import ly.img.android.sdk.utils.Is;

/**
 * This is the standard implementation for {@link FrameConfigInterface}.
 */
public class FrameConfig extends AbstractConfig implements FrameConfigInterface {
    /**
     * Default frame scale
     */
    public static double defaultScale = 0.01d;

    private final ImageSource imageSource3;
    private final AspectConfigInterface aspectConfig;
    private Rect bounds;
    private final int tag;
    private final float scale;

    private CustomPatchFrameConfig customPatch = null;

    private Rect computedBounds = null;

    private final boolean pinned;
    private final ImageSource overlaySource;

    /**
     * Bare frame with no image, patch or aspect. isSourceEmpty() is true here, so usesPatch() is
     * true and getAspect() returns null.
     */
    private FrameConfig(String identifier, int nameRes, int thumbnailRes, int tag) {
        super(nameRes, thumbnailRes);
        this.identifier = identifier;
        // Fill all final the same way
        this.imageSource3 = null;
        this.overlaySource = null;
        this.bounds = null;
        this.aspectConfig = null;
        this.scale = 1f;
        this.pinned = false;
        this.tag = tag;
    }

    @Override
    public boolean hasImageResource() {
        return super.hasImageResource();
    }

    /**
     * Create a frame config with a local frame image resource
     *
     * @param identifier   the identifier in the frame config
     * @param nameRes      the name resource id
     * @param thumbnailRes the thumbnail resource id
     * @param imageRes     the resource id of the frame image
     * @param aspectConfig the aspect for the frame image
     * @param tag          specific tag for this frame. can be used to identify the frame config
     */
    public FrameConfig(String identifier, int nameRes, int thumbnailRes, int imageRes, AspectConfigInterface aspectConfig, int tag) {
        super(nameRes, thumbnailRes);
        this.identifier = identifier;
        this.imageSource3 = ImageSource.create(imageRes);
        this.overlaySource = null;
        this.bounds = null;
        this.aspectConfig = aspectConfig;
        this.scale = 1f;
        this.pinned = false;
        this.tag = tag;
        imageSource3.logErrorIfScaledResource();
    }

    /**
     * Create a frame config with a custom patch frame
     *
     * @param identifier   the identifier in the frame config
     * @param nameRes      the name resource id
     * @param thumbnailRes the thumbnail resource id
     * @param customPath   the custom path definition to render the frame
     * @param scale        the scale of the frame
     * @param tag          specific tag for this frame. can be used to identify the frame config
     */

    private FrameConfig(String identifier, int nameRes, int thumbnailRes, CustomPatchFrameConfig customPath, float scale, int tag) {
        super(nameRes, thumbnailRes);
        this.identifier = identifier;
        this.imageSource3 = null;
        this.overlaySource = null;
        this.bounds = null;
        this.aspectConfig = null;
        this.customPatch = customPath;
        this.scale = scale;
        this.pinned = false;
        this.tag = tag;
    }

    /**
     * Create a frame config with a custom patch frame.
     *
     * @param identifier   the identifier in the frame config
     * @param nameRes      the name resource id
     * @param thumbnailRes the thumbnail resource id
     * @param customPath   the custom path definition to render the frame
     * @param scale        the scale of the frame
     */

    public FrameConfig(String identifier, int nameRes, int thumbnailRes, CustomPatchFrameConfig customPath, float scale) {
        // Every custom-patch frame built through this constructor gets the tag Integer.MIN_VALUE,
        // so equality between them rests on patch and scale.
        this(identifier, nameRes, thumbnailRes, customPath, scale, Integer.MIN_VALUE);
    }

    public static FrameConfig create(int nameRes, int thumbnailRes) {
        // Frames made here carry tag -1 and a null identifier.
        return new FrameConfig(null, nameRes, thumbnailRes, -1);
    }

    @Override
    public ImageSource getImageSource2() {
        return imageSource3;
    }

    @Override
    public ImageSource getOverlaySource() {
        return overlaySource;
    }

    @Override
    public boolean isPinned() {
        return pinned;
    }

    @Override
    public boolean isSourceEmpty() {
        return imageSource3 == null && customPatch == null;
    }

    /**
     * Filled from computeBounds() on the first call, so it is the same Rect held in
     * computedBounds. Changing it also changes the cached bounds.
     */
    public Rect getBounds() {
        if (bounds == null) {
            this.bounds = computeBounds();
        }
        return bounds;
    }

    @Override
    public CustomPatchFrameConfig getCustomPatch() {
        return customPatch;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public boolean hasScale() {
        // Scale is 1 for every constructor except the custom-patch ones, where zero or a negative
        // scale makes this false.
        return scale > 0;
    }

    @Override
    public boolean usesPatch() {
        // A frame with no source at all also counts as a patch frame.
        return customPatch != null || isSourceEmpty();
    }

    /**
     * This function returns the aspect ratio of given frame
     *
     * @return The aspect ratio of the given frame
     */
    public BigDecimal getAspectRatio() {
        final Rect bounds = getBounds();
        // Rounded to 7 significant digits (DECIMAL32), e.g. 1920x1080 gives 1.777778. A zero
        // height throws ArithmeticException. getAspect() only calls this when an image source
        // exists.
        return new BigDecimal(bounds.width()).divide(new BigDecimal(bounds.height()), MathContext.DECIMAL32);
    }

    /**
     * This function computes the bounds of the frame image from the size of its image source.
     * Without an image source the size {@link ImageSize#ZERO} is used.
     *
     * @return the computed bounds
     */
    public Rect computeBounds() {
        // Computed once from the image size and cached for the life of this config. Without an
        // image source the bounds are 0x0.
        if (computedBounds == null) {
            final ImageSize size = imageSource3 != null ? imageSource3.getSize() : ImageSize.ZERO;
            computedBounds = RectRecycler.obtain(0, 0, size.width, size.height);
        }
        return computedBounds;
    }

    @Override
    public boolean matchesAspect(AspectConfigInterface aspectConfig) {
        // Matches the same object, or any aspect config whose aspect compares equal through Is.
        // getAspect() is null for patch frames.
        return this == aspectConfig ||
                (aspectConfig != null && Is.of(aspectConfig.getAspect()).equalTo(getAspect()));
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FrameConfig frameConfig = (FrameConfig) o;

        // Equality covers tag, both image sources, scale and patch. Aspect, pinned and bounds are
        // ignored.
        if (tag != frameConfig.tag)
            return false;
        if (!(imageSource3 != null ? imageSource3.equals(frameConfig.imageSource3) : frameConfig.imageSource3 == null))
            return false;
        if (!(overlaySource != null ? overlaySource.equals(frameConfig.overlaySource) : frameConfig.overlaySource == null))
            return false;
        if (scale != frameConfig.scale)
            return false;
        if (!(customPatch != null ? customPatch.equals(frameConfig.customPatch) : frameConfig.customPatch == null))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing only the tag stays consistent with equals, since equal frames always share a
        // tag.
        return tag;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_frame;
    }

    @Override
    public boolean hasNoAspect() {
        return aspectConfig == null || aspectConfig.hasNoAspect();
    }

    @Override
    public BigDecimal getAspect() {
        // Patch and empty frames report no aspect.
        if (usesPatch()) {
            return null;
        }
        // An explicit aspect config wins. Otherwise the ratio comes from the image bounds.
        return aspectConfig == null || aspectConfig.hasNoAspect() ? getAspectRatio() : aspectConfig.getAspect();
    }

    @Override
    public int getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. A new field goes at
        // the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.imageSource3, flags);
        dest.writeParcelable(this.overlaySource, flags);
        dest.writeParcelable(this.aspectConfig, flags);
        dest.writeParcelable(this.bounds, flags);
        dest.writeInt(this.tag);
        dest.writeParcelable(this.customPatch, flags);
        dest.writeFloat(this.scale);
        dest.writeParcelable(this.computedBounds, flags);
    }

    protected FrameConfig(Parcel in) {
        super(in);
        // Reads in exactly the order writeToParcel writes.
        this.pinned = in.readByte() != 0;
        this.imageSource3 = in.readParcelable(ImageSource.class.getClassLoader());
        this.overlaySource = in.readParcelable(ImageSource.class.getClassLoader());
        this.aspectConfig = in.readParcelable(AspectConfigInterface.class.getClassLoader());
        this.bounds = in.readParcelable(Rect.class.getClassLoader());
        this.tag = in.readInt();
        this.customPatch = in.readParcelable(CustomPatchFrameConfig.class.getClassLoader());
        this.scale = in.readFloat();
        this.computedBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<FrameConfig> CREATOR = new Parcelable.Creator<FrameConfig>() {
        @Override
        public FrameConfig createFromParcel(Parcel source) {return new FrameConfig(source);}

        @Override
        public FrameConfig[] newArray(int size) {return new FrameConfig[size];}
    };
}
