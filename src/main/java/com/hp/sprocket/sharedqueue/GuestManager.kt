package com.hp.sprocket.sharedqueue

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.util.Log
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import kotlin.math.pow

/**
 * Singleton class implementing a GATT server that provides services for a shared queue. GuestManager advertises
 * the service and device name to a client, and handles file exchanges to and from a client, as well as
 * sending progress to listeners.
 */
class GuestManager private constructor() : SharedQueueManager() {

    // Error enumeration reported to listeners.
    enum class Error(val code: Int) {
        /**
         * Each code is passed with an extra integer. For UPLOAD that is the transfer result code,
         * for ADVERTISE the advertiser's error code, and otherwise 0.
         */
        UPLOAD                  (1),
        DOWNLOAD                (2),
        ADVERTISE               (3),

        // Bluetooth is off on the device; advertising resumes once it is turned back on
        BLUETOOTH_OFF           (4),

        // Bluetooth is completely unavailable on this device
        BLUETOOTH_NOT_SUPPORTED (5),
        NO_HOST_CONNECTED       (6),

        // Advertising error encountered because the network is unavailable
        WIFI_OFF                (7)
    }

    // Primary interface for listeners to GuestManager events.
    interface GuestManagerListener {
        fun onAdvertisingStarted()       {}
        fun onAdvertisingStopped()       {}
        fun onAdvertisingError(error: Error, code: Int)       {}
        fun onCentralConnecting()        {}
        fun onCentralConnected()         {}
        fun onCentralDisconnected()      {}
        fun onUploadProgress(progress: Float)   {}
        fun onDownloadProgress(progress: Float) {}
        fun onSendComplete(imagesRemaining: Int)       {}
        fun onSendError(error: Error, code: Int) {}
        fun onInternetConnected() {}
    }

    companion object {
        @JvmStatic
        fun getInstance(): GuestManager {
            // Created on the first call and reused by every later one.
            if (singleton == null) {
                singleton = GuestManager()
            }
            return singleton!!
        }

        private var singleton: GuestManager? = null
    }
    internal val TAG = "GuestManager"

    // The BLE device we're talking to and related objects
    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothGattServer: BluetoothGattServer? = null
    private var centralDevice: BluetoothDevice? = null
    private var characteristic: BluetoothGattCharacteristic? = null
    private var advertiser: BluetoothLeAdvertiser? = null
    private var advertiseCallback: AdvertiseCallback? = null
    var advertising = false
        private set
    var centralConnected = false
    private var availableForSharedQueue = false
    private var broadcastReceiver: BroadcastReceiver? = null

    // Images to upload, completed uploads, and current active upload/download
    private val images = ArrayList<ByteArray>()
    private var upload: FileInfo? = null
    private var currentFileIdentifier = -1L

    /* The watchdog is restarted whenever the host reports progress and aborts the current
       transfer if nothing is heard from the host within watchdogPeriod. */
    private val watchdogTimer = Timer()
    private var watchdogTask: TimerTask? = null
    /**
     * 10 * 1000 ms, i.e. 10 seconds.
     */
    private val watchdogPeriod = (10 * 1000).toLong()

    var shouldDisconnect = false

    /**
     * Set whether this device should be discoverable.
     */
    fun setAvailableForSharedQueue(available: Boolean) {
        availableForSharedQueue = available
    }

    /**
     * Return whether this device is discoverable.
     */
    fun getAvailableForSharedQueue(): Boolean {
        // Reports whether the Bluetooth/network receiver is registered. startAvailability sets it
        // and stopAvailability clears it.
        return broadcastReceiver != null
    }

    /**
     * @return boolean True if someone is connected to us over BLE, otherwise False
     */
    val connected: Boolean
        get() = centralDevice != null


// -------------------------------------------
// initialization and cleanup
// -------------------------------------------
    /**
     * Open the GATT server and register the shared queue service with its characteristic.
     * @param context: Application The application that we're running under
     */
    private fun setupService(context: Application) {
        bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothGattServer = bluetoothManager!!.openGattServer(context, createBluetoothGattServerCallback(context))

        // Configure the characteristic
        characteristic = BluetoothGattCharacteristic(
                characteristicUUID.uuid,
                BluetoothGattCharacteristic.PROPERTY_READ or
                        BluetoothGattCharacteristic.PROPERTY_WRITE or
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ or
                    BluetoothGattCharacteristic.PERMISSION_WRITE)
        // The central writes this descriptor to subscribe to notifications on the characteristic.
        val descriptor = BluetoothGattDescriptor(subscriptionUUID,
                BluetoothGattCharacteristic.PERMISSION_READ or
                    BluetoothGattCharacteristic.PERMISSION_WRITE)
        characteristic?.addDescriptor(descriptor)

        // Add the SERVICE_UUID with the characteristic
        val service = BluetoothGattService(serviceUUID.uuid,
                BluetoothGattService.SERVICE_TYPE_PRIMARY)
        if (!service.addCharacteristic(characteristic)) {
            Log.e(TAG, "setupService: Problem adding characteristic")
        }
        if (!bluetoothGattServer!!.addService(service)) {
            Log.e(TAG, "setupService: Problem adding service")
        }
    }

