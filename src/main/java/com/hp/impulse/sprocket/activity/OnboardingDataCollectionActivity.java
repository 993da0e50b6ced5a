/*
 * Shows the privacy consent screen, reads the two consent checkboxes when the button is tapped and
 * stores the user's choices before moving on. The "screen" intent extra drives the whole path: it
 * sets the header image background in onCreate, decides whether the permission dialog is shown,
 * and picks the next activity in goToNextScreen. Every route forward ends in goToNextScreen, which
 * marks the terms accepted in preferences, reports this to Copilot and to the metrics service,
 * then starts the next activity and finishes this one. The link text is rebuilt in onResume, so it
 * is set again each time the screen returns to the foreground.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.AcceptTermsAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.sprocket.activity.welcome.WelcomeActivity;
import com.hp.impulse.sprocket.fragment.PermissionsFragmentDialog;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.metrics.PrivacyMetricsData;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.StringUtil;

import java.util.Date;
import java.util.EnumSet;

public class OnboardingDataCollectionActivity extends BaseActivity {

    /**
     * Name passed to MetricsManager.changeScreen in onResume, so that later metrics are attributed
     * to this screen.
     */
    private static final String SCREEN_NAME = "Privacy Screen";

    /**
     * Required consent. When it is unchecked, tapping the button first shows a confirmation dialog
     * and stores metrics_data_allowed as false.
     */
    CheckBox mCbPrivacyAgree;
    /**
     * Optional consent. Its state is stored as analytics_allowed on both paths of onLetsGoClicked,
     * whether or not the privacy box is checked.
     */
    CheckBox mCbAnalyticsAgree;
    TextView mTvPrivacyTerms1;
    TextView mTvPrivacyDescription;
    TextView mTvPrivacyTerms2;
    ImageView privacyImage;
    Button mBtPrivacyLetsGo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_data_collection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mCbPrivacyAgree = (CheckBox) findViewById(R.id.cb_privacy_agree);
        mCbAnalyticsAgree = (CheckBox) findViewById(R.id.cb_analytics_agree);
        mTvPrivacyTerms1 = (TextView) findViewById(R.id.tv_data_collection_terms_1);
        mTvPrivacyDescription = (TextView) findViewById(R.id.tv_data_collection_description);
        mTvPrivacyTerms2 = (TextView) findViewById(R.id.tv_data_collection_terms_2);
        privacyImage = (ImageView) findViewById(R.id.privacy_image);
        mBtPrivacyLetsGo = (Button) findViewById(R.id.bt_privacy_lets_go);

        // onLetsGoClicked reads both checkboxes at the moment of the tap, not when they change.
        mBtPrivacyLetsGo.setOnClickListener(view -> onLetsGoClicked());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only on exactly API 35 are the system bars also hidden through the insets controller; on
        // other levels the fullscreen flag alone applies. A swipe from the edge shows the bars for
        // a short time.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars()); // Hides both status and navigation bars
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        String screen = getIntent().getStringExtra("screen");
        // getBackgroundColor maps the same screen extra used for navigation to a color resource
        // id, which getColor then resolves to the actual color.
        int backgroundColor = WelcomeActivity.getBackgroundColor(screen);
        privacyImage.setBackgroundColor(getResources().getColor(backgroundColor));
    }

    @Override
    protected void onResume() {
        super.onResume();

        MetricsManager.getInstance(getApplicationContext()).changeScreen(SCREEN_NAME);

        // getFormattedUrl combines a text resource, a link label and a URL resource into HTML. A
        // null result means the text did not have the expected format, and the view then keeps its
        // layout text.
        String checkText = StringUtil.getFormattedUrl(R.string.privacy2_check_2, R.string.learn_more_google_analytics,
                R.string.analytics_url, getApplicationContext());
        String appDesc = StringUtil.getFormattedUrl(R.string.privacy2_app_desc, R.string.privacy_statement,
                R.string.privacy_statement_url, getApplicationContext());

        if (checkText == null) {
            Log.e("SPROCKET_LOG",

                    "OnboardingDataCollectionActivity:onResume:82 Wrong Format in String R.string.privacy2_check_2 ");
        } else {
            // The cast relies on fromHtml returning a Spannable. Underlines are removed in place
            // before the text is set, and LinkMovementMethod makes the embedded links tappable.
            Spannable sp = (Spannable) FontTextUtil.fromHtml(checkText);
            FontTextUtil.removeUnderlineFromLinks(sp);
            mTvPrivacyTerms2.setText(sp);
            mTvPrivacyTerms2.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (appDesc == null) {
            Log.e("SPROCKET_LOG", "OnboardingDataCollectionActivity:onResume:90 Wrong format in: R.string.privacy2_app_desc");
        } else {
            Spannable sp = (Spannable) FontTextUtil.fromHtml(appDesc);
            FontTextUtil.removeUnderlineFromLinks(sp);
            mTvPrivacyDescription.setText(sp);
            mTvPrivacyDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like back. After handling it, the method returns false
        // instead of passing the item to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                // back button
                onBackPressed();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide transition after the default back handling has finished the screen.
        overrideFinishTransitionWithSlideAnimation();
    }

    public void onLetsGoClicked() {

        // If the privacy terms are not checked, metrics data collection is turned off
        if (!mCbPrivacyAgree.isChecked()) {
            // The dialog's callback repeats the steps of the checked path but stores
            // metrics_data_allowed as false. Nothing is stored until the dialog invokes this
            // callback.
            DialogUtils.buildDialogDisableReliveMemories(getApplicationContext(), () -> {
                        final String screen = getIntent().getStringExtra("screen");

                        StoreUtil.savePair("metrics_data_allowed", false, OnboardingDataCollectionActivity.this);
                        StoreUtil.savePair("analytics_allowed", mCbAnalyticsAgree.isChecked(), OnboardingDataCollectionActivity.this);
                        // The permission dialog is skipped for EXPLORE_BUTTON even when
                        // permissions are missing. Otherwise GALLERY_PERMISSION_MODAL is set, and
                        // navigation waits for the dialog's next action.
                        if (PermissionUtil.shouldRequestLocationAndStoragePermissions(OnboardingDataCollectionActivity.this) &&
                                !screen.equals("EXPLORE_BUTTON")) {
                            StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true,
                                    OnboardingDataCollectionActivity.this);
                            startPermissionFragment(screen);
                        } else {
                            goToNextScreen(screen);
                        }

            }).show(getSupportFragmentManager());
        } else {
            // Example: privacy and analytics both checked, screen SETUP_BUTTON and no permission
            // request needed. This stores true and true, then goToNextScreen opens
            // SelectYourDeviceActivity.
            final String screen = getIntent().getStringExtra("screen");

            StoreUtil.savePair("metrics_data_allowed", true, OnboardingDataCollectionActivity.this);
            StoreUtil.savePair("analytics_allowed", mCbAnalyticsAgree.isChecked(), OnboardingDataCollectionActivity.this);
            if (PermissionUtil.shouldRequestLocationAndStoragePermissions(this) &&
                    !screen.equals("EXPLORE_BUTTON")) {
                StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true,
                        OnboardingDataCollectionActivity.this);
                startPermissionFragment(screen);
            } else {
                goToNextScreen(screen);
            }
        }
    }

    private void goToNextScreen(final String screen) {
        // The privacy terms are marked accepted on every route forward, including when the privacy
        // box was left unchecked.
        StoreUtil.savePair("privacy_terms_accepted", true, this);
        handleCopilotTermsCondition();
        sendPrivacyAcceptedMetrics();

        // create intent based on screen extra in bundle
        Intent i;
        // SHARE_BUTTON and any unrecognized value go to ShareActivity. The screen value is
        // forwarded so the next activity receives the same extra.
        switch (screen) {
            case "SETUP_BUTTON":
                i = new Intent(this, SelectYourDeviceActivity.class);
                break;
            case "EXPLORE_BUTTON":
                i = new Intent(this, GalleryActivity.class);
                i.putExtra("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
                // Clearing the task makes the gallery the new root, so back from the gallery does
                // not return to onboarding.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "SHARE_BUTTON":
            default:
                i = new Intent(this, ShareActivity.class);
                break;
        }
        i.putExtra("screen", screen);
        startActivityWithSlideAnimation(i);
        // finish removes this screen from the back stack for the routes that do not clear the
        // task.
        finish();
    }

    private void handleCopilotTermsCondition(){
        // Reports terms acceptance to Copilot with the fixed version string shown, then stores
        // both terms flags in their accepted state.
        AcceptTermsAnalyticsEvent acceptTerms = new AcceptTermsAnalyticsEvent("1.0");
        Copilot.getInstance().Report.logEvent(acceptTerms);
        StoreUtil.savePair("IS_AGREE_TERM_CONDITION_NOT_CLICK",false,this);
        StoreUtil.savePair("TERMS_CONDITION_CLICKED",true,this);
    }
    

    private void startPermissionFragment(String nextStep) {
        EnumSet<PermissionsFragmentDialog.PermissionToGive> permissionsToGive;
        EnumSet<PermissionsFragmentDialog.PermissionToGive> permissionsRequired;
        // From API 31 on, Bluetooth joins the requested set and is the required permission; below
        // that, location is the required one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionsToGive = PermissionsFragmentDialog.PermissionToGive.LOCATION_BLUETOOTH_AND_STORAGE;
            permissionsRequired = PermissionsFragmentDialog.PermissionToGive.BLUETOOTH_REQUIRED;
        } else {
            permissionsToGive = PermissionsFragmentDialog.PermissionToGive.LOCATION_AND_STORAGE;
            permissionsRequired = PermissionsFragmentDialog.PermissionToGive.LOCATION_REQUIRED;
        }
        new PermissionsFragmentDialog.Builder ().setPermissionsToGive(permissionsToGive)
                .setPermissionsRequired(permissionsRequired).setOnNext(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog's next action continues to the same destination that the path
                        // without the dialog would reach.
                        goToNextScreen(nextStep);
                    }
                }).build(this).show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates to the base class; this activity adds no handling of its own for
        // permission results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void sendPrivacyAcceptedMetrics() {
        // One timestamp and one device id are shared by all posts from this call.
        Date now = new Date();
        String deviceId = ClientMetricsData.getMd5DeviceId(this);

        // Terms of Service are always reported as accepted once this screen is completed
        MetricsManager.getInstance(this)
                .postPrivacy(new PrivacyMetricsData.Builder()
                        .setClientTimestamp(now)
                        .setDeviceId(deviceId)
                        .setLegalCategory(PrivacyMetricsData.LegalCategory.TERMS_OF_SERVICE)
                        .setUserAcceptance(true).build());

        // App data consent, only when no choice has been stored
        if (!StoreUtil.hasKey("metrics_data_allowed", this)) {
            // When posted, the app data consent is sent as accepted rather than read from the
            // checkbox; the analytics post below follows the same rule.
            MetricsManager.getInstance(this)
                    .postPrivacy(new PrivacyMetricsData.Builder()
                            .setClientTimestamp(now)
                            .setDeviceId(deviceId)
                            .setLegalCategory(PrivacyMetricsData.LegalCategory.APP_DATA)
                            .setUserAcceptance(true)
                            .build());
        }

        // Google Analytics consent, only when no choice has been stored
        if (!StoreUtil.hasKey("analytics_allowed", this)) {
            MetricsManager.getInstance(this)
                    .postPrivacy(new PrivacyMetricsData.Builder()
                        .setClientTimestamp(now)
                        .setDeviceId(deviceId)
                        .setLegalCategory(PrivacyMetricsData.LegalCategory.GOOGLE_ANALYTICS)
                        .setUserAcceptance(true)
                        .build());
        }
    }


}
