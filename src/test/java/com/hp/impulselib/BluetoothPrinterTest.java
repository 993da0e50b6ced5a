package com.hp.impulselib;

import static com.hp.impulselib.BluetoothPrinterRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;

import com.hp.impulse.sprocket.model.Printer;
import com.hp.impulse.sprocket.util.ImpulseUtil;
import com.hp.impulselib.actions.PrintFileTransferAction;
import com.hp.impulselib.actions.listeners.PrintFileTransferListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.mock.MockedDevice;
import com.hp.impulselib.bt.mock.MockedSprocketDevicePrefabRuleFactory;
import com.hp.impulselib.cache.SprocketCache;
import com.hp.impulselib.device.MauiDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.util.SprocketError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Bluetooth printing jobs through SprocketService and its actions, as the app calls them,
 * against the Maui printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothPrinterTest {

    private BluetoothPrinterRig rig;
    private ServiceController<SprocketService> controller;
    private SprocketService service;

    /**
     * connect passes true and then reads the bonded list; the discovery, watch and parcel tests
     * pass false.
     */
    private void start(boolean bonded) throws Exception {
        rig = new BluetoothPrinterRig(bonded);
        // create() runs only onCreate; the tests call the service object directly instead of
        // through a bound connection.
        controller = Robolectric.buildService(SprocketService.class).create();
        service = controller.get();
        // binding hands out the running service, as Android does
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SprocketService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // controller is null when discoversPrinterNearby has already destroyed the service, so it
        // is not destroyed twice; both fields stay null if start never ran.
        if (controller != null) {
            controller.destroy();
        }
        if (rig != null) {
            rig.close();
        }
    }

    /** Starts the service with the bonded printer and connects to it, as the printer list does. */
    private SprocketClient connect() throws Exception {
        start(true);
        // get(0) throws if the rig lists no bonded printer, so connect depends on start(true).
        SprocketDevice printer = service.getBondedDevices().get(0);
        AtomicReference<SprocketClient> selected = new AtomicReference<>();
        service.selectActiveDevice(printer, new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                selected.set(client);
            }

            // Errors are dropped, so a failed selection shows only as await returning false below.
            @Override
            public void onError(SprocketException e) {
            }
        }, true);
        assertTrue(await(() -> selected.get() != null));
        return selected.get();
    }

    private static byte[] jpeg() {
        // A 1002 by 640 bitmap compressed at JPEG quality 90 gives the bytes of one print job.
        Bitmap bitmap = Bitmap.createBitmap(1002, 640, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void discoversPrinterNearby() throws Exception {
        start(false);
        List<SprocketDevice> found = new ArrayList<>();
        service.addDiscoveryListener(new DiscoveryListener() {
            @Override
            public void onDevices(List<SprocketDevice> devices) {
                // The list is replaced on each report rather than appended, so repeated reports of
                // the same printer do not pile up.
                found.clear();
                found.addAll(devices);
            }

            @Override
            public void onError(SprocketException e) {
            }
        });
        // Scanning is already registered by the listener above, so the advertisement can be picked
        // up.
        rig.advertise();
        assertTrue(await(() -> !found.isEmpty()));
        assertTrue(found.get(0) instanceof MauiDevice);
        assertEquals(rig.printer.getName(), found.get(0).getDisplayName());

        // the service going away leaves no scan for printers running
        controller.destroy();
        // Nulled so tearDown skips a second destroy.
        controller = null;
        // Reads the shadowed LE scanner directly: any callback still registered means the scan
        // outlived the service.
        assertTrue(shadowOf(rig.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void watchedPrinterIsReportedWhenFirstFound() throws Exception {
        start(false);
        // ImpulseUtil needs a set-up activity; its binding reaches the service through the binder
        // registered in start.
        ImpulseUtil.init(Robolectric.buildActivity(Activity.class).setup().get());
        ImpulseUtil util = ImpulseUtil.getInstance();
        assertTrue(await(() -> util.getBinding().isConnected()));
        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        boolean[] found = {false};
        util.watchPrinter(new Printer(rig.printer.getName(), BluetoothPrinterRig.ADDRESS, false, SprocketDeviceType.MAUI), () -> found[0] = true);
        // The finally block stops the watch and closes the binding even when the assert fails, so
        // no watcher lingers in the ImpulseUtil instance.
        try {
            rig.advertise();
            assertTrue(await(() -> found[0]));
        } finally {
            util.stopWatching();
            util.getBinding().close();
        }
    }

    @Test
    public void printsImage() throws Exception {
        SprocketClient client = connect();
        List<SprocketDeviceState.PrinterStatus> statuses = new ArrayList<>();
        // Device states are recorded from the start so the final READY status can be found after
        // the job.
        client.addListener(new AbstractSprocketClientListener() {
            @Override
            public void onDeviceState(SprocketClient c, SprocketDeviceState state) {
                statuses.add(state.getPrinterStatus());
            }
        });
        List<Float> progress = new ArrayList<>();
        AtomicReference<SprocketJobProperty> job = new AtomicReference<>();
        boolean[] sent = {false};
        new PrintFileTransferAction(service, new PrintFileTransferListener() {
            @Override
            public void onProgress(float p) {
                progress.add(p);
            }

            @Override
            public void onComplete() {
                sent[0] = true;
            }

            @Override
            public void onJobCreated(SprocketJobProperty j) {
                job.set(j);
            }

            @Override
            public void onError(SprocketException error) {
            }
        }).run(new SprocketPrintParameters(jpeg()));
        // onComplete marks the transfer as done; the job id and progress reports must have arrived
        // by then too.
        assertTrue(await(() -> sent[0]));
        assertTrue(job.get() != null && !progress.isEmpty());
        assertTrue(await(() -> statuses.contains(SprocketDeviceState.PrinterStatus.READY)));
        // This single job leaves exactly one page counted and 9 sheets of paper reported left.
        assertEquals(1, rig.printer.getPagesPrinted());
        assertEquals(9, rig.printer.getPaperLeft());
    }

    @Test
    public void emptyCacheFile_connectedPrinterIsRemembered() throws Exception {
        // a save cut short leaves the library's cache file empty
        RuntimeEnvironment.getApplication().openFileOutput("sprocket-lib.cache", Context.MODE_PRIVATE).close();
        // connect has to save the printer's address even though the cache file it loads is zero
        // bytes long.
        connect();
        // A new SprocketCache is built to read the remembered address rather than reuse the
        // service's copy.
        assertEquals(BluetoothPrinterRig.ADDRESS, new SprocketCache(RuntimeEnvironment.getApplication()).getLastUsedDevice());
    }

    @Test
    public void paperEmptyReachesCaller() throws Exception {
        connect();
        // Paper is emptied after connecting and before the job, so the failure comes from
        // printing, not from selection.
        rig.printer.loadPaper(0);
        AtomicReference<SprocketException> error = new AtomicReference<>();
        new PrintFileTransferAction(service, new PrintFileTransferListener() {
            @Override
            public void onProgress(float p) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onJobCreated(SprocketJobProperty j) {
            }

            @Override
            public void onError(SprocketException e) {
                error.set(e);
            }
        }).run(new SprocketPrintParameters(jpeg()));
        assertTrue(await(() -> error.get() != null));
        // The error reaches the caller as ErrorPaperEmpty, and the counter shows nothing printed.
        assertEquals(SprocketError.ErrorPaperEmpty, error.get().getError().getSprocketError());
        assertEquals(0, rig.printer.getPagesPrinted());
    }

    @Test
    public void mockedPrinterPassedInAParcel_keepsItsTypeAndConnects() throws Exception {
        start(false);
        // the admin menu's mocked printer, as a screen hands it on to the next in a bundle
        LibrarySettings.getInstance().setMockSettings(true, SprocketDeviceType.MAUI, MockedSprocketDevicePrefabRuleFactory.Set.DEFAULT);
        MockedDevice mocked;
        // The finally block turns mock settings off right after the device is taken, so later code
        // in this test and later tests see real devices.
        try {
            mocked = LibrarySettings.getInstance().getMockedDevice();
        } finally {
            LibrarySettings.getInstance().setMockSettings(false, null, null);
        }
        Parcel parcel = Parcel.obtain();
        // Flags 0 writes the device with its class name, which readParcelable uses to rebuild the
        // same type.
        parcel.writeParcelable(mocked, 0);
        // The read must start from the beginning; left at the write position, readParcelable would
        // find no data.
        parcel.setDataPosition(0);
        // Read back as the SprocketDevice supertype, so the checks below prove the Maui type, name
        // and image size survive the parcel.
        SprocketDevice restored = parcel.readParcelable(SprocketDevice.class.getClassLoader());
        parcel.recycle();
        assertEquals(SprocketDeviceType.MAUI, restored.getDeviceType());
        assertEquals(mocked.getDisplayName(), restored.getDisplayName());
        assertEquals(mocked.getImageDimensions(), restored.getImageDimensions());

        AtomicReference<SprocketClient> selected = new AtomicReference<>();
        // The restored copy, not the original object, is selected, showing a parcelled device can
        // still connect.
        service.selectActiveDevice(restored, new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                selected.set(client);
            }

            @Override
            public void onError(SprocketException e) {
            }
        }, true);
        assertTrue(await(() -> {
            // Each poll moves the main looper clock on by 100 ms, letting the mocked printer's
            // delayed connection go through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the mocked printer's connect delay
            return selected.get() != null;
        }));
    }
}
