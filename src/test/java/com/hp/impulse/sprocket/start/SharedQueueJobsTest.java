/*
 * Runs the shared print queue end to end inside one Robolectric process: the app hosts the queue,
 * and its own GuestManager plays a second phone that joins over BLE. GuestRadio shadows the
 * guest's GATT server. Together with hearGuest and link, it carries the guest's advertisement,
 * connection, writes and notifications to the host's BluetoothGatt, posting the callbacks on the
 * main looper. Each hosting test first reaches the print queue with a paired printer through
 * printQueueWithThePrinterInUse, taps the shared button, and calls SharedQueueUtil.joinQueue
 * before hearGuest. That order matters because hearGuest reads GuestRadio.guest, which exists only
 * once the guest has added its service. setUp clears the radio's static links and starts
 * TransferServerStandIn, and tearDown stops it.
 */
package com.hp.impulse.sprocket.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.database.QueueDatabase;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.hporb.standin.ShadowLanczosUtils;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;
import com.hp.sprocket.sharedqueue.standin.TransferServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The shared print queue between two phones, from the launcher: this phone hosts the queue from the print queue's
 * footer, with the Bluetooth printer stand-in in use; a second phone (the app's own guest manager, in this process)
 * joins over Robolectric's BLE, linked here as a radio links two phones, and prints a photo from its preview, which
 * travels through the transfer server stand-in to the host's queue and printer.
 */
@RunWith(StartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowLanczosUtils.class, ShadowImagesMedia.class, SharedQueueJobsTest.GuestRadio.class})
public class SharedQueueJobsTest {

    // The address under which the host sees the guest phone; hearGuest builds the device from it
    // and link reports the connection under it, so the two must agree.
    private static final String GUEST_ADDRESS = "66:77:88:99:AA:BB";
    // Supplies the gallery, preview and printer setup; its rig is copied into rig after
    // galleryOfAReturningUser, and its tearDown runs last.
    private final PrintJobsTest phone = new PrintJobsTest();
    private StartRig rig;
    // Receives whatever the guest uploads; the tests read cloud.objects() to check whether a photo
    // reached it or is still left in it.
    private TransferServerStandIn cloud;

    /** The guest phone's GATT server, heard by the host through the link: its notifications reach the host's GATT. */
    @Implements(BluetoothGattServer.class)
    public static class GuestRadio extends ShadowBluetoothGattServer {
        /**
         * Static because Robolectric makes a shadow for each server instance: the last server to
         * add a service is the guest that hearGuest and link read.
         */
        static GuestRadio guest;
        /**
         * The host's BluetoothGatt, set by link; until then notifyCharacteristicChanged drops
         * every notification.
         */
        static BluetoothGatt host;
        /**
         * The service as the guest added it; hearGuest advertises its UUID and link mirrors its
         * first characteristic.
         */
        BluetoothGattService service;

        @Implementation
        @Override
        protected boolean addService(BluetoothGattService added) {
            // Recording the server here gives the test the guest's callback without any handle
            // from the app.
            guest = this;
            service = added;
            return super.addService(added);
        }

