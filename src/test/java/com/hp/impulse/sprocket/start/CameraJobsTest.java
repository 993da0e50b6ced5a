package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hp.hporb.standin.ShadowLanczosUtils;
import com.hp.impulse.sprocket.activity.CameraRig;
import com.hp.impulse.sprocket.activity.VideoRig;
import com.hp.impulse.sprocket.fragment.FramePickerFragment;
import com.hp.impulselib.BluetoothPrinterRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The camera from the gallery's home bar: a recorded video's chosen frame printed, a timed photo cancelled. */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {CameraRig.class, VideoRig.Recorder.class, VideoRig.Retriever.class,
        VideoRig.Extractor.class, ShadowImagesMedia.class, ShadowLanczosUtils.class})
public class CameraJobsTest {
    private static final String PKG = "com.hp.impulse.sprocket.activity.";
    private static final File SHOTS = new File("target/jobs");

    private BluetoothPrinterRig printer;
    private StartRig rig;

    @After
    public void tearDown() {
        if (rig != null) {
            rig.stopStandIns(); // the printer service ends with the test, as the phone's process does
        }
        if (printer != null) {
            printer.close();
        }
    }

    private static Bitmap scene(int color) {
        Bitmap scene = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        scene.eraseColor(color);
        return scene;
    }

    /** The camera, from the gallery's home bar. */
    private FragmentActivity camera() {
        StartJobsTest.seedReturningUser(rig.app);
        Activity gallery = Taps.launch(rig);
        Taps.tap(gallery, Taps.view(gallery, "iv_left_nav"));
        FragmentActivity camera = (FragmentActivity) rig.open(Taps.started(rig, PKG + "CameraKitActivity"));
        Taps.frames(camera, 1000);
        return camera;
    }

