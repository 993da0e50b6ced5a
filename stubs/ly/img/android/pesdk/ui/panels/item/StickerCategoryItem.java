// Stand-in for the img.ly SDK's StickerCategoryItem (not served by any registry): a sticker category with its stickers.
package ly.img.android.pesdk.ui.panels.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class StickerCategoryItem extends AbstractIdItem {
    private final ArrayList<ImageStickerItem> stickerList;

    public StickerCategoryItem(String id, int nameRes, ImageSource preview, ArrayList<ImageStickerItem> stickers) {
        super(id, nameRes, preview);
        stickerList = stickers != null ? stickers : new ArrayList<>();
    }

    public StickerCategoryItem(String id, String name, ImageSource preview, ArrayList<ImageStickerItem> stickers) {
        super(id, name, preview);
        stickerList = stickers != null ? stickers : new ArrayList<>();
    }

    public StickerCategoryItem(String id, int nameRes, ImageSource preview, ImageStickerItem... stickers) {
        this(id, nameRes, preview, new ArrayList<>(Arrays.asList(stickers)));
    }

    public StickerCategoryItem(String id, String name, ImageSource preview, ImageStickerItem... stickers) {
        this(id, name, preview, new ArrayList<>(Arrays.asList(stickers)));
    }

    protected StickerCategoryItem(Parcel in) {
        super(in);
        stickerList = in.createTypedArrayList(ImageStickerItem.CREATOR);
    }

    public ArrayList<ImageStickerItem> getStickerList() {
        return stickerList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(stickerList);
    }

    @Override
    public int getLayout() {
        return ly.img.android.pesdk.ui.R.layout.imgly_list_item_sticker_category;
    }

    public static final Parcelable.Creator<StickerCategoryItem> CREATOR = new Parcelable.Creator<StickerCategoryItem>() {
        @Override
        public StickerCategoryItem createFromParcel(Parcel in) {
            return new StickerCategoryItem(in);
        }

        @Override
        public StickerCategoryItem[] newArray(int size) {
            return new StickerCategoryItem[size];
        }
    };
}
