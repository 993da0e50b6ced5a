/*
 * Shows the result of pairing a printer: an image and title for the connected device, and one of
 * two buttons. One button leads to the supply bundle offer; the other either closes this screen or
 * continues to the gallery. The layout is set up in onCreate and again in
 * onSprocketServiceConnected, because the active device and the supply bundle status come from the
 * bound printer service. The navigation type extra decides whether a button closes this screen or
 * replaces the task. For the HP600 model, the connection state from CP4Helper is used when no
 * device is active.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.fragment.SetupFragment;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulselib.SprocketService;
import com.evbelor.cp4lib.CP4Helper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** PairActivity used to show connected device once pairing is done
 * */
public class PairActivity extends BaseActivity {
    /**
     * Read once in onCreate; a missing value is treated as NONE. CLOSE changes what both buttons
     * do.
     */
    private SetupFragment.NavigationType mNavigationType;

    @BindView(R.id.setup_img_center)
    ImageView mImagePaired;
    @BindView(R.id.threeMonthsButton)
    HPButton activateSupplyBundleButton;
    @BindView(R.id.goToGalleryButton)
    HPButton goToGalleryButton;
    @BindView(R.id.setup_txt_title)
    TextView SetupTxtTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pair);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only on exactly API 35 are the system bars also hidden through the insets controller; a
        // swipe shows them for a short time.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars()); // Hides both status and navigation bars
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        ButterKnife.bind(this);
        // The extra key must match the spelling the sending screen uses, or the type falls back to
        // NONE.
        mNavigationType = (SetupFragment.NavigationType) getIntent().getSerializableExtra("EXTRA_KEY_NAGIVATION_TYPE");
        if (mNavigationType == null) {
            mNavigationType = SetupFragment.NavigationType.NONE;
        }
        // Lifts all StrictMode checks for this thread, so disk or network work on the main thread
        // is not flagged or penalized.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Both methods run with whatever service state exists at creation.
        // onSprocketServiceConnected runs them again once the service is bound.
        initializeLayout();
        updateSelectedDevice();
    }

    private void initializeLayout() {
        //first check if station connect , show next screen button in this case.
        Log.e("getSelectedDeviceType-", String.valueOf(StoreUtil.getSelectedDeviceType(this)));
        Log.e("getSelectedDeviceType-", String.valueOf(CP4Helper.INSTANCE.isConnect()));
        // For HP600 the choice depends only on CP4Helper's connection state. When it is not
        // connected, neither button is changed here and the layout defaults apply.
        if(StoreUtil.getSelectedDeviceType(this).equals(Constants.DeviceType.SPROCKET_HP600)){
            if(CP4Helper.INSTANCE.isConnect()){
                activateSupplyBundleButton.setVisibility(View.GONE);
                goToGalleryButton.setVisibility(View.VISIBLE);
                goToGalleryButton.setText(getString(R.string.dialog_continue));
            }
        }else{
        // Example: eligible, inside the valid period and not yet enrolled shows only the supply
        // bundle button. Failing any one of the three shows only the gallery button.
        SupplyBundleController supplyController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());

        //update layout according to supply bundle status
        if (supplyController.isSupplyBundleEligible() && supplyController.isValidPeriod() &&
                !supplyController.isPrinterEnrolled()) {
            activateSupplyBundleButton.setVisibility(View.VISIBLE);
            goToGalleryButton.setVisibility(View.GONE);
        } else {
            activateSupplyBundleButton.setVisibility(View.GONE);
            goToGalleryButton.setVisibility(View.VISIBLE);
        }}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation for this activity through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.threeMonthsButton)
    public void onActivateThreeMonthsClick(View view) {
        // CLOSE sends 2 as SUPPLY_BUNDLE_NEXT; any other navigation type sends 0.
        int next = 0;
        if (mNavigationType == SetupFragment.NavigationType.CLOSE) {
            next = 2;
        }

        Intent intent = new Intent(this, SupplyBundleActivity.class);
        intent.putExtra("SUPPLY_BUNDLE_NEXT", next);
        // Clearing the task makes SupplyBundleActivity the new root, so back cannot return to this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithSlideAnimation(intent);
    }

    @OnClick(R.id.goToGalleryButton)
    public void onGoToGalleryClick(View view) {
        if (mNavigationType == SetupFragment.NavigationType.CLOSE) {
            // Calls the base back handling directly, because this class's own onBackPressed does
            // nothing.
            super.onBackPressed();
            overrideFinishTransitionWithSlideAnimation();
        } else {
            // Replaces the task with the gallery, opened on its gallery deep link host.
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityWithSlideAnimation(intent);

        }
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        initializeLayout();
        updateSelectedDevice();
    }

    /**
     * Back is ignored; the screen is left through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sets the paired device image and title for the active device
     */
    private void updateSelectedDevice() {
        // Guards against a service that is not bound or has no active device. In that case only an
        // HP600 selection that CP4Helper reports as connected updates the view.
        if(getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null){
            Constants.DeviceType deviceType =
                    Constants.DeviceType.fromSprocketDeviceType(getSprocketService().getCurrentActiveDevice().getDeviceType());
            Log.e("deviceType-", String.valueOf(deviceType));
            // Each listed model gets its own paired image, and any other type gets the generic
            // one. Only HP600 also changes the title.
            switch (deviceType){
                case SPROCKET_PLUS:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_plus_paired);
                    break;
                case SPROCKET_200:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_200_paired);
                    break;
                case SPROCKET_400:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_400_paired);
                    break;
                case SPROCKET_SELECT:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_select_connected);
                    break;
                case SPROCKET_STUDIO:
                    mImagePaired.setImageResource(R.drawable.pair_device_luzon);
                    break;
                case SPROCKET_2_IN_1:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_2in1_paired);
                    break;
                case SPROCKET_HP600:
                    SetupTxtTitle.setText(getString(R.string.wi_fi_connected));
                    mImagePaired.setImageResource(R.drawable.sprocket_studio_step_5_get_connected_3);
                    // The connectivity check runs on the UI thread. When there is no connection,
                    // the no-internet dialog is posted 1000 ms later on that thread's looper.
                    runOnUiThread(() -> {
                        if (!NetworkUtil.checkConnection(this)) {
                            new Handler().postDelayed(() -> {
                                DialogUtils.buildDialogAlertNoInternetInAPMode(this);
                            }, 1000);
                        }
                    });
                    break;
                default:
                    mImagePaired.setImageResource(R.drawable.setup_sprocket_paired);

            }
        }else{
            if(StoreUtil.getSelectedDeviceType(this).equals(Constants.DeviceType.SPROCKET_HP600)){
                if(CP4Helper.INSTANCE.isConnect()){
                    SetupTxtTitle.setText(getString(R.string.wi_fi_connected));
                    mImagePaired.setImageResource(R.drawable.sprocket_studio_step_5_get_connected_3);
                    runOnUiThread(() -> {
                        if (!NetworkUtil.checkConnection(this)) {
                            new Handler().postDelayed(() -> {
                                DialogUtils.buildDialogAlertNoInternetInAPMode(this);
                            }, 1000);
                        }
                    });

                }
            }
        }
    }
}
