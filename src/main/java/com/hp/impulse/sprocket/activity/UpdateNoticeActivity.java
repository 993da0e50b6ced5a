/*
 * Shows a full-screen notice about updated policies, with description text built from string
 * resources and HTML links, and a button that opens JoinNowActivity. onCreate inflates the layout
 * and looks up the views, and onResume then reports the screen to metrics and fills both text
 * views, so the views must be found first. Two other paths lead away from the screen:
 * onLetsGoClicked stores two flags and moves to the gallery, while onJoinNowRequest logs out
 * several image sources, resets onboarding flags and opens sign-up. Privacy acceptance records can
 * also be posted per legal category, skipping categories that already have a stored value.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.LoginRequestListener;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.metrics.PrivacyMetricsData;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.StringUtil;

import java.util.Date;

public class UpdateNoticeActivity extends BaseActivity implements LoginRequestListener {

    /**
     * Name reported to MetricsManager on each resume.
     */
    private static final String SCREEN_NAME = "Update Notice";
    TextView mTvPrivacyDescription;
    TextView mTvPrivacyTermsDescription;
    Button mBtPrivacyLetsGo;
    ImageView privacyImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notice);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This is an equality test, not a minimum, so devices on any other API level keep only the
        // window flag.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Only Android 15 (v35) "Vanilla Ice Cream" device
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(android.view.WindowInsets.Type.systemBars());
                // Hidden system bars come back for a moment when the user swipes from an edge,
                // then hide again.
                windowInsetsController.setSystemBarsBehavior(
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                );
            }
        }
        mTvPrivacyDescription = (TextView) findViewById(R.id.policy_update_description);
        mTvPrivacyTermsDescription = (TextView) findViewById(R.id.policy_update_terms_description);
        privacyImage = (ImageView) findViewById(R.id.privacy_image);
        mBtPrivacyLetsGo = (Button) findViewById(R.id.bt_privacy_lets_go);
        // Opens JoinNowActivity without finishing this screen, so Back returns here.
        mBtPrivacyLetsGo.setOnClickListener((view) -> {
            Intent join_now = new Intent(UpdateNoticeActivity.this, JoinNowActivity.class);
            startActivity(join_now);
        });
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String joinPopup = getIntent().getStringExtra("screen");
        // Set in code, so it replaces any background color given for this image in the layout.
        privacyImage.setBackgroundColor(getResources().getColor(R.color.welcome_yellow));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from JoinNowActivity reports this screen again.
        MetricsManager.getInstance(getApplicationContext()).changeScreen(SCREEN_NAME);
        String analyticsInfo = StringUtil.getFormattedUrl(R.string.privacy2_check_2, R.string.learn_more_google_analytics, R.string.analytics_url, getApplicationContext());
        String privacyDescription = StringUtil.getFormattedUrl(R.string.privacy2_app_desc, R.string.privacy_statement, R.string.privacy_statement_url, getApplicationContext());

        String descriptionText = getString(R.string.update_notice);
        if (descriptionText == null)
            Log.e("SPROCKET_LOG", "OnboardingDataCollectionActivity:onResume:90 Wrong format in: R.string.privacy2_app_desc");
        else {
            // The cast needs FontTextUtil.fromHtml to return a Spannable; any other result throws
            // a ClassCastException here.
            Spannable privacyText = (Spannable) FontTextUtil.fromHtml(descriptionText);
            FontTextUtil.removeUnderlineFromLinks(privacyText);
            mTvPrivacyDescription.setText(privacyText);
        }

        // The terms text is built only when the privacy statement string was produced; on null
        // only an error is logged and the terms view keeps whatever text the layout gave it.
        if (privacyDescription == null)
            Log.e("SPROCKET_LOG", "OnboardingDataCollectionActivity:onResume:90 Wrong format in: R.string.privacy2_app_desc");
        else {
            formatTexts();
        }
    }

    /**
     * Builds the EULA and terms links with StringUtil and inserts both into the privacy_check_2
     * template with String.format, EULA first. If the template has more placeholders than these
     * two arguments, String.format throws; if it has fewer, a link is left out.
     */
    private void formatTexts() {
        String eula = getString(R.string.EULA);
        String eulaUrl = getString(R.string.eula_url);
        String eulaText = StringUtil.getFormattetUrlText(eula, eulaUrl);

        String terms = getString(R.string.terms_title);
        String termsUrl = getString(R.string.terms_of_service_url);
        String termsText = StringUtil.getFormattetUrlText(terms, termsUrl);

        String termsTextHtml = String.format(getString(R.string.privacy_check_2), eulaText, termsText);

        Spannable termsAndConditionText = (Spannable) FontTextUtil.fromHtml(termsTextHtml);

        FontTextUtil.removeUnderlineFromLinks(termsAndConditionText);
        mTvPrivacyTermsDescription.setText(termsAndConditionText);
        // Without LinkMovementMethod the link spans are drawn but taps on them do nothing.
        mTvPrivacyTermsDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like Back and then returns false instead of passing the item
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide exit transition replaces the default one for
        // the finishing activity.
        overrideFinishTransitionWithSlideAnimation();
    }

    public void onLetsGoClicked() {
        // Starts the gallery, stores update_notice_open and join_popup_show as true, then finishes
        // so Back does not return to this notice.
        startActivityWithSlideAnimation(new Intent(UpdateNoticeActivity.this, GalleryActivity.class));
        StoreUtil.savePair("update_notice_open", true, UpdateNoticeActivity.this);
        StoreUtil.savePair("join_popup_show", true, UpdateNoticeActivity.this);
        finish();
    }


    /**
     * Builds a two-button join dialog: Join now dismisses the dialog and then runs
     * onJoinNowRequest, while the other button runs onLetsGoClicked and then dismisses. The show
     * call goes through runOnUiThread, which runs it at once when already on the UI thread.
     */
    private void showAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        final TextView tvAlert = (TextView) dialog.findViewById(R.id.tv_alert);
        final TextView tvDetail = (TextView) dialog.findViewById(R.id.tv_detail);
        final Button btJoinNow = (Button) dialog.findViewById(R.id.bt_join_now);
        final Button btOk = (Button) dialog.findViewById(R.id.bt_ok);

        FontTextUtil.setFont(tvDetail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(btOk, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tvAlert, FontTextUtil.FontType.Lucida_Grande, this);

        tvAlert.setText(R.string.join_now_header);
        tvDetail.setText(R.string.join_now_modal_body);

        btJoinNow.setText(R.string.join_now_header);
        btJoinNow.setVisibility(View.VISIBLE);
        btOk.setText(R.string.dialog_cancel);

        btJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onJoinNowRequest();
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLetsGoClicked();
                dialog.dismiss();
            }
        });

        Runnable r = new Runnable() {
            public void run() {
                dialog.show();
            }
        };
        runOnUiThread(r);
    }

    public void onJoinNowRequest() {
        // The join tap is reported to analytics before any logout or stored-flag change.
        TapMenuItemAnalyticsEvent event = new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)");
        Copilot.getInstance().Report.logEvent(event);
        logoutSocialMedia();
        // A guest user stored as offline is marked USER_ELEVATE before the three onboarding flags
        // below are reset to false.
        if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this)) {
            StoreUtil.savePair("USER_ELEVATE", true, getBaseContext());
        }
        Intent intent = new Intent(UpdateNoticeActivity.this, SignUpOptionActivity.class);
        StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
        StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
        StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, getBaseContext());
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing SignUpOptionActivity in the task is brought
        // forward and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    private void logoutSocialMedia() {
        // Logs out image sources 2, 4 and 3 one after another, each through onLogoutRequest, which
        // also resets its tooltip flag and removes its tag.
        onLogoutRequest(2);

        onLogoutRequest(4);

        onLogoutRequest(3);
    }


    @Override
    public void onLogoutRequest(int imageSourceTypeId) {
        // The factory maps the type id to an ImageSource. logout runs first, and the tooltip reset
        // and tag removal then use the same instance.
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceTypeId);
        imageSource.logout();

