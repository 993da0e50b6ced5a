package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.hporb.standin.ShadowLanczosUtils;
import com.hp.impulse.sprocket.database.QueueDatabase;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulselib.actions.listeners.PrintFileTransferListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketJobProperty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The print queue from the start: a returning user prints three photos to the paired Bluetooth printer stand-in
 * while it has no paper, opens the queue from the gallery, reorders and cancels by swipes, loads paper and resumes;
 * the printed photos land in the queue's history.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowLanczosUtils.class, ShadowImagesMedia.class})
public class PrintQueueJobsTest {

    final PrintJobsTest print = new PrintJobsTest();

    @After
    public void tearDown() {
        // Delegated so each test starts without the previous one's queue or printer state.
        print.tearDown();
    }

    /** A finger's swipe along a row, from one x to the other, through the screen's window; then the row's animation. */
    static void swipe(Activity activity, View row, float fromX, float toX) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Only y is derived from the row. fromX and toX are window coordinates, not offsets within
        // the row.
        float y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten evenly spaced moves with 30 ms of idle between them. For example, from 100 to 650,
        // step 5 is at 375.
        for (int step = 1; step <= 10; step++) {
            Taps.idle(30);
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        // The final UP lands at toX. Frames then run for 1.5 s so the row's swipe animation and
        // any reordering finish.
        Taps.frames(activity, 1500);
    }

