/*
 * Drives CameraKitActivity the way a user would. openCamera follows the camera deep link through
 * the activity that resolves it, opens the camera screen and lets a second of looper time pass.
 * pressShutter, tap and selectTab work the controls, while run and awaitStarted advance the main
 * looper, drawing frames or answering dialogs as they go. previewPicture decodes the photo handed
 * to PreviewActivity. Scenes come from CameraRig, which must be installed before the screen opens,
 * and each test checks what reaches the preview or the screen.
 */
package com.hp.impulse.sprocket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.CameraKitPhotoIdController;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.impulse.sprocket.start.StartRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The camera's jobs, from the camera screen the app opens (its camera deep link) to the picture in the preview. */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CameraRig.class)
public class CameraKitJobsTest {
    private StartRig rig;

    @Before
    public void setUp() {
        rig = new StartRig();
    }

    private void allowTheCamera() {
        // Grants camera, microphone and media reading together. The two permission tests leave
        // this out so that they reach the permission dialog.
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES);
    }

    private static Bitmap scene(int color) {
        Bitmap scene = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        scene.eraseColor(color);
        return scene;
    }

    private FragmentActivity openCamera() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.hp.sprocket.deepLinks://camera"));
        // Resolves the deep link to the activity that declares it and names that class explicitly,
        // so rig.open starts the app's own handler.
        link.setClassName(rig.app, rig.app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        rig.open(link);
        // The deep-link handler passes on to the camera screen. Its start is taken from the rig
        // and asserted to be CameraKitActivity before it is opened.
        Intent camera = rig.nextStarted();
        assertEquals(CameraKitActivity.class.getName(), camera.getComponent().getClassName());
        FragmentActivity screen = (FragmentActivity) rig.open(camera);
        // the shutter drops a press within a second of the last (of the phone's start, here: Robolectric's clock starts at 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static View view(Activity activity, String idName) {
        // Looks controls up by id name at run time. A missing view fails here with that name
        // instead of with a later NullPointerException.
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        assertNotNull(idName, view);
        return view;
    }

    private static void pressShutter(Activity camera) {
        // Sends a raw down and up 50 ms apart at (1, 1) through dispatchTouchEvent, so the shutter
        // gets the same touch events a finger would give. Both events share the current uptime as
        // their down time.
        long now = SystemClock.uptimeMillis();
        View shutter = view(camera, "iv_shutter");
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Lets the screen run for this long, its clock going on, drawing a frame every 100 ms as a display does. */
    private static void run(Activity screen, int millis) throws InterruptedException {
        View decor = screen.getWindow().getDecorView();
        // The frame bitmap is sized from the decor view, so the screen must already be laid out; a
        // zero width or height makes createBitmap throw.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws one frame per 100 ms: run(screen, 1000) idles ten times and draws ten frames, and
        // any millis below 100 does nothing. Drawing lets code that advances only on draw move
        // along with the clock.
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(new Canvas(frame));
            Thread.sleep(10);
        }
    }

    /** A tap on a control the user can see. */
    private static void tap(View control) {
        // isShown also requires every parent to be visible, so a control inside a hidden container
        // fails here instead of being clicked unseen.
        assertTrue(control + " on screen", control.isShown());
        control.performClick();
    }

    /** Taps this button of the dialog the camera shows, if it shows one. */
    private static boolean answer(FragmentActivity camera, String button) {
        DialogFragment dialog = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        // Returns false while the dialog is absent or has not built its view yet. This lets
        // awaitStarted call it every round whether or not a dialog is up.
        if (dialog == null || !dialog.isAdded() || dialog.getView() == null) {
            return false;
        }
        // The button is found by id name inside the dialog's own view. The idle after the click
        // lets the dialog's dismissal and its effects run.
        dialog.requireView().findViewById(camera.getResources().getIdentifier(button, "id", camera.getPackageName())).performClick();
        StartRig.idle();
        return true;
    }

    private static void selectTab(FragmentActivity camera, int tab) throws InterruptedException {
        // The tab strip is the first child of the tabs view, and tab n is the strip's child n + 1,
        // so selectTab(camera, 1) taps child 2. A second of running then lets the switch settle.
        ViewGroup strip = (ViewGroup) ((ViewGroup) view(camera, "tabs")).getChildAt(0);
        tap(strip.getChildAt(tab + 1));
        run(camera, 1000);
    }

    /**
     * Runs the main looper, its clock going on, until the camera starts the next screen; the first
     * photo's question whether to keep camera photos is answered "not now".
     */
    private Intent awaitStarted(FragmentActivity camera, long seconds) throws InterruptedException {
        // Runs seconds * 10 rounds of 100 ms, so awaitStarted(camera, 30) allows 300 rounds, 30 s
        // of looper time; the photobooth test uses that for its four shots.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            answer(camera, "button_negative");
            // Any started screen ends the wait; the callers assert which one it is.
            Intent next = shadowOf(camera).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    private static Bitmap previewPicture(Intent preview) {
        Bundle images = preview.getBundleExtra("IMAGES");
        ArrayList<ImageData> list = images.getParcelableArrayList("IMAGES");
        File file = new File(Uri.parse(list.get(0).getImageUri()).getPath());
        // The file is checked before decoding because decodeFile returns null for a missing file,
        // which would otherwise surface later as a NullPointerException.
        assertTrue(file + " exists", file.isFile());
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    @Test
    public void aPhotoReachesThePreviewAsAFile() throws Exception {
        CameraRig.install(scene(Color.rgb(40, 160, 90)));
        allowTheCamera();
        FragmentActivity camera = openCamera();
        pressShutter(camera);
        StartRig.idle();
        // The question must appear for the first photo. Answering it "not now" lets the photo go
        // on to the preview.
        assertTrue("the first photo asks whether to keep camera photos", answer(camera, "button_negative"));

        Intent preview = awaitStarted(camera, 10);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap photo = previewPicture(preview);
        assertTrue("the scene's colour", near(Color.rgb(40, 160, 90), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)));
    }

    @Test
    public void thePhotoboothTakesFourIntoAStrip() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        CameraRig.install(scene(colors[0]), scene(colors[1]), scene(colors[2]), scene(colors[3]));
        allowTheCamera();
        FragmentActivity camera = openCamera();
        selectTab(camera, 1);
        // getSelectedTab reports the tab's string id, which confirms the tap reached the
        // photobooth tab.
        assertEquals(R.string.photobooth, ((CameraKitActivity) camera).getSelectedTab());
        // Choosing the photobooth shows its feature card as a CustomDialogFragment, which is
        // dismissed here before the shutter is pressed.
        assertTrue("the photobooth's feature card", answer(camera, "button_positive"));
        pressShutter(camera);

        Intent preview = awaitStarted(camera, 30);
        assertEquals(CameraSource.PHOTO_BOOTH, preview.getSerializableExtra("CAMERA_SOURCE"));
        Bitmap strip = previewPicture(preview);
        // This bound is stricter than the older camera's strip test: the strip must be more than
        // three times taller than it is wide.
        assertTrue("a strip", strip.getHeight() > 3 * strip.getWidth());
        for (int shot = 0; shot < 4; shot++) {
            int y = (int) ((shot + 0.5) * strip.getHeight() / 4);
            assertTrue("shot " + shot, near(colors[shot], strip.getPixel(strip.getWidth() / 2, y)));
        }
    }

    @Test
    public void aPhotoIdPhotoIsCutToTheSizeChosen() throws Exception {
        CameraRig.install(scene(Color.rgb(200, 120, 60)));
        allowTheCamera();
        FragmentActivity camera = openCamera();
        selectTab(camera, 2);
        assertTrue("the photo ID disclaimer", answer(camera, "button_positive"));
        tap(view(camera, "camera_photoid_container")); // 51x51 -> 25x25
        tap(view(camera, "camera_photoid_container")); // -> 35x45
        // A second of running lets the size change settle before the shot.
        run(camera, 1000);
        pressShutter(camera);

        Intent preview = awaitStarted(camera, 10);
        // The chosen size reaches the preview as the index of SIZE_35x45, and the photo is cut to
        // that shape: 35 / 45 is about 0.778, and the ratio must lie within 0.02 of it.
        assertEquals(CameraKitPhotoIdController.CameraPhotoIDState.SIZE_35x45.index, preview.getIntExtra("CAMERA_PHOTO_ID_STATE_INDEX", -1));
        Bitmap photo = previewPicture(preview);
        assertEquals(35 / 45.0, photo.getWidth() / (double) photo.getHeight(), 0.02);
    }

    @Test
    public void thePermissionsDialogWaitsForTheCameraAndMicrophone_andComesBackWhenThePhoneTurns() throws Exception {
        // the printer's permissions (location, Bluetooth) are granted, the camera's are not
        shadowOf(rig.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The screen is opened directly, not through the deep link, so it starts without camera
        // permission and shows PermissionsFragmentDialog.
        FragmentActivity camera = (FragmentActivity) rig.open(new Intent(rig.app, CameraKitActivity.class));
        DialogFragment permissions = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("PermissionsFragmentDialog");
        assertFalse("Next before camera and microphone", permissions.requireView().findViewById(R.id.permissions_next).isEnabled());

        // recreate runs the configuration-change path, destroying and rebuilding the activity. The
        // dialog must come back from the fragment manager under the same tag with its camera item
        // shown.
        rig.lifecycle(camera).recreate();
        StartRig.idle();
        FragmentActivity turned = (FragmentActivity) rig.lifecycle(camera).get();
        permissions = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("PermissionsFragmentDialog");
        assertEquals(View.VISIBLE, permissions.requireView().findViewById(R.id.camera_item).getVisibility());
    }

    @Test
    public void denyingTheCameraShowsWhyAndTheWayToSettings() throws Exception {
        // no permission yet: the gallery's camera button opens the camera screen (the deep link needs the permission)
        FragmentActivity camera = (FragmentActivity) rig.open(new Intent(rig.app, CameraKitActivity.class));
        assertEquals(View.VISIBLE, view(camera, "no_permissions_screen").getVisibility());
        DialogFragment permissions = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("PermissionsFragmentDialog");
        assertNotNull("the permissions dialog", permissions);
        Switch cameraSwitch = permissions.requireView().findViewById(R.id.camera_switch);
        cameraSwitch.performClick();
        // Robolectric only records the permission request. The test takes the recorded request and
        // delivers the refusal itself through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        StartRig.idle();

        // After the refusal the switch is off again, the settings dialog gives the
        // camera-and-storage reason, and the screen behind it still offers the link to the
        // settings.
        assertFalse(cameraSwitch.isChecked());
        CustomDialogFragment settings = (CustomDialogFragment) camera.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        assertNotNull("the way to the settings", settings);
        assertEquals(camera.getString(R.string.dialog_allow_storage_camera),
                ((TextView) settings.requireView().findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, view(camera, "no_permissions_screen").getVisibility());
        assertTrue(((TextView) view(camera, "go_to_settings")).getText().toString().contains(camera.getString(R.string.permission_camera_link)));
    }
}
