/*
 * Runs a bound Android service that keeps one list of printer devices, built from bonded Bluetooth
 * devices, classic discovery results and BLE scan results, and holds at most one active client.
 * The broadcast receiver and the BLE scanner callback feed updateDevice, onBLEDevice and
 * updateBondedDevices. These change mDevices under mDevicesLock, then try loadLastUsedClient and
 * post the list to each discovery listener on the service's handler thread. updateDiscovery runs
 * scanning and classic discovery only while listeners are registered and the service is not
 * shutting down, and a periodic watcher clears stale found flags. selectActiveDevice swaps the
 * active client after a switch-lock check, writes times and the last-used identifier to the cache,
 * and reports the change through LocalBroadcastManager intents. onCreate must run first, because
 * it creates the handler, scanner, cache context and adapter that the other methods use.
 */
package com.hp.impulselib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulselib.HPLPP.HPLPPBLEDeviceFactory;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.bt.SprocketServiceBoundClient;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.bt.mock.MockedSprocketDevice;
import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.cache.SprocketCache;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceFactory;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketDeviceLockedException;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.ServiceReconnectWatcher;
import com.hp.impulselib.helpers.SprocketServiceDeviceLocker;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketActiveDeviceLock;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.scan.BLEScanner;
import com.hp.impulselib.util.Api32BehaviourUtils;
import com.hp.impulselib.util.SprocketError;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Receives BLE scan results through onBLEDevice and lock changes through
 * onSprocketDeviceLockChanged. Both callbacks feed the same device list and broadcast channel as
 * the classic receiver.
 */
public class SprocketService extends Service implements BLEScanner.BLEScanCallback, SprocketServiceDeviceLocker.Listener {
    private static final String LOG_TAG = SprocketService.class.getSimpleName();
    /**
     * Set as the package on every intent this service sends through LocalBroadcastManager.
     */
    public static final String PACKAGE_NAME = "com.hp.impulse.sprocket";
    /**
     * Extra keys and action names read by receivers of the local broadcasts below. Each action is
     * paired with the extras that its sender method puts on the intent.
     */
    public static final String STATE_EXTRA = "state";
    public static final String CATEGORY = "Category";
    public static final String ACTION = "Action";
    public static final String LABEL = "Label";
    public static final String CONNECTION_METRICS = "connectionMetrics";
    public static final String ANALYTICS_EVENT = "com.hp.impulse.SprocketService.AnalyticsEvent";
    public static final String ACTIVE_DEVICE_CHANGED_ACTION = "com.hp.impulse.SprocketService.DeviceChanged";
    public static final String ACTIVE_DEVICE_CONNECTION_FULL_ERROR = "com.hp.impulse.SprocketService.ConnectionFullError";
    public static final String ACTIVE_DEVICE_LOCK_CHANGED_ACTION = "com.hp.impulse.SprocketService.DeviceLockChanged";

    public static final String BLUETOOTH_STACK_ERROR = "com.hp.impulse.SprocketService.BluetoothGattError";
    public static final String BLUETOOTH_STATE_CHANGED = "com.hp.impulse.SprocketService.BluetoothStateChanged";
    public static final String ERROR_REPORT = "com.hp.impulse.SprocketService.SprocketError";
    /**
     * Holds exception.getError(), which is only sent when neither the exception nor its error is
     * null.
     */
    public static final String ERROR_STATE_EXTRA = "errorState";
    public static final String EXTRA_OLD_DEVICE = "old_device";
    public static final String EXTRA_NEW_DEVICE = "new_device";
    public static final String EXTRA_LOCK_IS_LOCKED = "lock_is_locked";
    public static final String EXTRA_LOCK_INFO = "lock_info";

    /**
     * A found device whose last sighting on either radio is older than 60000 ms loses its found
     * flag. The check runs every 5000 ms, so a device can still show as found for about 65 s after
     * its last sighting.
     */
    public static final long DEVICE_FOUND_TTL = 60 * 1000;
    public static final long DEVICE_STALE_WATCHER_TICK = 5 * 1000;

    /**
     * Used only as the tag of the info log in updateDevice. It is public, static and not final, so
     * other code can change it.
     */
    public static String TAG = "Sprocket";

    /** The binder type the Wi-Fi service casts to; every binder of this service is one. */
    public class SprocketPrinterServiceBinder extends Binder {
        public SprocketService getService() {
            return SprocketService.this;
        }
    }

    /**
     * mBinder is an instance of this subclass, so a client may cast the binder to either type and
     * get the same outer service from getService.
     */
    public class SprocketServiceBinder extends SprocketPrinterServiceBinder {
        public SprocketService getService() {
            return SprocketService.this;
        }
    }

    /**
     * Callback for selectActiveDevice and getCurrentDevice. It receives the bound client on
     * success, or a SprocketException for a lock conflict, a missing selection or a failed manual
     * connection.
     */
    public interface DeviceAccessListener {
        void onSelectedDevice(SprocketClient sprocketClient);
        void onError(SprocketException coverException);
    }

    /**
     * Registered in onCreate only when an adapter exists, and unregistered in onDestroy. The
     * filter also lists DISCOVERY_STARTED and ACL_DISCONNECTED, but no case below matches them, so
     * those intents fall through and are ignored.
     */
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();

            Log.e("devtrace", "Device name action: "+action);

