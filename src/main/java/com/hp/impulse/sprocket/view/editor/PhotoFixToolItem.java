/*
 * A selectable tool-menu entry for the image editor that draws with its own photo-fix list layout
 * and binds through PhotoFixViewHolder. It adds no state of its own, so parceling round-trips only
 * the fields the ToolItem parent writes and reads.
 */
package com.hp.impulse.sprocket.view.editor;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.item.ToolItem;

public class PhotoFixToolItem extends ToolItem {
    /**
     * Public id string that other code can use to refer to this tool; it is not passed to the
     * parent here.
     */
    public static final String TOOL_ID = "imgly_tool_photofix";
    public PhotoFixToolItem(String name, int nameResId, ImageSource image) {
        super(name, nameResId, image);
    }
    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_tool_photofix;
    }

    public static final Parcelable.Creator<PhotoFixToolItem> CREATOR = new Parcelable.Creator<PhotoFixToolItem>() {
        @Override
        public PhotoFixToolItem createFromParcel(Parcel source) {
            return new PhotoFixToolItem(source);
        }

        @Override
        public PhotoFixToolItem[] newArray(int size) {
            return new PhotoFixToolItem[size];
        }
    };

    /**
     * Used only by CREATOR; it reads nothing beyond super(source), which matches writeToParcel
     * writing nothing beyond the parent's data.
     */
    private PhotoFixToolItem(Parcel source) {
        super(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Anything added here would also have to be read in the private Parcel constructor, in the
        // same order.
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return PhotoFixViewHolder.class;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
