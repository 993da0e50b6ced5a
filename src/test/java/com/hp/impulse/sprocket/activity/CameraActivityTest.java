/*
 * Drives the older camera screen end to end under Robolectric. openCamera grants camera and media
 * permissions, installs the scenes into CameraRig, launches CameraActivity from a Host screen
 * through CameraIntentBuilderUtil, and opens the started intent through StartRig. Each test then
 * presses the shutter, and awaitPreview runs the main looper until PreviewActivity is started.
 * previewFile reads the first image out of that intent so its pixels can be checked against the
 * scene colours. The rig field is replaced on every openCamera call.
 */
package com.hp.impulse.sprocket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.AutoSaveDialogFragment;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.impulse.sprocket.start.StartRunner;
import com.hp.impulse.sprocket.util.CameraIntentBuilderUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The photobooth camera of the older generation, started by the intent its IntentBuilder makes. */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CameraRig.class)
public class CameraActivityTest {

    /** A screen of the app that opens the camera through CameraIntentBuilderUtil. */
    public static class Host extends BaseActivity {
    }

    /**
     * Builds a flat single-colour picture for CameraRig to hand over, so any pixel of the
     * resulting photo can be compared with one known colour.
     */
    private static Bitmap scene(int color) {
        Bitmap scene = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        scene.eraseColor(color);
        return scene;
    }

    /**
     * Compares each channel with a tolerance of 7 because the scenes pass through lossy JPEG: red
     * 255 against 248 passes, against 247 fails. Alpha is ignored.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    private StartRig rig;

    /** Opens the camera as CameraIntentBuilderUtil starts it, from a screen of the app. */
    private Activity openCamera(Bitmap... scenes) {
        rig = new StartRig();
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // The scenes are installed before the camera screen opens, so the first picture taken
        // already sees the first scene.
        CameraRig.install(scenes);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CameraIntentBuilderUtil.launchCamera(host, Facing.BACK, FlashMode.OFF);
        // Under Robolectric, launchCamera only records the start. The intent is taken back here
        // and checked to name CameraActivity before it is opened.
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), start.getComponent().getClassName());
        return rig.open(start);
    }

    /** Runs the main looper, its clock going on, until the camera opens the preview. */
    private static Intent awaitPreview(Activity camera) throws InterruptedException {
        // Allows up to 300 rounds of 100 ms, about 30 s of looper time. The short real sleep gives
        // background threads that write the picture time to work between rounds.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Intent next = shadowOf(camera).getNextStartedActivity();
            // Other started screens are skipped; only PreviewActivity ends the wait.
            if (next != null && next.getComponent().getClassName().equals(PreviewActivity.class.getName())) {
                return next;
            }
        }
        throw new AssertionError("no preview");
    }

    private static File previewFile(Intent preview) {
        // The images travel as a Bundle extra under IMAGES, which holds a parcelable list under
        // the same key. Only the first entry's URI is turned into a file path.
        Bundle images = preview.getBundleExtra("IMAGES");
        ArrayList<ImageData> list = images.getParcelableArrayList("IMAGES");
        return new File(Uri.parse(list.get(0).getImageUri()).getPath());
    }

    @Test
    public void thePhotoboothTakesFourIntoAStripForThePreview() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Activity camera = openCamera(scene(colors[0]), scene(colors[1]), scene(colors[2]), scene(colors[3]));
        // shutterSelector switches the shutter to photobooth mode first, so one press of the
        // shutter takes all four scenes.
        camera.findViewById(R.id.shutterSelector).performClick();
        camera.findViewById(R.id.camera_shutter).performClick();

        Intent preview = awaitPreview(camera);
        assertEquals(CameraSource.PHOTO_BOOTH, preview.getSerializableExtra("CAMERA_SOURCE"));
        Bitmap strip = BitmapFactory.decodeFile(previewFile(preview).getPath());
        assertTrue("a strip", strip.getHeight() > 2 * strip.getWidth());
        for (int shot = 0; shot < 4; shot++) {
            // Samples the centre of each quarter of the strip, away from the borders between
            // shots: for a strip 2400 tall, shot 0 is read at y 300 and shot 3 at y 2100.
            int y = (int) ((shot + 0.5) * strip.getHeight() / 4);
            assertTrue("shot " + shot, near(colors[shot], strip.getPixel(strip.getWidth() / 2, y)));
        }
    }

    @Test
    public void theFirstPhotoAsksToKeepCameraPhotos_andSavedGoesToThePreviewFromTheGallery() throws Exception {
        AppCompatActivity camera = (AppCompatActivity) openCamera(scene(Color.rgb(40, 160, 90)));
        camera.findViewById(R.id.camera_shutter).performClick();
        // Idling lets the first photo show the AutoSaveDialogFragment before it is looked up by
        // tag.
        StartRig.idle();
        AutoSaveDialogFragment ask = (AutoSaveDialogFragment) camera.getSupportFragmentManager().findFragmentByTag("autosavefragment");
        ((AlertDialog) ask.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File saved = previewFile(awaitPreview(camera));
        // Answering yes puts the picture in the media storage folder. The choice is stored under
        // SAVE_CAMERA_PHOTO_AUTOMATICALLY, which the last assertion reads back.
        assertEquals(ImageFileUtil.getMediaStorageDir(), saved.getParentFile());
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        assertTrue(near(Color.rgb(40, 160, 90), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)));
        assertTrue(StoreUtil.getBoolean("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, camera));
    }
}
