/*
 * A frame list entry that adds a mutable loading flag to the SDK frame item and binds its rows
 * through CustomFrameViewHolder. The flag survives parceling as one byte appended after the
 * parent's data.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.FrameItem;

public class SprocketFrameItem extends FrameItem {

    /**
     * Set at construction, changeable through setLoading, and read through isLoading.
     */
    private boolean loading;

    public SprocketFrameItem(String name, String assetPath, ImageSource thumbSource, boolean loading) {
        super(name, assetPath, thumbSource);
        this.loading = loading;
    }

    public SprocketFrameItem(Parcel source) {
        super(source);
        // Must come after super(source) because writeToParcel appends the byte after the parent's
        // fields; any nonzero byte reads back as true.
        loading = source.readByte() != 0;
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return CustomFrameViewHolder.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes 1 for true and 0 for false, the one extra byte the Parcel constructor expects
        // after the parent's data.
        dest.writeByte((byte) (loading ? 1 : 0));
    }

    public static final Parcelable.Creator<SprocketFrameItem> CREATOR = new Parcelable.Creator<SprocketFrameItem>() {
        @Override
        public SprocketFrameItem createFromParcel(Parcel source) {
            return new SprocketFrameItem(source);
        }

        @Override
        public SprocketFrameItem[] newArray(int size) {
            return new SprocketFrameItem[size];
        }
    };

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
