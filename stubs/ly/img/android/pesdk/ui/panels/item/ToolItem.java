// Stand-in for the img.ly SDK's ToolItem (not served by any registry): an entry of the editor's main menu; its id names the tool panel.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ToolItem extends AbstractIdItem {
    public ToolItem(String id, int nameRes, ImageSource icon) {
        super(id, nameRes, icon);
    }

    protected ToolItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ToolItem> CREATOR = new Parcelable.Creator<ToolItem>() {
        @Override
        public ToolItem createFromParcel(Parcel in) {
            return new ToolItem(in);
        }

        @Override
        public ToolItem[] newArray(int size) {
            return new ToolItem[size];
        }
    };
}