        @Implementation
        protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic changed, boolean confirm) {
            // Before link has run there is no host to hear, so the guest's notify call reports
            // failure.
            if (host == null) {
                return false;
            }
            // The host's GATT holds its own copy of the service, built by link, so the
            // characteristic is found by service and characteristic UUID and given the guest's
            // value.
            BluetoothGattCharacteristic heard = host.getService(changed.getService().getUuid()).getCharacteristic(changed.getUuid());
            heard.setValue(changed.getValue());
            // Delivered later on the main looper, as a notification arrives after the call that
            // sent it; the callback is the wrapper link installed, which passes it on to the app.
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(host).getGattCallback().onCharacteristicChanged(host, heard));
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Without this reset, the links left by a previous test would point at that test's server
        // and GATT.
        GuestRadio.guest = null;
        GuestRadio.host = null;
        cloud = TransferServerStandIn.start();
        // Set before any screen opens, so every check the app makes during the test sees a
        // BLE-capable device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true); // a BLE phone
    }

    @After
    public void tearDown() {
        // The queue is stopped first, while the app and its services still exist; then the server
        // stops, and PrintJobsTest releases the rest.
        SharedQueueUtil.stopQueue(phone.rig.app);
        cloud.stop();
        phone.tearDown();
    }

    @Test
    public void hostedQueue_takesAGuestsPhotoIntoItsQueue() throws Exception {
        // Turned on before the gallery opens, since the queue screen's shared button is waited on
        // in printQueueWithThePrinterInUse.
        FeaturesController.get().setBoolean(RuntimeEnvironment.getApplication(), FeaturesController.Features.SHARED_QUEUE_ALLOWED, true); // the admin menu's switch
        Activity gallery = phone.galleryOfAReturningUser(true);
        rig = phone.rig;
        Activity queue = printQueueWithThePrinterInUse(gallery);
        // Tapping the footer's button starts hosting; the bar's text then confirms the host is
        // scanning for guests.
        Taps.tap(queue, Taps.view(queue, "print_queue_shared_button"));
        assertEquals(queue.getString(R.string.gallery_status_searching_for_guests), barText(queue));

        // the second phone joins (no screen joins a queue: the join's own call), and the host's scan hears it
        SharedQueueUtil.joinQueue(rig.app);
        // Must follow joinQueue, because hearGuest asserts that the guest advertises and reads the
        // guest server's service.
        hearGuest("Guest phone");
        // Polled because link posts the connection callbacks to the main looper rather than
        // calling them at once.
        assertTrue("the guest did not join", Taps.until(() -> GuestManager.getInstance().getConnected()));

        // the guest prints a photo from its preview: it goes through the cloud to the host's queue, as a guest's item
        // (the host's printing is PrintJobsTest's: the rig's printer serves one RFCOMM socket, which a reconnect can't reopen)
        Taps.frames(gallery, 1000); // the drawer slides shut
        PrintJobsTest.tapPhoto(gallery, 0);
        Activity preview = phone.openPreview();
        Taps.tap(preview, Taps.view(preview, "preview_img_print"));
        // Each poll also runs the services the app has started, so work handed to them gets to
        // run; the loop succeeds as soon as any queued item is marked as a guest's.
        assertTrue("no guest's item in the host's queue", Taps.until(() -> {
            rig.runStartedServices();
            for (QueueItem item : QueueDatabase.getQueueDatabase(rig.app).getAllQueuedItems()) {
                if (item.getQueueItemType() == QueueItem.QueueItemType.SHARED_QUEUE_GUEST) {
                    return true;
                }
            }
            return false;
        }));
        // the host deletes the downloaded object on a thread of its own, after the item is queued
        assertTrue("the photo stays in the bucket", Taps.until(() -> cloud.objects().isEmpty()));
    }

    /** A guest phone that tells no name joins, and stays joined when a preview screen of the host closes. */
    @Test
    public void hostedQueue_keepsAGuestWithNoName_whenAPreviewCloses() throws Exception {
        FeaturesController.get().setBoolean(RuntimeEnvironment.getApplication(), FeaturesController.Features.SHARED_QUEUE_ALLOWED, true);
        Activity gallery = phone.galleryOfAReturningUser(true);
        rig = phone.rig;
        Activity queue = printQueueWithThePrinterInUse(gallery);
        Taps.tap(queue, Taps.view(queue, "print_queue_shared_button"));
        SharedQueueUtil.joinQueue(rig.app);
        // A null device name covers a guest that tells none; the advertisement built in hearGuest
        // still carries its own name bytes.
        hearGuest(null);
        assertTrue("the guest did not join", Taps.until(() -> HostManager.getInstance().getConnectedCount() == 1));
        // With exactly one guest connected, the bar shows the single-guest status string.
        assertEquals(queue.getString(R.string.status_connected_guest_single), barText(queue));

        Taps.frames(gallery, 1000); // the drawer slides shut
        PrintJobsTest.tapPhoto(gallery, 0);
        Activity preview = phone.openPreview();
        assertTrue("the preview did not load", phone.until(() -> PrintJobsTest.view(preview, "preview_img_print").isEnabled()));
        // Takes the preview through pause, stop and destroy, the path on which the guest must not
        // be dropped.
        rig.lifecycle(preview).pause().stop().destroy();
        Taps.idle(500);
        // Both sides are checked: the host still counts one guest, and the guest still sees itself
        // connected.
        assertEquals(1, HostManager.getInstance().getConnectedCount());
        assertTrue(GuestManager.getInstance().getConnected());
    }

    @Test
    public void hostingAsked_thePermissionPromptInterrupted_theQueueStaysUnshared() throws Exception {
        FeaturesController.get().setBoolean(RuntimeEnvironment.getApplication(), FeaturesController.Features.SHARED_QUEUE_ALLOWED, true);
        Activity gallery = phone.galleryOfAReturningUser(true);
        rig = phone.rig;
        Activity queue = printQueueWithThePrinterInUse(gallery);
        // Denied, with a rationale due, so that the tap leads to a request for location rather
        // than hosting at once.
        shadowOf(rig.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // refused once before
        shadowOf(rig.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        Taps.tap(queue, Taps.view(queue, "print_queue_shared_button"));
        // the system's prompt for location is interrupted: it answers with empty lists
        ShadowActivity.PermissionsRequest asked = shadowOf(queue).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Empty arrays are what Android delivers when a request is interrupted; the assertion
        // below requires that hosting does not start from them.
        queue.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        Taps.idle(500);
        assertFalse(SharedQueueUtil.isHostModeActive(rig.app));
    }

    @Test
    public void guestWithNoHost_printsNothing_andIsToldTheQueueIsNotThere() throws Exception {
        // No feature flag and no host, so the guest's print has nowhere to go.
        Activity gallery = phone.galleryOfAReturningUser(true);
        rig = phone.rig;
        SharedQueueUtil.joinQueue(rig.app); // no phone hosts a queue nearby
        PrintJobsTest.tapPhoto(gallery, 0);
        Activity preview = phone.openPreview();
        Taps.tap(preview, Taps.view(preview, "preview_img_print"));

        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", told != null && told.isShowing());
        // The dialog's texts are gathered from its whole view tree; on failure the message lists
        // the preview's texts for comparison.
        assertTrue(StartRig.texts(preview).toString(), textsOf(told).contains(rig.app.getString(R.string.no_shared_queue_dialog_title)));
        // Time is idled and the started services are run, so a late upload or print would already
        // have happened; the checks demand that no page was printed and no object was stored.
        Taps.idle(2000);
        rig.runStartedServices();
        assertEquals(0, phone.printer.printer.getPagesPrinted());
        assertTrue(cloud.objects().isEmpty());
    }

    // Collects the text of every TextView under the dialog's decor view, in depth-first order.
    private static List<String> textsOf(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    // A view that is neither a TextView nor a ViewGroup adds nothing; every ViewGroup is walked
    // child by child.
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    // ---- the way there ----

    /** From the launcher: Manage printers, the paired printer selected, then the drawer's print queue. */
    private Activity printQueueWithThePrinterInUse(Activity gallery) throws Exception {
        // Row 1 of the drawer's app_and_printer section opens the printer settings screen, where
        // tapping the first listed printer connects to it.
        Activity printers = rig.open(Taps.drawerRow(rig, gallery, "app_and_printer", 1, "com.hp.impulse.sprocket.activity.SettingsAndPrintersActivity"));
        assertTrue("no printers listed", Taps.until(() -> ((RecyclerView) Taps.view(printers, "device_list")).getChildCount() > 0));
        Taps.tap(printers, ((RecyclerView) Taps.view(printers, "device_list")).getChildAt(0));
        // Polled because the sprocket service connects in the background after the tap.
        assertTrue("not connected", Taps.until(() -> ((BaseActivity) printers).getSprocketService().getCurrentActiveDevice() != null));
        // Finishing the printers screen and idling returns to the gallery, whose drawer then opens
        // the queue from row 0.
        printers.finish();
        Taps.idle(500);
        Activity queue = rig.open(Taps.drawerRow(rig, gallery, "app_and_printer", 0, "com.hp.impulse.sprocket.activity.PrintQueueActivity"));
        // Waited for because the tests tap this button right after this method returns.
        assertTrue("the shared queue button is off", Taps.until(() -> Taps.view(queue, "print_queue_shared_button").isEnabled()));
        return queue;
    }

    private static String barText(Activity activity) {
        // Idles first so that a status change the shared queue posted reaches the bar before it is
        // read.
        Taps.idle(500);
        return ((TextView) Taps.view(activity, "shared_queue_bar_text")).getText().toString();
    }

    /** The host's scan hears the guest's advertisement of the queue's service (only while it advertises), and the link answers its connection. */
    private void hearGuest(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The host only hears the guest while the guest advertises, so a join that never started
        // advertising fails here.
        assertTrue("the guest does not advertise", shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount() > 0);
        BluetoothDevice guestPhone = adapter.getRemoteDevice(GUEST_ADDRESS);
        shadowOf(guestPhone).setName(name);
        // Any connectGatt the host makes to this device now runs link instead of a real
        // connection.
        shadowOf(guestPhone).setGattConnectionInterceptor(this::link);
        // its advertisement: the service UUID it advertises (128 bits, little-endian), then its name
        UUID service = GuestRadio.guest.service.getUuid();
        // 31 bytes is the legacy BLE advertisement payload; the bytes left after the two fields
        // stay zero.
        ByteBuffer advertised = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN);
        // Length 17 counts the type byte plus the UUID's 16 bytes, written least significant half
        // first to match the little-endian order.
        advertised.put((byte) 17).put((byte) 0x07).putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        // Length 6 counts the type byte plus the five ASCII bytes of "Guest".
        advertised.put((byte) 6).put((byte) 0x09).put("Guest".getBytes(StandardCharsets.US_ASCII));
        // The signal strength is -50, and the timestamp comes from the emulated clock.
        ScanResult heard = new ScanResult(guestPhone, ScanRecord.parseFromBytes(advertised.array()), -50, SystemClock.elapsedRealtimeNanos());
        // The active scans are copied because a callback may stop or start a scan while the list
        // is walked; only scans whose filters accept this record hear it.
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans())) {
            if (scan.scanCallback() != null && scan.scanFilters().stream().anyMatch(filter -> filter.matches(heard))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, heard);
            }
        }
        // Lets the host react to the result, including its connectGatt call, which the interceptor
        // routes to link.
        Taps.idle(100);
    }

    /** The host's GATT connection to the guest: the guest's service to discover, the host's writes to the guest's server. */
    private void link(BluetoothGatt gatt) {
        // Reads the server recorded by GuestRadio.addService; only its first characteristic is
        // relayed.
        GuestRadio radio = GuestRadio.guest;
        BluetoothGattServerCallback server = radio.getGattServerCallback();
        // The address the guest's server sees for the connected host.
        BluetoothDevice hostPhone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("A0:B1:C2:D3:E4:01");
        BluetoothGattCharacteristic served = radio.service.getCharacteristics().get(0);
        // The host gets its own copy of the service, characteristic and descriptors, as a remote
        // device's objects are separate from the server's; values cross only through the relays
        // below.
        BluetoothGattService copy = new BluetoothGattService(radio.service.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic seen = new BluetoothGattCharacteristic(served.getUuid(), served.getProperties(), served.getPermissions());
        for (BluetoothGattDescriptor d : served.getDescriptors()) {
            seen.addDescriptor(new BluetoothGattDescriptor(d.getUuid(), d.getPermissions()));
        }
        copy.addCharacteristic(seen);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(copy);
        // Lets the host's request for notifications succeed on its copy.
        shadow.allowCharacteristicNotification(seen);
        // From here on, GuestRadio.notifyCharacteristicChanged can reach the host.
        GuestRadio.host = gatt;
        // The app's callback is kept and wrapped, so each host-side event is told to the guest's
        // server before the app.
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                new Handler(Looper.getMainLooper()).post(() -> { // a link's news comes after the call that caused it
                    server.onConnectionStateChange(hostPhone, status, newState);
                    app.onConnectionStateChange(g, status, newState);
                });
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                // Request id 1 with a response needed, on the guest's first descriptor, carrying
                // the value the host wrote to its copy.
                server.onDescriptorWriteRequest(hostPhone, 1, served.getDescriptors().get(0), false, true, 0, d.getValue());
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Request id 2; the bytes are read from the shadow's latest write, because c is
                // the host's copy, not the guest's characteristic.
                server.onCharacteristicWriteRequest(hostPhone, 2, served, false, true, 0, shadowOf(g).getLatestWrittenBytes());
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }
        });
        // Posted so the connection arrives after connectGatt returns, reported under
        // GUEST_ADDRESS.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(GUEST_ADDRESS));
    }
}
