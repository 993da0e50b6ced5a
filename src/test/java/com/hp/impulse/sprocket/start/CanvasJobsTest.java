package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.hporb.standin.ShadowLanczosUtils;
import com.hp.impulse.sprocket.helperclasses.ApplicationController;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.CustomPaperLengthActivity;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.standin.ShadowActivityDisplay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * The custom canvas from the start: a returning user taps the gallery's "Blank canvas", picks a custom length on the
 * ruler canvas, writes a text on it in the canvas editor and prints it on the paired printer stand-in.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowLanczosUtils.class, ShadowImagesMedia.class, ShadowActivityDisplay.class})
public class CanvasJobsTest {

    // Helper instance used as a library. Its rig, printer and photo settings carry each test's app
    // state, and its tearDown resets them.
    final PrintJobsTest jobs = new PrintJobsTest();
    // Relative to the working directory; the screenshots and the decoded printed page are written
    // here for inspection.
    final File dir = new File("target/jobs");

    @After
    public void tearDown() {
        // Cleanup is delegated so that what the helper set up for this test does not reach the
        // next one.
        jobs.tearDown();
    }

    /** The ruler canvas of a blank canvas: the gallery's Blank canvas, then the length screen's custom length. */
    Activity rulerOfABlankCanvas() throws Exception {
        Activity gallery = jobs.galleryOfAReturningUser(true);
        // Each step taps a view by resource name, then opens the activity that tap started. The
        // order gallery, length screen, ruler must therefore follow the app's navigation.
        jobs.tap(gallery, "ll_blank_canvas");
        Activity lengths = jobs.openStarted("CustomPaperLengthActivity");
        jobs.tap(lengths, "llCustomLength");
        return jobs.openStarted("CustomRulerCanvasActivity");
    }

