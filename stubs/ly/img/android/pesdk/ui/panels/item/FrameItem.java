// Stand-in for the img.ly SDK's FrameItem (not served by any registry): a frame entry; its id names a FrameAsset.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class FrameItem extends AbstractIdItem {
    public FrameItem(String id, int nameRes, ImageSource thumbnail) {
        super(id, nameRes, thumbnail);
    }

    public FrameItem(String id, String name, ImageSource thumbnail) {
        super(id, name, thumbnail);
    }

    protected FrameItem(Parcel in) {
        super(in);
    }

    @Override
    public int getLayout() {
        return ly.img.android.pesdk.ui.R.layout.imgly_list_item_frame;
    }

    public static final Parcelable.Creator<FrameItem> CREATOR = new Parcelable.Creator<FrameItem>() {
        @Override
        public FrameItem createFromParcel(Parcel in) {
            return new FrameItem(in);
        }

        @Override
        public FrameItem[] newArray(int size) {
            return new FrameItem[size];
        }
    };
}
