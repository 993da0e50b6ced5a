/*
 * Builds a scrolling list of switches in code, one per stored boolean setting. Each switch shows
 * the stored value or its default and writes every change back at once. Turning the
 * print-recommendation switch on also starts the recommendation service.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.SwitchCompat;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.services.RecommendForPrintService;
import com.hp.impulse.sprocket.util.StoreUtil;

/**
 * The app settings (nav drawer, camera, appSettings deep link): one switch per setting that
 * ApplicationController names, each with the default its readers use.
 */
public class AppSettingsActivity extends BaseActivity {

    private LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(scroll);
        setTitle(R.string.app_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // These defaults must match the ones used where the keys are read, or an unset setting
        // shows a state the app does not act on.
        addSwitch(R.string.auto_save_setting_title, ApplicationController.SAVE_CAMERA_PHOTO_AUTOMATICALLY, false);
        addSwitch(R.string.display_app_hints, ApplicationController.SHOW_APP_HINTS, true);
        addSwitch(R.string.app_settings_update_assets_on_wifi_only, ApplicationController.UPDATE_ASSETS_ON_WIFI_ONLY, false);
        addSwitch(R.string.app_settings_upload_gsf_on_wifi_only, ApplicationController.UPLOAD_GSF_ON_WIFI_ONLY, true);
        addSwitch(R.string.app_settings_recommend_for_print, ApplicationController.RECOMMEND_FOR_PRINT_SETTING, true);
    }

    private void addSwitch(int label, String key, boolean defaultValue) {
        SwitchCompat toggle = new SwitchCompat(this);
        toggle.setText(label);
        // The key is set as the tag, so a switch can be found by its setting.
        toggle.setTag(key);
        toggle.setChecked(StoreUtil.getValue(key, defaultValue, this));
        // The listener is added after setChecked, so loading the stored value does not write it
        // back. Turning the recommendation switch off only stores false; the service is
        // initialised only when it is turned on.
        toggle.setOnCheckedChangeListener((button, checked) -> {
            StoreUtil.savePair(key, checked, this);
            if (checked && ApplicationController.RECOMMEND_FOR_PRINT_SETTING.equals(key)) {
                RecommendForPrintService.getInstance().init(getApplicationContext());
            }
        });
        list.addView(toggle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