    /**
     * Enable BLE advertising of the GuestManager service. This listens for the bluetooth hardware
     * on/off.
     * @param context: Application Application context instance
     */
    fun startAvailability(context: Application) {
        // Cleared so a central subscribing after availability is restarted is kept.
        shouldDisconnect = false
        createBroadcastReceiver(context)
        startAdvertising(context)
    }

    /**
     * Stop advertising the GuestManager service, disallow new connections.
     * @param context: Application Application context instance
     */
    fun stopAvailability(context: Application) {
        // Unregistered first, so Bluetooth or network broadcasts can no longer restart advertising
        // after this call.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver)
            broadcastReceiver = null
        }
        if (centralConnected) {
            disconnectFromCentral()
        } else {
            // No central is subscribed yet. The flag makes onDescriptorWriteRequest drop one that
            // subscribes later.
            shouldDisconnect = true
        }
        stopAdvertising()
    }

    /**
     * Disconnect from a BLE central device talking with us
     */
    private fun disconnectFromCentral() {
        try {
            // The request is notified before the connection is cancelled, so the host can hear it.
            // The flags below are cleared even if either step throws.
            sendUpdatedCharacteristic(FileInfo(FileInfo.Identifiers.DISCONNECT_REQUEST))
            bluetoothGattServer?.cancelConnection(centralDevice)
        } catch (e: Exception) {
            Log.d(TAG, "Could not send disconnect request... Maybe we have already disconnected")
        }
        centralConnected = false
        shouldDisconnect = false
    }

    /**
     * Begin advertising this Bluetooth service. Configure Bluetooth LE, configure a GATT service
     * and characteristic, set up callbacks and data objects necessary to advertise the service.
     * Once the service is advertising, a central device can scan for it and initiate a connection.
     * @param context The application bundle to advertise under
     */
    private fun startAdvertising(context: Application) {
        // If we are already advertising, do not proceed
        if (advertising) {
            return
        }
        // Every check below returns without setting advertising, so a later call, e.g. from the
        // broadcast receiver, tries again.
        initializeConnectionState(context)

        // If a BLE is unavailable, return an error
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            listeners.onAdvertisingError(GuestManager.Error.BLUETOOTH_NOT_SUPPORTED, 0)
            return
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            listeners.onAdvertisingError(GuestManager.Error.BLUETOOTH_OFF, 0)
            return
        } else if (!isNetworkActive(context)) {
            listeners.onAdvertisingError(GuestManager.Error.WIFI_OFF, 0)
            return
        }
        if (advertiser != null) {
            stopAdvertising()
        }
        // The server and its service are built once and reused. The STATE_OFF handler clears
        // bluetoothGattServer, so they are rebuilt after Bluetooth comes back.
        if (bluetoothGattServer == null) {
            setupService(context)
        }

        // Get a BLE advertiser instance
        advertiser = BluetoothAdapter.getDefaultAdapter().bluetoothLeAdvertiser
        // Returns a fresh callback here, because stopAdvertising and STATE_OFF clear
        // advertiseCallback.
        advertiseCallback = createAdvertiseCallback()

        // Build our advertise settings
        val settings = AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .build()

        // Build our ad data object
        val data = AdvertiseData.Builder()
                .addServiceUuid(serviceUUID)
                .build()

        // Include the device name in the scan response
        val scanResponse = AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .build()

        // Start the advertiser
        advertiser?.startAdvertising(settings, data, scanResponse, advertiseCallback)
        // Set as soon as the start is requested. onStartSuccess only notifies listeners.
        advertising = true
    }

    /**
     * End advertising this Bluetooth service.
     * @see GuestManager.advertising
     * @see BluetoothLeAdvertiser.stopAdvertising
     */
    private fun stopAdvertising() {
        if (advertising) {
            if (centralDevice != null) {
                try {
                    // The host is told to disconnect while the link is still up, and then the link
                    // is cut regardless.
                    sendUpdatedCharacteristic(FileInfo(FileInfo.Identifiers.DISCONNECT_REQUEST))
                } catch (e: Exception) {
                    Log.d(TAG, "Could not send disconnect request... Maybe we have already disconnected")
                }

                // Make sure that we disconnect the peer who's still transmitting.
                cancelConnection()
            }
            advertiser?.stopAdvertising(advertiseCallback)
            // Cleared so the next startAdvertising builds a new callback object.
            advertiseCallback = null
            advertising = false
            listeners.onAdvertisingStopped()
        }
    }

    /**
     * Force the current bluetoothGattServer to disconnect...
     */
    private fun cancelConnection() {
        // Ignore exception if the object is null -- this has properly cleaned itself up and we are
        // trying to end a dead connection.
        try {
            bluetoothGattServer?.cancelConnection(centralDevice)
        } catch (e: NullPointerException) {
            Log.d(TAG, "Could not cancel connection. Object is null")
        } }

