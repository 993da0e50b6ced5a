/*
 * Takes one GuestManager through a failed start, a successful start and a stop, checking its
 * flags, the advertisements held by Robolectric's LE advertiser and the events its listener
 * records. getInstance gives the same object throughout, so each phase starts from the state the
 * one before left, and the steps must keep this order.
 */
package com.hp.sprocket.sharedqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A phone joins a shared print queue as a guest: it advertises the queue's BLE service, and says why when it cannot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuestManagerTest {

    @Test
    public void guestAdvertisesTheSharedQueueServiceOnlyWithBluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // With BLE reported as a system feature, the first start's failure comes from Bluetooth
        // being off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<String> events = new ArrayList<>();
        GuestManager guest = GuestManager.getInstance();
        guest.addListener(new GuestManager.GuestManagerListener() {
            @Override
            public void onAdvertisingError(GuestManager.Error error, int code) {
                // Events are kept as strings, so the assertions compare error names and stops in
                // order.
                events.add("error " + error);
            }

            @Override
            public void onAdvertisingStopped() {
                events.add("stopped");
            }
        });

        shadowOf(adapter).setEnabled(false);
        guest.startAvailability(app);
        assertFalse(guest.getAdvertising());
        assertEquals("error BLUETOOTH_OFF", events.get(0));

        shadowOf(adapter).setEnabled(true);
        // Stopping first returns the guest to a stopped state after the failed start, before
        // starting again with Bluetooth on.
        guest.stopAvailability(app);
        guest.startAvailability(app);
        assertTrue(guest.getAdvertising());
        assertTrue(guest.getAvailableForSharedQueue());
        // The shadow counts advertisements in force: one after the start, zero once the stop has
        // released it.
        assertEquals(1, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());

        guest.stopAvailability(app);
        assertFalse(guest.getAdvertising());
        assertEquals(0, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        assertFalse(guest.getAvailableForSharedQueue());
        // Only the last event is checked, since the earlier stop may have added events too.
        assertEquals("stopped", events.get(events.size() - 1));
    }
}
