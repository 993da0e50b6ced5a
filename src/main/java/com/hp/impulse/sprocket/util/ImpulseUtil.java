package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.fragment.PrinterSelectionFragment;
import com.hp.impulse.sprocket.interfaces.PrinterCallback;
import com.hp.impulse.sprocket.model.Printer;
import com.hp.impulse.sprocket.model.PrinterState;
import com.hp.impulselib.Sprocket;
import com.hp.impulselib.SprocketBinding;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceOptions;
import com.hp.impulselib.device.SprocketDeviceState;
import com.hp.impulselib.listener.BulkTransferListener;
import com.hp.impulselib.listener.DiscoverListener;
import com.hp.impulselib.listener.OperationListener;
import com.hp.impulselib.listener.TrackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * The type Impulse util.
 */
public class ImpulseUtil {

    public interface WatchPrinterListener {
        void onPrinterFound();
    }

    public enum DeviceListStatus {
        DEVICE_AVAILABLE,
        NO_DEVICES
    }

    /**
     * Single shared instance; it is created once in init and stays null until then, so static
     * helpers check for null first.
     */
    private static ImpulseUtil instance;
    private static final Map<Integer,String> zoomLabels;
    private static final Map<Integer,String> flashLabels;
    private static List<SprocketDevice> devices = new ArrayList<>();
    /**
     * MODE_ONE holds 2, not 1, so code should compare against these constants and not their names.
     */
    public static int MODE_ONE = 2, MODE_ZERO = 0;

    private SprocketBinding binding; //service connection used to perform many of the Impulse library methods
    private Printer watchedPrinter;
    private WatchPrinterListener watchListener;
    private AutoCloseable trackSubscription; //used for close trackSubscription when tracking printer status

    //zoom and flash mode labels
    static {
        Map<Integer,String> zoomLabelMap = new HashMap<>();
        zoomLabelMap.put(0, "0");
        // Keys go up in steps of 4 while the labels do not; a lookup for any key outside 0, 4, 8
        // and 12 returns null.
        zoomLabelMap.put(4, "3");
        zoomLabelMap.put(8, "5");
        zoomLabelMap.put(12, "10");

        zoomLabels = zoomLabelMap;

        Map<Integer,String> flashLabelMap = new HashMap<>();
        flashLabelMap.put(1, "1");
        flashLabelMap.put(2, "2");

        flashLabels = flashLabelMap;
    }

    /**
     * Init.
     *
     * @param activity the activity
     */
    public static void init(Activity activity) {
        // The binding is created only on the first call, but binding.init runs on every call, so
        // discovery can be registered more than once.
        if(instance == null) {
            instance = new ImpulseUtil();
            instance.binding = Sprocket.createBinding(activity); //create Impulse library service connection
        }
        Log.d("SPROCKET_LOG", "ImpulseUtil:init:58 ");
        instance.binding.init(new OperationListener() {
            @Override
            public void onOperationComplete() {
                // Discovery starts only after the binding reports success; on error no devices are
                // ever found.
                instance.registerDiscoverListener(); //start the device discovery process
            }

            @Override
            public void onError(int status) {
                Log.d("ImpulseUtil","getImpulseBinding::init error: " + status);
            }
        });
    }