    /** A finger down at one point of the view, moved through the others, then lifted (points relative to the view). */
    static void drag(Activity activity, View view, float[][] points) {
        // Window coordinates of the view's top-left corner; adding them to each point turns
        // view-relative points into the coordinates dispatchTouchEvent expects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and the others are MOVE. Two points give no
            // MOVE. A single point sends only DOWN, because i == 0 is tested first, so the finger
            // is never lifted.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the same down time, and their event times step by 20 ms. Ten points
            // thus span 180 ms, which gives the gesture a steady speed.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 20L * i, action, at[0] + points[i][0], at[1] + points[i][1], 0));
            // Idling after every event lets the app's handlers run before the next event arrives.
            StartRig.idle();
        }
    }

    /** The slider's thumb slid to the length (the thumb runs from half an inch to nine inches). */
    static void slideTo(Activity ruler, float inches) {
        View slider = PrintJobsTest.view(ruler, "rsSeekbar");
        // Half the slider's height is taken as the inset at each end of the thumb's track.
        float pad = slider.getHeight() / 2f;
        // Maps 0.5 to 9 inches linearly onto the track. For example, with width 600 and height 40:
        // pad 20, track 560, and 4.5 inches gives 20 + 560 × 4 / 8.5 ≈ 283.5.
        float x = pad + (slider.getWidth() - 2 * pad) * (inches - 0.5f) / 8.5f;
        float y = slider.getHeight() / 2f;
        // Starts 40 px short of the target so the thumb really moves. The target is repeated so
        // the UP lands exactly where the last MOVE left the thumb.
        drag(ruler, slider, new float[][] {{x - 40, y}, {x - 20, y}, {x, y}, {x, y}});
    }

    /** A tap on the editor's option at this place of its strip, scrolled to it. */
    static void option(Activity editor, int position) {
        RecyclerView options = (RecyclerView) PrintJobsTest.view(editor, "editingOptionsRecyclerView");
        options.scrollToPosition(position);
        // Scrolling only requests a layout. Idling lets the holder be laid out, since
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the chained call would then throw.
        Taps.idle(100);
        Taps.tap(editor, options.findViewHolderForAdapterPosition(position).itemView.findViewById(PrintJobsTest.id(editor, "editingOptionsLinearLayout")));
    }

    /** The share of a region's pixels that are dark (a black text on white). */
    static double dark(Bitmap bitmap, int left, int top, int right, int bottom) {
        int dark = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts as dark when its channel sum is under 300, meaning a mean channel
                // below 100. Alpha is ignored.
                if (Color.red(c) + Color.green(c) + Color.blue(c) < 300) dark++;
            }
        }
        // Right and bottom are exclusive. For example, a 200 × 100 region with 400 dark pixels
        // gives 0.02. An empty region gives 0 / 0.0, which is NaN, and any comparison with NaN
        // fails.
        return dark / (double) ((right - left) * (bottom - top));
    }

    /** The mean colour of a region's dark pixels (a text's ink). */
    static int ink(Bitmap bitmap, int left, int top, int right, int bottom) {
        // The three colour sums, then the count of dark pixels in sum[3].
        long[] sum = new long[4];
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) + Color.green(c) + Color.blue(c) < 300) {
                    sum[0] += Color.red(c); sum[1] += Color.green(c); sum[2] += Color.blue(c); sum[3]++;
                }
            }
        }
        // Whole-number long division per channel, returned opaque. If the region has no dark
        // pixel, sum[3] is 0 and the division throws ArithmeticException.
        return Color.rgb((int) (sum[0] / sum[3]), (int) (sum[1] / sum[3]), (int) (sum[2] / sum[3]));
    }

    @Test
    public void blankCanvas_aLengthChosen_aTextWritten_printsTheCanvasWithTheText() throws Exception {
        Activity ruler = rulerOfABlankCanvas();
        slideTo(ruler, 4.5f);
        assertEquals("4.5", ((TextView) PrintJobsTest.view(ruler, "seekValueTV")).getText().toString());
        // 1350 is 4.5 × 300. This matches the 2700 = 9 × 300 the portrait tests expect at nine
        // inches, while the height of 600 is unchanged by the slider.
        assertEquals(1350, ApplicationController.canvasWidth);
        assertEquals(600, ApplicationController.canvasHeight);
        jobs.tap(ruler, "tvPreviewNext");

        // Peeked before the editor is opened, so the same intent can serve as the request when the
        // result is delivered at the end of this step.
        Intent editing = shadowOf(jobs.rig.app).peekNextStartedActivity();
        FragmentActivity editor = (FragmentActivity) jobs.openStarted("CAEditViewActivity");
        // Position 5 of the strip is the option that shows the TextEditorDialogFragment looked up
        // next.
        option(editor, 5);
        DialogFragment text = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("TextEditorDialogFragment");
        EditText field = (EditText) Taps.view(text.getDialog(), "editText");
        Taps.tap(text.getDialog(), field);
        field.setText("Hello");
        // Opens the palette and picks its first colour. The colour is later compared between
        // canvas and page rather than to a fixed value, so the test does not depend on which
        // colour comes first.
        Taps.tap(text.getDialog(), Taps.view(text.getDialog(), "colorsImageView"));
        RecyclerView colours = (RecyclerView) Taps.view(text.getDialog(), "colorRecyclerView");
        Taps.tap(text.getDialog(), colours.getChildAt(0));
        Taps.tap(text.getDialog(), Taps.view(text.getDialog(), "saveTextButton"));
        jobs.tap(editor, "edit_view_print");
        // Printing from the editor finishes it with a result. That result is passed to the ruler
        // by hand because the ruler started the editor.
        assertTrue(editor.isFinishing());
        shadowOf(ruler).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // Lets the ruler process the result and redraw its canvas before it is captured.
        Taps.frames(ruler, 2000);
        StartRig.save(ruler, dir, "CanvasJobs-ruler-canvas");
        View shown = PrintJobsTest.view(ruler, "interactiveImageView");
        Bitmap canvas = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(canvas));
        // The middle box spans the central half of the width and the central third of the height.
        // More than 1 % dark pixels there means the text was drawn.
        assertTrue("the ruler shows the text", dark(canvas, canvas.getWidth() / 4, canvas.getHeight() / 3, 3 * canvas.getWidth() / 4, 2 * canvas.getHeight() / 3) > 0.01);
        Activity preview = jobs.openPreview();
        jobs.tap(preview, "preview_img_print");
        // until polls the condition. The message reports the page count reached if the poll gives
        // up.
        assertTrue("the printer printed " + jobs.printer.printer.getPagesPrinted(), jobs.until(() -> jobs.printer.printer.getPagesPrinted() == 1));
        byte[] printed = jobs.printer.printer.getPrintedImages().get(0);
        Bitmap page = BitmapFactory.decodeByteArray(printed, 0, printed.length);
        try (OutputStream out = new FileOutputStream(new File(dir, "CanvasJobs-printed-page.png"))) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int w = page.getWidth(), h = page.getHeight();
        // Uses the same central box as on the ruler, with a higher bar of 2 %.
        assertTrue("the text in the middle of the page", dark(page, w / 4, h / 3, 3 * w / 4, 2 * h / 3) > 0.02);
        // in the colour that the canvas shows it
        PrintJobsTest.assertNear(ink(canvas, 0, 0, canvas.getWidth(), canvas.getHeight()), ink(page, w / 4, h / 3, 3 * w / 4, 2 * h / 3));
        // The top and bottom thirds of the page, summed, must stay under 1 % dark.
        assertTrue("the canvas white round it", dark(page, 0, 0, w, h / 3) + dark(page, 0, 2 * h / 3, w, h) < 0.01);
    }

    /**
     * A phone set to German, whose numbers take a decimal comma: the ruler opens and takes the length slid to, and a
     * portrait canvas dragged past nine inches still reads its seek bar value back.
     */
    @Test
    public void onAGermanPhone_theRulerTakesTheLengthChosen_andAPortraitDragStaysAtNine() throws Exception {
        // The default locale is saved and restored in finally so later tests in the same JVM do
        // not run in German.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity ruler = rulerOfABlankCanvas();
            // With a decimal comma the slider's value would read "4,5", so only the resulting
            // canvas size is checked.
            slideTo(ruler, 4.5f);
            assertEquals(1350, ApplicationController.canvasWidth);
            assertEquals(600, ApplicationController.canvasHeight);

            jobs.tap(ruler, "llLandPortTwo");
            // Gives the switch a second to animate before the bottom edge is measured.
            Taps.frames(ruler, 1000);
            View bottomEdge = PrintJobsTest.view(ruler, "rlBottomHorizontalLine");
            float[][] down = new float[120][];
            // 120 points, 4 px apart, straight down the middle of the bottom edge view. The last
            // point is 476 px below its top, far enough to go past nine inches.
            for (int i = 0; i < down.length; i++) down[i] = new float[] {bottomEdge.getWidth() / 2f, 4f * i};
            drag(ruler, bottomEdge, down);
            Taps.idle(100);
            // 2700 is 9 × 300, so the height stops at nine inches instead of following the finger.
            assertEquals(2700, ApplicationController.canvasHeight);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aPortraitCanvasDraggedPastNineInches_staysAtNine() throws Exception {
        Activity ruler = rulerOfABlankCanvas();
        jobs.tap(ruler, "llLandPortTwo");
        Taps.frames(ruler, 1000);
        View bottomEdge = PrintJobsTest.view(ruler, "rlBottomHorizontalLine");
        float x = bottomEdge.getWidth() / 2f;
        float[][] down = new float[120][];
        for (int i = 0; i < down.length; i++) down[i] = new float[] {x, 4f * i};
        drag(ruler, bottomEdge, down);
        Taps.idle(100);
        StartRig.save(ruler, dir, "CanvasJobs-portrait");
        // The ruler's label reads nine inches with a decimal point in the default locale.
        assertEquals("9.0", ((TextView) PrintJobsTest.view(ruler, "seekValueTV")).getText().toString());
        assertEquals(2700, ApplicationController.canvasHeight);
        // The drag only resizes the canvas; no screen is started.
        assertNull(shadowOf(jobs.rig.app).peekNextStartedActivity());
    }

    @Test
    public void theLengthScreenLeftByBack_keepsNoneOfItsViewsOnceGone() throws Exception {
        Activity gallery = jobs.galleryOfAReturningUser(true);
        jobs.tap(gallery, "ll_blank_canvas");
        Activity lengths = jobs.openStarted("CustomPaperLengthActivity");
        jobs.tap(lengths, "ivPreviewBackButton");
        assertTrue(lengths.isFinishing());
        // Drives the finished screen through to destroyed, so any static field still pointing at
        // its views is left over rather than in use.
        jobs.rig.lifecycle(lengths).pause().stop().destroy();
        for (Field field : CustomPaperLengthActivity.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                // The fields may be private, and get(null) is valid only because the field is
                // static.
                field.setAccessible(true);
                assertFalse(field.getName() + " keeps a view of the closed screen", field.get(null) instanceof View);
            }
        }
    }

    /** The preview's edit button, the editor's Adjust with the brightness lowered, Save, then Print: the page is darker, not black. */
    @Test
    public void aPhotoDarkenedInTheEditor_printsDarkerButNotBlack() throws Exception {
        jobs.photos = new int[] {Color.rgb(150, 30, 50)}; // maroon
        Activity gallery = jobs.galleryOfAReturningUser(true);
        PrintJobsTest.tapPhoto(gallery, 0);
        Activity preview = jobs.openPreview();
        jobs.tap(preview, "preview_txt_edit");
        Intent editing = shadowOf(jobs.rig.app).peekNextStartedActivity();
        Activity editor = jobs.openStarted("CAEditViewActivity");
        option(editor, 1);
        ((SeekBar) PrintJobsTest.view(editor, "brightnessEditSeekBar")).setProgress(55); // brightness -45
        jobs.tap(editor, "applyEditingButton");
        jobs.tap(editor, "edit_view_save");
        // Hands the editor's result to the preview that started it, against the intent peeked at
        // its start.
        shadowOf(preview).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // the preview loads the edited photo and measures it into its print file, its spinner showing till then
        assertTrue("the edited photo did not load", jobs.until(() -> PrintJobsTest.view(preview, "loading_image_spinner").getVisibility() == View.GONE));
        StartRig.save(preview, dir, "CanvasJobs-edited-preview");
        jobs.tap(preview, "preview_img_print");
        assertTrue("the printer printed " + jobs.printer.printer.getPagesPrinted(), jobs.until(() -> jobs.printer.printer.getPagesPrinted() == 1));
        int printed = PrintJobsTest.colourOf(jobs.printer.printer.getPrintedImages().get(0));
        // The low 24 bits as six hex digits; for example, 0xff7f1e32 reads "printed 7f1e32".
        String got = String.format("printed %06x", printed & 0xffffff);
        // The photo's red is 150, so a red under 130 shows the darkening reached the page, and a
        // red over 60 shows it did not reach black.
        assertTrue(got + ", darker than the photo", Color.red(printed) < 130);
        assertTrue(got + ", not black", Color.red(printed) > 60);
        // Also compared to the original maroon, within PrintJobsTest.assertColour's own tolerance.
        PrintJobsTest.assertColour(Color.rgb(150, 30, 50), printed);
    }
}
