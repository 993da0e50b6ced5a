/*
 * Runs the onboarding welcome screen: on creation it goes full screen, records in StoreUtil that
 * onboarding has started but not completed, and logs start and screen-load analytics. Three touch
 * areas each log a tap and, on finger lift, route through goToNextScreen. That method picks the
 * next activity from the chosen button, unless privacy terms are not yet accepted, in which case
 * it sends the user to data collection first. Five logo taps, each within a second of the last,
 * open an admin password prompt. The bound view fields are set only once ButterKnife.bind runs in
 * onCreate.
 */
package com.hp.impulse.sprocket.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.cyvotia.analytics.predifined.OnBoardingStartedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.activity.OnboardingDataCollectionActivity;
import com.hp.impulse.sprocket.activity.ShareActivity;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapOnboardingOption;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.StoreUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class WelcomeActivity extends BaseActivity {
    /**
     * Extra key under which goToNextScreen passes the chosen button constant to the next activity.
     */
    public static final String SCREEN = "screen";
    public static final String SETUP_BUTTON = "SETUP_BUTTON";
    public static final String SHARE_BUTTON = "SHARE_BUTTON";
    public static final String EXPLORE_BUTTON = "EXPLORE_BUTTON";
    private static final String SCREEN_NAME = "Welcome Screen";
    private static final int TAP_COUNT = 5;
    /**
     * The default constructor binds to the looper of the creating thread; this handler schedules
     * the one-second reset of the logo tap count.
     */
    private final Handler mHandler = new Handler();
    @BindView(R.id.setup_button)
    View setupButton;
    @BindView(R.id.create_button)
    View createButton;
    @BindView(R.id.explore_button)
    View exploreButton;
    @BindView(R.id.setup_circle)
    View setupCircle;
    @BindView(R.id.create_circle)
    View createCircle;
    @BindView(R.id.explore_circle)
    View exploreCircle;
    int mLogoClickCount = 0;

    /**
     * Posted by clickLogo after each tap below the limit; if no further tap arrives within a
     * second, the count returns to zero.
     */
    private final Runnable mResetRunnable = () -> mLogoClickCount = 0;

    /**
     * Maps a button constant to a colour resource; an unknown name gets yellow, the same as
     * SETUP_BUTTON, and a null name throws from the string switch.
     */
    public static int getBackgroundColor(String screen) {
        switch (screen) {
            case SHARE_BUTTON:
                return R.color.welcome_blue;
            case SETUP_BUTTON:
                return R.color.welcome_yellow;
            case EXPLORE_BUTTON:
                return R.color.welcome_purple;
            default:
                return R.color.welcome_yellow;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Binding must follow setContentView so the views exist; it fills the @BindView fields and
        // hooks up the @OnTouch and @OnClick methods.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only on exactly this API level does the insets controller also hide the system bars,
        // with a swipe showing them briefly; other levels rely on the fullscreen flag alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.systemBars());
                windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // These flags are written on every creation, so coming back to this screen marks
        // onboarding as not completed again.
        StoreUtil.savePair("IS_ONBOARDING_STARTED", true, getBaseContext());
        StoreUtil.savePair("IS_ONBOARDING_STARTED_FIRMWARE", true, this);
        StoreUtil.savePair("IS_ONBOARDING_COMPLETED", false, getBaseContext());

        Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("registration", "onboarding_started"));
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("wel_come"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on each resume, not only on creation, so returning from a later screen counts
        // the welcome screen again.
        MetricsManager.getInstance(this.getApplicationContext()).changeScreen(SCREEN_NAME);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so its interceptors apply to views inflated by this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Shared by the three touch handlers: only ACTION_UP is consumed and navigates. Any other
     * action sets the circle background to the given resource, which every caller passes as 0, and
     * 0 clears the background.
     */
    private boolean onTouchEvent(View circle, MotionEvent motionEvent, String screenName, int color) {
        boolean consumed = false;

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            consumed = true;
            goToNextScreen(screenName);
        } else {
            circle.setBackgroundResource(color);
        }

        return consumed;
    }

    @OnTouch(R.id.setup_layout)
    public boolean onTouchSetup(View view, MotionEvent motionEvent) {
        // The analytics event is logged for each touch event delivered, not only for the finger
        // lift that navigates.
        Copilot.getInstance().Report.logEvent(new TapOnboardingOption("mySprocket"));
        return onTouchEvent(setupCircle, motionEvent, SETUP_BUTTON, 0);
    }

    @OnTouch(R.id.create_layout)
    public boolean onTouchCreate(View view, MotionEvent motionEvent) {
        Copilot.getInstance().Report.logEvent(new TapOnboardingOption("friendsSprocket"));
        return onTouchEvent(createCircle, motionEvent, SHARE_BUTTON, 0);
    }

    @OnTouch(R.id.explore_layout)
    public boolean onTouchReveal(View view, MotionEvent motionEvent) {
        Copilot.getInstance().Report.logEvent(new TapOnboardingOption("explore"));
        return onTouchEvent(exploreCircle, motionEvent, EXPLORE_BUTTON, 0);
    }

    private void goToNextScreen(String screenName) {
        Intent intent;
        // Without accepted privacy terms, every button leads to data collection; the button name
        // still travels in the SCREEN extra.
        if (StoreUtil.getValue("privacy_terms_accepted", false, this)) {
            switch (screenName) {
                case SHARE_BUTTON:
                    intent = new Intent(this, ShareActivity.class);
                    break;
                case SETUP_BUTTON:
                    intent = new Intent(this, SelectYourDeviceActivity.class);
                    break;
                case EXPLORE_BUTTON:
                    intent = new Intent(this, GalleryActivity.class);
                    intent.putExtra("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
                    // NEW_TASK with CLEAR_TASK drops the existing task, so the gallery becomes the
                    // task root and back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    break;
                default:
                    intent = new Intent(this, ShareActivity.class);
                    break;
            }
        } else {
            intent = new Intent(this, OnboardingDataCollectionActivity.class);
        }
        intent.putExtra(WelcomeActivity.SCREEN, screenName);
        startActivityWithSlideAnimation(intent);
    }

    @OnClick(R.id.menu_img_logo)
    public void clickLogo() {
        // Example: taps at 0, 400, 800, 1200 and 1600 ms each cancel and repost the reset, so the
        // fifth tap reaches 5 and opens the prompt. A pause longer than a second between any two
        // taps lets the reset zero the count.
        mLogoClickCount++;

        if (mLogoClickCount < TAP_COUNT) {
            mHandler.removeCallbacks(mResetRunnable);
            mHandler.postDelayed(mResetRunnable, 1000);
        } else {
            // Zeroed before showing so the next series starts over; a reset posted by the fourth
            // tap may still run later and set 0 again.
            mLogoClickCount = 0;
            DialogUtils.buildAdminMenuPasswordPrompt(this).show(getSupportFragmentManager());
        }
    }
}
