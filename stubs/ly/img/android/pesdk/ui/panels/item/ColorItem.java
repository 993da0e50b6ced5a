// Stand-in for the img.ly SDK's ColorItem (not served by any registry): a colour entry of the brush and text tools.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.config.ColorAsset;

public class ColorItem extends AbstractItem {
    private final ColorAsset color;

    public ColorItem(int nameRes, ColorAsset color) {
        super(nameRes, null);
        this.color = color;
    }

    protected ColorItem(Parcel in) {
        super(in);
        color = in.readParcelable(ColorAsset.class.getClassLoader());
    }

    public ColorAsset getData() {
        return color;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(color, flags);
    }

    public static final Parcelable.Creator<ColorItem> CREATOR = new Parcelable.Creator<ColorItem>() {
        @Override
        public ColorItem createFromParcel(Parcel in) {
            return new ColorItem(in);
        }

        @Override
        public ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };
}
