/*
 * Groups sticker configs into one category entry with a name and thumbnail, shown with the
 * category layout. Every constructor stores the stickers as a DataSourceArrayList. It reuses the
 * given list when it already is one and otherwise builds a new one from it. getStickers hands out
 * that same stored list. Parceling writes the list after the AbstractConfig part and reads it back
 * into a fresh DataSourceArrayList.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.interfaces.StickerConfigInterface;
import ly.img.android.sdk.models.config.interfaces.StickerListConfigInterface;
import ly.img.android.sdk.utils.DataSourceArrayList;

/**
 * This is the standard implementation for {@link StickerListConfigInterface}
 *
 * @see StickerConfigInterface
 */
public class StickerCategoryConfig extends AbstractConfig implements StickerListConfigInterface {
    private DataSourceArrayList<StickerConfigInterface> stickers;

    public StickerCategoryConfig(int nameRes, ImageSource thumbnailSource, ArrayList<StickerConfigInterface> stickers) {
        super(nameRes, thumbnailSource);
        // When a DataSourceArrayList is passed it is kept as is, so the caller and this category
        // share one list and changes made through either show in both.
        if(stickers instanceof DataSourceArrayList) {
            this.stickers = (DataSourceArrayList<StickerConfigInterface>) stickers;
        } else {
            this.stickers = new DataSourceArrayList<>(stickers);
        }
    }

    /**
     * Takes an identifier string in place of a name resource; the list handling is the same.
     */
    public StickerCategoryConfig(String identifier, ImageSource thumbnailSource, ArrayList<StickerConfigInterface> stickers) {
        super(identifier, thumbnailSource);
        if(stickers instanceof DataSourceArrayList) {
            this.stickers = (DataSourceArrayList<StickerConfigInterface>) stickers;
        } else {
            this.stickers = new DataSourceArrayList<>(stickers);
        }
    }

    public StickerCategoryConfig(int nameRes, int thumbnailRes, ArrayList<StickerConfigInterface> stickers) {
        super(nameRes, thumbnailRes);
        if(stickers instanceof DataSourceArrayList) {
            this.stickers = (DataSourceArrayList<StickerConfigInterface>) stickers;
        } else {
            this.stickers = new DataSourceArrayList<>(stickers);
        }
    }

    public StickerCategoryConfig(int nameRes, int thumbnailRes, StickerConfigInterface... stickers) {
        // The varargs array is placed into a plain ArrayList, which is never a
        // DataSourceArrayList, so the delegated constructor always takes its wrapping branch.
        this(nameRes, thumbnailRes, new ArrayList<StickerConfigInterface>(Arrays.asList(stickers)));
    }


    @Override
    public ArrayList<StickerConfigInterface> getStickers() {
        // Returns the internal list itself, so edits through the result change the category's
        // stickers.
        return stickers;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_sticker_category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The stickers are written with writeList, so each element must be a type Parcel can
        // write.
        dest.writeList(this.stickers);
    }

    protected StickerCategoryConfig(Parcel in) {
        super(in);
        // Elements are read with the StickerConfigInterface class loader and wrapped in a new
        // DataSourceArrayList, so an unparceled category never shares its list with the sender.
        this.stickers = new DataSourceArrayList<>(in.readArrayList(StickerConfigInterface.class.getClassLoader()));
    }

    public static final Parcelable.Creator<StickerCategoryConfig>
            CREATOR = new Parcelable.Creator<StickerCategoryConfig>() {
        @Override
        public StickerCategoryConfig createFromParcel(Parcel source) {return new StickerCategoryConfig(source);}

        @Override
        public StickerCategoryConfig[] newArray(int size) {return new StickerCategoryConfig[size];}
    };
}
