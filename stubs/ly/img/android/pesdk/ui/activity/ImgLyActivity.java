// Stand-in for the img.ly SDK's ImgLyActivity (not served by any registry): the editor activity base that runs a
// StateHandler over the SettingsList it was started with, and inflates its views in an ImgLyContextThemeWrapper.
package ly.img.android.pesdk.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import ly.img.android.IMGLY;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class ImgLyActivity extends AppCompatActivity implements StateHandler.Provider {
    public static final String SETTINGS_LIST = "SETTINGS_LIST";

    private StateHandler stateHandler;
    private ImgLyContextThemeWrapper themeWrapper;

    /** The context in which the editor's views are inflated; its base context is the activity. */
    public static class ImgLyContextThemeWrapper extends ContextThemeWrapper implements StateHandler.Provider {
        public ImgLyContextThemeWrapper(Context base, int themeRes) {
            super(base, themeRes);
        }

        @Override
        public StateHandler getStateHandler() {
            return ((StateHandler.Provider) getBaseContext()).getStateHandler();
        }
    }

    public static LayoutInflater getInflater(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof ImgLyActivity)) {
            if (current instanceof ImgLyContextThemeWrapper) {
                return LayoutInflater.from(current);
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (current instanceof ImgLyActivity) {
            return LayoutInflater.from(((ImgLyActivity) current).getUiContext());
        }
        return LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMGLY.setAppContext(this);
        SettingsList settingsList = readSettingsList(getIntent());
        stateHandler = new StateHandler(this, settingsList != null ? settingsList : new SettingsList());
        themeWrapper = new ImgLyContextThemeWrapper(this, getApplicationInfo().theme);
    }

    static SettingsList readSettingsList(Intent intent) {
        if (intent == null) {
            return null;
        }
        intent.setExtrasClassLoader(SettingsList.class.getClassLoader());
        return intent.getParcelableExtra(SETTINGS_LIST);
    }

    /** The themed context for the editor's views. */
    public Context getUiContext() {
        return themeWrapper;
    }

    @Override
    public StateHandler getStateHandler() {
        return stateHandler;
    }
}