    /**
     * Gets printers.
     *
     * @param ctx the ctx
     * @return the printers
     */
    public static Printer[] getPrinters(Context ctx) {
        Printer[] printerArr;

        //short circuit if we haven't scanned yet
        if(instance == null || instance.devices == null || ctx == null) {
            printerArr = new Printer[0];
            return printerArr;
        }

        // The array is sized to every device, but a slot stays null when the device has no name,
        // so callers iterating the result can see null entries.
        printerArr = new Printer[instance.devices.size()];

        String recentPrinterName = StoreUtil.getString(PrinterSelectionFragment.recentPrinterKey, null, ctx);

        for(int i=0; i<instance.devices.size(); i++) {
            SprocketDevice device = instance.devices.get(i);

            //name and address of the printer
            String name = device.getBluetoothDevice().getName();
            // This reads the same Bluetooth name as name; selection matches on it without case,
            // against the stored recent printer name.
            String localName = device.getBluetoothDevice().getName();
            String macAddr = device.getBluetoothDevice().getAddress();

            //printer status and ink data
            PrinterState printerState =
                    (device == null || instance.binding.getState(device) == null || instance.binding.getState(device).getAccessoryInfo() == null) ? null :
                    new PrinterState(instance.binding.getState(device).getAccessoryInfo(), ctx);

            boolean isSelected = recentPrinterName != null && localName != null && recentPrinterName.equalsIgnoreCase(localName);

            //null check name
            if(name != null) {
                //a printer is selected when it matches the most recently used printer
                printerArr[i] = new Printer(name, macAddr, isSelected, device.getDeviceType());

                if(printerState != null) {
                    printerArr[i].setDeviceState(instance.binding.getState(device), ctx);
                }
            }
        }

        return printerArr;
    }

    /**
     * Gets selected printer.
     *
     * @param ctx the ctx
     * @return the selected printer
     */
    public static Printer getSelectedPrinter(Context ctx) {
        Printer selectedPrinter = null;

        Printer[] printers = getPrinters(ctx);

        for(Printer printer : printers) {
            // Takes the first selected printer. With no selection, or with null slots in the
            // array, this loop either returns null or hits a null entry.
            if(printer.isSelected()){
                selectedPrinter = printer;
                break;
            }
        }

        return selectedPrinter;
    }

    /**
     * Find printer printer.
     *
     * @param ctx      the ctx
     * @param callback the callback
     * @return the printer
     */
    public static Printer findPrinter(Context ctx, PrinterCallback callback) {
        //if only one printer available, we'll use it. If multiple available, callback must handle selection UI
        Printer selectedPrinter = null;

        Printer[] printers = getPrinters(ctx);
        boolean hasPrinters = PrintUtils.hasPrinters(printers), multiplePrinters = PrintUtils.hasMultiplePrinters(printers);

        if(!hasPrinters) {
            if(callback != null) {
                callback.onPrintersUnavailable();
            }
        } else if(multiplePrinters) {
            if(callback != null) {
                callback.onPrintersLoaded(printers); //let the callback handle the selection
            }
        } else {
            //use this one
            selectedPrinter = printers[0];
        }

        return selectedPrinter;
    }

