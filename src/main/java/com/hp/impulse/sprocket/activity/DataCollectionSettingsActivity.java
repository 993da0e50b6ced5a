/*
 * Builds its layout in code: a toolbar, a header and two checkboxes. Each checkbox is bound to one
 * stored boolean, so every tick is saved immediately and there is no confirm step.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.StoreUtil;

/**
 * Lets the user change the two data choices made at onboarding: sending usage data to improve
 * the products ("metrics_data_allowed") and app analytics ("analytics_allowed"). Each change is
 * stored at once; both default to allowed, as the readers of these keys do.
 */
public class DataCollectionSettingsActivity extends BaseActivity {

    private CheckBox metricsDataAllowed;
    private CheckBox analyticsAllowed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        TextView header = new TextView(this);
        header.setText(R.string.dcs_dialog_header);
        root.addView(header);

        metricsDataAllowed = new CheckBox(this);
        // With ids set, the checkboxes save and restore their checked state when the activity is
        // recreated.
        metricsDataAllowed.setId(R.id.cb_privacy_agree);
        metricsDataAllowed.setText(R.string.dcs_dialog_body_1);
        root.addView(metricsDataAllowed);

        analyticsAllowed = new CheckBox(this);
        analyticsAllowed.setId(R.id.cb_analytics_agree);
        analyticsAllowed.setText(R.string.dcs_dialog_body_2);
        root.addView(analyticsAllowed);
        setContentView(root);

        // Values are set before the listeners are attached, so loading them does not write them
        // back; a missing key reads as true.
        metricsDataAllowed.setChecked(StoreUtil.getValue("metrics_data_allowed", true, this));
        analyticsAllowed.setChecked(StoreUtil.getValue("analytics_allowed", true, this));
        metricsDataAllowed.setOnCheckedChangeListener((button, checked) -> StoreUtil.savePair("metrics_data_allowed", checked, this));
        analyticsAllowed.setOnCheckedChangeListener((button, checked) -> StoreUtil.savePair("analytics_allowed", checked, this));

        // The navigation click listener is set after setSupportActionBar, which would otherwise
        // replace it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.dcs_dialog_header);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the finish transition is overridden only after
        // that.
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
    }
}
