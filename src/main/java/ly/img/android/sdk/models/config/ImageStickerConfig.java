/*
 * Describes one image sticker for the sticker lists: an image source plus an OPTION_MODE, with the
 * name and thumbnail held by AbstractConfig. It is built either from resource ids or from ready
 * ImageSource objects. Two configs are compared by image and mode. It travels through a Parcel as
 * the AbstractConfig part first, then the image, then the mode as an ordinal.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.interfaces.StickerConfigInterface;

/**
 * This is the standard implementation for {@link StickerConfigInterface}
 */
public class ImageStickerConfig extends AbstractConfig implements StickerConfigInterface {
    /**
     * The initializer value is replaced by every constructor, including the Parcel one, so the
     * mode is whatever the caller or the parcel supplied, which may be null.
     */
    private OPTION_MODE optionMode = OPTION_MODE.NON_OPTIONS;
    private final ImageSource imageSource;

    public ImageStickerConfig(String identifier, int nameRes, int thumbnailRes, int imageRes, OPTION_MODE optionMode) {
        super(nameRes, thumbnailRes);
        this.identifier = identifier;
        // The sticker image is created from a resource id, just like the thumbnail, while the
        // other constructor takes a plain String name and ready-made image sources instead of
        // resource ids.
        this.imageSource = ImageSource.create(imageRes);
        this.optionMode = optionMode;
    }

    public ImageStickerConfig(String identifier, String name, ImageSource localPath, ImageSource thumbnailSource, OPTION_MODE optionMode) {
        super(name, thumbnailSource);
        this.identifier = identifier;
        this.imageSource = localPath;
        this.optionMode = optionMode;
    }

    @Override
    public ImageSource getImageSource3() {
        return imageSource;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    public OPTION_MODE getOptionMode() {
        return optionMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_sticker;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageStickerConfig that = (ImageStickerConfig) o;

        // Identifier, name and thumbnail are not compared: two configs with the same image source
        // and the same mode are equal.
        if (imageSource != null ? !imageSource.equals(that.imageSource) : that.imageSource != null)
            return false;
        return optionMode == that.optionMode;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields as equals with the multiply-by-31 chain, treating a null field
        // as 0, so equal configs always hash alike.
        int result = imageSource != null ? imageSource.hashCode() : 0;
        result = 31 * result + (optionMode != null ? optionMode.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.imageSource, flags);
        // A null mode is written as -1 and any other as its ordinal, so reordering OPTION_MODE
        // changes what already parceled values decode to.
        dest.writeInt(this.optionMode == null ? -1 : this.optionMode.ordinal());
    }

    protected ImageStickerConfig(Parcel in) {
        // Reads must follow the write order in writeToParcel: superclass data, image source, then
        // the mode's int.
        super(in);
        this.imageSource = in.readParcelable(ImageSource.class.getClassLoader());
        int tmpOptionMode = in.readInt();
        // -1 restores null; any other value indexes OPTION_MODE.values() directly.
        this.optionMode = tmpOptionMode == -1 ? null : OPTION_MODE.values()[tmpOptionMode];
    }

    public static final Parcelable.Creator<ImageStickerConfig> CREATOR = new Parcelable.Creator<ImageStickerConfig>() {
        @Override
        public ImageStickerConfig createFromParcel(Parcel source) {return new ImageStickerConfig(source);}

        @Override
        public ImageStickerConfig[] newArray(int size) {return new ImageStickerConfig[size];}
    };

    public enum OPTION_MODE {
        NON_OPTIONS, INK_STICKER, TINT_STICKER, ADJUSTMENT_OPTIONS
    }
}