    /**
     * Has devices boolean.
     *
     * @return the boolean
     */
    public static boolean hasDevices() {
        return instance != null && !instance.devices.isEmpty();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ImpulseUtil getInstance() {
        return instance;
    }

    /**
     * Broadcast printer state.
     *
     * @param p    the p
     * @param what the what
     * @param ctx  the ctx
     */
    public static void broadcastPrinterState(final Printer p, final String what, final Context ctx) {
        Intent intent = new Intent("printer_state");

        // Any other value sends no broadcast at all.
        switch(what) {
            case "success_printer_state":
                intent.putExtra("printer_obj", p);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                break;

            //we can't talk to Impulse/BLE right now (AKA not READY)
            case "printer_state_unavailable":
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                break;

            //if ImpUtil gets multiple printers
            case "multiple_printers_found":
                intent.putExtra("multiple_printers_found", true);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                break;
        }
    }

    /**
     * Has printers boolean.
     *
     * @param ctx the ctx
     * @return the boolean
     */
    public static boolean hasPrinters(Context ctx) {
        return getPrinters(ctx).length > 0;
    }

    /**
     * Gets binding.
     *
     * @return the binding
     */
    public SprocketBinding getBinding() {
        return binding;
    }

    private void registerDiscoverListener(){ //listen for ImpulseDevice at startup
        // The listener is a field initializer, so it already exists by the time init's success
        // callback reaches this point.
        instance.binding.discover(discoverListener);
    }

    //discover a maui or sprocket, add it to list, notify listeners
    private DiscoverListener discoverListener = new DiscoverListener() {

        //discover each available device
        @Override
        public void onDevicesFound(List<SprocketDevice> list){
            for(SprocketDevice device: list){
                handleDevice(device);
            }
        }

        //also discover each available device
        @Override
        public void onDeviceFound(SprocketDevice device){
            handleDevice(device);
        }

        // Devices with no Bluetooth name are dropped here, so every stored device has a name for
        // matchesPrinter to use.
        private void handleDevice(SprocketDevice v){
            if (v == null || v.getBluetoothDevice() == null || v.getBluetoothDevice().getName() == null) {
                return;
            }
            Log.d("SPROCKET_LOG", "ImpulseUtil:onDevices:167 name " + v.getBluetoothDevice().getName());
            // Uses equals on the device to spot a repeat. A repeat replaces the stored entry, a new
            // device is added; either way watchers are notified.
            int loc = devices.indexOf(v);
            if(loc != -1){
                devices.set(loc, v);
                notifyWatchers(v);
            } else {
                devices.add(v);
                notifyWatchers(v);
            }
        }

        @Override
        public void onError(int i) {
            Log.e("ImpulseUtil", "discover error " + i);
        }
    };


    public SprocketDevice findDevice(Printer p) {
        //return immediately if ImpulseUtils is uninitialized
        if(instance == null || p == null || p.getName() == null || instance.devices == null || instance.devices.size() == 0)
            return null;

        for (SprocketDevice d : instance.devices) {

            if(d.getBluetoothDevice() == null || d.getBluetoothDevice().getName() == null)
                continue;

            //printer found?
            if(matchesPrinter(d, p)) {
                return d;
            }
        }

        return null;
    }

    /**
     * Gets device status.
     *
     * @param device the SprocketDevice its status will be fetched.
     */
    public Observable<SprocketDeviceState> getDeviceStatus(final SprocketDevice device) {
        Log.d("ImpulseUtil","getDeviceStatus()");

        return Observable.create(new Observable.OnSubscribe<SprocketDeviceState>(){
            @Override
            public void call(final Subscriber<? super SprocketDeviceState> subscriber) {
                trackDevice(device, subscriber);
            }
        });
    }

    //Tracking async callback
    private void trackDevice(final SprocketDevice device, final Subscriber subscriber){
        Log.d("******", "about to call track with service: " + binding + " " + binding.isConnected());

        // Only one tracking handle is kept; a second track started before the first finishes
        // overwrites it, and the first can no longer be closed here.
        trackSubscription = binding.track(device, new TrackListener() {
            @Override
            public void onStateChanged(SprocketDeviceState state) {
                // A null state signals onError, yet onNext and completion still run afterwards.
                if (state == null) {
                    subscriber.onError(new Exception("Error: -1"));
                }
                // Tracking is stopped after the first state change, so each subscribe yields
                // exactly one state.
                closeTrackSubscription();

                subscriber.onNext(state);
                subscriber.onCompleted();
            }

            @Override
            public void onError(int i) {
                badState(i);
                closeTrackSubscription();

                subscriber.onError(new Exception("Error: " + i));
            }
        });
    }

    public Observable<SprocketDeviceState> setDeviceOptions(final SprocketDevice device, final SprocketDeviceOptions options, final SprocketDeviceOptions.sprocketOptionsEnum optionType){
        return Observable.create(new Observable.OnSubscribe<SprocketDeviceState>() {
            @Override
            public void call(final Subscriber<? super SprocketDeviceState> subscriber) {
                applyDeviceOptions(device, options, optionType, subscriber);
            }
        });
    }

    final void applyDeviceOptions(final SprocketDevice device, SprocketDeviceOptions options, SprocketDeviceOptions.sprocketOptionsEnum optionType, final Subscriber subscriber){
        instance.binding.setOptions(device, options, optionType, new TrackListener() {
            @Override
            public void onStateChanged(SprocketDeviceState state) {
                subscriber.onNext(state);
                subscriber.onCompleted();
            }

            @Override
            public void onError(int i) {
                subscriber.onError(new Exception("Error: " + i));
            }
        });
    }

    private void closeTrackSubscription(){
        if(trackSubscription != null){
            try {
                trackSubscription.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            trackSubscription = null;
        }
    }

    /**
     * Send firmware.
     *
     * @return the observable
     */
    public Observable<Integer> sendFirmware(final SprocketDevice d, final Map<SprocketDevice.FWType, File> fwFiles) throws IOException {
        // Every file is read fully into memory and deleted before any transfer starts; if the
        // transfer fails, the firmware files are already gone.
        final Map<SprocketDevice.FWType, byte[]> files = new HashMap<>();
        for(SprocketDevice.FWType key :fwFiles.keySet()){
            FileInputStream stream = new FileInputStream(fwFiles.get(key));
            // available() is used as the file size and one read() fills the buffer; a short read
            // leaves the rest of the buffer as zeros.
            byte[] file = new byte[stream.available()];
            stream.read(file);
            stream.close();
            files.put(key, file);
            // Deletion happens right after reading, so a failure partway through leaves earlier
            // files deleted and later ones still in place.
            fwFiles.get(key).delete();
        }

        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                sendFirmwareUpdate(d, files, subscriber);
            }
        });
    }

    private void sendFirmwareUpdate(SprocketDevice d, Map<SprocketDevice.FWType, byte[]> file, final Subscriber subscriber){
        // Signals the subscriber's start before the transfer, so it is ready before progress
        // values arrive.
        subscriber.onStart();
        d.bulkTransfer(file, new BulkTransferListener() {
            @Override
            public void onComplete() {
                Log.d("ImpulseUtil", "SendFirmwareUpdate::Done");
                subscriber.onCompleted();
            }

            @Override
            public void onProgress(int i) {
                // Each progress value is emitted as an item, and completion follows onComplete.
                subscriber.onNext(i);
            }

            @Override
            public void onError(Exception e) {
                Log.d("ImpulseUtil", "SendFirmwareUpdate::e " + e.toString());
                subscriber.onError(e);
            }
        }, ImpulseUtil.getInstance().getBinding());
    }

    private void badState(int s){
        Log.d("ImpulseUtil","badState() "+s);
    }

    /**
     * Watch printer.
     *
     * @param p the p
     */
    public void watchPrinter(Printer p, WatchPrinterListener l) {
        // Only one printer can be watched at a time; a new call replaces the earlier printer and
        // listener.
        watchedPrinter = p;
        watchListener = l;

        //notify immediately if this printer is already in the list
        notifyWatchers((SprocketDevice)null);
    }

    /**
     * Stop watching.
     */
    public void stopWatching() {
        watchedPrinter = null;
        watchListener = null;
    }

    //notify a watcher listener if watched printer changes
    private void notifyWatchers(SprocketDevice s) {

        //require watched printer and listener
        if(watchedPrinter == null || watchListener == null) {
            return;
        }

        //test new device
        if(s != null && matchesPrinter(s, watchedPrinter)) {
            watchListener.onPrinterFound();
            return;
        }

        //test entire device list
        for(SprocketDevice device : devices) {
            // In the list scan, a name match alone is not enough; the device must also be
            // connected.
            if(matchesPrinter(device, watchedPrinter) && binding.isConnected(device)) {
                watchListener.onPrinterFound();
                break;
            }
        }
    }

    private boolean matchesPrinter(SprocketDevice device, Printer printer) {
        // Matching is by Bluetooth name without regard to case, so two printers with the same name
        // cannot be told apart.
        return device.getBluetoothDevice().getName().equalsIgnoreCase(printer.getName());
    }

}
