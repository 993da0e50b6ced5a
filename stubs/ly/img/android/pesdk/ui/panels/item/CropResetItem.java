// Stand-in for the img.ly SDK's CropResetItem (not served by any registry): the entry that resets the crop to free.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class CropResetItem extends CropAspectItem {
    public CropResetItem() {
        super("imgly_crop_reset", "Reset");
    }

    protected CropResetItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CropResetItem> CREATOR = new Parcelable.Creator<CropResetItem>() {
        @Override
        public CropResetItem createFromParcel(Parcel in) {
            return new CropResetItem(in);
        }

        @Override
        public CropResetItem[] newArray(int size) {
            return new CropResetItem[size];
        }
    };
}