// -------------------------------------------
// send image block
// -------------------------------------------
    /**
     * Enqueue a binary image file for upload. This adds the image to the images queue and, if the
     * queue was empty before adding this file, kicks off a send. If there are already images
     * waiting to send, this just adds the file to the list to send later.
     * @param context instance of Application class
     * @param imageBytes byte[] filled with image data
     */
    fun sendImage(context: Application, imageBytes: ByteArray) {
        synchronized(images) {
            // images[0] is always the image in flight; it stays in the list until completeImage
            // removes it. A count of 1 after adding means nothing was in flight, so this starts
            // the send. A larger count just waits its turn.
            images.add(imageBytes)

            // Only kick off a send if we were sitting idle before
            if (images.count() == 1) sendNextImage(context)
        }
    }

    /**
     * Clean up after a completed or aborted image send
     * @param app instance of Application class
     */
    internal fun completeImage(app: Application) {
        synchronized(images) {
            stopWatchdog()
            Log.d(TAG, "completeImage: id=" + currentFileIdentifier)
            currentFileIdentifier = -1L
            if (images.count() > 0) {
                // Removes the finished or aborted head. With an empty queue, sendNextImage below
                // sends TRANSFER_COMPLETE to the host instead of starting an upload.
                images.removeAt(0)
            }
            upload = null
            listeners.onSendComplete(images.count())
            sendNextImage(app)
        }
    }

    /**
     * Get the NEXT image bytearray to send under this service, create a FileInfo object and pass it
     * to the uploader.  If there are no pending messages, alert the client with a TRANSFER COMPLETE
     * flag.
     * @param app instance of Application class
     */
    private fun sendNextImage(app: Application) {
        synchronized(images) {
            if (images.count() > 0) {
                val bytes = images[0]
                uploadImage(app, bytes)
            } else {
                Log.d(TAG, "sendNextImage: Notify all transfers complete")
                sendUpdatedCharacteristic(FileInfo(FileInfo.Identifiers.TRANSFER_COMPLETE))
            }
        }
    }

    /**
     * Start the AWS file upload and report its progress and result to listeners and the host.
     * @param app instance of Application class
     * @param bytes image data to upload
     */
    private fun uploadImage(app: Application, bytes: ByteArray) {
        // If we're not connected, fail this upload request
        if (!connected) {
            listeners.onSendError(GuestManager.Error.NO_HOST_CONNECTED, 0)
            // completeImage drops this image and calls sendNextImage, which comes back here. With
            // no host, every queued image fails in turn, recursing once per image, until the queue
            // is empty. The nested synchronized blocks on images are re-entrant, so this does not
            // deadlock.
            completeImage(app)
            return
        }

        // Generate a non-reserved identifier
        do {
            // nextFloat() is in [0, 1) and 256^4 is 4294967296, so the identifier falls in [0,
            // 2^32). For example, 0.5 gives 2147483648. The loop redraws until
            // FileInfo.Utilities.isReserved rejects it. A non-negative value never equals the -1
            // idle marker.
            currentFileIdentifier = (Random().nextFloat() * 256.0.pow(4.0)).toLong()
        } while (FileInfo.Utilities.isReserved(currentFileIdentifier))

        // Start the AWS transfer and track its progress
        val file = FileInfo(currentFileIdentifier, bytes)
        upload = file
        Log.d(TAG, "uploadImage: Start transfer: id=" + file.identifier + " size=" + file.size)
        AWSTransfer.getInstance(app).upload(file, object : AWSTransfer.AWSUploadListener {
            override fun onUploadProgress(bytesSent: Int) {
                // Only partial progress is forwarded here. The final 100% is reported only from
                // onUploadComplete on SUCCESS, so a short count can never look like completion.
                if (bytesSent < file.size) {
                    Log.d(TAG, "AWSUploadListener::onUploadProgress: sent=$bytesSent")
                    file.sent = bytesSent
                    updateUploadStats()
                }
            }

            override fun onUploadComplete(result: AWSTransfer.Result) {
                if (result == AWSTransfer.Result.SUCCESS) {
                    Log.d(TAG, "AWSUploadListener::onUploadComplete: result=SUCCESS")
                    file.sent = file.size
                    updateUploadStats()
                    // After the upload finishes, the host has watchdogPeriod to start writing
                    // progress for this identifier. Otherwise the watchdog reports DOWNLOAD and
                    // drops the image.
                    resetWatchdog(app)
                } else {
                    Log.e(TAG, "AWSUploadListener::onUploadComplete: result=ERROR")
                    listeners.onSendError(GuestManager.Error.UPLOAD, result.code)
                    // On failure the image is removed and the queue moves on to the next one.
                    completeImage(app)
                }
            }
        })
    }

    /**
     * Push the current upload progress to the host through the characteristic and, if that
     * succeeded, report the progress to listeners.
     */
    internal fun updateUploadStats() {
        val file = upload
        // Listeners hear progress only if the notification reached the central. When no central is
        // attached, nothing is reported.
        if (file != null && sendUpdatedCharacteristic(file)) {
            // For example, 512 of 2048 bytes gives 0.25. Float division by a zero size yields NaN
            // or Infinity rather than throwing.
            val progress = file.sent.toFloat() / file.size.toFloat()
            listeners.onUploadProgress(progress)
        }
    }

    /**
     * Set the value of the Bluetooth characteristic value and notify the subscribed event 
     * the new value is available
     * @param info The FileInfo object used with an active upload or download
     * @return boolean True if update successfully propagated, otherwise False
     */
    private fun sendUpdatedCharacteristic(info: FileInfo): Boolean {
        // Encode the file position in this packet in the current characteristic
        val bytes = info.packet()
        // The value is stored even when no central is attached. Only the notification below
        // depends on one.
        characteristic?.value = bytes

        // Can only propagate the change if there is a device there to hear it
        if (characteristic != null && centralDevice != null && bluetoothGattServer != null) {
            // false requests a notification, not an indication, so the central sends no
            // confirmation.
            val notified = bluetoothGattServer!!.notifyCharacteristicChanged(centralDevice, characteristic, false)
            if (!notified) {
                Log.e(TAG, "sendUpdatedCharacteristic: NOT SUCCESSFUL")
            } else {
                Log.e(TAG, "sendUpdatedCharacteristic: SUCCESSFUL")
            }
            return notified
        }
        // Returns false if the characteristic, the central or the server is missing.
        return false
    }

    /**
     * Clear the current timeout and create a new one. Called everytime progress is made so we only
     * stop the transfer if a host is connected but we haven't heard from them in awhile.
     */
    internal fun resetWatchdog(app: Application) {
        stopWatchdog()
        val ctx: Application = app
        watchdogTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread, not the Bluetooth callback thread. It aborts the
                // current image and advances the queue.
                listeners.onSendError(Error.DOWNLOAD, 0)
                completeImage(ctx)
            }
        }
        watchdogTimer.schedule(watchdogTask, watchdogPeriod)
    }

    private fun stopWatchdog() {
        if (watchdogTask != null) {
            watchdogTask!!.cancel()
            // Purge removes the cancelled task from the timer's queue, so frequent resets do not
            // accumulate dead tasks.
            watchdogTimer.purge()
        }
    }

