/*
 * A sticker category item with three extra flags: loading, custom category and default content.
 * When it is a custom category, the thumbnail comes from the first sticker in its list instead of
 * the category preview. It also reports no static thumbnail then, since the image follows the list
 * contents. A loading category is not clickable. The flags are appended to the parcel after the
 * superclass data.
 */
package com.hp.impulse.sprocket.view.editor;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;

/**
 * Custom category.
 *
 */
public class CustomStickerCategory extends StickerCategoryItem {

    public static final Parcelable.Creator<CustomStickerCategory> CREATOR = new Parcelable.Creator<CustomStickerCategory>() {
        public CustomStickerCategory createFromParcel(Parcel source) {
            return new CustomStickerCategory(source);
        }

        public CustomStickerCategory[] newArray(int size) {
            return new CustomStickerCategory[size];
        }
    };

    private boolean isLoading = false;
    private boolean isCustomCategory = false;
    private boolean isDefaultContent = false;

    public CustomStickerCategory(String identifier, int nameResId, ImageSource previewImage, ArrayList<ImageStickerItem> images) {
        super(identifier, nameResId, previewImage, images);
    }

    public CustomStickerCategory(String identifier, String name, ImageSource previewImage, ArrayList<ImageStickerItem> images) {
        super(identifier, name, previewImage, images);
    }

    public CustomStickerCategory(String identifier, int nameResId, ImageSource previewImage, ImageStickerItem... stickers) {
        super(identifier, nameResId, previewImage, stickers);
    }

    /**
     * Reads isCustomCategory, isLoading, isDefaultContent in that order, which differs from the
     * field declaration order but matches writeToParcel; both sides must change together.
     */
    CustomStickerCategory(Parcel in) {
        super(in);

        this.isCustomCategory = in.readByte() != 0;
        this.isLoading = in.readByte() != 0;
        this.isDefaultContent = in.readByte() != 0;
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return StickerCategoryViewHolder.class;
    }

    @Override
    public boolean isClickable() {
        // While loading the result is false without consulting the superclass; otherwise the
        // superclass decides.
        return !isLoading() && super.isClickable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte(isCustomCategory ? (byte) 1 : (byte) 0);
        dest.writeByte(isLoading ? (byte) 1 : (byte) 0);
        dest.writeByte(isDefaultContent ? (byte) 1 : (byte) 0);
    }

    @Override
    public Bitmap getThumbnailBitmap() {
        if (isCustomCategory) {
            // The no-argument form forwards to the sized overload with -1, which is passed
            // unchanged to the first sticker.
            return getThumbnailBitmap(-1);
        } else {
            return super.getThumbnailBitmap();
        }
    }

    @Override
    public Bitmap getThumbnailBitmap(int maxSize) {
        if (isCustomCategory) {
            ArrayList<ImageStickerItem> stickers = getStickerList();
            // For example, with three stickers the first one's thumbnail is returned; an empty
            // list yields NOTHING_BITMAP rather than null.
            return (stickers.size() > 0) ? stickers.get(0).getThumbnailBitmap(maxSize) : BitmapFactoryUtils.NOTHING_BITMAP;
        } else {
            return super.getThumbnailBitmap(maxSize);
        }
    }

    @Override
    public boolean hasStaticThumbnail() {
        // A custom category's image depends on whichever sticker is first, so it never reports a
        // static thumbnail.
        if (isCustomCategory) {
            return false;
        }
        return super.hasStaticThumbnail();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isCustomCategory() {
        return isCustomCategory;
    }

    public void setCustomCategory(boolean customCategory) {
        isCustomCategory = customCategory;
    }

    public boolean isDefaultContent() {
        return isDefaultContent;
    }

    public void setDefaultContent(boolean defaultContent) {
        isDefaultContent = defaultContent;
    }

    public int describeContents() {
        return 0;
    }
}