    /** The colours of the photos that a list's rows show, top down (or left to right). */
    static List<Integer> rowColours(RecyclerView rows, int photoId) {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only attached children are read, so rows scrolled out of view are not counted.
            shown.add(rows.getChildAt(i));
        }
        // Child order need not follow the screen, so rows are sorted by y and then by x to get
        // visual order.
        shown.sort(Comparator.comparing((View row) -> row.getY()).thenComparing(View::getX));
        List<Integer> colours = new ArrayList<>();
        for (View row : shown) {
            Drawable photo = ((ImageView) row.findViewById(photoId)).getDrawable();
            Bitmap bitmap = photo instanceof BitmapDrawable ? ((BitmapDrawable) photo).getBitmap() : null;
            // A row whose photo is not a bitmap records 0, which will not match any expected
            // colour.
            colours.add(bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        return colours;
    }

    /** Waits for the list's rows to show these photos, in this order. */
    void assertRows(RecyclerView rows, int photoId, int... expected) throws InterruptedException {
        // Declared outside the lambda so the failure message can show the last rows seen.
        List<Integer> shown = new ArrayList<>();
        boolean match = print.until(() -> {
            shown.clear();
            shown.addAll(rowColours(rows, photoId));
            // A count mismatch fails this poll early. Rows that are still animating in or out are
            // waited for, not judged.
            if (shown.size() != expected.length) {
                return false;
            }
            for (int i = 0; i < expected.length; i++) {
                if (!near(expected[i], shown.get(i))) {
                    return false;
                }
            }
            return true;
        });
        assertTrue("the rows show " + shown.stream().map(Integer::toHexString).toList(), match);
    }

    // Turns PrintJobsTest.assertColour's AssertionError into a boolean so its tolerance can be
    // reused inside a polling condition.
    static boolean near(int expected, int actual) {
        try {
            PrintJobsTest.assertColour(expected, actual);
            return true;
        } catch (AssertionError other) {
            return false;
        }
    }

    @Test
    public void noPaper_keepsThePhotosQueued_swipesMoveToTopAndCancel_resumePrintsTheRestIntoHistory() throws Exception {
        Activity gallery = print.galleryOfAReturningUser(true);
        Prefs.put("SHOW_APP_HINTS", false, print.rig.app); // who turned the app's hints off (the queue's swipe hints)
        // No paper, so the print request leaves every job waiting in the queue.
        print.printer.printer.loadPaper(0);
        print.tap(gallery, "action_select_images");
        for (int i = 0; i < PrintJobsTest.PHOTO_COLOURS.length; i++) {
            PrintJobsTest.tapPhoto(gallery, i);
        }
        print.tap(gallery, "bt_center_container");
        Activity preview = print.openPreview();
        print.tap(preview, "preview_img_print");
        QueueDatabase queued = QueueDatabase.getQueueDatabase(print.rig.app);
        // Three photos are queued, one for each entry of PHOTO_COLOURS tapped above.
        assertTrue("the queue keeps the photos", print.until(() -> queued.getAllQueuedItems().size() == 3));
        assertEquals(0, print.printer.printer.getPagesPrinted());

        // the gallery's badge counts the queue and opens it; the queue says what stops it
        preview.onBackPressed(); // the phone's back key
        TextView badge = (TextView) PrintJobsTest.view(gallery, "tv_right_nav");
        // The badge pads the count to two digits.
        assertTrue("the badge shows " + badge.getText(), print.until(() -> "03".contentEquals(badge.getText())));
        print.tap(gallery, "rl_right_nav_container");
        Activity queue = print.openStarted("PrintQueueActivity");
        RecyclerView rows = (RecyclerView) PrintJobsTest.view(queue, "print_queue_view");
        int photo = PrintJobsTest.id(queue, "print_queue_item_image");
        int red = PrintJobsTest.PHOTO_COLOURS[0], green = PrintJobsTest.PHOTO_COLOURS[1], blue = PrintJobsTest.PHOTO_COLOURS[2];
        Taps.frames(queue, 2000); // the rows slide in
        // Queue order starts as selection order.
        assertRows(rows, photo, red, green, blue);
        // the queue hears the printer's state from its own read of the printer, on the library's thread
        String noPaper = "The printer is out of paper. Load paper to keep printing.";
        // The exact message is matched, polled because the state comes from another thread.
        assertTrue("the queue says " + GalleryJobsTest.textShown(queue, "snackbar_text"),
                print.until(() -> noPaper.equals(GalleryJobsTest.textShown(queue, "snackbar_text"))));
        StartRig.save(queue, new File("target/jobs"), "print-queue");

        // A right swipe on the third row moves blue from last to first.
        swipe(queue, rows.getChildAt(2), 100, 650); // right: to the top
        assertRows(rows, photo, blue, red, green);
        // A left swipe on the second row, now red, cancels it. The database drops to two items.
        swipe(queue, rows.getChildAt(1), 650, 100); // left: cancel
        assertTrue(print.until(() -> queued.getAllQueuedItems().size() == 2));
        assertRows(rows, photo, blue, green);

        print.printer.printer.loadPaper(10);
        print.tap(queue, "print_queue_resume_button");
        assertTrue("the printer printed " + print.printer.printer.getPagesPrinted(),
                print.until(() -> print.printer.printer.getPagesPrinted() == 2));
        // Pages print in queue order after the reorder: blue first, then green.
        PrintJobsTest.assertColour(blue, PrintJobsTest.colourOf(print.printer.printer.getPrintedImages().get(0)));
        PrintJobsTest.assertColour(green, PrintJobsTest.colourOf(print.printer.printer.getPrintedImages().get(1)));

        // "Recently printed": the drawer's handle appears and opens the history
        assertTrue("no history", print.until(() -> PrintJobsTest.view(queue, "print_queue_drawer_handle").isShown()));
        print.tap(queue, "print_queue_drawer_handle");
        RecyclerView history = (RecyclerView) PrintJobsTest.view(queue, "print_queue_history_list");
        assertTrue(print.until(history::isShown));
        assertRows(history, PrintJobsTest.id(queue, "print_queue_history_item_image"), green, blue); // the last printed first
        StartRig.save(queue, new File("target/jobs"), "print-queue-history");
    }

    @Test
    public void aPhotoCancelledWhileItIsSent_theNextStillPrints() throws Exception {
        Activity gallery = print.galleryOfAReturningUser(true);
        print.printer.printer.loadPaper(0);
        print.tap(gallery, "action_select_images");
        PrintJobsTest.tapPhoto(gallery, 0);
        PrintJobsTest.tapPhoto(gallery, 1);
        print.tap(gallery, "bt_center_container");
        Activity preview = print.openPreview();
        print.tap(preview, "preview_img_print");
        QueueDatabase queued = QueueDatabase.getQueueDatabase(print.rig.app);
        assertTrue("the queue keeps the photos", print.until(() -> queued.getAllQueuedItems().size() == 2));
        preview.onBackPressed();
        TextView badge = (TextView) PrintJobsTest.view(gallery, "tv_right_nav");
        assertTrue(print.until(() -> "02".contentEquals(badge.getText())));
        print.tap(gallery, "rl_right_nav_container");
        Activity queue = print.openStarted("PrintQueueActivity");

        // the user cancels the first photo while it is sent, before the printer has named its job
        QueueService service = ((QueueConnectedActivity) queue).getQueueService();
        // The service's own listener is taken before it is replaced, so the wrapper can forward to
        // it.
        PrintFileTransferListener sending = ReflectionHelpers.getField(service, "printFileTransferListener");
        // A one-element array serves as a flag the anonymous class can change.
        boolean[] cancelled = {false};
        ReflectionHelpers.setField(service, "printFileTransferListener", new PrintFileTransferListener() {
            @Override
            public void onJobCreated(SprocketJobProperty job) {
                // Only the first job created triggers the delete. The second photo goes through
                // untouched.
                if (!cancelled[0]) {
                    cancelled[0] = true;
                    // sendingQueueItemID names the item currently being sent, so that item is
                    // deleted in the middle of its transfer.
                    service.deleteItem(service.getQueueItem(ReflectionHelpers.<Integer>getField(service, "sendingQueueItemID")));
                }
                // The original listener still receives every callback, including this one after
                // the delete.
                sending.onJobCreated(job);
            }

            @Override
            public void onProgress(float progress) {
                sending.onProgress(progress);
            }

            @Override
            public void onComplete() {
                sending.onComplete();
            }

            @Override
            public void onError(SprocketException error) {
                sending.onError(error);
            }
        });
        print.printer.printer.loadPaper(10);
        print.tap(queue, "print_queue_resume_button");
        assertTrue("the printer printed " + print.printer.printer.getPagesPrinted(),
                print.until(() -> print.printer.printer.getPagesPrinted() == 2)); // the first had reached it
        assertTrue(cancelled[0]);
        // The second page is photo 1's colour, so the cancel did not stop the next item.
        PrintJobsTest.assertColour(PrintJobsTest.PHOTO_COLOURS[1], PrintJobsTest.colourOf(print.printer.printer.getPrintedImages().get(1)));
    }
}