// -------------------------------------------
// callback dispatch
// -------------------------------------------

    /**
     * Returns a callback class for the BLE advertiser. Handles communicating status and errors
     * back to the initiating UI activity.
     * @return AdvertiseCallback Instance of AdvertiseCallback class
     */
    private fun createAdvertiseCallback(): AdvertiseCallback {
        if (advertiseCallback == null) {
            return object : AdvertiseCallback() {
                /**
                 * Callback for when the BLE advertisement started successfully
                 * @param settingsInEffect AdvertiseSettings
                 */
                override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
                    Log.d(TAG, "AdvertiseCallback::onStartSuccess")
                    super.onStartSuccess(settingsInEffect)
                    listeners.onAdvertisingStarted()
                }

                /**
                 * Callback for when the BLE advertisement failed to start
                 * @param errorCode Integer representation of the error status code
                 */
                override fun onStartFailure(errorCode: Int) {
                    Log.e(TAG, "AdvertiseCallback::onStartFailure: $errorCode")
                    super.onStartFailure(errorCode)
                    listeners.onAdvertisingError(Error.ADVERTISE, errorCode)
                }
            }
        }
        // When a callback already exists, it is returned unchanged rather than replaced.
        return advertiseCallback!!
    }

    /**
     * Return a new instance of BluetoothGattServerCallback for the advertised GuestManager service
     * @return BluetoothGattServerCallback!
     */
    private fun createBluetoothGattServerCallback(app: Application): BluetoothGattServerCallback {
        return object : BluetoothGattServerCallback() {
            /**
             * Send connection status notifications as they become available, and perform cleanup
             * when the state changes to STATE_DISCONNECTED
             * @param device BluetoothDevice
             * @param status Int
             * @param newState Int
             */
            override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
                Log.d(TAG, "BluetoothGattServerCallback::onConnectionStateChange: status=" + status + " state=" + newState)
                // A link-level connect is reported only as connecting. The central counts as
                // connected in onDescriptorWriteRequest.
                if (BluetoothProfile.STATE_CONNECTED == newState) {
                    listeners.onCentralConnecting()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Also reached through the STATE_OFF broadcast, so the cleanup must tolerate
                    // running twice.
                    disconnectCleanup(app)
                }
            }

            /**
             * Not expected from the central; only logged.
             * @param device BluetoothDevice
             * @param requestId Int
             * @param offset Int
             * @param characteristic BluetoothGattCharacteristic
             */
            override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int,
                                                     characteristic: BluetoothGattCharacteristic) {
                Log.d(TAG, "BluetoothGattServerCallback::onCharacteristicReadRequest")
            }

            /**
             * Receive an updated characteristic from the connected central.
             * @param device BluetoothDevice
             * @param requestId Integer
             * @param characteristic BluetoothGattCharacteristic
             * @param preparedWrite Boolean
             * @param responseNeeded Boolean
             * @param offset Integer
             * @param value ByteArray
             */
            override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int,
                 characteristic: BluetoothGattCharacteristic, preparedWrite: Boolean, responseNeeded: Boolean,
                 offset: Int, value: ByteArray) {
                Log.d(TAG, "BluetoothGattServerCallback::onCharacteristicWriteRequest: $responseNeeded: $value")

                // Acknowledge initial request that we received something
                val storageIdentifier = FileInfo.Utilities.identifierFromPacket(value)
                // currentFileIdentifier is -1 when no upload is active, so every write is refused
                // then. Otherwise only packets for the current file are accepted. A mismatch is
                // answered with GATT_FAILURE and leaves the watchdog and progress untouched.
                if (currentFileIdentifier != storageIdentifier) {
                    Log.d(TAG, "BluetoothGattServerCallback::onCharacteristicWriteRequest: " +
                            "Ignoring request due to mismatch: request=$storageIdentifier current=$currentFileIdentifier")
                    bluetoothGattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, value)
                    return
                }
                // Every accepted write from the host counts as progress and restarts the watchdog.
                resetWatchdog(app)
                characteristic.value = value
                // A response is sent whether or not responseNeeded is set, echoing the received
                // value.
                bluetoothGattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
                val size = FileInfo.Utilities.sizeFromPacket(value)
                val received = FileInfo.Utilities.receivedFromPacket(value)
                Log.d(TAG, "BluetoothGattServerCallback::onCharacteristicWriteRequest: " +
                        "Download progress: id=$storageIdentifier size=$size received=$received")
                // Progress is received / size, e.g. 1000 of 4000 bytes gives 0.25. The image
                // counts as done only when received equals size exactly.
                listeners.onDownloadProgress(received.toFloat() / size.toFloat())
                if (received == size) {
                    completeImage(app)
                }
            }

            /**
             * Answer a descriptor read with the descriptor's current value.
             * @param device BluetoothDevice
             * @param requestId Integer
             * @param offset Integer
             * @param descriptor BluetoothGattDescriptor
             */
            override fun onDescriptorReadRequest(device: BluetoothDevice, requestId: Int, offset: Int,
                                                 descriptor: BluetoothGattDescriptor) {
                Log.d(TAG, "BluetoothGattServerCallback::onDescriptorReadRequest")
                // Answers with the descriptor's stored value at the requested offset.
                bluetoothGattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS,
                        offset, descriptor.value)
            }

            /**
             * Not expected from the central; only logged.
             * @param device BluetoothDevice
             * @param requestId Integer
             * @param execute Boolean
             */
            override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
                Log.d(TAG, "BluetoothGattServerCallback::onExecuteWrite")
            }

            /**
             * A service has been added
             * @param status Integer
             * @param service BluetoothGattService
             */
            override fun onServiceAdded(status: Int, service: BluetoothGattService) {
                Log.d(TAG, "BluetoothGattServerCallback::onServiceAdded")
            }

            /**
             * A central has (or wants) to connect to the GuestManager service. We accept this
             * request and record all metadata.
             * @param device BluetoothDevice
             * @param requestId Integer
             * @param descriptor BluetoothGattDescriptor
             * @param preparedWrite Boolean
             * @param responseNeeded Boolean
             * @param offset Integer
             * @param value ByteArray
             */
            override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int,
                    descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean,
                    offset: Int, value: ByteArray) {
                Log.d(TAG, "BluetoothGattServerCallback::onDescriptorWriteRequest")
                // The write is acknowledged but its value is not stored in the descriptor.
                bluetoothGattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS,
                        offset, value)
                // The central counts as connected only once it writes this descriptor to
                // subscribe, not on the link-level connect. Until then `connected` is false, and
                // uploadImage fails every queued image with NO_HOST_CONNECTED.
                centralDevice = device
                // Listeners are notified before centralConnected becomes true.
                listeners.onCentralConnected()
                centralConnected = true
                // Set by stopAvailability when no central was connected, so a central that
                // finishes subscribing afterwards is sent DISCONNECT_REQUEST and dropped at once.
                if (shouldDisconnect) {
                    disconnectFromCentral()
                }
            }

            /**
             * Notification of completed notification event.
             * @param device BluetoothDevice
             * @param status Integer Resulting status from the onCharacteristicChanged event
             */
            override fun onNotificationSent(device: BluetoothDevice, status: Int) {
                Log.d(TAG, "BluetoothGattServerCallback::onNotificationSent")
            }

            /**
             * Not currently handling this state. This defines the new MTU for an established connection.
             * @param device BluetoothDevice
             * @param mtu Integer
             */
            override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
                Log.d(TAG, "BluetoothGattServerCallback::onMtuChanged")
            }
        }
    }

