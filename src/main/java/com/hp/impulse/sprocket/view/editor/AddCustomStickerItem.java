/*
 * A list entry in the sticker category list that uses the category layout and view holder but
 * reports itself as not selectable. It adds only these display choices on top of AbstractIdItem,
 * and parceling is left entirely to the superclass, so it stores no state of its own.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;

public class AddCustomStickerItem extends AbstractIdItem {
    /**
     * Rebuilds items through the private Parcel constructor, which reads exactly what
     * super.writeToParcel wrote; any new field would need handling on both sides.
     */
    public static final Parcelable.Creator<AddCustomStickerItem> CREATOR = new Parcelable.Creator<AddCustomStickerItem>() {
        public AddCustomStickerItem createFromParcel(Parcel source) {
            return new AddCustomStickerItem(source);
        }

        public AddCustomStickerItem[] newArray(int size) {
            return new AddCustomStickerItem[size];
        }
    };

    public AddCustomStickerItem(String imageId, int nameId, ImageSource previewSource) {
        super(imageId, nameId, previewSource);
    }

    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return StickerCategoryViewHolder.class;
    }
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private AddCustomStickerItem(Parcel in) {
        super(in);
    }

    public int describeContents() {
        return 0;
    }

    public int getLayout() {
        return R.layout.imgly_list_item_sticker_category;
    }

    /**
     * Returns false so the list does not treat this entry as a selectable choice.
     */
    public boolean isSelectable() {
        return false;
    }
}
