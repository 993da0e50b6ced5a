// Stand-in for the img.ly SDK's CropAspectItem (not served by any registry): a crop entry; its id names a CropAspectAsset.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class CropAspectItem extends AbstractIdItem {
    public CropAspectItem(String id, String name) {
        super(id, name);
    }

    protected CropAspectItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CropAspectItem> CREATOR = new Parcelable.Creator<CropAspectItem>() {
        @Override
        public CropAspectItem createFromParcel(Parcel in) {
            return new CropAspectItem(in);
        }

        @Override
        public CropAspectItem[] newArray(int size) {
            return new CropAspectItem[size];
        }
    };
}
