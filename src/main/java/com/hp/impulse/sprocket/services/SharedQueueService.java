/*
 * Bound service that turns shared-queue host and guest events into SharedQueueStatus values for UI
 * listeners, and prints or saves images that arrive while hosting. onBind registers listeners with
 * the HostManager and GuestManager singletons and binds to SprocketService, and onDestroy undoes
 * both. Host and guest callbacks work out a status from manager state and the Bluetooth adapter,
 * then push it through updateStatus to every registered listener. Images received as host are
 * JPEG-encoded into a QueueItem tagged with the current queueId and handed to QueueService. While
 * host mode is active a switch lock is held on SprocketService; scan start, stop and error
 * re-evaluate it, and it is released when the sprocket service disconnects or this service is
 * destroyed.
 */
package com.hp.impulse.sprocket.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.model.ShareImageData;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.metrics.QueueMetrics;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PrintUtils;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulselib.SprocketService;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The connecting, connected and disconnected hooks called below are not declared in this class, so
 * they come from BaseConnectedLifecycle; getSprocketService and onSprocketServiceDisconnecting are
 * overridden here.
 */
public class SharedQueueService extends Service implements BaseConnectedLifecycle {

    /**
     * Hands back the outer service instance itself, so only clients in the same process can use
     * the result of onBind.
     */
    public class LocalBinder extends Binder {
        public SharedQueueService getService() {
            return SharedQueueService.this;
        }
    }

    public static final String TAG = "SharedQueueService";

    /**
     * Must be set before a guest send completes, because onSendComplete dereferences this value to
     * post metrics and would throw if it were still null.
     */
    public void setCurrentSendingImageData(ShareImageData currentSendingImageData) {
        this.currentSendingImageData = currentSendingImageData;
    }

    private ShareImageData currentSendingImageData;
    /**
     * Null until a host scan starts or a guest connects to a host; each of those events replaces
     * it with a fresh id, and printImage stamps it on every printed item.
     */
    private String queueId;

