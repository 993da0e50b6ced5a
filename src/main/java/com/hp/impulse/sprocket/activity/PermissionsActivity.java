/*
 * Screen that lists the location, camera and storage permissions still missing, asks for them
 * together, and then forwards to the gallery or camera flow. onCreate reads which button launched
 * it, binds views and runs checkPermissions, which hides rows for permissions already held and
 * collects the rest in permissionsNeeded. If that list ends up empty, the screen forwards at once.
 * Otherwise the continue button requests the collected list, and the result callback for that
 * request calls openNextScreen, which picks the destination from the launching button and the
 * current camera permission.
 */
package com.hp.impulse.sprocket.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.util.CrashUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PermissionsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.gallery_image)
    AppCompatImageView galleryIcon;
    @BindView(R.id.location_item)
    RelativeLayout locationItem;
    @BindView(R.id.camera_item)
    RelativeLayout cameraItem;
    @BindView(R.id.gallery_item)
    RelativeLayout galleryItem;

    /**
     * Extra from the launching intent; openNextScreen compares it with "CREATE_BUTTON" to choose
     * the destination.
     */
    private String buttonClicked;
    /**
     * Filled only by checkPermissions, so that method must run before the emptiness check in
     * onCreate or letsGoButtonClick reads this list.
     */
    List<String> permissionsNeeded = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonClicked = getIntent().getStringExtra("BUTTON_CLICKED");
        // Analytics - screen view
        ApplicationController.changeScreen("Permissions Screen");
        CrashUtil.setScreenName("Permissions Screen");
        setContentView(R.layout.activity_permissions);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupToolbar();

        ImageUtil.setImage(getApplicationContext(), galleryIcon, R.drawable.gallery_white_1024, R.drawable.gallery_icon);

        // Must follow ButterKnife.bind, because checkPermissions hides the bound row views.
        checkPermissions();

        // With nothing missing the screen is skipped, and because openNextScreen starts the next
        // activity in a cleared task, this screen does not stay behind.
        if (permissionsNeeded.isEmpty()) {
            openNextScreen();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                // Returns false after going back, so the item is reported as not consumed even
                // though back navigation already ran.
                return false;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.vd_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationClick(view);
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        configureActionBar(actionBar);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Each check either hides its row or adds the matching permission; for example, with only
     * camera granted, the camera row is hidden and the list becomes coarse location, then write
     * external storage.
     */
    private void checkPermissions() {

        if (PermissionUtil.isLocationAllowed(this)) {
            locationItem.setVisibility(View.GONE);
        } else {
            permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (PermissionUtil.isCameraAllowed(this)) {
            cameraItem.setVisibility(View.GONE);
        } else {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (PermissionUtil.isStorageAllowed(this)) {
            galleryItem.setVisibility(View.GONE);
        } else {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    private void configureActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.lets_go_button)
    void letsGoButtonClick() {
        // Sized to the list so toArray fills this array instead of allocating another; 266 is the
        // request code matched in onRequestPermissionsResult.
        String permissions[] = new String[permissionsNeeded.size()];
        PermissionUtil.requestPermissions(this, permissionsNeeded.toArray(permissions),
                                  266);
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 266 proceeds; the grant results are not read, so the screen moves on
        // even when permissions were denied, and openNextScreen re-checks camera permission
        // itself.
        switch (requestCode) {
            // Check for RequestCode
            case 266:
                openNextScreen();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
    }

    private void openNextScreen() {
        Intent nextScreenIntent = new Intent();
        // The create path always goes to the gallery. Any other value goes to the camera deep link
        // when the camera is allowed, and to CameraAccessActivity when it is not, for example
        // after the user denied the camera request.
        if (buttonClicked.equals("CREATE_BUTTON")) {
            nextScreenIntent.setClass(this, GalleryActivity.class);
            nextScreenIntent.putExtra("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
        } else {
            if (PermissionUtil.isCameraAllowed(this)) {
                nextScreenIntent.setClass(this, GalleryActivity.class);
                nextScreenIntent.putExtra("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.CAMERA);
            } else {
                nextScreenIntent.setClass(this, CameraAccessActivity.class);
            }
        }
        // NEW_TASK with CLEAR_TASK starts the destination in a fresh task, removing this screen
        // and anything beneath it from the back stack.
        nextScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityWithSlideAnimation(nextScreenIntent);
    }



}