    /** Lets the phone's wall clock run on (the shutter takes one press a second, a countdown ticks in its seconds). */
    private static void wallClock(Activity screen, long millis) throws InterruptedException {
        long last = System.currentTimeMillis();
        for (long end = last + millis; last < end; ) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            Taps.idle(Math.max(0, now - last - 50)); // the screen's clock keeps pace with the wall's, as on a phone
            Taps.frames(screen, 50);
            last = now;
        }
    }

    /** A finger's drag across the view from one fraction of its width to another. */
    private static void drag(Activity screen, View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() * from, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = at[0] + view.getWidth() * (from + (to - from) * step / 10);
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, at[0] + view.getWidth() * to, y, 0));
        Taps.frames(screen, 1000);
    }

    /** Taps this button of the dialog the screen shows. */
    private static void answer(FragmentActivity screen, String button) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        assertTrue("no dialog", dialog != null && dialog.getDialog() != null);
        Taps.tap(dialog.getDialog(), Taps.view(dialog.getDialog(), button));
    }

    /** The colour the screen shows in the middle of the view. */
    private static int colourOn(Activity screen, View view) {
        View decor = screen.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shown));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shown.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 4);
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** Runs the app (its main looper, clock going on, and the services it starts) until the condition holds. */
    private boolean until(BooleanSupplier condition) {
        return Taps.until(() -> {
            rig.runStartedServices();
            return condition.getAsBoolean();
        });
    }

    /** Swipes to the Video tab, past the photobooth's and photo ID's cards, and records until the ring is full. */
    private static void recordVideo(FragmentActivity camera) throws InterruptedException {
        for (int tab = 0; tab < 3; tab++) {
            drag(camera, Taps.view(camera, "viewPager"), 0.8f, 0.2f);
            if (tab < 2) {
                answer(camera, "button_positive");
            }
        }
        Taps.tap(camera, Taps.view(camera, "iv_shutter"));
        wallClock(camera, 1000);
    }

    @Test
    public void aRecordedVideosChosenFramePrints() throws Exception {
        printer = new BluetoothPrinterRig(true); // before the app's services start, as a paired phone has it
        rig = new StartRig();
        int[] colours = {Color.rgb(200, 40, 40), Color.rgb(40, 40, 200)};
        CameraRig.install(scene(Color.GRAY));
        VideoRig.install(scene(colours[0]), scene(colours[1]));
        FragmentActivity camera = camera();
        recordVideo(camera);
        Taps.tap(camera, Taps.view(camera, "iv_shutter")); // on with the video
        Taps.frames(camera, 500);
        answer(camera, "button_negative"); // keep camera photos? not now

        Activity preview = rig.open(Taps.await(rig, PKG + "PreviewActivity"));
        assertTrue("the video's first frame is not shown",
                until(() -> near(colours[0], colourOn(preview, Taps.view(preview, "interactive_image_view")))));
        StartRig.save(preview, SHOTS, "video-preview");
        Taps.tap(preview, PrintJobsTest.tab(preview, "Frames"));
        int slider = preview.getResources().getIdentifier("frame_slider_container", "id", preview.getPackageName());
        assertTrue("no frames to pick", until(() -> preview.findViewById(slider) != null && preview.findViewById(slider).isShown()));
        Taps.frames(preview, 1000);
        View frames = Taps.view(preview, "frame_recycler_view");
        drag(preview, frames, 0.9f, 0.99f);
        assertTrue("the other frame is not shown",
                until(() -> near(colours[1], colourOn(preview, Taps.view(preview, "interactive_image_view")))));
        StartRig.save(preview, SHOTS, "video-frame-chosen");
        Taps.tap(preview, Taps.view(preview, "preview_img_print"));

        assertTrue("printed " + printer.printer.getPagesPrinted(), until(() -> printer.printer.getPagesPrinted() == 1));
        PrintJobsTest.assertColour(colours[1], PrintJobsTest.colourOf(printer.printer.getPrintedImages().get(0)));
    }

    @Test
    public void aRecordedVideosPreviewComesUpWithItsFrameStrip() throws Exception {
        rig = new StartRig();
        CameraRig.install(scene(Color.GRAY));
        VideoRig.install(scene(Color.rgb(200, 40, 40)), scene(Color.rgb(40, 40, 200)));
        FragmentActivity camera = camera();
        recordVideo(camera);
        // The phone's player has the recording ready to play (Robolectric's VideoView plays nothing).
        ShadowVideoView player = shadowOf((VideoView) Taps.view(camera, "vv_play_video"));
        player.setDuration(2000);
        player.getOnPreparedListener().onPrepared(new MediaPlayer());

        assertTrue("the recording's preview did not come up",
                until(() -> Taps.view(camera, "ll_video_preview").getVisibility() == View.VISIBLE));
    }

    @Test
    public void aRecordedVideosFramesAreReleasedOnceSaved() throws Exception {
        rig = new StartRig();
        CameraRig.install(scene(Color.GRAY));
        VideoRig.install(scene(Color.RED), scene(Color.BLUE));
        FragmentActivity camera = camera();
        recordVideo(camera);
        Taps.tap(camera, Taps.view(camera, "iv_shutter"));
        Taps.frames(camera, 500);
        answer(camera, "button_negative");
        FragmentActivity preview = (FragmentActivity) rig.open(Taps.await(rig, PKG + "PreviewActivity"));
        Taps.frames(preview, 1000);
        Taps.tap(preview, PrintJobsTest.tab(preview, "Frames"));

        // the second second's frame, written to its file: nothing trains it here, so its full-size image goes
        assertTrue("the full-size frame is kept", until(() -> frame(preview, 1, "getBitmapFileLocation") != null
                && frame(preview, 1, "getTrainingImage") == null));
    }

    /** What a getter of the frame picker's frame at this index gives, null while the picker has no such frame. */
    private static Object frame(FragmentActivity preview, int index, String getter) {
        FramePickerFragment picker = (FramePickerFragment) preview.getSupportFragmentManager().findFragmentByTag("frames");
        if (picker == null || picker.getVideoFrames().size() <= index) {
            return null;
        }
        try {
            Object frame = ((java.util.List<?>) picker.getVideoFrames()).get(index);
            java.lang.reflect.Method method = frame.getClass().getDeclaredMethod(getter);
            method.setAccessible(true);
            return method.invoke(frame);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aTimedPhotosCountdownCancelledByTheShutterTakesNoPhoto() throws Exception {
        rig = new StartRig();
        CameraRig.install(scene(Color.GRAY));
        FragmentActivity camera = camera();
        Taps.tap(camera, Taps.view(camera, "camera_timer_container")); // no timer -> 3 s
        Taps.tap(camera, Taps.view(camera, "iv_shutter"));
        wallClock(camera, 1200);
        View countdown = Taps.view(camera, "hsv_countdown_bar");
        assertEquals(View.VISIBLE, countdown.getVisibility());
        StartRig.save(camera, SHOTS, "camera-countdown");

        Taps.tap(camera, Taps.view(camera, "iv_shutter"));
        wallClock(camera, 3000); // past the countdown's end
        StartRig.save(camera, SHOTS, "camera-countdown-cancelled");
        assertNull("a photo was taken", camera.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment"));
        assertNull("a photo was taken", rig.nextStarted());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, Taps.view(camera, "camera_experiences_bar").getVisibility());
        assertEquals(View.VISIBLE, Taps.view(camera, "iv_shutter_inner").getVisibility());
    }
}
