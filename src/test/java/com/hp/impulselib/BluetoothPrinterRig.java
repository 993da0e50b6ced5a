/*
 * Sets up Robolectric's Bluetooth so the library finds and talks to a MauiPrinterStandIn. The
 * constructor grants the scan and connect permissions, resets the shadow devices and enables the
 * adapter. It then registers a remote device with the printer's name and an imaging printer class,
 * bonded or not. The device's single RFCOMM socket is wired so the host's writes pass through link
 * into the printer, and the printer's answers feed the socket's input stream. advertise announces
 * the device to discovery, await pumps the main looper until a condition holds, and close stops
 * the printer.
 */
package com.hp.impulselib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.hp.impulselib.standin.MauiPrinterStandIn;
import com.hp.impulselib.util.Constants;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Puts the printer stand-in at the other end of Robolectric's Bluetooth: a remote device with the
 * printer's name and class, whose RFCOMM socket streams the stand-in serves.
 */
public class BluetoothPrinterRig {
    public static final String ADDRESS = "00:11:22:33:44:55";

    public final MauiPrinterStandIn printer = new MauiPrinterStandIn(5);
    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;

    public BluetoothPrinterRig(boolean bonded) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // ShadowBluetoothDevice keeps state across tests, so reset clears devices an earlier rig
        // left behind before this one registers its own.
        ShadowBluetoothDevice.reset();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(printer.getName());
        shadowDevice.setBluetoothClass(imagingPrinterClass());
        shadowDevice.setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        shadowDevice.setCreatedBond(bonded); // a paired printer can be unpaired (removeBond)
        // Only a bonded rig is listed among the adapter's bonded devices; an unbonded one becomes
        // known to the library only through advertise.
        if (bonded) {
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        }
        // Robolectric hands every caller the same RFCOMM socket: serve its streams
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(Constants.SPP_UUID);
        PipedInputStream fromHost = new PipedInputStream();
        shadowOf(socket).setOutputStream(link(fromHost, socket));
        // The printer reads the host's bytes from fromHost and writes its answers into the feeder
        // behind the socket's input stream.
        printer.serve(fromHost, shadowOf(socket).getInputStreamFeeder());
    }

    /**
     * The host's end of an RFCOMM link to a printer stand-in that reads toPrinter. An RFCOMM socket sends each write
     * at once; Robolectric's pipe wakes its reader only on a flush (else after up to a second), so each write is
     * flushed. A printer answers within milliseconds, while a test moves the looper's clock, on which the library
     * times its commands out, on by seconds at a time: a write returns once the printer has taken it and the
     * library's read thread has taken what the printer answered, so that no command times out on that clock while
     * its answer is on its way.
     */
    static PipedOutputStream link(PipedInputStream toPrinter, BluetoothSocket socket) throws IOException {
        PipedInputStream toHost = (PipedInputStream) socket.getInputStream();
        return new PipedOutputStream(toPrinter) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // The order matters. Without the flush, the printer's reader would not wake, and
                // taken(toPrinter) would wait out its whole second. Waiting on toHost next means
                // the library has read the reply before the write returns.
                super.write(b, off, len);
                flush();
                taken(toPrinter);
                taken(toHost);
            }
        };
    }

    /** Waits (a second at most) until the thread that reads the pipe has taken all of it and waits for more. */
    private static void taken(PipedInputStream pipe) throws IOException {
        // Polls every 50 µs for up to one second of real time, then returns anyway. The wait ends
        // when the reader is this thread or has died, or when the pipe is empty and no reader has
        // started or it is in a timed wait. A PipedInputStream read waits with a timeout, so an
        // idle reader shows as TIMED_WAITING.
        for (long end = System.nanoTime() + 1_000_000_000L; System.nanoTime() < end; LockSupport.parkNanos(50_000)) {
            Thread reader = ReflectionHelpers.getField(pipe, "readSide");
            if (reader == Thread.currentThread() || reader != null && !reader.isAlive()
                    || pipe.available() == 0 && (reader == null || reader.getState() == Thread.State.TIMED_WAITING)) {
                return;
            }
        }
    }

    static BluetoothClass imagingPrinterClass() {
        Parcel p = Parcel.obtain();
        p.writeInt(0x100680); // object transfer service, imaging major class, printer
        p.setDataPosition(0);
        BluetoothClass c = BluetoothClass.CREATOR.createFromParcel(p);
        p.recycle();
        return c;
    }

    /** What the Bluetooth stack broadcasts when discovery sees the printer. */
    public void advertise() {
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -40);
        // Sent as an app broadcast, so receivers registered for ACTION_FOUND get it the next time
        // the main looper runs.
        RuntimeEnvironment.getApplication().sendBroadcast(found);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, not looper time. idle runs only what is due now, and the
        // sleep lets the printer and library threads move on between checks.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public void close() {
        // Stops the printer serving the socket; a test's tearDown calls it once the service is
        // gone.
        printer.stop();
    }
}
