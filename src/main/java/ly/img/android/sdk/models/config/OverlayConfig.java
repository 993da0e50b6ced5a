/*
 * Describes an overlay image that is blended onto the photo with a BlendMode and an opacity,
 * alongside the name and thumbnail kept by AbstractConfig. Instances come from resource ids or
 * ready ImageSource objects. They are listed with the overlay layout and a BackdropViewHolder and
 * are told apart only by their overlay image. Parceling writes the superclass part, the image, the
 * opacity and the blend mode's ordinal, and the Parcel constructor reads them back in that order.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.interfaces.OverlayConfigInterface;
import ly.img.android.sdk.models.constant.BlendMode;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.viewholder.BackdropViewHolder;

/**
 * This is the standard implementation for {@link OverlayConfigInterface}
 */
public class OverlayConfig extends AbstractConfig implements OverlayConfigInterface {
    /**
     * Shared entry for choosing no overlay: it has no overlay image, normal blending and full
     * opacity, and only its icon thumbnail is shown. Because equality compares only the image
     * source, any OverlayConfig whose image is null equals NONE.
     */
    public static final OverlayConfig NONE = new OverlayConfig(null, R.string.imgly_overlay_name_none, ImageSource.create(R.drawable.imgly_icon_option_overlay_none), null, BlendMode.NORMAL, 1f);

    /**
     * Both initial values are overwritten by each of the three constructors.
     */
    private float opacity = 0.5f;
    private BlendMode blendMode = BlendMode.NORMAL;
    private final ImageSource imageSource4;

    public OverlayConfig(String identifier, int nameRes, int thumbnailRes, int imageRes, BlendMode blendMode, float opacity) {
        super(nameRes, thumbnailRes);
        this.identifier = identifier;
        this.imageSource4 = ImageSource.create(imageRes);
        this.blendMode = blendMode;
        this.opacity = opacity;
    }

    public OverlayConfig(String identifier, int nameRes, ImageSource thumbnailSource, ImageSource imageSource4, BlendMode blendMode, float opacity) {
        super(nameRes, thumbnailSource);
        this.identifier = identifier;
        this.imageSource4 = imageSource4;
        this.blendMode = blendMode;
        this.opacity = opacity;
    }

    @Override
    public ImageSource getImageSource4() {
        return imageSource4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_overlay;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public float getOpacity() {
        return opacity;
    }

    @Override
    public BlendMode getBlendMode() {
        return blendMode;
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<BindData> createViewHolder(View itemView, boolean inPager) {
        // Each overlay row is bound through a BackdropViewHolder built on the inflated item view;
        // the inPager flag is not used here.
        return new BackdropViewHolder(itemView);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OverlayConfig that = (OverlayConfig) o;

        // Opacity and blend mode are not compared, so the same image with different blending
        // counts as equal. hashCode uses only the same field, which keeps the two consistent.
        return imageSource4 != null ? imageSource4.equals(that.imageSource4) : that.imageSource4 == null;
    }

    @Override
    public int hashCode() {
        return imageSource4 != null ? imageSource4.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.imageSource4, flags);
        dest.writeFloat(this.opacity);
        // A null blend mode is stored as -1, otherwise as its ordinal, so the BlendMode constant
        // order must stay fixed for stored parcels to decode.
        dest.writeInt(this.blendMode == null ? -1 : this.blendMode.ordinal());
    }

    protected OverlayConfig(Parcel in) {
        super(in);
        this.imageSource4 = in.readParcelable(ImageSource.class.getClassLoader());
        this.opacity = in.readFloat();
        int tmpBlendMode = in.readInt();
        // -1 maps back to null; any other value indexes BlendMode.values().
        this.blendMode = tmpBlendMode == -1 ? null : BlendMode.values()[tmpBlendMode];
    }

    public static final Parcelable.Creator<OverlayConfig> CREATOR = new Parcelable.Creator<OverlayConfig>() {
        @Override
        public OverlayConfig createFromParcel(Parcel source) {return new OverlayConfig(source);}

        @Override
        public OverlayConfig[] newArray(int size) {return new OverlayConfig[size];}
    };

}
