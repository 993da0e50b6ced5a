package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.database.QueueDatabase;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.fragment.PrintQueueLastSentFragment;
import com.hp.impulse.sprocket.fragment.PrintQueueNoPrintsFragment;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.FlickrImageSource;
import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulselib.BluetoothPrinterRig;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.cache.SprocketCache;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketDeviceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Jobs of the printer settings, the print queue screens, the admin prompt and Flickr sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PrinterQueueSignInJobsTest {

    private StartRig rig;

    /** Runs the main looper, its clock going on as the host's does, until the condition holds (20 s at most). */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void printerSettings_autoOffSetToNever_thePrinterKeepsIt() throws Exception {
        // the printer the user paired and used last: the printer service reconnects to it once it sees it
        SprocketCache cache = new SprocketCache(RuntimeEnvironment.getApplication());
        cache.setLastUsedDevice(BluetoothPrinterRig.ADDRESS);
        cache.save();
        rig = new StartRig();
        BluetoothPrinterRig printer = new BluetoothPrinterRig(true);
        // out of paper: with a ready printer the settings also check its firmware through the Facebook SDK, which
        // needs an app id that this build does not have
        printer.printer.loadPaper(0);
        printer.advertise();
        try {
            rig.open(new Intent(Intent.ACTION_VIEW, Uri.parse("com.hp.sprocket.deepLinks://printerSettings"))
                    .setClassName(rig.app, "com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity"));
            FragmentActivity settings = (FragmentActivity) rig.open(rig.nextStarted());
            View autoOff = settings.findViewById(R.id.auto_off_container);
            TextView current = settings.findViewById(R.id.auto_off_value);
            assertTrue("the printer's auto-off not shown", until(() -> current.getText().length() > 0));
            assertEquals(View.VISIBLE, autoOff.getVisibility());
            autoOff.performClick();
            assertTrue("no auto-off options", until(() -> {
                layOut(settings.getWindow().getDecorView());
                RecyclerView list = settings.findViewById(R.id.device_option_list);
                return list != null && list.getChildCount() > 0;
            }));
            RecyclerView options = settings.findViewById(R.id.device_option_list);
            options.getChildAt(0).performClick(); // Never, the first of the printer's choices
            // The link drops a setting sent while it reads the printer (its poll, each second): go
            // back to the settings, which send the choice, just after a read, the clock then held.
            AtomicBoolean read = new AtomicBoolean();
            ((BaseActivity) settings).getSprocketService().getActiveClient().addListener(new AbstractSprocketClientListener() {
                @Override
                public void onDeviceState(SprocketClient client, SprocketDeviceState state) {
                    read.set(true);
                }
            });
            assertTrue(until(read::get));
            settings.onBackPressed();
            assertTrue(BluetoothPrinterRig.await(() -> printer.printer.getAutoOff() == 3)); // 3 = never
        } finally {
            printer.close();
        }
    }

    @Test
    public void adminPrompt_fromFiveTapsOnTheLogo_refusesAWrongPassword() {
        rig = new StartRig();
        FragmentActivity welcome = (FragmentActivity) rig.follow(rig.launcherIntent(), new ArrayList<>());
        for (int tap = 0; tap < 5; tap++) {
            welcome.findViewById(R.id.menu_img_logo).performClick();
            StartRig.idle();
        }
        CustomDialogFragment prompt = null;
        for (Fragment fragment : welcome.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomDialogFragment) {
                prompt = (CustomDialogFragment) fragment;
            }
        }
        assertNotNull("no password prompt", prompt);
        EditText password = (EditText) ((ViewGroup) prompt.requireView().findViewById(R.id.custom_container)).getChildAt(0);
        password.setText("not-the-password");
        prompt.requireView().findViewById(R.id.button_positive).performClick();

        assertNull("the admin menu opened", rig.nextStarted());
    }

    @Test
    public void flickrSignIn_finishesWithoutAToken_andTheSourceIsSignedOut() throws Exception {
        FlickrImageSource flickr = new FlickrImageSource(RuntimeEnvironment.getApplication());
        LoginFragment signIn = flickr.createLoginFragment();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(signIn, "login_fragment").commitNow();
        StartRig.idle();

        assertTrue(signIn.getRequest().isDone());
        assertNull(signIn.getRequest().get());
        assertFalse(flickr.isLoggedIn());
        assertNull(flickr.getToken());
    }

    /** A screen that shows the queue fragments; nothing in the app hosts them. */
    public static class QueueHost extends FragmentActivity implements PrintQueueLastSentFragment.PrintQueueLastSentFragmentListener {
        QueueItem opened;

        @Override
        public void onLastPrintClicked(QueueItem queueItem) {
            opened = queueItem;
        }
    }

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
        QueueItem printed = new QueueItem(0, photoUri, 2, null, CameraSource.NONE, "a", QueueItem.QueueItemType.SINGLE_SELECTION,
                null, new ArrayList<>(), -1, QueueItem.ItemStatusEnum.ENQUEUED, new Date(), false, 1, null, SprocketDeviceType.MAUI, false, 0, false);
        printed = queue.getQueueItem(queue.insert(printed));
        queue.changeItemStatus(printed, QueueItem.ItemStatusEnum.PRINTED); // as the queue service marks a finished job

        QueueHost host = show(new PrintQueueLastSentFragment());
        ImageView photo = host.findViewById(R.id.queue_last_printed_image);
        assertNotNull(photo.getDrawable());
        assertEquals(printed.getFormattedAddedDate(), ((TextView) host.findViewById(R.id.queue_last_printed_text_view)).getText().toString());
        photo.performClick();
        assertEquals(printed.getId(), host.opened.getId());

        host.findViewById(R.id.queue_reprint_button).performClick();
        assertTrue(queue.getItemsWithStatus(QueueItem.ItemStatusEnum.PRINTED).isEmpty());
        List<QueueItem> queued = queue.getAllUnprintedQueuedItems();
        assertEquals(1, queued.size());
        assertEquals(1, queued.get(0).getCopies());
        assertEquals(QueueItem.ItemStatusEnum.ENQUEUED, queued.get(0).getItemStatusEnum());
    }

    @Test
    public void printQueue_withNoPrints_asksToReconnectAndTakePhotos() {
        QueueHost host = show(new PrintQueueNoPrintsFragment());
        assertEquals(host.getString(R.string.queue_reconnect_to_sprocket),
                ((TextView) host.findViewById(R.id.queue_num_prints_text_view)).getText().toString());
        assertEquals(host.getString(R.string.queue_take_photos),
                ((TextView) host.findViewById(R.id.queue_no_prints_help_text_view)).getText().toString());
    }
}