//        for Insta gallery tool tip
        checkWhatSocialMedia(imageSource);

        // The tag is built from the source name, so removal only matches a tag that
        // buildSocialMediaTag built the same way.
        String tag = UAEvents.buildSocialMediaTag(imageSource.getName());
        UAEvents.removeTag(tag);
    }

    // Source id 2 is Instagram, 4 is Facebook
    private void checkWhatSocialMedia(ImageSource imageSource) {
        // Ids other than 2 and 4, such as 3, leave every tooltip flag unchanged.
        if (imageSource.getId() == 2) {
            // Marks this tooltip as not shown, so it can be displayed again.
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (imageSource.getId() == 4) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLoginRequest(int imageSourceTypeId) {
    }

    /**
     * Posts privacy acceptance records that share one timestamp and one device id from
     * ClientMetricsData. Terms of service is posted on every call. App data and Google Analytics
     * are posted only while metrics_data_allowed or analytics_allowed has no stored value, so a
     * category that already has a stored choice is not posted again.
     */
    private void sendPrivacyAcceptedMetrics() {
        // A single Date is reused, so all records from one call carry the same client timestamp.
        Date currentDate = new Date();
        String deviceId = ClientMetricsData.getMd5DeviceId(this);

        PrivacyMetricsData termsOfServices = new PrivacyMetricsData.Builder()
                .setClientTimestamp(currentDate)
                .setDeviceId(deviceId)
                .setLegalCategory(PrivacyMetricsData.LegalCategory.TERMS_OF_SERVICE)
                .setUserAcceptance(true)
                .build();
        MetricsManager.getInstance(this).postPrivacy(termsOfServices);

        if (!StoreUtil.hasKey("metrics_data_allowed", this)) {
            PrivacyMetricsData appData = new PrivacyMetricsData.Builder()
                    .setClientTimestamp(currentDate)
                    .setDeviceId(deviceId)
                    .setLegalCategory(PrivacyMetricsData.LegalCategory.APP_DATA)
                    .setUserAcceptance(true)
                    .build();
            MetricsManager.getInstance(this).postPrivacy(appData);
        }

        if (!StoreUtil.hasKey("analytics_allowed", this)) {
            PrivacyMetricsData googleAnalytics = new PrivacyMetricsData.Builder()
                    .setClientTimestamp(currentDate)
                    .setDeviceId(deviceId)
                    .setLegalCategory(PrivacyMetricsData.LegalCategory.GOOGLE_ANALYTICS)
                    .setUserAcceptance(true)
                    .build();
            MetricsManager.getInstance(this).postPrivacy(googleAnalytics);
        }
    }
}
