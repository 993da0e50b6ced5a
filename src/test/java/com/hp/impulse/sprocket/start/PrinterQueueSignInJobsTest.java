/*
 * Runs three app screens under Robolectric with no printer attached: the Flickr sign-in fragment,
 * the last-sent print fragment and the empty-queue fragment. The Flickr test attaches the login
 * fragment to a plain activity and reads the result of its request. The queue test writes one row
 * through QueueDatabase and marks it printed. It then shows PrintQueueLastSentFragment inside
 * QueueHost, which records the item the fragment reports through its listener. Tapping reprint
 * must move that row back into the unprinted queue.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.QueueDatabase;
import com.hp.impulse.sprocket.fragment.PrintQueueLastSentFragment;
import com.hp.impulse.sprocket.fragment.PrintQueueNoPrintsFragment;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.FlickrImageSource;
import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulselib.device.SprocketDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Jobs of the print queue screens and Flickr sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PrinterQueueSignInJobsTest {

    /**
     * Attaching the fragment under the tag "login_fragment" starts its sign-in. After the main
     * looper idles, the request must already be done with a null result, and the source must have
     * no token and report itself signed out.
     */
    @Test
    public void flickrSignIn_finishesWithoutAToken_andTheSourceIsSignedOut() throws Exception {
        FlickrImageSource flickr = new FlickrImageSource(RuntimeEnvironment.getApplication());
        LoginFragment signIn = flickr.createLoginFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(signIn, "login_fragment").commitNow();
        StartRig.idle();

        // isDone is asserted before get(), so the value read below is the finished result and not
        // one the test waits on.
        assertTrue(signIn.getRequest().isDone());
        assertNull(signIn.getRequest().get());
        assertFalse(flickr.isLoggedIn());
        assertNull(flickr.getToken());
    }

    /** A screen that shows the queue fragments; nothing in the app hosts them. */
    public static class QueueHost extends FragmentActivity implements PrintQueueLastSentFragment.PrintQueueLastSentFragmentListener {
        /**
         * Stays null until the fragment calls onLastPrintClicked; the queue test compares its id
         * after tapping the photo.
         */
        QueueItem opened;

        @Override
        public void onLastPrintClicked(QueueItem queueItem) {
            opened = queueItem;
        }
    }

    /**
     * Builds a QueueHost and sets it up through its lifecycle, then adds the fragment into
     * android.R.id.content with commitNow. Because the commit is synchronous, the fragment's views
     * can be found by id on the returned host at once.
     */
    private static QueueHost show(Fragment fragment) {
        QueueHost host = Robolectric.buildActivity(QueueHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void printQueue_showsItsLastSentPrint_andReprintsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the printed photo (a resource: the host's graphics decode no image file)
        String photoUri = "android.resource://" + app.getPackageName() + "/" + R.drawable.buy_paper_print;
        QueueDatabase queue = QueueDatabase.getQueueDatabase(app);
        queue.clearDatabaseTables(); // a fresh install's queue (the database outlives a test)
        // The row is stored as ENQUEUED with 2 copies; the reprint check below depends on that
        // count.
        QueueItem printed = new QueueItem(0, photoUri, 2, null, CameraSource.NONE, "a", QueueItem.QueueItemType.SINGLE_SELECTION,
                null, new ArrayList<>(), -1, QueueItem.ItemStatusEnum.ENQUEUED, new Date(), false, 1, null, SprocketDeviceType.MAUI, false, 0, false);
        // The row is read back by the value insert returns, so printed carries the id the database
        // assigned; the later id comparison needs that id.
        printed = queue.getQueueItem(queue.insert(printed));
        queue.changeItemStatus(printed, QueueItem.ItemStatusEnum.PRINTED); // as the queue service marks a finished job

        QueueHost host = show(new PrintQueueLastSentFragment());
        ImageView photo = host.findViewById(R.id.queue_last_printed_image);
        assertNotNull(photo.getDrawable());
        // The expected text comes from the item's own getFormattedAddedDate, so the check holds
        // whatever date format QueueItem uses.
        assertEquals(printed.getFormattedAddedDate(), ((TextView) host.findViewById(R.id.queue_last_printed_text_view)).getText().toString());
        photo.performClick();
        assertEquals(printed.getId(), host.opened.getId());

        // After reprint, no row counts as PRINTED and exactly one unprinted row remains. That row
        // is ENQUEUED with 1 copy, not the 2 it was stored with.
        host.findViewById(R.id.queue_reprint_button).performClick();
        assertTrue(queue.getItemsWithStatus(QueueItem.ItemStatusEnum.PRINTED).isEmpty());
        List<QueueItem> queued = queue.getAllUnprintedQueuedItems();
        assertEquals(1, queued.size());
        assertEquals(1, queued.get(0).getCopies());
        assertEquals(QueueItem.ItemStatusEnum.ENQUEUED, queued.get(0).getItemStatusEnum());
    }

    /**
     * Needs no queue data: its two text views must show the reconnect and take-photos strings from
     * resources.
     */
    @Test
    public void printQueue_withNoPrints_asksToReconnectAndTakePhotos() {
        QueueHost host = show(new PrintQueueNoPrintsFragment());
        assertEquals(host.getString(R.string.queue_reconnect_to_sprocket),
                ((TextView) host.findViewById(R.id.queue_num_prints_text_view)).getText().toString());
        assertEquals(host.getString(R.string.queue_take_photos),
                ((TextView) host.findViewById(R.id.queue_no_prints_help_text_view)).getText().toString());
    }
}
