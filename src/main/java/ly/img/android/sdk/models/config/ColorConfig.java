/*
 * A selectable list entry holding one packed color int, named from a string resource and shown
 * through a color view holder. It reports no image resource. The base thumbnail bind data
 * therefore calls getThumbnail, which here always yields a bitmap made from the color.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ly.img.android.R;
import ly.img.android.sdk.models.config.interfaces.ColorConfigInterface;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.viewholder.ColorViewHolder;

public class ColorConfig extends AbstractConfig implements ColorConfigInterface {
    private final int color;

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * name is a string resource id, passed to the base constructor.
     */
    public ColorConfig(int name, int color) {
        super(name);
        this.color = color;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_color;
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Always false, which sends the base createThumbnailBindData down the getThumbnail path.
     */
    @Override
    public boolean hasImageResource() {
        return false;
    }

    @Override
    public Bitmap getThumbnail() {
        return getThumbnailOfSize(1);
    }

    @Override
    public Bitmap getThumbnailOfSize(int maxSize) {
        // Ignores maxSize and returns a 1x1 ARGB_8888 bitmap in the stored color.
        return Bitmap.createBitmap(new int[]{color, color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<BindData> createViewHolder(View view, boolean preview) {
        return new ColorViewHolder(view);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // color follows the base fields, matching the read order of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.color);
    }

    protected ColorConfig(Parcel in) {
        super(in);
        this.color = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ColorConfig> CREATOR = new Parcelable.Creator<ColorConfig>() {
        @Override
        public ColorConfig createFromParcel(Parcel source) {
            return new ColorConfig(source);
        }

        @Override
        public ColorConfig[] newArray(int size) {
            return new ColorConfig[size];
        }
    };
}
