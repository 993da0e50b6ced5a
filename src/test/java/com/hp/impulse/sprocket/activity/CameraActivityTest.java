package com.hp.impulse.sprocket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.impulse.sprocket.start.StartRunner;
import com.hp.impulse.sprocket.util.CameraIntentBuilderUtil;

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

    private static Bitmap scene(int color) {
        Bitmap scene = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        scene.eraseColor(color);
        return scene;
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    @Test
    public void thePhotoboothTakesFourIntoAStripForThePreview() throws Exception {
        StartRig rig = new StartRig();
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        CameraRig.install(scene(colors[0]), scene(colors[1]), scene(colors[2]), scene(colors[3]));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        CameraIntentBuilderUtil.launchCamera(host, Facing.BACK, FlashMode.OFF);
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), start.getComponent().getClassName());
        Activity camera = rig.open(start);
        camera.findViewById(R.id.shutterSelector).performClick();
        camera.findViewById(R.id.camera_shutter).performClick();

        Intent preview = null;
        for (int i = 0; i < 300 && preview == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            preview = shadowOf(camera).getNextStartedActivity();
        }
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(CameraSource.PHOTO_BOOTH, preview.getSerializableExtra("CAMERA_SOURCE"));
        Bundle images = preview.getBundleExtra("IMAGES");
        ArrayList<ImageData> list = images.getParcelableArrayList("IMAGES");
        Bitmap strip = BitmapFactory.decodeFile(new File(Uri.parse(list.get(0).getImageUri()).getPath()).getPath());
        assertTrue("a strip", strip.getHeight() > 2 * strip.getWidth());
        for (int shot = 0; shot < 4; shot++) {
            int y = (int) ((shot + 0.5) * strip.getHeight() / 4);
            assertTrue("shot " + shot, near(colors[shot], strip.getPixel(strip.getWidth() / 2, y)));
        }
    }
}
