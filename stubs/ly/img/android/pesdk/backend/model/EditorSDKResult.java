// Stand-in for the img.ly SDK's EditorSDKResult (not served by any registry): reads the editor's result Intent (the
// exported image's Uri, the source Uri and the SettingsList as the user left it).
package ly.img.android.pesdk.backend.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

public class EditorSDKResult {
    public static final String RESULT_URI = "RESULT_IMAGE_URI";
    public static final String SOURCE_URI = "SOURCE_IMAGE_URI";
    public static final String SETTINGS_LIST = "SETTINGS_LIST";

    private final Intent data;
    private final int resultCode;

    public EditorSDKResult(Intent data) {
        this(Activity.RESULT_OK, data);
    }

    public EditorSDKResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data != null ? data : new Intent();
        this.data.setExtrasClassLoader(SettingsList.class.getClassLoader());
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public Uri getResultUri() {
        return data.getParcelableExtra(RESULT_URI);
    }

    public Uri getSourceUri() {
        return data.getParcelableExtra(SOURCE_URI);
    }

    public SettingsList getSettingsList() {
        return data.getParcelableExtra(SETTINGS_LIST);
    }
}
