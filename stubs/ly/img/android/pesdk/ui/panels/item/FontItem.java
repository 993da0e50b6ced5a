// Stand-in for the img.ly SDK's FontItem (not served by any registry): a font entry; its id names a FontAsset.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class FontItem extends AbstractIdItem {
    public FontItem(String id, String name) {
        super(id, name);
    }

    protected FontItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<FontItem> CREATOR = new Parcelable.Creator<FontItem>() {
        @Override
        public FontItem createFromParcel(Parcel in) {
            return new FontItem(in);
        }

        @Override
        public FontItem[] newArray(int size) {
            return new FontItem[size];
        }
    };
}
