/*
 * Shows the choice between printing directly and sharing photos, and starts printer setup from
 * whichever button the user releases. Each touch on a button's layout goes through onTouchEvent,
 * which highlights the button's circle while the finger is near it and, on release, calls
 * callAddPrinter. callAddPrinter stores which flow was picked, asks for Bluetooth and permissions,
 * and then either opens PairActivity at once when the Sprocket service already has an active
 * device, or shows AddPrinterDialog. In China mode a separate layout is used, and the
 * print-directly flow starts on its own after one second unless the user has touched a button
 * first.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Optional;

import com.clj.fastble.data.BleDevice;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.welcome.WelcomeActivity;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.util.ChinaUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.evbelor.cp4lib.CP4Printer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ShareActivity extends BaseActivity implements AddPrinterDialog.AddPrinterDialogListener {

    /**
     * Multiplier on the button width: a touch counts as on the button while it is less than twice
     * the width from the button's centre on each axis.
     */
    private static final float BUTTON_AREA_THRESHOLD = 2.f;

    @BindView(R.id.share_photos_button)
    View sharePhotosButton;

    @BindView(R.id.share_photos_circle)
    View sharePhotosCircle;

    @BindView(R.id.print_directly_button)
    View printDirectlyButton;

    @BindView(R.id.print_directly_circle)
    View printDirectlyCircle;

    /**
     * Set by callAddPrinter, and read by the delayed China-mode start so that the flow is not
     * launched a second time after a touch.
     */
    boolean userInteracted = false;
    /**
     * Set only by onSprocketServiceConnected; until then addPrinter always shows AddPrinterDialog.
     */
    boolean sprocketServiceConnected = false;

    boolean isChinese = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here because it picks both the layout and whether the delayed auto-start is
        // posted.
        isChinese = ChinaUtil.isChinaMode(this);
        setContentView(isChinese? R.layout.activity_share_china:R.layout.activity_share);
        // Binding has to follow setContentView, since the generated binder looks the views up in
        // the window's decor view.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only on API 35 exactly are the system bars also hidden through the insets controller,
        // with swipe to reveal them briefly; other versions rely on FLAG_FULLSCREEN alone.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        if(isChinese){
            // The no-argument Handler uses the current thread's looper, and onCreate runs on the
            // main thread, so the callback runs there after 1000 ms.
            new android.os.Handler().postDelayed(() -> {
                if (!userInteracted)
                    callAddPrinter(false);
            }, 1000);
        }
    }
    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Measures the touch against the button's centre, using the width for both axes. Example:
     * width 100 at x 50, y 200 gives centre (100, 250) and a limit of 200; a touch at (260, 250)
     * has deltaX 160 and counts as inside, while (310, 250) has deltaX 210 and counts as outside.
     * It returns true only for ACTION_UP inside the area, after running onActionUp.
     */
    private boolean onTouchEvent(View button, View circle, MotionEvent motionEvent,
                                 Runnable onActionUp, int circleOnReleaseId) {
        int action = motionEvent.getAction();
        float widthAndHeight = button.getWidth();
        float x = button.getX();
        float center = widthAndHeight / 2.f;
        float y = button.getY() + center;
        float deltaX = Math.abs((x + center) - motionEvent.getX());
        float deltaY = Math.abs(y - motionEvent.getY());
        if ((deltaX < widthAndHeight * BUTTON_AREA_THRESHOLD) &&
                (deltaY < widthAndHeight * BUTTON_AREA_THRESHOLD)) {
            if (action == MotionEvent.ACTION_UP) {
                onActionUp.run();
                return true;
            } else {
                // While the finger stays inside without lifting, the caller's pressed drawable is
                // shown on the circle.
                circle.setBackgroundResource(circleOnReleaseId);
            }
        } else {
            // Leaving the area resets the circle to the plain white drawable, so a release out
            // there does nothing.
            circle.setBackgroundResource(R.drawable.white_circle_hover_white);
        }
        return false;
    }

    @OnTouch(R.id.print_directly_layout)
    public boolean onTouchPrintDirectly(View view, MotionEvent motionEvent) {
        return onTouchEvent(
                printDirectlyButton,
                printDirectlyCircle,
                motionEvent,
                () -> callAddPrinter(false),
                R.drawable.white_circle_hover_blue_light
        );
    }

    /**
     * The share-photos layout may be absent, and in that case the binder attaches no listener and
     * this handler is never called.
     */
    @Optional
    @OnTouch(R.id.share_photos_layout)
    public boolean onTouchSharePhotos(View view, MotionEvent motionEvent) {
        return onTouchEvent(
                sharePhotosButton,
                sharePhotosCircle,
                motionEvent,
                () -> callAddPrinter(true),
                R.drawable.white_circle_hover_blue
        );
    }

    private void callAddPrinter(boolean forSharing) {
        userInteracted = true;
        // Records the chosen flow under "oobe_flow_gsf": true for sharing, false for printing
        // directly.
        StoreUtil.savePair("oobe_flow_gsf", forSharing, this);
        launchBluetoothAndPermissionsRequest(success -> {
            // The setup step runs only when the Bluetooth and permission request reports success;
            // on failure nothing more happens.
            if (success) addPrinter();
        });
    }

    private void addPrinter() {
        // All three checks must pass to skip the dialog; getSprocketService is checked for null
        // before its active device is read.
        if (sprocketServiceConnected
                && (getSprocketService() != null)
                && (getSprocketService().getCurrentActiveDevice() != null)) {
            // the add_printer fragment isn't needed since a printer's been connected.
            // simply trigger a pair device.
            onSetupComplete("", null, null);
        } else {
            AddPrinterDialog.newInstance(true).show(getSupportFragmentManager(), "AddPrinterDialog");
        }
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {
        sprocketServiceConnected  = true;
    }

    @Override
    public void onSetupComplete(String printerID, BleDevice bleDevice, CP4Printer cp4Printer) {
        // start the pair activity
        Intent intent = new Intent(this, PairActivity.class);
        startActivityWithSlideAnimation(intent);
    }
    @OnClick(R.id.start_over)
    public void onStartOverClick(View view) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // Clearing the task makes WelcomeActivity the only activity left, so Back cannot return to
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithBackSlideAnimation(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed has started finishing the activity, so the slide
        // animation replaces the default exit transition.
        overrideFinishTransitionWithSlideAnimation();
    }

}