            if (action == null) return;

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // When the intent carries no state extra, Integer.MIN_VALUE is broadcast
                    // unchanged, so receivers must allow for that value.
                    broadcastBluetoothStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE));
                    // Re-running discovery after an adapter state change restarts scanning when
                    // Bluetooth comes back on. While the adapter is off, updateDiscovery returns
                    // early.
                    updateDiscovery();
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    // Classic discovery ends by itself. Re-evaluating here starts a new round if
                    // listeners remain, because updateDiscovery starts discovery whenever it is
                    // not running and shouldDiscover is true.
                    updateDiscovery();
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    aclConnected(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    bondStateChanged(intent);
                    // bondStateChanged only logs. The real effect is the full rescan of the
                    // adapter's bonded set in updateBondedDevices.
                    updateBondedDevices();
                    break;
                case BluetoothDevice.ACTION_PAIRING_REQUEST:
                    pairingRequest(intent);
                    // Both calls only log; the pairing request is not answered here.
                    confirmPairing(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    updateDevice(intent);
                    break;
            }
        }

        /**
         * Logs the request. Variant and key are -1 when the extras are missing.
         */
        private void pairingRequest(Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);
            final int key = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, -1);
            if (device != null) {
                Log.d(LOG_TAG, String.format("Device %s pairing request variant=%d key=%d", device.getAddress(), variant, key));
            }
        }

        /**
         * Logs the transition. Both states default to -1 when the extras are missing.
         */
        private void bondStateChanged(Intent intent) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            final int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
            if (device != null) {
                Log.d(LOG_TAG, String.format("Device %s bond state changed from %d to %d",
                        device.getAddress(), previousState, state));
            }
        }
    }


    private final IBinder mBinder = new SprocketServiceBinder();
    /**
     * Created in onCreate with this service as its listener, so lock changes come back through
     * onSprocketDeviceLockChanged.
     */
    private SprocketServiceDeviceLocker mSwitchLocker;
    /**
     * Every known device, whether found, bonded or neither. Entries are never removed for going
     * stale; only their found flag is cleared. Most reads and writes hold mDevicesLock.
     */
    private final List<SprocketDevice> mDevices = new ArrayList<>();
    /**
     * Keeps startDiscoveryWatcher from posting a second copy of the self-reposting watcher.
     */
    private boolean mDiscoveryWatcherInstalled;

    /**
     * Returns null while no device is selected.
     */
    public SprocketClient getActiveClient() {
        return mActiveClient;
    }

    private boolean mCommunicating = false;
    /**
     * Set once in onDestroy. From then on shouldDiscover returns false no matter how many
     * listeners are registered.
     */
    private boolean mShuttingDown = false;
    private BLEScanner mBLEScanner;
    /**
     * Any non-empty list keeps BLE scanning and classic discovery running through updateDiscovery.
     * The ArrayList allows duplicates, so a listener added twice must be removed twice.
     */
    private final List<DiscoveryListener> mDiscoveryListeners = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter;
    private BroadcastReceiver mBluetoothReceiver;
    /**
     * Looper of mHandlerThread. It is null before onCreate and after onDestroy, and the watcher
     * uses that null to stop reposting itself.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private SprocketClient mActiveClient;
    private SprocketContext mSprocketContext;
    private final Object mDevicesLock = new Object();
    /**
     * The write lock guards each assignment of mBluetoothAdapter in onCreate and onDestroy.
     * Readers hold the read lock while they check and use the adapter in updateDiscovery,
     * isBondedDevice and onBLEDevice.
     */
    private final ReentrantReadWriteLock bluetoothAdapterLock = new ReentrantReadWriteLock();
    private ServiceReconnectWatcher mReconnectWatcher;

    /**
     * When the active client (compared with equals) reports DISCONNECTED, stamps LAST_DISCONNECTED
     * on its device and forces a cache save.
     */
    private final AbstractSprocketClientListener mSessionListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient sprocketClient, ConnectedState connectedState) {
            if (connectedState == ConnectedState.DISCONNECTED) {
                if (mActiveClient != null) {
                    if (sprocketClient.equals(mActiveClient)) {
                        saveLastDisconnected(sprocketClient);
                    }
                }
            }
        }
    };

    /**
     * Compares by identity, so events from a client that has already been replaced are ignored.
     */
    private final AbstractSprocketClientListener mActiveClientListener = new AbstractSprocketClientListener() {

        @Override
        public void onConnectedStateChanged(SprocketClient aClient, ConnectedState connectedState) {

            if (aClient == mActiveClient) {
                // CONNECTING sets the communicating flag and re-evaluates discovery.
                if (connectedState == ConnectedState.CONNECTING) {
                    mCommunicating = true;
                    updateDiscovery();
                } else if (connectedState == ConnectedState.DISCONNECTED) {
                    // DISCONNECTED only resets the scanner's count of broadcasting devices; the
                    // found flags are left alone.
                    mBLEScanner.clearBluetoothDeviceCount();
                } else {
                    // Any other state, such as CONNECTED, clears the device's found flag and the
                    // communicating flag, then re-evaluates discovery.
                    aClient.getDevice().setFound(false);
                    mCommunicating = false;
                    updateDiscovery();
                }
            }
        }

        @Override
        public void onConnectionError(SprocketClient sprocketClient, SprocketException coverException) {
            // Only ErrorConnectionFull and ErrorBluetoothStackException cause a broadcast. Every
            // other error goes to the base listener alone.
            super.onConnectionError(sprocketClient, coverException);
            if (coverException.getError().getSprocketError() == SprocketError.ErrorConnectionFull) {
                broadcastConnectionFullError();
            }
            else if(coverException.getError().getSprocketError() == SprocketError.ErrorBluetoothStackException){
                broadcastBluetoothStackError();
            }
        }

        @Override
        public void sendAnalyticsEvent(ConnectionEventInfo connectionEventInfo){
            // Sent as an ANALYTICS_EVENT broadcast with the info under CONNECTION_METRICS.
            broadcastAnalyticsEvent(connectionEventInfo);
        }

        @Override
        public void onErrorReport(SprocketClient sprocketClient, SprocketException coverException){
            super.onErrorReport(sprocketClient,coverException);
            broadcastSprocketError(coverException);
        }
    };

    /**
     * Broadcasts ERROR_REPORT with the error state. A null exception or a null error sends
     * nothing.
     */
    private void broadcastSprocketError(SprocketException coverException) {
        if(!(coverException == null || coverException.getError() == null )){
            sendBroadcast(ERROR_REPORT, coverException);
        }
    }

    /**
     * Reads mHandler into a local once. After onDestroy sets the field to null, the next run
     * returns without reposting, which ends the loop.
     */
    private final Runnable mDevicesCleanupWatcher = new Runnable() {
        @Override
        public void run() {
            Handler handler = mHandler;
            if (handler == null) return;

            // Mark stale devices as not discovered
            checkStaleDevices(true);

            // Reinstall as a watcher task
            handler.postDelayed(this, DEVICE_STALE_WATCHER_TICK);
        }
    };

    /**
     * The reconnect watcher starts and stops discovery by adding or removing its own listener.
     * Both requests are ignored while the preventAutoReconnect override is set.
     */
    private final ServiceReconnectWatcher.Listener mReconnectWatcherListener = new ServiceReconnectWatcher.Listener() {
        @Override
        public void onReconnectRequestStartDiscovery(DiscoveryListener discoveryListener) {
            if(!SprocketServiceOverrideOptions.getInstance().isPreventAutoReconnect()) {
                addDiscoveryListener(discoveryListener);
            }
        }

        @Override
        public void onReconnectRequestStopDiscovery(DiscoveryListener discoveryListener) {
            if(!SprocketServiceOverrideOptions.getInstance().isPreventAutoReconnect()) {
                removeDiscoveryListener(discoveryListener);
            }
        }
    };

    /**
     * Clears the found flag of each device not seen within DEVICE_FOUND_TTL, using the newest
     * sighting on either radio. For example, last seen at 0 and checked at 61000 gives an age of
     * 61000, which exceeds 60000, so the flag is cleared. All listeners are notified only when a
     * flag changed and checkNotify is true.
     */
    private void checkStaleDevices(boolean checkNotify) {
        boolean updated = false;

        synchronized (mDevicesLock) {
            long now = System.currentTimeMillis();
            for (SprocketDevice device: mDevices) {
                if (device.getFound()) {
                    long age = now - device.getDevice().getAnyLastSeen();
                    if (age > DEVICE_FOUND_TTL) {
                        device.setFound(false);
                        updated = true;
                    }
                }
            }
        }

        if (updated && checkNotify) {
            notifyDiscoveredDevices();
        }
    }

    /**
     * Posts the watcher at once, so the first stale check runs right away and then every
     * DEVICE_STALE_WATCHER_TICK. With no handler, nothing is posted and the flag stays false.
     */
    private void startDiscoveryWatcher() {
        if (mHandler != null && !mDiscoveryWatcherInstalled) {
            mDiscoveryWatcherInstalled = true;
            mHandler.post(mDevicesCleanupWatcher);
        }
    }

    /**
     * Removes any pending run and resets the flag even when there is no handler, so a later start
     * can post again.
     */
    private void stopDiscoveryWatcher() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mDevicesCleanupWatcher);
        }
        mDiscoveryWatcherInstalled = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The handler thread is started first because notifyDiscoveredDevices and the watcher post
        // to mHandler, and both can be reached from the calls below.
        mHandlerThread = new HandlerThread(LOG_TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        Log.d(LOG_TAG, "onCreate");

        mSwitchLocker = new SprocketServiceDeviceLocker(this);
        mReconnectWatcher = new ServiceReconnectWatcher(mReconnectWatcherListener);



        BluetoothAdapter adapter;

        // The cache context must exist before the BLE factory and any bonded-device lookup,
        // because getCache reads from it.
        mSprocketContext = new SprocketContext(this);
        mBLEScanner = new BLEScanner(this);
        mBLEScanner.installFactory(new HPLPPBLEDeviceFactory(mSprocketContext));
        IntentFilter filter = new IntentFilter();

        // On Android 12 and later the adapter comes from BluetoothManager. If there is no manager,
        // onCreate returns before the receiver is registered and before mBluetoothAdapter is set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (btManager != null) {
                adapter = btManager.getAdapter();
            }else {
                return;
            }
        }
        else{
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Without an adapter, onCreate stops before registering the receiver. onDestroy checks
        // mBluetoothReceiver for null to handle this case.
        if (adapter == null) {

            Log.e(LOG_TAG, "onCreate: BluetoothAdapter is null, device does not support bluetooth!");
            return;
        }
        

        bluetoothAdapterLock.writeLock().lock();
            mBluetoothAdapter = adapter;
        bluetoothAdapterLock.writeLock().unlock();

        // Without Bluetooth permission, no bonded devices are loaded. The receiver is still
        // registered.
        if(Api32BehaviourUtils.getInstance().isBluetoothPermissionEnable(this)){
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                SprocketBluetoothDevice sprocketBluetoothDevice = createSprocketBluetoothDeviceFromBTCDevice(device);

                SprocketDeviceType type = resolveDeviceClassWithCache(sprocketBluetoothDevice);
                // Skips devices of unknown type, and BLE-preferred types whose BLE address is not
                // cached. For example, a bonded classic device of a BLE-preferred type with no
                // cached BLE address is left out until a BLE scan reports it.
                if (type == SprocketDeviceType.NONE || (type.isPreferBLE() && sprocketBluetoothDevice.getLowEnergy() == null)) {
                    continue;
                }
                SprocketDeviceFactory sprocketDeviceFactory = new SprocketDeviceFactory(type);
                // Entries from the bonded set start as bonded. Their found flag is set only by a
                // later scan or discovery result.
                SprocketDevice sprocketDevice = sprocketDeviceFactory.createDevice(createSprocketDeviceOptionsForBluetoothDevice(sprocketBluetoothDevice).setBonded(true));
                mDevices.add(sprocketDevice);
            }
        }

        // Only the adapter state, ACTION_FOUND, discovery-finished, bond-state, ACL-connected and
        // pairing-request actions have a case in BluetoothReceiver.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mBluetoothReceiver = new BluetoothReceiver();
        registerReceiver(mBluetoothReceiver, filter);

        // Runs after the bonded devices are loaded, so it has entries whose bonds it can remove.
        if(SprocketServiceOverrideOptions.getInstance().isForgetAllDevices()) {
            forgetAllDevices();
        }

        // updateDiscovery already tries to restore the last client when none is active. The
        // explicit call covers the case where updateDiscovery returned early for lack of
        // permission or a disabled adapter.
        updateDiscovery();
        loadLastUsedClient();
    }

    /**
     * Removes the bond only for entries with a classic side and marks them unbonded. The entries
     * stay in mDevices.
     */
    private void forgetAllDevices() {
        synchronized (mDevicesLock) {
            for (SprocketDevice sprocketDevice : mDevices) {
                if (sprocketDevice.getDevice().getClassic() != null) {
                    forgetDevice(sprocketDevice.getDevice().getClassic().getDevice());
                    sprocketDevice.setBonded(false);
                }
            }
        }
    }

    /**
     * Deselects the active device by selecting null, unless a switch lock is held. With null
     * selected, getCurrentDevice ends in onError with "No Device Selected", and both listener
     * methods here ignore their calls.
     */
    public void inActiveSprocketPrinter() {
        SprocketDevice activeDevice = getCurrentActiveDevice();
        if (mActiveClient != null && mActiveClient.getDevice().equals(activeDevice)) {
            if (getSwitchLock() != null) { // if we're already waiting to switch, do nothing
                return;
            }
            selectActiveDevice(null, new DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient client) {

                }

                @Override
                public void onError(SprocketException coverException) {
                    // can't actually get into here because we're never using the lock
                }
            });
        }
    }

    /**
     * Calls BluetoothDevice's hidden removeBond method through reflection. Any failure, including
     * the method being absent, is logged and swallowed, so callers cannot tell whether the bond
     * was removed.
     */
    private void forgetDevice(BluetoothDevice device) {
        try {
            Log.w(LOG_TAG, "Forgetting device "+device.getAddress());
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        }
        catch (Exception e) {
            Log.w(LOG_TAG, "Forget device failed", e);
        }
    }

    /**
     * Stamps the current time on the device's extended info. forceSave makes updateCacheForDevice
     * write even when type and submodel have not changed.
     */
    private void saveLastDisconnected(SprocketClient sprocketClient) {
        long timeLastDisconnected = System.currentTimeMillis();
        sprocketClient.getDevice().getExtendedInfo().set(SprocketDeviceExtendedInfo.LAST_DISCONNECTED, timeLastDisconnected);
        updateCacheForDevice(sprocketClient.getDevice(), true);
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");

        // The reconnect watcher is disabled first so it cannot add a discovery listener while the
        // service shuts down.
        mReconnectWatcher.setEnabled(false);

        // Set before updateDiscovery so shouldDiscover returns false and scanning and classic
        // discovery are stopped.
        mShuttingDown = true;
        updateDiscovery();
        if(Api32BehaviourUtils.getInstance().isBluetoothPermissionEnable(this)){
            // Called with false so BLE scanning stays stopped even if updateDiscovery returned
            // early.
            mBLEScanner.scanBLEDevice(false);
        }

        // Null when onCreate returned before registering the receiver.
        if (mBluetoothReceiver != null) {
            unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
        }

        bluetoothAdapterLock.writeLock().lock();
            mBluetoothAdapter = null;
        bluetoothAdapterLock.writeLock().unlock();

        // Cleared without taking mDevicesLock.
        mDevices.clear();
        mDiscoveryListeners.clear();

        // Runs after the adapter is cleared. It still saves LAST_DISCONNECTED to the cache and
        // releases the client.
        disposeActiveClient();

        // Quitting the looper drops any pending posts. Clearing mHandler makes a watcher run that
        // is already in progress return without reposting.
        mHandlerThread.quit();
        mHandlerThread = null;
        mHandler = null;
    }

    /**
     * Returns null while no device is selected.
     */
    public SprocketDeviceState getCurrentActiveDeviceState() {
        if (mActiveClient != null) {
            return mActiveClient.getDeviceState();
        }

        return null;
    }

    /**
     * Returns null while no device is selected.
     */
    public SprocketDevice getCurrentActiveDevice() {
        if (mActiveClient != null) {
            return mActiveClient.getDevice();
        }

        return null;
    }
    private SprocketCache getCache() {
        return mSprocketContext.getCache();
    }

    /**
     * Starts from the Bluetooth device. If the cache knows it, copies the cached name as an
     * override and puts last-connected, submodel and last-disconnected into a fresh extended info.
     * The UUID is copied only when it is non-null.
     */
    @NonNull
    private SprocketDevice.Options createSprocketDeviceOptionsForBluetoothDevice(SprocketBluetoothDevice sprocketBluetoothDevice) {
        // load additional information from cache (if it has our detected classes stashed out there)
        SprocketDevice.Options options = new SprocketDevice.Options(sprocketBluetoothDevice);
        CachedKnownDevice knownDevice = getCache().getCachedKnownDevice(sprocketBluetoothDevice);
        if (knownDevice != null) {
            options.setNameOverride(knownDevice.getName());
            SprocketDeviceExtendedInfo extendedInfo = new SprocketDeviceExtendedInfo();
            if (knownDevice.getUUID() != null) {
                extendedInfo.set(SprocketDeviceExtendedInfo.UUID, knownDevice.getUUID());
            }
            extendedInfo.set(SprocketDeviceExtendedInfo.LAST_CONNECTED, knownDevice.getLastConnected());
            extendedInfo.set(SprocketDeviceExtendedInfo.SUBMODEL, knownDevice.getSubmodel());
            extendedInfo.set(SprocketDeviceExtendedInfo.LAST_DISCONNECTED, knownDevice.getLastDisconnected());
            options.setExtendedInfo(extendedInfo);
        }
        return options;
    }

    /**
     * Pairs a classic device with its BLE counterpart through the BLE address cached under the
     * classic address. When there is no cache entry or no cached BLE address, the BLE side is
     * null.
     */
    @NonNull
    private SprocketBluetoothDevice createSprocketBluetoothDeviceFromBTCDevice(BluetoothDevice device){
        BluetoothDevice bluetoothDeviceBLE = null;
        CachedKnownDevice cachedDevice = getCache().getDeviceWithBTCAddress(device.getAddress());

        if (cachedDevice != null) {
            if (cachedDevice.getBLEAddress() != null ) {
                bluetoothDeviceBLE = mBluetoothAdapter.getRemoteDevice(cachedDevice.getBLEAddress());
            }
        }

        return new SprocketBluetoothDevice(device, bluetoothDeviceBLE);
    }


    /**
     * Writes the device to the cache. With no cached entry, a new builder starts from the device.
     * With an entry of a different type or submodel, the old entry is removed and rebuilt from its
     * own fields. With a matching entry, it writes only if forceSave. Type, and any non-null
     * last-connected, submodel and last-disconnected, overwrite the builder before add and save.
     */
    private void updateCacheForDevice(SprocketDevice device, boolean forceSave) {
        CachedKnownDevice.Builder cachedDeviceBuilder;
        CachedKnownDevice oldCachedDevice = getCache().getCachedKnownDevice(device.getDevice());
        if (oldCachedDevice != null) {
            // The builder copies the old entry before any removal, so cached fields not set below,
            // such as name or UUID, carry over.
            cachedDeviceBuilder  = new CachedKnownDevice.Builder(oldCachedDevice);

            // only delete the old entry if the device type or the submodel changed
            Short submodel = device.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL);
            if (oldCachedDevice.getDeviceType() != device.getDeviceType()
                    || (submodel != null && oldCachedDevice.getSubmodel()
                    != submodel)) {
                getCache().removeDevice(oldCachedDevice);
            } else {

                if (!forceSave) {
                    return;
                }
            }
        } else {
            cachedDeviceBuilder = new CachedKnownDevice.Builder(device);
        }

        cachedDeviceBuilder.setDeviceType(device.getDeviceType());
        Long timeLastConnected = device.getExtendedInfo().get(SprocketDeviceExtendedInfo.LAST_CONNECTED);
        if (timeLastConnected != null) {
            cachedDeviceBuilder.setLastConnected(timeLastConnected);
        }
        Short submodel = device.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL);
        if (submodel != null) {
            cachedDeviceBuilder.setSubmodel(submodel);
        }

        Long timeLastDisconnected = device.getExtendedInfo().get(SprocketDeviceExtendedInfo.LAST_DISCONNECTED);
        if (timeLastDisconnected != null) {
            cachedDeviceBuilder.setLastDisconnected(timeLastDisconnected);
        }

        CachedKnownDevice cachedKnownDevice = cachedDeviceBuilder.build();
        getCache().addDevice(cachedKnownDevice);
        getCache().save();
    }

    /**
     * Saves the disconnect time, detaches the client from the reconnect watcher, disposes it and
     * removes both service listeners before clearing the field. An exception is printed, and any
     * steps still pending at that point are skipped, mActiveClient included.
     */
    public void disposeActiveClient() {
        if (mActiveClient != null) {
            try {
                // saveLastDisconnected already forces a cache save, so the next block writes the
                // same entry a second time.
                saveLastDisconnected((mActiveClient));
                if (mActiveClient.getDevice() != null) {
                    updateCacheForDevice(mActiveClient.getDevice(), true);
                }

                mReconnectWatcher.setActiveClient(null);

                mActiveClient.dispose();
                if (mSessionListener != null) {
                    mActiveClient.removeListener(mSessionListener);
                }
                if (mActiveClientListener != null) {
                    mActiveClient.removeListener(mActiveClientListener);
                }

                mActiveClient = null;
                mCommunicating = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a read-only snapshot of every entry, including ones that are neither found nor
     * bonded.
     */
    public List<SprocketDevice> getDiscoveredDevices() {
        List<SprocketDevice> devices = new ArrayList<>(mDevices);
        return Collections.unmodifiableList(devices);
    }

    /**
     * Returns a read-only snapshot of only the entries flagged bonded, taken under mDevicesLock.
     */
    public List<SprocketDevice> getBondedDevices() {
        List<SprocketDevice> devices = new ArrayList<>();
        synchronized (mDevicesLock) {
            for (SprocketDevice device: mDevices) {
                if (device.getBonded()) {
                    devices.add(device);
                }
            }
        }

        return Collections.unmodifiableList(devices);
    }

    /**
     * The listener is added first so shouldDiscover sees it. Stale flags are cleared without
     * notifying the other listeners, then only the new listener gets the current list. Last,
     * discovery is started.
     */
    public void addDiscoveryListener(DiscoveryListener discoveryListener) {
        Log.d(LOG_TAG, "addDiscoveryListener");

        mDiscoveryListeners.add(discoveryListener);
        // first check these to make sure we don't present stale found devices
        checkStaleDevices(false);

        // then quickly send any existing devices
        notifyDiscoveredDevices(discoveryListener);

        updateDiscovery();
    }

    /**
     * Removes one occurrence. When this empties the list, updateDiscovery stops scanning and the
     * watcher.
     */
    public void removeDiscoveryListener(DiscoveryListener discoveryListener) {
        Log.d(LOG_TAG, "removeDiscoveryListener");

        mDiscoveryListeners.remove(discoveryListener);

        updateDiscovery();
    }

    /**
     * Does nothing without Bluetooth permission. The read lock is held through the whole update,
     * and the disabled-adapter path releases it before returning.
     */
    private void updateDiscovery() {

        if(!Api32BehaviourUtils.getInstance().isBluetoothPermissionEnable(this))
            return;

            bluetoothAdapterLock.readLock().lock();

            if (!isAdapterEnabled(mBluetoothAdapter)) {
                Log.w(LOG_TAG, "updateDiscovery: unable to update discovery, adapter is null or disabled");
                bluetoothAdapterLock.readLock().unlock();
                return;
            }

            // Each update with no active client tries to restore the last used device from the
            // current list.
            if (mActiveClient == null) {
                loadLastUsedClient();
            }


            boolean shouldDiscover = shouldDiscover();
            Log.d(LOG_TAG, "setting ble scan to " + shouldDiscover);

            // BLE scanning follows the same flag on every call, whatever the classic discovery
            // state.
            mBLEScanner.scanBLEDevice(shouldDiscover);

            if (shouldDiscover) {
                startDiscoveryWatcher();
            } else {
                stopDiscoveryWatcher();

            }

            // Classic discovery changes only when its running state differs from the wanted one. A
            // failed start reports ErrorBluetoothDiscovery to every registered listener.
            if (mBluetoothAdapter.isDiscovering() && !shouldDiscover) {
                Log.d(LOG_TAG, "updateDiscovery: cancelling discovery");
                mBluetoothAdapter.cancelDiscovery();
            } else if (!mBluetoothAdapter.isDiscovering() && shouldDiscover) {
                Log.d(LOG_TAG, "updateDiscovery: starting discovery");
                if (!mBluetoothAdapter.startDiscovery()) {
                    Log.e(LOG_TAG, "updateDiscovery: unable to start discovery");
                    for (DiscoveryListener listener : mDiscoveryListeners) {
                        listener.onError(new SprocketException(new ErrorState(SprocketError.ErrorBluetoothDiscovery, true)));
                    }
                }
            } else {
                Log.d(LOG_TAG, "updateDiscovery: no need to start or stop discovery");
            }
        bluetoothAdapterLock.readLock().unlock();
    }

    /**
     * True only while the service is not shutting down and at least one discovery listener is
     * registered.
     */
    private boolean shouldDiscover() {
        return !mShuttingDown && (mDiscoveryListeners.size() != 0);
    }

    /**
     * A device counts as bonded when the address of its classic side or its BLE side appears in
     * the adapter's bonded set.
     */
    private boolean isBondedDevice(SprocketBluetoothDevice sprocketBluetoothDevice) {

        boolean isBonded = false;

        if (sprocketBluetoothDevice.getClassic() != null && isBondedDevice(sprocketBluetoothDevice.getClassic().getDevice()) ||
        sprocketBluetoothDevice.getLowEnergy() != null && isBondedDevice(sprocketBluetoothDevice.getLowEnergy().getDevice())) {
            isBonded = true;
        }

        return isBonded;
    }


    private boolean isAdapterEnabled(BluetoothAdapter bluetoothAdapter){
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * The read lock is held only while the adapter is checked and its bonded set is fetched; the
     * address match runs after release. A disabled or missing adapter, or a null set, gives false.
     */
    private boolean isBondedDevice(BluetoothDevice device) {

        bluetoothAdapterLock.readLock().lock();
        if (!isAdapterEnabled(mBluetoothAdapter)){
            bluetoothAdapterLock.readLock().unlock();
            return false;
        }

        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        bluetoothAdapterLock.readLock().unlock();

        if (bondedDevices == null) return false;
        for (BluetoothDevice btcDevice: bondedDevices) {
            String btcAddress = btcDevice.getAddress();
            String deviceAddress = device.getAddress();
            if (btcAddress.equals(deviceAddress)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Merges a BLE scan result into mDevices. An equal entry of the same type is updated in place.
     * An equal entry of another type is dropped, and the scanned device is added as new. A result
     * with no BLE side is ignored. mDeviceFound is used as a 0/1 flag.
     */
    @Override
    public void onBLEDevice(SprocketDevice aDevice) {

        if(!Api32BehaviourUtils.getInstance().isBluetoothPermissionEnable(this))
            return;

        int mDeviceFound = 0;

        bluetoothAdapterLock.readLock().lock();
        if (!isAdapterEnabled(mBluetoothAdapter)){
            bluetoothAdapterLock.readLock().unlock();
            return;
        }
        bluetoothAdapterLock.readLock().unlock();

        if(aDevice.getDevice().getLowEnergy()==null)
            return;

        // Stamps the incoming BLE side so a newly added entry starts with a fresh sighting time.
        aDevice.getDevice().getLowEnergy().setLastSeen();

        synchronized (mDevicesLock) {
            for (final ListIterator<SprocketDevice> iterator = mDevices.listIterator(); iterator.hasNext(); ) {
                SprocketDevice sprocketDevice = iterator.next();

                if (sprocketDevice.equals(aDevice)) {
                    if (aDevice.getDeviceType() == sprocketDevice.getDeviceType()) {
                        mDeviceFound = 1;

                        if (aDevice.getDevice().getClassic() != null) {
                            // Bonded state is refreshed only from the classic side, and only when
                            // the scan result carries one.
                            sprocketDevice.setBonded(isBondedDevice(aDevice.getDevice().getClassic().getDevice()));
                        }

                        // The stored name override changes only when the scan supplies one.
                        if (aDevice.getNameOverride() != null) {
                            sprocketDevice.setNameOverride(aDevice.getNameOverride());
                        }

                        sprocketDevice.getExtendedInfo().merge(aDevice.getExtendedInfo());

                        // An entry first built from the classic side gets the BLE side attached
                        // here. Otherwise only the existing BLE side's sighting time is refreshed.
                        if (sprocketDevice.getDevice().getLowEnergy() == null) {
                            sprocketDevice.getDevice().setLowEnergy(aDevice.getDevice().getLowEnergy().getDevice(), true);
                        } else {
                            sprocketDevice.getDevice().getLowEnergy().setLastSeen();
                        }
                        sprocketDevice.setFound(true);
                    } else { // device type changed: drop the old entry, the new one is added below
                        Log.w(LOG_TAG, "Detected BLE device type change on device " + sprocketDevice + " to " + aDevice.getDeviceType());
                        // The entry is removed through the list itself while iterating. The break
                        // right after means the iterator is never advanced again.
                        mDevices.remove(sprocketDevice);

                        if (mActiveClient != null && mActiveClient.getDevice().equals(sprocketDevice)) {
                            Log.w(LOG_TAG, "getting rid of active client due to device type change");
                            // Called while holding mDevicesLock. Disposing also writes the cache.
                            disposeActiveClient();
                        }
                    }
                    break;
                }
            }
        }

        // Runs for a new device and for a type change, since both leave mDeviceFound at 0.
        if (mDeviceFound == 0) {
            synchronized (mDevicesLock) {
                mDevices.add(aDevice);
            }
        }

        // Tries to restore the last used device from the updated list, then pushes the list to all
        // listeners.
        loadLastUsedClient();
        notifyDiscoveredDevices();
    }

    /**
     * Handles a classic ACTION_FOUND result. It builds a paired classic/BLE device from the cache,
     * resolves its type and updates or adds its entry. RSSI defaults to -128 when the extra is
     * missing.
     */
    private void updateDevice(Intent intent){
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        Log.i(TAG, "updateDevice:" + device.getAddress() + " " + device.getName());
        Log.e("devtrace", "Device name updateDevice: " + device.getAddress());
        int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -128);
        SprocketBluetoothDevice btcDevice = createSprocketBluetoothDeviceFromBTCDevice(device);

        if(btcDevice.getClassic()==null)
            return;

        btcDevice.getClassic().setLastSeen();
        boolean deviceFound = false;

        // Skips HP600 and unknown types, and BLE-preferred types whose BLE side is not yet known.
        // Those are left to the BLE scan path.
        SprocketDeviceType deviceType = resolveDeviceClassWithCache(btcDevice);
        if (deviceType == SprocketDeviceType.HP600) {
            return;
        } else if (deviceType == SprocketDeviceType.NONE) {
            return;
        } else if (deviceType.isPreferBLE() && btcDevice.getLowEnergy() == null) {
            return;
        }

        Log.d(LOG_TAG, "update device: " + btcDevice);

        synchronized (mDevicesLock) {
            for (final ListIterator<SprocketDevice> iterator = mDevices.listIterator(); iterator.hasNext(); ) {
                SprocketDevice sprocketDevice = iterator.next();

                // Entries match on the combined classic/BLE device, not on the classic address
                // alone.
                if(!sprocketDevice.getDevice().equals(btcDevice))
                    continue;

                if (deviceType == sprocketDevice.getDeviceType()) {
                    deviceFound = true;

                    // Bonded is true if either side is in the adapter's bonded set.
                    sprocketDevice.setBonded(isBondedDevice(btcDevice));
                    sprocketDevice.setFound(true);
                    sprocketDevice.setLastRssi(rssi);

                    if (sprocketDevice.getDevice().getClassic() != null) {
                        sprocketDevice.getDevice().getClassic().setLastSeen();
                    }
                } else { // device type changed: drop the old entry, the new one is added below

                    // A classic result cannot replace an entry whose type prefers BLE. This
                    // returns at once and leaves the list unchanged, with no restore attempt and
                    // no notification.
                    if(sprocketDevice.getDeviceType().isPreferBLE()){
                        return;
                    }

                    Log.w(LOG_TAG, "Detected BTC device type change on device " + sprocketDevice + " to " + deviceType);
                    mDevices.remove(sprocketDevice);

                    if (mActiveClient != null && mActiveClient.getDevice().equals(sprocketDevice)) {
                        Log.w(LOG_TAG, "getting rid of active client due to device type change");
                        disposeActiveClient();
                    }
                }

                break;
            }
        }

        // New and type-changed devices are created found, with the bonded state taken from the
        // adapter, and cached details such as the name override are copied in.
        if (!deviceFound) {
            SprocketDeviceFactory factory = new SprocketDeviceFactory(deviceType);
            SprocketDevice.Options options = createSprocketDeviceOptionsForBluetoothDevice(btcDevice);

            SprocketDevice pickaxeDevice = factory.createDevice(options
                    .setBonded(isBondedDevice(btcDevice))
                    .setFound(true));
            synchronized (mDevicesLock) {
                mDevices.add(pickaxeDevice);
            }

        }

        loadLastUsedClient();
        notifyDiscoveredDevices();
    }


    /**
     * Returns the type resolved from the device itself. Only when that is NONE does it use the
     * type cached under the classic address, and it falls back to NONE when neither gives one.
     */
    private SprocketDeviceType resolveDeviceClassWithCache(SprocketBluetoothDevice btcDevice) {

        SprocketDeviceType deviceType = SprocketDeviceType.resolveDeviceClass(btcDevice);

        // if we know the class, we're good here
        if (deviceType != SprocketDeviceType.NONE) {
            return deviceType;
        }

        CachedKnownDevice cachedDevice = getCache().getDeviceWithBTCAddress(btcDevice.getAddress());

        if (cachedDevice != null) {
            if (cachedDevice.getDeviceType() != null) {
                return cachedDevice.getDeviceType();
            }
        }

        return SprocketDeviceType.NONE;
    }

    /**
     * Three passes. First, the adapter's bonded set is collected with resolved types. Then, under
     * the lock, each existing entry is marked bonded only if it matches a collected device. Last,
     * the devices that matched no entry are added. For example, with bonded {A, B} and entries {A,
     * C}, A stays bonded, C becomes unbonded, and B is added.
     */
    private void updateBondedDevices() {
        List<Pair<SprocketBluetoothDevice,SprocketDeviceType>> bondedDevices = new ArrayList<>();
        BluetoothAdapter adapter = mBluetoothAdapter;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            SprocketBluetoothDevice btcDevice = createSprocketBluetoothDeviceFromBTCDevice(device);

            SprocketDeviceType type = resolveDeviceClassWithCache(btcDevice);
            if (type == SprocketDeviceType.NONE) {
                continue;
            }

            bondedDevices.add(new Pair<>(btcDevice, type));
        }

        synchronized (mDevicesLock) {
            for (final ListIterator<SprocketDevice> iterator = mDevices.listIterator(); iterator.hasNext(); ) {
                SprocketDevice sprocketDevice = iterator.next();
                boolean isBonded = false;

                for (final ListIterator<Pair<SprocketBluetoothDevice,SprocketDeviceType>> bondedDeviceIterator = bondedDevices.listIterator(); bondedDeviceIterator.hasNext(); ) {
                    Pair<SprocketBluetoothDevice,SprocketDeviceType> pair = bondedDeviceIterator.next();
                    SprocketBluetoothDevice btcDevice = pair.first;

                    if (btcDevice.equals(sprocketDevice.getDevice())) {
                        isBonded = true;
                        // A matched device is removed so that what remains after the loop is
                        // exactly the bonded devices with no entry yet.
                        bondedDeviceIterator.remove();
                        break;
                    }
                }

                // The setter is called only when the flag actually changes.
                if (sprocketDevice.getBonded() != isBonded) {
                    sprocketDevice.setBonded(isBonded);
                }
            }
        }

        // Unlike the first pass, this one skips BLE-preferred devices without a BLE side, so they
        // are left to the BLE scan path.
        for (Pair<SprocketBluetoothDevice,SprocketDeviceType> bondedDevice : bondedDevices) {
            // BLE-preferred devices are only added once their BLE side is known
            if (bondedDevice.second.isPreferBLE() && bondedDevice.first.getLowEnergy() == null) {
                continue;
            }
            SprocketDeviceFactory factory = new SprocketDeviceFactory(bondedDevice.second);
            SprocketDevice.Options options = createSprocketDeviceOptionsForBluetoothDevice(bondedDevice.first);

            SprocketDevice device = factory.createDevice(options.setBonded(true));

            synchronized (mDevicesLock) {
                mDevices.add(device);
            }
        }

        notifyDiscoveredDevices();
    }

    /**
     * Logs the request and, when the device's classic side matches the active device, logs a
     * second line. It does not respond to the pairing.
     */
    private void confirmPairing(BluetoothDevice device) {
        Log.d(LOG_TAG, "Sprocket service pairing request for device " + (device != null ? device.getAddress() : "???"));
        SprocketDevice activeDevice = getCurrentActiveDevice();
        if (device != null && activeDevice != null && activeDevice.getDevice().equalsBTC(device)) {
            Log.d(LOG_TAG, "Sprocket service pairing request confirmed for active device " + device.getAddress());
        }
    }

    /**
     * Only logs, and only when the connected device's classic side matches the active device.
     */
    private void aclConnected(BluetoothDevice device) {
        SprocketDevice activeDevice = getCurrentActiveDevice();
        if (device != null && activeDevice != null && activeDevice.getDevice().equalsBTC(device)) {
            Log.d(LOG_TAG, "Sprocket service acl connected to active device" + activeDevice);
        }
    }

    /**
     * Iterates the listener list directly. Each listener gets its own posted delivery.
     */
    private void notifyDiscoveredDevices() {
        // send a copy to all listeners
        for (DiscoveryListener discoveryListener: mDiscoveryListeners) {
            notifyDiscoveredDevices(discoveryListener);
        }
    }

    /**
     * The copy of mDevices is taken on the handler thread when the post runs, so the listener sees
     * the list as it is at delivery, not at the time of the call.
     */
    private void notifyDiscoveredDevices(DiscoveryListener discoveryListener) {
        // send a copy to the listener, delivered on the service handler thread
        mHandler.post(()->{discoveryListener.onDevices(Collections.unmodifiableList(new ArrayList<>(mDevices)));});
    }

    /**
     * True whenever a client is selected, whatever its connection state.
     */
    public boolean hasActiveDevice() {
        return mActiveClient != null;
    }

    /**
     * When the device is active, it is deselected first unless a switch lock is held; with a lock,
     * the method returns without removing the bond. The classic bond is then removed and the entry
     * marked unbonded, but the entry stays in mDevices.
     */
    public void removeDeviceAndForget(SprocketDevice device) {
        if (mActiveClient != null && mActiveClient.getDevice().equals(device)) {
            if (getSwitchLock() != null) { // if we're already waiting to switch, do nothing
                return;
            }else{
                selectActiveDevice(null, new DeviceAccessListener() {
                    @Override
                    public void onSelectedDevice(SprocketClient client) {

                    }

                    @Override
                    public void onError(SprocketException coverException) {
                        // can't actually get into here because we're never using the lock
                    }
                });
            }
        }

        if (device.getDevice().getClassic() != null) {
            forgetDevice(device.getDevice().getClassic().getDevice());
            device.setBonded(false);
        }
    }

    /**
     * Treats the selection as automatic, so the client is not forced to connect.
     */
    public void selectActiveDevice(SprocketDevice sprocketDevice, DeviceAccessListener deviceAccessListener) {
        selectActiveDevice(sprocketDevice, deviceAccessListener, false);
    }

    /**
     * Selecting the current device again skips all switching and only reports it. Any other
     * choice, null included, must pass the switch lock. A rejection reports the lock exception and
     * leaves the active client unchanged. Only after that check is the old client disposed.
     */
    public void selectActiveDevice(SprocketDevice sprocketDevice, DeviceAccessListener deviceAccessListener, boolean manuallyConnected) {
        if (mActiveClient != null && sprocketDevice != null && sprocketDevice.equals(mActiveClient.getDevice())) { // if we're already connected to the right device, don't reconnect!
            getCurrentDevice(deviceAccessListener, manuallyConnected); // we already have it
        } else {
            try {
                mSwitchLocker.tryCanSwitchDevice();
            } catch (SprocketDeviceLockedException coverException) {
                deviceAccessListener.onError(coverException);
                return;
            }

            // remember the previous device for the change broadcast
            SprocketDevice existingActiveDevice = getCurrentActiveDevice();

            disposeActiveClient();

            if (sprocketDevice != null) {
                // LAST_CONNECTED is set before the cache update. With forceSave false, the cache
                // is written only for a new entry or a changed type or submodel.
                sprocketDevice.getExtendedInfo().set(SprocketDeviceExtendedInfo.LAST_CONNECTED, System.currentTimeMillis());
                updateCacheForDevice(sprocketDevice, false);
                // Both service listeners are attached before the reconnect watcher sees the
                // client. The watcher is asked to auto-reconnect only for automatic selections.
                mActiveClient = sprocketDevice.createClient(mSprocketContext);
                mActiveClient.addListener(mActiveClientListener);
                mActiveClient.addListener(mSessionListener);
                mReconnectWatcher.setActiveClient(mActiveClient, !manuallyConnected);

                // The cache is saved only when the last-used identifier actually changes.
                String reconnectIdentifier = sprocketDevice.getReconnectIdentifier();
                if (reconnectIdentifier != null && !reconnectIdentifier.equals(getCache().getLastUsedDevice())) {
                    getCache().setLastUsedDevice(sprocketDevice.getReconnectIdentifier());
                    getCache().save();
                }
            } else {
                // Deselecting clears the last-used device, so loadLastUsedClient has nothing to
                // restore afterwards.
                getCache().setLastUsedDevice(null);
                getCache().save();
            }

            // The broadcast goes out before the listener is called. With null selected, the
            // listener then gets the "No Device Selected" error.
            broadcastActiveDeviceChanged(existingActiveDevice, sprocketDevice);
            getCurrentDevice(deviceAccessListener, manuallyConnected);
        }
    }

    /**
     * Reports the active client without forcing a connection.
     */
    public void getCurrentDevice(DeviceAccessListener deviceAccessListener) {
        getCurrentDevice(deviceAccessListener, false);
    }

    /**
     * Reports the active client through the listener after binding it to the service. With no
     * active client it fails at once with "No Device Selected". For a manual connection to a
     * client that is not yet CONNECTED, it connects and reports success only on CONNECTED. On
     * DISCONNECTED it reports ErrorConnectionFailed and disposes the client. A connection error
     * is reported through onError and detaches the listener.
     */
    public void getCurrentDevice(final DeviceAccessListener deviceAccessListener, boolean manuallyConnected) {
        if (mActiveClient == null) {
            deviceAccessListener.onError(new SprocketException("No Device Selected"));
            return;
        }

        // The result arrives asynchronously once SprocketServiceBoundClient has bound the client,
        // so callers must not expect the listener to run before this method returns.
        new SprocketServiceBoundClient(this, mActiveClient).bindSprocketService((sprocketClient, sprocketService) -> {
            // if user manually connected, check if we can actually connect
            if (manuallyConnected && sprocketClient.getConnectedState() != SprocketClientListener.ConnectedState.CONNECTED) {
                // A one-shot listener that detaches on the first CONNECTED, DISCONNECTED or
                // connection error, so it reports at most once per branch.
                sprocketClient.addListener(new AbstractSprocketClientListener() {
                    @Override
                    public void onConnectedStateChanged(SprocketClient aClient, ConnectedState connectedState) {
                        if (connectedState == ConnectedState.DISCONNECTED) {
                            deviceAccessListener.onError(new SprocketException(new ErrorState(SprocketError.ErrorConnectionFailed, true), "Can't connect to printer"));
                            aClient.removeListener(this);
                            sprocketClient.dispose();
                        } else if (connectedState == ConnectedState.CONNECTED) {
                            deviceAccessListener.onSelectedDevice(sprocketClient);
                            aClient.removeListener(this);
                        }
                    }

                    @Override
                    public void onConnectionError(SprocketClient sprocketClient, SprocketException coverException) {
                        deviceAccessListener.onError(coverException);
                        sprocketClient.removeListener(this);
                    }
                });
                // connect is called only after the listener is attached, so the state changes it
                // causes reach the listener.
                sprocketClient.connect();
            } else {
                deviceAccessListener.onSelectedDevice(sprocketClient);
            }
        });
    }

    /**
     * Clears every cached device and the last-used identifier held in the cache, then saves at
     * once.
     */
    public void clearCache() {
        getCache().clear();
        getCache().save();
    }

    /**
     * Skipped entirely by the preventUseLastActiveClient override. The mocked-device override
     * comes next and returns after selecting, even when a client is already active. Otherwise it
     * needs a cached last-used identifier, no active client, and a bonded entry with that
     * reconnect identifier; the first such entry is selected.
     */
    private void loadLastUsedClient() {

        if(SprocketServiceOverrideOptions.getInstance().isPreventUseLastActiveClient()){
            return;
        }

        if (SprocketServiceOverrideOptions.getInstance().isMockedDevice()) {
            MockedSprocketDevice device = SprocketServiceOverrideOptions.getInstance().createMockedDevice();
            if (device != null) {
                // manuallyConnected is true unless auto-reconnect is prevented, so
                // getCurrentDevice connects the client before reporting it. The success callback
                // then only logs and disposes the client it was handed.
                selectActiveDevice(device, new DeviceAccessListener() {
                            @Override
                            public void onSelectedDevice(SprocketClient sprocketClient) {
                                Log.d(LOG_TAG, "Auto reconnected to mocked device " + sprocketClient.getDevice().toString());
                                sprocketClient.dispose();
                            }

                            @Override
                            public void onError(SprocketException coverException) {
                                Log.e(LOG_TAG, "automatic reconnection to mocked device failed", coverException);
                            }
                        }
                        , !SprocketServiceOverrideOptions.getInstance().isPreventAutoReconnect());
                return;
            }
        }

        String lastUsedDeviceId = getCache().getLastUsedDevice();
        if (lastUsedDeviceId == null) {
            return;
        }
        if (mActiveClient != null) {
            return;
        }

        // Reads mDevices without taking mDevicesLock.
        for (SprocketDevice device: mDevices) {
            if (lastUsedDeviceId.equals(device.getReconnectIdentifier()) && device.getBonded()) {
                // Uses the same flag as the mocked path. When auto-reconnect is allowed, the
                // selection counts as manual, so the client connects now and the reconnect watcher
                // gets false for auto-reconnect.
                selectActiveDevice(device
                        , new DeviceAccessListener() {
                            @Override
                            public void onSelectedDevice(SprocketClient sprocketClient) {
                                Log.d(LOG_TAG, "Auto reconnected to device " + sprocketClient.getDevice().toString());
                                sprocketClient.dispose();
                            }

                            @Override
                            public void onError(SprocketException coverException) {
                                Log.e(LOG_TAG, "automatic reconnection to last used device failed", coverException);
                            }
                        }
                        , !SprocketServiceOverrideOptions.getInstance().isPreventAutoReconnect());
                break;
            }
        }
    }

    /**
     * Each extra is added only for a non-null device, so receivers must read a missing extra as
     * "no device" on that side.
     */
    private void broadcastActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        // manually created the intent in order to use LocalBroadcastManager
        final Intent intent = new Intent(ACTIVE_DEVICE_CHANGED_ACTION);
        intent.setPackage(PACKAGE_NAME);
        if (oldDevice != null) {
            intent.putExtra(EXTRA_OLD_DEVICE, oldDevice);
        }
        if (newDevice != null) {
            intent.putExtra(EXTRA_NEW_DEVICE, newDevice);
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /* returns the lock id to pass to releaseSwitchLock */
    public int acquireSwitchLock(int anyLockType, int aProblemId) {
        // A lock that is held shows up in getSwitchLock. removeDeviceAndForget and
        // inActiveSprocketPrinter return early while it is non-null, and selectActiveDevice checks
        // the locker before it switches.
        return mSwitchLocker.acquireLock(anyLockType, aProblemId);
    }

    /* return true if release was successful */
    public boolean releaseSwitchLock(int aLockId) {
        return mSwitchLocker.releaseLock(aLockId);
    }

    /**
     * Null while no switch lock is held.
     */
    public SprocketActiveDeviceLock getSwitchLock() {
        return mSwitchLocker.getCurrentLock();
    }

    @Override
    public void onSprocketDeviceLockChanged(SprocketActiveDeviceLock lock) {
        // manually created the intent in order to use LocalBroadcastManager
        final Intent intent = new Intent(ACTIVE_DEVICE_LOCK_CHANGED_ACTION);
        // The boolean extra is always present. The lock info is added only when locked.
        intent.putExtra(EXTRA_LOCK_IS_LOCKED, !(lock == null));
        if (lock != null) {
            intent.putExtra(EXTRA_LOCK_INFO, lock);
        }
        intent.setPackage(PACKAGE_NAME);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sends a bare action with no extras.
     */
    private void sendBroadcast(String aAction) {
        // manually created the intent in order to use LocalBroadcastManager
        final Intent intent = new Intent(aAction);
        intent.setPackage(PACKAGE_NAME);
         LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendBroadcast(String aAction, SprocketException exception) {
        // Returns without sending when the exception or its error is null.
        if(!(exception == null || exception.getError() == null)) {
            final Intent intent = new Intent(aAction);
            intent.putExtra(ERROR_STATE_EXTRA, exception.getError());
            intent.setPackage(PACKAGE_NAME);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Sends the action with an int under STATE_EXTRA.
     */
    private void sendBroadcast(String aAction, int state) {
        // manually created the intent in order to use LocalBroadcastManager
        final Intent intent = new Intent(aAction);
        intent.putExtra(STATE_EXTRA, state);
        intent.setPackage(PACKAGE_NAME);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sent when the active client reports ErrorConnectionFull.
     */
    public void broadcastConnectionFullError(){
        sendBroadcast(ACTIVE_DEVICE_CONNECTION_FULL_ERROR);
    }

    /**
     * Sent when the active client reports ErrorBluetoothStackException.
     */
    public void broadcastBluetoothStackError(){
        sendBroadcast(BLUETOOTH_STACK_ERROR);
    }

    /**
     * Sends the event info under CONNECTION_METRICS, to this package only.
     */
    public void broadcastAnalyticsEvent(ConnectionEventInfo connectionEventInfo){
        // manually created the intent in order to use LocalBroadcastManager
        final Intent intent = new Intent(ANALYTICS_EVENT);
        intent.putExtra(CONNECTION_METRICS, connectionEventInfo);
        intent.setPackage(PACKAGE_NAME);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sends the raw adapter state, which is Integer.MIN_VALUE when the system intent had no state
     * extra.
     */
    public void broadcastBluetoothStateChanged(int aState){
        sendBroadcast(BLUETOOTH_STATE_CHANGED, aState);
    }

    public Integer getNumberOfBluetoothDevices(){
        // Delegates to the scanner. mBLEScanner exists only after onCreate.
        return mBLEScanner.getNumberOfBroadcastingDevices();
    }

    /**
     * Runs removeDeviceAndForget on each entry while holding mDevicesLock. This removes classic
     * bonds and can deselect the active device, but it deletes no entries from mDevices.
     */
    public void forgetAllDevicesAndDeleteAccount() {
        synchronized (mDevicesLock) {
            for (SprocketDevice sprocketDevice : mDevices) {
                removeDeviceAndForget(sprocketDevice);
            }
        }
    }
}
