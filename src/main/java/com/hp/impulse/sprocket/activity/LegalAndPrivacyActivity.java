/*
 * Presents a legal menu in which each of five rows opens its own screen with a slide transition.
 * The licenses row first reports a screen name to MetricsManager, then opens WebViewActivity on a
 * bundled HTML asset. The toolbar's navigation icon, the up button and system back all lead to
 * onBackPressed, which finishes the screen and then replaces the exit transition. In onCreate,
 * setup of the toolbar must follow ButterKnife.bind, because it reads the bound toolbar field.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * This class displays information such as Data Collection Settings, Privacy, Open Source Licenses,
 * Terms of Service, and End-user License Agreement
 */
public class LegalAndPrivacyActivity extends BaseActivity {

    @BindView(R.id.app_settings_toolbar)
    Toolbar toolbar;

    /**
     * The screen name passed to MetricsManager.changeScreen when the licenses page opens.
     */
    private static final String LICENSES_SCREEN_NAME = "Open Source Licenses";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_and_privacy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The insets-controller path runs only on exactly the VANILLA_ICE_CREAM API level; other
        // levels keep only FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM){
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        ButterKnife.bind(this);
        // Needs the bound toolbar, so it runs after bind.
        initializeToolbar();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.dcs_container)
    void onDcsClick() {
        startActivityWithSlideAnimation(new Intent(this, DataCollectionSettingsActivity.class));
    }

    @OnClick(R.id.privacy_container)
    void startPrivacyActivity() {
        startActivityWithSlideAnimation(new Intent(this, PrivacyStatementActivity.class));
    }

    @OnClick(R.id.licenses_container)
    void startLicensesActivity() {
        // The metrics screen change is recorded before the web view is started.
        MetricsManager.getInstance(this.getApplicationContext()).changeScreen(LICENSES_SCREEN_NAME);
        Intent intent = new Intent(this, WebViewActivity.class);
        // The title and address are passed under the keys "title" and "url".
        intent.putExtra("title", getString(R.string.open_source_licenses));
        intent.putExtra("url", "file:///android_asset/android_licenses.html");
        startActivityWithSlideAnimation(intent);
    }

    @OnClick(R.id.tos_container)
    void startTosActivity() {
        startActivityWithSlideAnimation(new Intent(this, TermsOfServiceActivity.class));
    }

    @OnClick(R.id.eula_container)
    void startEulaActivity() {
        startActivityWithSlideAnimation(new Intent(this, EulaActivity.class));
    }

    private void initializeToolbar() {
        // Sends the navigation icon through onBackPressed so that it gets the same slide exit as
        // system back.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.legal);
        enableNavigationFlow(actionBar);
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        // Up navigation is turned on only when an action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first so the screen is finishing, and the transition override then
        // applies to that exit.
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reuses the back path, and returning true marks the up event as handled.
        onBackPressed();
        return true;
    }
}
