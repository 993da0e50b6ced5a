/*
 * An image sticker asset that carries three extra flags: loading, default content and user
 * generated. It can be built from a resource id or from an ImageSource, and in both cases all
 * flags start false until a setter changes them. Parceling appends the flags as single bytes after
 * the superclass data, and the Parcel constructor reads them back in the same order.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

/**
 * Custom sticker asset
 */
public class CustomSticker extends ImageStickerAsset {

    private boolean loading = false;
    private boolean defaultContent = false;
    private boolean userGenerated = false;

    /**
     * Uses the private Parcel constructor, so the parcel must have been written by this class's
     * writeToParcel.
     */
    public static final Parcelable.Creator<CustomSticker> CREATOR = new Parcelable.Creator<CustomSticker>() {
        public CustomSticker createFromParcel(Parcel source) {
            return new CustomSticker(source);
        }

        public CustomSticker[] newArray(int size) {
            return new CustomSticker[size];
        }
    };

    public CustomSticker(String options, int resourceId, ImageStickerAsset.OPTION_MODE mode) {
        super(options, resourceId, mode);
    }

    public CustomSticker(String options, ImageSource imageSource, ImageStickerAsset.OPTION_MODE mode) {
        super(options, imageSource, mode);
    }

    private CustomSticker(Parcel in) {
        super(in);
        // Reads the flags in the order they are written (loading, defaultContent, userGenerated);
        // any nonzero byte reads as true.
        loading = in.readByte() != 0;
        defaultContent = in.readByte() != 0;
        userGenerated = in.readByte() != 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Each flag is stored as 1 for true and 0 for false, after all superclass data.
        dest.writeByte(this.loading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.defaultContent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.userGenerated ? (byte) 1 : (byte) 0);
    }

    public int describeContents() {
        return 0;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(boolean defaultContent) {
        this.defaultContent = defaultContent;
    }

    public boolean isUserGenerated() {
        return this.userGenerated;
    }

    public void setUserGenerated(boolean userGenerated) {
        this.userGenerated = userGenerated;
    }
}
