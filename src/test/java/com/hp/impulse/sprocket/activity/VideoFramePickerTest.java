/*
 * Drives VideoFramePickerActivity and VideoCacheLoadTask with a small file that ShadowMediaPlayer
 * treats as a 5000 ms clip of 320x240 frames. The picker tests hand the video view a
 * SurfaceTexture themselves, wait through until for the seek bar to become enabled, and then press
 * confirm. One checks the result intent and the saved frame. The other catches the save work
 * through ShadowPausedAsyncTask.overrideExecutor and runs it only after the activity is destroyed.
 * until advances the main looper 50 ms at a time for up to 300 rounds.
 */
package com.hp.impulse.sprocket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.widget.ImageView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.start.StartRig;
import com.hp.impulse.sprocket.util.VideoCacheLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Picking a frame of a video: the frame on screen when the user confirms comes back as a picture. */
@RunWith(RobolectricTestRunner.class)
public class VideoFramePickerTest {

    @Test
    public void frameConfirmedInThePickerComesBackAsAPicture() throws Exception {
        Application app = new StartRig().app; // installed as on a phone
        // An x86 phone: the AR tracker's native library (ARM only, not in this build) is not used there.
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        // Set up after the ABI change, so the picker built next sees both.
        Uri uri = clip(app);

        VideoFramePickerActivity picker = Robolectric.buildActivity(VideoFramePickerActivity.class,
                VideoFramePickerActivity.createIntent(app, uri, false)).setup().get();
        TextureView video = picker.findViewById(R.id.video);
        // The display hands the video view its surface.
        SurfaceTexture surface = new SurfaceTexture(0);
        video.setSurfaceTexture(surface);
        // Calls the listener directly, since no display pass does so here; the 320x240 size
        // matches the clip the shadow reports.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        // until returns false on timeout, so a seek bar that never becomes enabled fails here
        // instead of hanging.
        assertTrue(until(() -> picker.findViewById(R.id.video_seek_bar).isEnabled()));

        picker.findViewById(R.id.control_confirm).performClick();
        assertTrue(until(picker::isFinishing));

        // 1 is Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // No seek happened, so the frame comes from time 0; the -1 default tells a missing extra
        // apart.
        assertEquals(0, result.getIntExtra("video-time", -1));
        // The image extra holds a Uri string whose path points to the saved file.
        Bitmap frame = BitmapFactory.decodeFile(Uri.parse(result.getStringExtra("video-image")).getPath());
        assertNotNull(frame);
        assertEquals(320, frame.getWidth());
        // The saved frame keeps the player's 320x240 size set in clip.
        assertEquals(240, frame.getHeight());
    }

    @Test
    public void aVideosThumbnailLoadReachesItsListenerOnce() throws Exception {
        Application app = new StartRig().app;
        int[] calls = new int[1];
        new VideoCacheLoadTask(app, ImageData.createVideoImageData(clip(app).toString(), 0), new ImageView(app), null, true,
                new VideoCacheLoadTask.VideoBitmapLoadTaskListener() {
                    @Override
                    public void finished(Bitmap result) {
                        calls[0]++;
                    }

                    @Override
                    public void onError() {
                        calls[0]++;
                    }
                });
        // The first call must arrive; the next wait's result is ignored and only gives a second
        // call time to show up.
        assertTrue(until(() -> calls[0] > 0));
        until(() -> calls[0] > 1); // time for a second call, had one been on its way
        assertEquals(1, calls[0]);
    }

    @Test
    public void leavingWhileTheFrameIsSavedEndsQuietly() throws Exception {
        Application app = new StartRig().app;
        ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
        Uri uri = clip(app);
        ActivityController<VideoFramePickerActivity> controller = Robolectric.buildActivity(VideoFramePickerActivity.class,
                VideoFramePickerActivity.createIntent(app, uri, false)).setup();
        VideoFramePickerActivity picker = controller.get();
        TextureView video = picker.findViewById(R.id.video);
        SurfaceTexture surface = new SurfaceTexture(0);
        video.setSurfaceTexture(surface);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        assertTrue(until(() -> picker.findViewById(R.id.video_seek_bar).isEnabled()));
        // Jobs passed to the AsyncTask executor land here and do not run until the test runs them.
        List<Runnable> saving = new ArrayList<>(); // the frame is still being written while the user leaves
        ShadowPausedAsyncTask.overrideExecutor(saving::add);

        picker.findViewById(R.id.control_confirm).performClick();
        picker.onBackPressed();
        // The full teardown happens before any queued save work has run.
        controller.pause().stop().destroy();
        // Runs the save on the test thread after the activity is gone.
        saving.forEach(Runnable::run);
        // Delivers what the save posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle(); // the save ends after the screen is gone

        // The picker still ends with code 3, not the 1 of a completed confirm.
        assertEquals(3, shadowOf(picker).getResultCode());
    }

    /** A video file, which the phone's decoder plays as a 5 s clip of 320x240 frames. */
    private static Uri clip(Application app) throws Exception {
        File clip = new File(app.getCacheDir(), "party.mp4");
        // The file only has to exist with some content; the player's answers come from the
        // MediaInfo registered below for this file's data source.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        Uri uri = Uri.fromFile(clip);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Sets the video size on each player the shadow creates, since MediaInfo carries only
        // duration and preparation delay.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            setInt(shadow, "videoWidth", 320);
            setInt(shadow, "videoHeight", 240);
        });
        return uri;
    }

    /**
     * Writes a private ShadowMediaPlayer field; a missing field becomes a test failure.
     */
    private static void setInt(Object target, String field, int value) {
        try {
            Field f = ShadowMediaPlayer.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setInt(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks after each 50 ms of looper time and sleeps 10 ms of real time between rounds, so
     * background threads can progress; after 300 rounds it gives up and returns false.
     */
    private static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
