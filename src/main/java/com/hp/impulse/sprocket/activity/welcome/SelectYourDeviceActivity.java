/*
 * Shows the setup wizard's device-picker screen. Tapping a device entry saves the chosen device
 * type and reports an analytics tap. It then either opens that device's setup activity or, when
 * the screen was launched from a paper notification, replaces the fragment frame with a paper-size
 * fragment. Two intent booleans, read once in onCreate and kept in fields, decide these branches
 * and the exit animation. When opened from the print preview screen, the chosen setup activity is
 * told to close rather than go back, and this screen finishes itself as it starts it.
 */
package com.hp.impulse.sprocket.activity.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.Sprocket200SetupActivity;
import com.hp.impulse.sprocket.activity.Sprocket2in1SetupActivity;
import com.hp.impulse.sprocket.activity.Sprocket400SetupActivity;
import com.hp.impulse.sprocket.activity.SprocketPlusSetupActivity;
import com.hp.impulse.sprocket.activity.SprocketSelectSetupActivity;
import com.hp.impulse.sprocket.activity.SprocketSetupActivity;
import com.hp.impulse.sprocket.activity.SprocketStudioPlusSetupActivity;
import com.hp.impulse.sprocket.activity.SprocketStudioSetupActivity;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapMenuItem;
import com.hp.impulse.sprocket.fragment.PermissionsFragmentDialog;
import com.hp.impulse.sprocket.fragment.SetupFragment;
import com.hp.impulse.sprocket.fragment.WhatPaperFragment;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.FragmentUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SelectYourDeviceActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; callers pass them as booleans, and a missing extra
     * counts as false.
     */
    public static String IS_FROM_PRINT_PREVIEW_SCREEN = "is_from_print_preview_screen";
    public static String IS_FROM_PAPER_NOTIFICATION = "is_from_paper_notification";
    /**
     * Both flags stay false until onCreate reads the intent, so the click handlers and
     * onBackPressed depend on onCreate having run first.
     */
    private boolean mIsOpenedFromPrintPreviewScreen = false;
    private boolean mIsOpenedFromPaperNotification = false;

    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.select_sprocket_200_container)
    View sprocket200Container;

    @BindView(R.id.select_sprocket_400_container)
    View sprocket400Container;

    @BindView(R.id.select_sprocket_2_in_1_container)
    View sprocket21Container;

    @BindView(R.id.select_sprocket_plus_container)
    View sprocketPlusContainer;

    @BindView(R.id.select_sprocket_container)
    View sprocketContainer;

    @BindView(R.id.select_sprocket_studio_container)
    View sprocketStudioContainer;

    @BindView(R.id.select_sprocket_select_container)
    View sprocketSelectContainer;

    @BindView(R.id.select_sprocket_hp600)
    View sprocketHp600Container;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just creation, so returning from a setup screen or the
        // permission dialog reports this screen name again.
        MetricsManager.getInstance(getApplicationContext()).changeScreen("Setup Wizard - Devices");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_your_device);
        // Hides the status bar with the window flag; on API level 35 exactly, the insets
        // controller also hides all system bars and lets a swipe show them briefly.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.systemBars());
                windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout and the required ones would not be found earlier.
        ButterKnife.bind(this);
        mIsOpenedFromPrintPreviewScreen = getIntent().getBooleanExtra(IS_FROM_PRINT_PREVIEW_SCREEN, false);
        mIsOpenedFromPaperNotification = getIntent().getBooleanExtra(IS_FROM_PAPER_NOTIFICATION, false);

        // Logged once per creation, unlike the metrics call in onResume, which repeats on each
        // resume.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("select_your_device"));

        // The location dialog is shown over the device list only when the permission utility says
        // the request is needed.
        if(PermissionUtil.shouldRequestLocationPermission(this))
            startPermissionFragment();

    }

    /**
     * Builds a dialog that both asks for and requires location permission, and shows it under a
     * fixed tag in the support fragment manager.
     */
    private void startPermissionFragment(){
        PermissionsFragmentDialog fragment = new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.LOCATION_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.LOCATION_REQUIRED)
                .build(SelectYourDeviceActivity.this);
        fragment.show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    @OnClick(R.id.start_over)
    public void onStartOverClick(View view) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // The combined flags clear the whole task, so the welcome screen becomes the only activity
        // and back does not return to the wizard.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithBackSlideAnimation(intent);
    }

    /**
     * Each device handler keeps the same order: persist the device type before either branch, so
     * it is saved whichever screen follows, then log the tap, then choose between the paper
     * fragment and the device's setup activity.
     */
    @OnClick(R.id.select_sprocket_container)
    public void onSelectSprocketClick(View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("HP sprocket"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET);
        } else {
            Intent intent = new Intent(this, SprocketSetupActivity.class);
            startSetupActivity(intent);
        }
    }

    @OnClick(R.id.select_sprocket_2_in_1_container)
    public void onSelectSprocket2in1Click(View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_2_IN_1);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("Sprocket 2-in-1"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_2_IN_1);
        } else {
            Intent intent = new Intent(this, Sprocket2in1SetupActivity.class);
            startSetupActivity(intent);
        }
    }

    @OnClick(R.id.select_sprocket_plus_container)
    public void onSelectSprocketPlusClick(View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_PLUS);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("Sprocket Plus"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_PLUS);
        } else {
            Intent intent = new Intent(this, SprocketPlusSetupActivity.class);
            startSetupActivity(intent);
        }
    }

    @OnClick(R.id.select_sprocket_200_container)
    public void onSelectSprocket200Click(View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_200);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("HP Sprocket 200"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_200);
        } else {
            Intent intent = new Intent(this, Sprocket200SetupActivity.class);
            startSetupActivity(intent);
        }
    }

    @OnClick(R.id.select_sprocket_400_container)
    public void onSelectSprocket400Click(View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_400);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("HP Sprocket 400"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_400);
        } else {
            Intent intent = new Intent(this, Sprocket400SetupActivity.class);
            startSetupActivity(intent);
        }
    }

    /**
     * These handlers are optional: if the layout lacks this view, binding leaves the field null
     * and this method is never attached.
     */
    @Optional
    @OnClick(R.id.select_sprocket_studio_container)
    public void onSelectSprocketStudioClick(View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_STUDIO);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("HP Sprocket Studio"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_STUDIO);
        } else {
            Intent intent = new Intent(this, SprocketStudioSetupActivity.class);
            startSetupActivity(intent);
        }
    }

    @Optional
    @OnClick(R.id.select_sprocket_select_container)
    public void onSelectSprocketSelectClick(View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_SELECT);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("HP Sprocket Select"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_SELECT);
        } else {
            Intent intent = new Intent(this, SprocketSelectSetupActivity.class);
            startSetupActivity(intent);
        }
    }

    @Optional
    @OnClick(R.id.select_sprocket_hp600)
    public void onSelectSprocketHp600Click(View view) {
        saveSelectedDevice(Constants.DeviceType.SPROCKET_HP600);
        Copilot.getInstance().Report.logEvent(new TapMenuItem("HP Sprocket 600"));
        if (mIsOpenedFromPaperNotification) {
            showFragment(Constants.DeviceType.SPROCKET_HP600);
        } else {
            Intent intent = new Intent(this, SprocketStudioPlusSetupActivity.class);
            startSetupActivity(intent);
        }
    }

    /**
     * Every selection handler calls this before navigating, so the stored type is set even when
     * the paper fragment is shown instead of setup.
     */
    private void saveSelectedDevice(Constants.DeviceType deviceType) {
        StoreUtil.setSelectedDeviceType(deviceType, SelectYourDeviceActivity.this);
    }

    /**
     * Tells the setup screen how to leave: CLOSE when launched from print preview, otherwise BACK.
     * In the print preview case this activity finishes before starting setup, so it is not left on
     * the back stack behind the setup screen.
     */
    private void startSetupActivity(Intent intent) {
        if (mIsOpenedFromPrintPreviewScreen) {
            intent.putExtra("EXTRA_KEY_NAGIVATION_TYPE", SetupFragment.NavigationType.CLOSE);
            finish();
        } else {
            intent.putExtra("EXTRA_KEY_NAGIVATION_TYPE", SetupFragment.NavigationType.BACK);
        }
        startActivityWithSlideAnimation(intent);
    }

    /**
     * Holds the most recently created paper fragment; each showFragment call replaces it.
     */
    private WhatPaperFragment whatPaperFragment;
    private static final String WHAT_PAPER_FRAGMENT_TAG = "WHAT_PAPER_SIZE";

    /**
     * Passes the device type as a serializable argument plus a flag marking the notification
     * origin, then swaps the fragment into the frame layout with a forward-and-reverse back-stack
     * animation.
     */
    private void showFragment(Constants.DeviceType deviceType) {
        // Present What Paper fragment
        Bundle args = new Bundle();
        args.putBoolean("FROM_NOTIFICATION_KEY", true);
        args.putSerializable("SELECTED_DEVICE_KEY", deviceType);
        try {
            // Reflective creation can throw the two checked exceptions caught below; either is
            // only logged, so the tap still saves the device type but shows no fragment.
            whatPaperFragment = WhatPaperFragment.class.newInstance();
            whatPaperFragment.setArguments(args);
            FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.fragment_frame_layout,
                    whatPaperFragment, WHAT_PAPER_FRAGMENT_TAG,
                    AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        } catch (InstantiationException e) {
            Log.e("SPROCKET_LOG", "SelectYourDeviceActivity:showFragment:142");
        } catch (IllegalAccessException e) {
            Log.e("SPROCKET_LOG", "SelectYourDeviceActivity:showFragment:144");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super runs first and finishes the activity; the transition is then overridden, sliding
        // forward when opened from print preview and using the slide finish transition otherwise.
        if (mIsOpenedFromPrintPreviewScreen) {
            AnimatorUtil.addSlideOverReadingForwardAnimation(this, mIsOpenedFromPrintPreviewScreen);
        } else {
            overrideFinishTransitionWithSlideAnimation();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so layout inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

}
