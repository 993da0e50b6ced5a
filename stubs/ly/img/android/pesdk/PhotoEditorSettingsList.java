// Stand-in for the img.ly SDK's PhotoEditorSettingsList (not served by any registry): a SettingsList for the photo
// editor, with the SDK's default crop aspects and basic filters registered, and the built-in tool panels named.
package ly.img.android.pesdk;

import android.os.Parcel;

import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic;
import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class PhotoEditorSettingsList extends SettingsList {

    public PhotoEditorSettingsList() {
        super();
        AssetConfig config = getConfig();
        config.getAssetMap(CropAspectAsset.class).add(new CropAspectAsset[]{
                CropAspectAsset.FREE_CROP,
                new CropAspectAsset("imgly_crop_1_1", 1, 1, false),
                new CropAspectAsset("imgly_crop_4_3", 4, 3, false),
                new CropAspectAsset("imgly_crop_16_9", 16, 9, false)
        });
        config.getAssetMap(FilterAsset.class).add(FilterPackBasic.getFilterAssets());
    }

    protected PhotoEditorSettingsList(Parcel in) {
        super(in);
    }

    public static final Creator<PhotoEditorSettingsList> CREATOR = new Creator<PhotoEditorSettingsList>() {
        @Override
        public PhotoEditorSettingsList createFromParcel(Parcel in) {
            return new PhotoEditorSettingsList(in);
        }

        @Override
        public PhotoEditorSettingsList[] newArray(int size) {
            return new PhotoEditorSettingsList[size];
        }
    };
}
