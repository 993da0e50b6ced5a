/*
 * Screen shown when camera access is missing, offering two buttons. Close goes straight to the
 * gallery. Settings opens the app's system details page for a result. On return, the gallery opens
 * only if the camera permission is now granted; otherwise this screen stays.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.util.CrashUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;

public class CameraAccessActivity extends BaseActivity {
    public final static String SCREEN_NAME = "Camera Access";
    /**
     * Ties the settings launch in onClickSettings to the check in onActivityResult.
     */
    private final int PERMISSION_REQUEST_CODE = 100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_access);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only on exactly this API level are the system bars also hidden through the insets
        // controller, with swipe to reveal them briefly. Other levels rely on FLAG_FULLSCREEN
        // alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        //Checkpoint: Screen Load - Camera access
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("camera_access"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reported on every resume, including the return from the settings page.
        MetricsManager.getInstance(getApplicationContext())
                .changeScreen(SCREEN_NAME);
        CrashUtil.setScreenName(SCREEN_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings returns no meaningful result code, so the permission is re-queried directly;
        // without it the screen remains.
        if (requestCode == PERMISSION_REQUEST_CODE && PermissionUtil.isCameraAllowed(this)) {
            goToGalleryActivity();
        }
    }

    @OnClick(R.id.bt_close)
    public void onClickClose() {
        goToGalleryActivity();
    }

    @OnClick(R.id.bt_settings)
    public void onClickSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    private void goToGalleryActivity() {
        // Finishing first removes this screen from the back stack. The gallery receives
        // HostDeepLink.GALLERY under "key_host_deeplink".
        finish();
        Intent intent = new Intent(this, GalleryActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
        intent.putExtras(args);
        startActivity(intent);
    }
}
