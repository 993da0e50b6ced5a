// Stand-in for the img.ly SDK's AbstractItem (not served by any registry): a list entry with a name and a thumbnail.
package ly.img.android.pesdk.ui.panels.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.IMGLY;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.adapter.DataSourceInterface;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;

public abstract class AbstractItem implements DataSourceInterface<Void>, Parcelable {
    private final int nameRes;
    private final String name;
    private final ImageSource thumbnailSource;
    private boolean dirty;

    protected AbstractItem(int nameRes, ImageSource thumbnailSource) {
        this.nameRes = nameRes;
        this.name = null;
        this.thumbnailSource = thumbnailSource;
    }

    protected AbstractItem(String name, ImageSource thumbnailSource) {
        this.nameRes = 0;
        this.name = name;
        this.thumbnailSource = thumbnailSource;
    }

    protected AbstractItem(Parcel in) {
        nameRes = in.readInt();
        name = in.readString();
        thumbnailSource = in.readParcelable(ImageSource.class.getClassLoader());
    }

    public String getName() {
        if (name == null && nameRes != 0) {
            return IMGLY.getAppContext().getString(nameRes);
        }
        return name;
    }

    public ImageSource getThumbnailSource() {
        return thumbnailSource;
    }

    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(256);
    }

    public Bitmap getThumbnailBitmap(int maxSize) {
        if (thumbnailSource == null) {
            return null;
        }
        return maxSize > 0 ? thumbnailSource.getBitmap(maxSize, maxSize, true) : thumbnailSource.getBitmap();
    }

    public boolean hasStaticThumbnail() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean isClickable() {
        return true;
    }

    public void setDirtyFlag(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getLayout() {
        return ly.img.android.pesdk.ui.R.layout.imgly_list_item_tool;
    }

    public Class<? extends DataSourceListAdapter.DataSourceViewHolder> getViewHolderClass() {
        return ly.img.android.pesdk.ui.viewholder.ItemViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nameRes);
        dest.writeString(name);
        dest.writeParcelable(thumbnailSource, flags);
    }
}
