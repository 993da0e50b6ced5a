/*
 * Checks the password from the intent, then builds the whole menu in code as a vertical list
 * inside a ScrollView, walking every Features value in declaration order. Each available feature
 * gets a section header when its section differs from the previous one's, then either a live
 * switch or a plain label.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.hp.impulse.sprocket.controller.FeaturesController;

/**
 * The admin menu behind the logo taps and the password prompt (DialogUtils): the feature flags of
 * FeaturesController grouped by section, each on/off flag as a switch that FeaturesController
 * stores. It opens only with a password that FeaturesController accepts.
 */
public class EasterEggActivity extends BaseActivity {

    private static final String EXTRA_PASSWORD = "password";

    /**
     * Only builds the intent; the caller starts it, and onCreate does the password check.
     */
    public static Intent startWithPassword(Context context, String password) {
        return new Intent(context, EasterEggActivity.class).putExtra(EXTRA_PASSWORD, password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String password = getIntent().getStringExtra(EXTRA_PASSWORD);
        // A missing or refused password closes the screen before any view is created. The return
        // keeps the rest of onCreate from running on a finishing activity.
        if (password == null || !FeaturesController.get().isValidPassword(password)) {
            finish();
            return;
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        FeaturesController features = FeaturesController.get();
        FeaturesController.FeatureEditSection section = null;
        for (FeaturesController.Features feature : FeaturesController.Features.values()) {
            if (!feature.isAvailable()) {
                continue;
            }
            // Headers follow changes of section, not sections themselves, so grouping relies on
            // enum order: sections A, A, B, A give headers A, B, A. Unavailable features are
            // skipped before this check and do not break a run.
            if (feature.getEditSection() != section) {
                section = feature.getEditSection();
                TextView header = new TextView(this);
                header.setText(section.getDisplayName());
                list.addView(header);
            }
            if (feature.getEditType() == FeaturesController.FeatureEditType.BOOL) {
                SwitchCompat toggle = new SwitchCompat(this);
                toggle.setText(feature.getDescription());
                // The checked state is set before the listener is attached, so showing the stored
                // value writes nothing. Each later flip is stored at once.
                toggle.setChecked(features.getBoolean(this, feature));
                toggle.setOnCheckedChangeListener((button, checked) -> features.setBoolean(this, feature, checked));
                list.addView(toggle);
            } else {
                // Other edit types show only their description, with no way to change the value
                // here.
                TextView value = new TextView(this);
                value.setText(feature.getDescription());
                list.addView(value);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