// -------------------------------------------
// broadcast receiver
// -------------------------------------------

    /**
     * Creates and registers a BroadcastReceiver. This class listens for system-wide broadcast
     * messages relating to the bluetooth and network connectivity state. This enables the GuestManager
     * to resume and pause its service as needed.
     * @param app Application instance the GuestManager is broadcasting under
     */
    private fun createBroadcastReceiver(app: Application) {
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) return
                val action = intent.action
                if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                    when (state) {
                        BluetoothAdapter.STATE_OFF -> {
                            setBluetoothActive(false)
                            // With the adapter off the server reference is dropped, and
                            // startAdvertising opens a new one. The advertising flags are reset
                            // directly instead of through stopAdvertising, since nothing can be
                            // sent now.
                            bluetoothGattServer = null
                            disconnectCleanup(app)
                            advertiseCallback = null
                            advertising = false
                        }
                        BluetoothAdapter.STATE_ON -> {
                            // The no-argument isNetworkActive() reads the state this receiver last
                            // recorded with setNetworkActive. startAdvertising also checks the
                            // live network through its context.
                            if (isNetworkActive()) {
                                startAdvertising(app)
                            } else {
                                listeners.onAdvertisingError(Error.WIFI_OFF, 0)
                            }
                            setBluetoothActive(true)
                        }
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                    // Network went down: advertising stops only when the adapter is enabled. If
                    // Bluetooth is recorded as off, that is reported instead.
                    if (context != null && !isNetworkActive(context)) {
                        if (!isBluetoothActive()) {
                            listeners.onAdvertisingError(Error.BLUETOOTH_OFF, 0)
                        }
                        else
                        {
                            if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                                stopAdvertising()
                            }
                            listeners.onAdvertisingError(Error.WIFI_OFF, 0)
                        }
                        // The recorded state is what later broadcasts compare against to detect a
                        // transition.
                        setNetworkActive(false)
                    } else if(!isNetworkActive()) {
                        if (isOnlyBluetooth()) {
                            listeners.onInternetConnected()
                            startAdvertising(app)
                        }
                        else {
                            listeners.onAdvertisingError(Error.BLUETOOTH_OFF, 0)
                        }
                        setNetworkActive(true)
                    }
                }
            }
        }
        app.registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Clean up after a disconnect: forget the central, abort any running upload and report a
     * missing network or Bluetooth to listeners.
     * @param context Application instance the GuestManager is broadcasting under
     */
    fun disconnectCleanup(context: Application) {
        centralDevice = null
        listeners.onCentralDisconnected()
        // An in-flight upload is cancelled and the queue advanced. Since centralDevice is already
        // null, each remaining image then fails with NO_HOST_CONNECTED until the queue is empty.
        if (upload != null) {
            Log.e(TAG, "BluetoothGattServerCallback::onConnectionStateChange: Cancel upload")
            listeners.onSendError(GuestManager.Error.UPLOAD, 0)
            AWSTransfer.getInstance(context).cancelUpload()
            completeImage(context)
        }
        // Reports the network and Bluetooth state as last recorded by the broadcast receiver.
        if (!isNetworkActive()) {
            listeners.onAdvertisingError(GuestManager.Error.WIFI_OFF, 0)
        }
        if (!isBluetoothActive()) {
            listeners.onAdvertisingError(GuestManager.Error.BLUETOOTH_OFF, 0)
        }
    }

    /**
     * Add a GuestManager listener. All listeners get notified for all events. A listener that is
     * already registered is not added twice.
     * @param listener GuestManagerListener to add to the list of registered listeners
     */
    fun addListener(listener: GuestManagerListener) {
        listeners.add(listener)
    }

    /**
     * Remove a registered GuestManager listener.
     * @param listener GuestManagerListener to remove from the list of registered listeners
     */
    fun removeListener(listener: GuestManagerListener) {
        listeners.remove(listener)
    }

    /**
     * Pseudo-listener handling sending events to every registered GuestManager listener. This interface
     * allows UI components to receive feedback info from BLE and the application as we transfer data.
     * This individual implementation handles passing all events to each individual client.
     */
    private val listeners = object : GuestManagerListener {
        private val registered = ArrayList<GuestManagerListener>()

        // Duplicates are ignored, so a listener added twice still gets each event once.
        fun add(listener: GuestManagerListener)     { if (!registered.contains(listener))
                                                        registered.add(listener) }
        fun remove(listener: GuestManagerListener)  { registered.remove(listener) }

        // Every event is forwarded in registration order on the caller's thread, which may be a
        // Bluetooth, Timer or transfer callback thread.
        override fun onAdvertisingStarted() {
            registered.forEach { it.onAdvertisingStarted() }
        }

        override fun onAdvertisingStopped() {
            registered.forEach { it.onAdvertisingStopped() }
        }

        override fun onAdvertisingError(error: Error, code: Int) {
            registered.forEach { it.onAdvertisingError(error, code) }
        }

        override fun onCentralConnecting() {
            registered.forEach { it.onCentralConnecting() }
        }

        override fun onCentralConnected() {
            registered.forEach { it.onCentralConnected() }
        }

        override fun onCentralDisconnected() {
            registered.forEach { it.onCentralDisconnected() }
        }

        override fun onUploadProgress(progress: Float) {
            registered.forEach { it.onUploadProgress(progress) }
        }

        override fun onDownloadProgress(progress: Float) {
            registered.forEach { it.onDownloadProgress(progress)}
        }

        override fun onSendComplete(imagesRemaining: Int) {
            registered.forEach { it.onSendComplete(imagesRemaining) }
        }

        override fun onSendError(error: Error, code: Int) {
            registered.forEach { it.onSendError(error, code) }
        }
        override fun onInternetConnected() {
            registered.forEach { it.onInternetConnected() }
        }
    }
}
