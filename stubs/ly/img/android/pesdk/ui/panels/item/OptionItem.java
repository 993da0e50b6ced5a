// Stand-in for the img.ly SDK's OptionItem (not served by any registry): an option entry with a numeric id.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class OptionItem extends AbstractItem {
    private final int id;

    public OptionItem(int id, int nameRes, ImageSource icon) {
        super(nameRes, icon);
        this.id = id;
    }

    protected OptionItem(Parcel in) {
        super(in);
        id = in.readInt();
    }

    public int getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<OptionItem> CREATOR = new Parcelable.Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(Parcel in) {
            return new OptionItem(in);
        }

        @Override
        public OptionItem[] newArray(int size) {
            return new OptionItem[size];
        }
    };
}
