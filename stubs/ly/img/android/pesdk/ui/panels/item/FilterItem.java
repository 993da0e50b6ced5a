// Stand-in for the img.ly SDK's FilterItem (not served by any registry): a filter entry; its id names a FilterAsset.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class FilterItem extends AbstractIdItem {
    public FilterItem(String id, String name) {
        super(id, name);
    }

    protected FilterItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };
}
