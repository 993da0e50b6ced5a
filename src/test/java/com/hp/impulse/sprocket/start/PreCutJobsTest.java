/*
 * Tests the pre-cut sticker sheet on top of PrintJobsTest, whose gallery, tap, polling and printer
 * helpers it reaches through the jobs field rather than by inheriting. preCutScreen takes a
 * returning user from the gallery to the pre-cut screen and dismisses the dialog it opens with.
 * The first test fills the top and bottom stickers from the photo grid, goes through the preview
 * to print, and decodes the one printed page to check each half against its photo's colour. The
 * second checks that Next with both stickers empty only shows an alert.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import com.hp.hporb.standin.ShadowLanczosUtils;
import com.hp.impulse.sprocket.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pre-cut sticker paper from the start: a returning user with the paired Bluetooth printer stand-in (a 2-in-1, one of
 * the printers that the pre-cut preview lets print) taps the gallery's "Pre-cut stickers", fills the sheet's two
 * stickers with the phone's photos and prints the sheet.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowLanczosUtils.class, ShadowImagesMedia.class})
public class PreCutJobsTest {

    // Created directly, so JUnit runs none of its annotated methods; tearDown below calls its
    // cleanup by hand.
    final PrintJobsTest jobs = new PrintJobsTest();

    @After
    public void tearDown() {
        jobs.tearDown();
    }

    /** The pre-cut sticker screen, from the gallery's button, past its paper offer ("Got it"). */
    Activity preCutScreen() throws Exception {
        Activity gallery = jobs.galleryOfAReturningUser(true);
        jobs.tap(gallery, "ll_pre_cut_sticker");
        Activity preCut = jobs.openStarted("PreCutStickerActivity");
        // The latest dialog is taken to be the one the screen opened with; the assertion after the
        // tap checks that it closed.
        Dialog offer = ShadowDialog.getLatestDialog();
        Taps.tap(offer, Taps.view(offer, "bt_got_it"));
        assertFalse(offer.isShowing());
        return preCut;
    }

    /** A tap on the frame that a sticker's outline draws around its photo (the photo itself takes pans and zooms). */
    static void tapFrame(Activity activity, View frame) {
        Rect onScreen = new Rect();
        assertTrue(frame.getGlobalVisibleRect(onScreen));
        // x sits halfway into the left padding, scaled from view pixels to on-screen pixels: with
        // 20 px padding on a 400 px view shown 400 px wide, x is left + 10.
        float x = onScreen.left + frame.getPaddingLeft() * onScreen.width() / (2f * frame.getWidth());
        long now = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart, well short of a long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, onScreen.centerY(), 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, onScreen.centerY(), 0));
        StartRig.idle();
    }

    @Test
    public void preCutStickers_twoPhotos_printOnOneSheet() throws Exception {
        Activity preCut = preCutScreen();
        PrintJobsTest.tapPhoto(preCut, 0); // the top sticker is selected first
        // The top sticker's delete button shows once a photo fills it.
        assertTrue(jobs.until(() -> PrintJobsTest.view(preCut, "top_sticker_delete").isShown()));
        // Selecting the bottom sticker before the next grid tap puts the second photo there.
        tapFrame(preCut, PrintJobsTest.view(preCut, "sticker_bottom_view"));
        Taps.idle(1000); // the grid drops a tap within a second of the last
        PrintJobsTest.tapPhoto(preCut, 1);
        assertTrue(jobs.until(() -> PrintJobsTest.view(preCut, "bottom_sticker_delete").isShown()));
        StartRig.save(preCut, GalleryJobsTest.SHOTS, "precut-two-stickers");
        jobs.tap(preCut, "action_next");
        jobs.openStarted("PreviewActivity"); // the sheet's preview, which reloads itself on the sheet's picture
        Activity preview = jobs.openStarted("PreviewActivity");
        // The print button is polled until enabled, since a tap on a disabled button does nothing.
        assertTrue(jobs.until(() -> PrintJobsTest.view(preview, "preview_img_print").isEnabled()));
        jobs.tap(preview, "preview_img_print");

        assertTrue("the printer printed " + jobs.printer.printer.getPagesPrinted(),
                jobs.until(() -> jobs.printer.printer.getPagesPrinted() == 1));
        // one page (landscape on the printer): the top sticker's photo on one half, the bottom one's on the other
        byte[] sheet = jobs.printer.printer.getPrintedImages().get(0);
        Bitmap page = BitmapFactory.decodeByteArray(sheet, 0, sheet.length);
        // FileOutputStream throws if GalleryJobsTest.SHOTS does not exist yet.
        try (OutputStream out = new FileOutputStream(new File(GalleryJobsTest.SHOTS, "precut-printed-page.png"))) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // each photo fills its half to near its edges (a sticker's outline is a thin line, not a band round the photo)
        int w = page.getWidth(), h = page.getHeight(), in = w / 50;
        for (int half = 0; half < 2; half++) {
            int left = half * w / 2, mid = left + w / 4;
            int[][] near = {{mid, h / 2}, {left + in, h / 2}, {left + w / 2 - in, h / 2}, {mid, in}, {mid, h - in}};
            for (int[] at : near) {
                // PHOTO_COLOURS[0] must be found on the first half and [1] on the second, the
                // order in which photos 0 and 1 were tapped.
                PrintJobsTest.assertColour(PrintJobsTest.PHOTO_COLOURS[half], page.getPixel(at[0], at[1]));
            }
        }
    }

    @Test
    public void nextWithNoStickerFilled_saysBothAreEmpty_andOpensNothing() throws Exception {
        Activity preCut = preCutScreen();
        jobs.tap(preCut, "action_next");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert's detail must be exactly the empty_both_canvas_msg text.
        assertEquals(preCut.getString(R.string.empty_both_canvas_msg), ((TextView) Taps.view(alert, "tv_detail")).getText().toString());
        // Neither an activity start nor a printed page may follow the tap.
        assertNull(shadowOf(jobs.rig.app).peekNextStartedActivity());
        assertEquals(0, jobs.printer.printer.getPagesPrinted());
    }
}
