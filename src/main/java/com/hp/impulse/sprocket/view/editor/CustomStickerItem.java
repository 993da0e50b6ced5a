/*
 * An image sticker item with a loading flag, shown through StickerViewHolder. getUri reads the URI
 * of the item's thumbnail source. isDeletable uses that URI to check whether the sticker's image
 * lies under the app's custom sticker directory. The loading flag is appended to the parcel as a
 * single byte after the superclass data.
 */
package com.hp.impulse.sprocket.view.editor;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.exception.CreateDirectoryException;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.Log;

import java.io.File;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;

/**
 * Custom sticker
 *
 */
public class CustomStickerItem extends ImageStickerItem {
    private static final String TAG = "CustomStickerItem";

    public static final Parcelable.Creator<CustomStickerItem> CREATOR = new Parcelable.Creator<CustomStickerItem>() {
        public CustomStickerItem createFromParcel(Parcel source) {
            return new CustomStickerItem(source);
        }

        public CustomStickerItem[] newArray(int size) {
            return new CustomStickerItem[size];
        }
    };

    private boolean loading;

    public CustomStickerItem(String imageId, String displayName, ImageSource previewSource, boolean isLoading) {
        super(imageId, displayName, previewSource);

        // Goes through the setter so construction and unparceling set the flag the same way.
        setLoading(isLoading);
    }

    private CustomStickerItem(Parcel source) {
        super(source);

        // Reads the byte that writeToParcel appends last, after the superclass data.
        setLoading(source.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte((byte) (isLoading() ? 1 : 0));
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return StickerViewHolder.class;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * True only when the thumbnail URI exists and its path contains the custom sticker directory's
     * path. For a directory D, a URI path D + "/a.png" gives true, and a path without D gives
     * false. If the directory lookup fails, the error is logged and the result is false.
     */
    public boolean isDeletable() {
        try {
            Uri uri = getUri();

            if (uri != null) {
                // Can throw CreateDirectoryException, which is caught below and turns the answer
                // into false.
                File customStickerDir = ImageFileUtil.getCustomStickersDirectory(ApplicationController.getApplicationControlerContext());

                // A substring test, not a prefix test: D anywhere in the path counts as a match.
                return uri.getPath().contains(customStickerDir.getPath());
            }
        } catch (CreateDirectoryException ex) {
            Log.e(TAG, "Impossible to retrieve custom sticker directory.");
        }

        return false;
    }

    /**
     * Returns null when the item has no thumbnail source, which isDeletable treats as not
     * deletable.
     */
    public Uri getUri() {
        ImageSource imgSource = getThumbnailSource();

        if (imgSource != null) {
            return imgSource.getUri();
        }

        return null;
    }
}