    private final IBinder binder = new LocalBinder();
    private SprocketService sprocketService;
    private PreviewPresenter presenter;
    /**
     * Duplicates are allowed, and listeners are notified in the order they were added.
     */
    private ArrayList<SharedQueueMessageListener> sharedQueueMessageListeners = new ArrayList<>();
    /**
     * The last status passed to updateStatus; null until the first update.
     */
    private SharedQueueStatus sharedQueueStatus;
    /**
     * Reset to false at every host scan start and set to true by the first image received in that
     * session.
     */
    private boolean sessionFirstImageReceived = false;
    /**
     * Handle returned by SprocketService.acquireSwitchLock; null means no lock is held, which
     * keeps acquire and release from running twice.
     */
    private Integer mSharedQueueSwitchLock;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Service started");
        HostManager.getInstance().addListener(hostManagerListener);
        GuestManager.getInstance().addListener(guestManagerListener);
        FeaturesController.get().updateSprocketServiceOverride(this);
        // Binding is asynchronous, so sprocketService stays null until onServiceConnected runs,
        // and lock updates that happen before then do nothing.
        bindService(new Intent(this, SprocketService.class), serviceConnection, BIND_AUTO_CREATE);
        onSprocketServiceConnecting();
        return binder;
    }

    public SharedQueueStatus getSharedQueueStatus() {
        return sharedQueueStatus;
    }

    /**
     * True when the host side has at least one guest connected, or when this device is connected
     * as a guest.
     */
    public boolean getConnected() {
        if (HostManager.getInstance().getConnectedCount() > 0 || GuestManager.getInstance().getConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Service destryed");
        HostManager.getInstance().removeListener(hostManagerListener);
        GuestManager.getInstance().removeListener(guestManagerListener);
        // The lock is released before unbinding because releaseDeviceLock does nothing once
        // sprocketService is null.
        onSprocketServiceDisconnecting(sprocketService);
        unbindService(serviceConnection);
        sprocketService = null;
    }

    /**
     * The list is created with the service, so updateStatus, scanError, advertiseError and
     * removeSharedQueueMessageListener can be called before the first listener is added.
     */
    public void addSharedQueueMessageListener(SharedQueueMessageListener listener) {
        if (sharedQueueMessageListeners == null) {
            sharedQueueMessageListeners = new ArrayList<>();
        }
        sharedQueueMessageListeners.add(listener);
    }

    public void removeSharedQueueMessageListener(SharedQueueMessageListener listener) {
        sharedQueueMessageListeners.remove(listener);
    }

    /**
     * Listeners are called synchronously on the caller's thread; one that adds or removes
     * listeners inside its callback would change the ArrayList during iteration and trigger
     * ConcurrentModificationException.
     */
    public void updateStatus(SharedQueueStatus status) {
        sharedQueueStatus = status;
        for (SharedQueueMessageListener listener : sharedQueueMessageListeners) {
            listener.onSharedQueueStatusChange(status);
        }
    }

    public void scanError() {
        for (SharedQueueMessageListener listener : sharedQueueMessageListeners) {
            listener.onScanError();
        }
    }

    public void advertiseError() {
        for (SharedQueueMessageListener listener : sharedQueueMessageListeners) {
            listener.onAdvertiseError();
        }
    }

    /**
     * queueId is read at call time, so the item belongs to whichever session is current when the
     * image arrives.
     */
    private void printImage(Bitmap bitmap) {
        String queueId = getQueueId();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the maximum JPEG quality for the printed copy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        final QueueItem queueItem = new QueueItem(this, bytes, 1, null,
                                                  CameraSource.NONE, queueId,
                                                  QueueItem.QueueItemType.SHARED_QUEUE_GUEST,
                                                  null, null, false, 9999, false, 0, false);

        Runnable printRunnable = new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SharedQueueService.this, QueueService.class);
                i.setAction("queue_action_print_item");
                i.putExtra("queue_action_print_item_extra", queueItem);
                startService(i);
            }
        };
        // The intent is sent from a new thread, so the host callback returns without waiting for
        // QueueService to start.
        new Thread(printRunnable).start();
    }

    /**
     * Any exception, including one from copying, is logged and swallowed, so a failed save never
     * blocks the print step that follows in onImageReceived.
     */
    private void saveImage(Bitmap bitmap) {
        try {
        Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
        ImageFileUtil.storeImage(this, mutableBitmap);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public interface SharedQueueMessageListener {
        void onSharedQueueStatusChange(SharedQueueStatus status);
        void onScanError();
        void onAdvertiseError();
    }

    public enum SharedQueueStatus {
        SEARCHING_FOR_GUESTS,
        GUEST_CONNECTED_SINGLE,
        GUEST_CONNECTED_MULTI,
        CONNECTED_TO_SHARED_QUEUE,
        SEARCHING_FOR_SHARED_QUEUE,
        WAITING_FOR_BLUETOOTH,
        CONNECTING_TO_SHARED_QUEUE,
        CONNECTING_TO_GUEST,
        WAITING_FOR_INTERNET,
        DISCONNECTED
    }

    private final HostManager.HostManagerListener hostManagerListener = new HostManager.HostManagerListener() {
        @Override
        public void onScanStarted() {
            Log.d(TAG, "onScanStarted");
            // One id per hosting session: every image received until the next scan start shares
            // it.
            queueId = PrintUtils.getUniquePrintQueueId();
            setQueueMessage();
            sessionFirstImageReceived = false;
            // Acquires the switch lock if host mode is now active, otherwise releases it.
            updateDeviceLocks();
        }

        @Override
        public void onScanStopped() {
            Log.d(TAG, "onScanStopped");
            updateStatus(SharedQueueStatus.DISCONNECTED);
            updateDeviceLocks();
        }

        @Override
        public void onScanError(HostManager.Error error, int code) {
            Log.e(TAG, "onScanError: " + error + " code: " + code);

            // Bluetooth or Wi-Fi being off only changes the status and leaves the queue running;
            // every other error stops the queue, notifies listeners through scanError and records
            // a host connection error metric.
            if (error == HostManager.Error.BLUETOOTH_OFF) {
                setWaitingForBluetoothMessage();
            } else if (error == HostManager.Error.WIFI_OFF) {
                setWaitingForInternetMessage();
            } else {
                SharedQueueUtil.stopQueue(getApplication());
                scanError();
                MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB_ERROR, GoogleAnalyticsUtil.ActionName.HOST_CONNECTION_ERROR, GoogleAnalyticsUtil.LabelName.NONE);
            }
            // Runs for every error kind, because stopping the queue can end host mode and the lock
            // must then be released.
            updateDeviceLocks();
        }

        @Override
        public void onPeripheralConnecting() {
            Log.d(TAG, "PERIPHERAL CONNECTING");
            setHostConnectingMessage();
        }

        @Override
        public void onPeripheralConnected(String deviceId) {
            Log.d(TAG, "PERIPHERAL CONNECTED");
            setHostModeMessage();
        }

        @Override
        public void onPeripheralDisconnected() {
            Log.d(TAG, "PERIPHERAL DISCONNECTED");
            setHostModeMessage();
        }

        @Override
        public void onPeripheralError(HostManager.Error error, int code) {
            Log.e(TAG, "onPeripheralError: " + error + " code: " + code);
            setHostModeMessage();
        }

        @Override
        public void onUploadProgress(float progress) {
            Log.d(TAG, "onUploadProgress: " + progress);
        }

        @Override
        public void onDownloadProgress(float progress) {
            Log.d(TAG, "onDownloadProgress: " + progress);
        }

        @Override
        public void onImageReceived(Bitmap bitmap) {
            Log.d(TAG, "onImageReceived");
            // Saving and printing are gated by separate feature flags, so an image may be saved,
            // printed, both or neither.
            if (FeaturesController.get().isSharedQueueSaveEnabled(SharedQueueService.this)) {
                saveImage(bitmap);
            }

            if (!FeaturesController.get().isSharedQueuePrintDisabled(SharedQueueService.this)) {
                printImage(bitmap);
            }

            if (!sessionFirstImageReceived) {
                sessionFirstImageReceived = true;
            }
        }

        @Override
        public void onReceiveError(HostManager.Error error, int code) {
            Log.e(TAG, "onReceiveError: " + error + " code: " + code);
        }

        @Override
        public void onInternetConnected() {
            setHostModeMessage();
        }
    };

    private final GuestManager.GuestManagerListener guestManagerListener = new GuestManager.GuestManagerListener() {
        @Override
        public void onAdvertisingStarted() {
            Log.d(TAG, "onAdvertisingStarted");
            setQueueMessage();
        }

        @Override
        public void onAdvertisingStopped() {
            Log.d(TAG, "onAdvertisingStopped");
            setQueueMessage();
        }

        @Override
        public void onAdvertisingError(GuestManager.Error error, int code) {
            Log.d(TAG, "onAdvertisingError: " + error + " code: " + code);

            // Same split as the host scan error: missing Bluetooth or Wi-Fi is a waiting state,
            // and anything else notifies listeners, stops the queue and records a guest connection
            // error metric.
            if (error == GuestManager.Error.BLUETOOTH_OFF) {
                setWaitingForBluetoothMessage();
            } else if (error == GuestManager.Error.WIFI_OFF) {
                setWaitingForInternetMessage();
            } else {
                advertiseError();
                SharedQueueUtil.stopQueue(getApplication());
                MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB_ERROR, GoogleAnalyticsUtil.ActionName.GUEST_CONNECTION_ERROR, GoogleAnalyticsUtil.LabelName.NONE);
            }
        }

        @Override
        public void onCentralConnecting() {
            Log.d(TAG, "onCentralConnecting");
            setJoinConnectingMessage();
        }

        @Override
        public void onCentralConnected() {
            Log.d(TAG, "onCentralConnected");
            // A guest takes a new id on each connection to a host.
            queueId = PrintUtils.getUniquePrintQueueId();
            setJoinModeMessage();
        }

        @Override
        public void onCentralDisconnected() {
            Log.d(TAG, "onCentralDisconnected");
            setJoinModeMessage();
        }

        @Override
        public void onUploadProgress(float progress) {
            Log.d(TAG, String.format("onUploadProgress: %.1f", progress));
        }

        @Override
        public void onDownloadProgress(float progress) {
            Log.d(TAG, String.format("onDownloadProgress: %.1f", progress));
        }

        @Override
        public void onSendComplete(int imagesRemaining) {
            Log.d(TAG, "onSendComplete");
            // Each completed send is counted as one single print, whatever imagesRemaining says,
            // and the data comes from the last value given to setCurrentSendingImageData.
            MetricsManager.getInstance(getApplicationContext()).postQueue(currentSendingImageData.getPrintMetricsData().collectQueueMetrics(1, getSprocketService()), MetricsManager.MetricsActionType.ACTION_TYPE_ADD_PRINT_SINGLE, currentSendingImageData.getShareImageSourceApp());
            new QueueMetrics.GABuilder(SharedQueueService.this)
                    .setAddToQueueItem(currentSendingImageData.getQueueItem())
                    .setValue(1)
                    .build()
                    .post();
        }

        @Override
        public void onSendError(GuestManager.Error error, int code) {
            Log.e(TAG, "onSendError: " + error + " code: " + code);
            MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB_ERROR, GoogleAnalyticsUtil.ActionName.SEND_FILE_ERROR, GoogleAnalyticsUtil.LabelName.NONE);
        }

        @Override
        public void onInternetConnected() {
            setJoinModeMessage();
        }
    };

    /**
     * Guest advertising takes priority over host scanning; if neither is active, no status is sent
     * and the previous one stays.
     */
    private void setQueueMessage() {
        if (GuestManager.getInstance().getAdvertising()) {
            setJoinModeMessage();
        } else if (HostManager.getInstance().getScanning()) {
            setHostModeMessage();
        }
    }

    private void setHostModeMessage() {
        // Host-mode statuses are only produced while scanning, so peripheral events that arrive
        // after the scan stops cannot overwrite DISCONNECTED.
        if (!HostManager.getInstance().getScanning()) {
            return;
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            updateStatus(SharedQueueStatus.WAITING_FOR_BLUETOOTH);
            return;
        }

        // Zero guests gives SEARCHING_FOR_GUESTS, one gives GUEST_CONNECTED_SINGLE, and any higher
        // count, for example 3, gives GUEST_CONNECTED_MULTI.
        int guestsCount = HostManager.getInstance().getConnectedCount();
        if (guestsCount == 0) {
            updateStatus(SharedQueueStatus.SEARCHING_FOR_GUESTS);
        } else if (guestsCount == 1) {
            updateStatus(SharedQueueStatus.GUEST_CONNECTED_SINGLE);
        } else {
            updateStatus(SharedQueueStatus.GUEST_CONNECTED_MULTI);
        }
    }

    /**
     * Unlike the host version, this does not check that advertising is active, so it always sends
     * a status.
     */
    private void setJoinModeMessage() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            updateStatus(SharedQueueStatus.WAITING_FOR_BLUETOOTH);
            return;
        }

        // Only the GuestManager's connected flag decides between connected and still searching.
        if (GuestManager.getInstance().getConnected()) {
            updateStatus(SharedQueueStatus.CONNECTED_TO_SHARED_QUEUE);
        } else {
            updateStatus(SharedQueueStatus.SEARCHING_FOR_SHARED_QUEUE);
        }
    }

    private void setWaitingForBluetoothMessage() {
        updateStatus(SharedQueueStatus.WAITING_FOR_BLUETOOTH);
    }

    private void setWaitingForInternetMessage() {
        updateStatus(SharedQueueStatus.WAITING_FOR_INTERNET);
    }

    private void setJoinConnectingMessage() {
        updateStatus(SharedQueueStatus.CONNECTING_TO_SHARED_QUEUE);
    }

    private void setHostConnectingMessage() {
        updateStatus(SharedQueueStatus.CONNECTING_TO_GUEST);
    }

    public String getQueueId() {
        return queueId;
    }

    private void updateDeviceLocks() {
        // Host mode alone decides whether the lock is wanted; guest mode never holds it.
        if (SharedQueueUtil.isHostModeActive(this)) {
            acquireDeviceLock();
        } else {
            releaseDeviceLock();
        }
    }

    private void acquireDeviceLock() {
        // Both guards matter: no second lock is taken while one is held, and nothing happens
        // before SprocketService is bound, so the lock is only taken on a later update after
        // binding.
        if (mSharedQueueSwitchLock == null && sprocketService != null) {
            // The returned handle is stored because releaseSwitchLock needs that same handle.
            mSharedQueueSwitchLock = sprocketService.acquireSwitchLock(1, 2);
        }
    }

    private void releaseDeviceLock() {
        if (mSharedQueueSwitchLock != null && sprocketService != null) {
            // Release the switch lock
            sprocketService.releaseSwitchLock(mSharedQueueSwitchLock);
            mSharedQueueSwitchLock = null;
        }
    }

    @Override
    public SprocketService getSprocketService() {
        return sprocketService;
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        releaseDeviceLock();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the binder to come from SprocketService in the same process.
            sprocketService = ((SprocketService.SprocketServiceBinder)service).getService();
            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mSharedQueueSwitchLock is left unchanged here, so after a reconnect no new lock is
            // acquired until the old handle has been released.
            sprocketService = null;
            onSprocketServiceDisconnected();
        }

    };
}
