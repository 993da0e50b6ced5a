/*
 * Loads the licence page through the WebViewActivity base, then takes its toolbar as the action
 * bar, with an up arrow and the licence title. Back and up both end with the slide finish
 * transition.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.FontTextUtil;

/**
 * The end user licence agreement, shown from its web page, as the terms of service are.
 */
public class EulaActivity extends WebViewActivity {

    private static final String EULA_SCREEN_NAME = "EULA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectToPage(getString(R.string.eula_url));
        // The toolbar field comes from the base class. It has to become the support action bar
        // before getSupportActionBar returns something to configure.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.EULA);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, so coming back from another screen counts the licence screen
        // again.
        MetricsManager.getInstance(getApplicationContext()).changeScreen(EULA_SCREEN_NAME);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
