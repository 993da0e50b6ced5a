/*
 * Shows the terms of service page full screen in the inherited web view, with an Up button that
 * behaves like back. onCreate loads the URL from resources and styles the toolbar, and each resume
 * reports the screen name to metrics.
 */
package com.hp.impulse.sprocket.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.FontTextUtil;

public class TermsOfServiceActivity extends WebViewActivity {

    private static final String TERMS_OF_SERVICE_SCREEN_NAME = "Terms of Service";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        connectToPage(getString(R.string.terms_of_service_new_url));
        initializeTermsServiceToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on every resume, not only at creation, so each return to the page counts again.
        MetricsManager.getInstance(getApplicationContext()).changeScreen(TERMS_OF_SERVICE_SCREEN_NAME);
    }

    /**
     * Expects getSupportActionBar to return non-null once the inherited toolbar is set as the
     * action bar.
     */
    private void initializeTermsServiceToolbar() {
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        enableNavigationFlow(actionBar);
        actionBar.setTitle(R.string.terms_of_service);
        actionBar.setDisplayHomeAsUpEnabled(true);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, this);
    }

    /**
     * Shows home and enables home as up on the toolbar
     * @param actionBar
     */
    private void enableNavigationFlow(ActionBar actionBar){
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up follows the same path as back, including the slide transition; returning true marks
        // the event as handled.
        onBackPressed();
        return true;
    }
}
