/*
 * Runs the host side of a shared print queue: it scans over Bluetooth LE for guest phones that
 * advertise the shared-queue service, connects to each one, and subscribes to notifications on one
 * characteristic. Guests report upload progress through those notifications. When a packet shows
 * that an upload is complete, the host downloads that image through AWSTransfer and writes the
 * download progress back into the same characteristic. The GATT list is keyed by device address
 * and the active-download map by the same key, and each is guarded by its own lock. A broadcast
 * receiver that startScanning registers restarts or stops scanning when the Bluetooth or
 * connectivity state changes, and every outcome goes to registered listeners through one fan-out
 * object.
 */
package com.hp.sprocket.sharedqueue

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.util.Log

class HostManager private constructor () : SharedQueueManager()
{
    companion object
    {
        private var singleton: HostManager? = null

        // Creates the single instance on the first call and returns that same instance on every
        // later call.
        @JvmStatic
        fun getInstance(): HostManager
        {
            if (singleton == null)
            {
                singleton = HostManager()
            }
            return singleton!!
        }
    }

    private val TAG = "HostManager"

    private var availableForSharedQueue = false

    private var bluetoothManager: BluetoothManager? = null
    private var bluetoothScanner: BluetoothLeScanner? = null
    private var scanCallback: ScanCallback? = null
    /**
     * Only this class can change it. It is set to true once startScan has been issued, and set
     * back to false by stopScanning, by a scan failure other than already-started, or by loss of
     * connectivity.
     */
    var scanning: Boolean = false
        private set

    /**
     * Holds at most one GATT client per device address, because addGatt removes any entry with the
     * same address before adding. Every read and write of the list locks on the list itself.
     */
    private val gattList = ArrayList<BluetoothGatt>()

    /**
     * Maps a guest's device address to the request id that AWSTransfer returned for that guest's
     * current download, so each device has at most one download in progress.
     */
    private val activeDownloads: MutableMap<String, Int> = LinkedHashMap()

    private val GATT_ERROR = 133

    private var broadcastReceiver: BroadcastReceiver? = null

    // Forwards every callback to all registered listeners
    private val listeners = object : HostManagerListener
    {
        // Listeners are called in the order they were registered.
        private val registered = ArrayList<HostManagerListener>()

        ////////////////////////////////////////////////////////
        // Registration
        ////////////////////////////////////////////////////////

        fun add(listener: HostManagerListener)
        {
            // Adding a listener that is already registered does nothing, so a listener is never
            // called twice for one event.
            if (!registered.contains(listener))
            {
                registered.add(listener)
            }
        }

        fun remove(listener: HostManagerListener)
        {
            registered.remove(listener)
        }

        ////////////////////////////////////////////////////////
        // Dispatch
        ////////////////////////////////////////////////////////

        override fun onScanStarted()
        {
            registered.forEach { r -> r.onScanStarted() }
        }

        override fun onScanStopped()
        {
            registered.forEach { r -> r.onScanStopped() }
        }

        override fun onScanError(error: Error, code: Int)
        {
            registered.forEach { r -> r.onScanError(error, code) }
        }

        override fun onPeripheralConnecting()
        {
            registered.forEach { r -> r.onPeripheralConnecting() }
        }

        override fun onPeripheralConnected(name: String)
        {
            registered.forEach { r -> r.onPeripheralConnected(name) }
        }

        override fun onPeripheralDisconnected()
        {
            registered.forEach { r -> r.onPeripheralDisconnected() }
        }

        override fun onPeripheralError(error: Error, code: Int)
        {
            registered.forEach { r -> r.onPeripheralError(error, code) }
        }

        override fun onUploadProgress(progress: Float)
        {
            registered.forEach { r -> r.onUploadProgress(progress) }
        }

        override fun onDownloadProgress(progress: Float)
        {
            registered.forEach { r -> r.onDownloadProgress(progress) }
        }

        override fun onImageReceived(bitmap: Bitmap?)
        {
            registered.forEach { r -> r.onImageReceived(bitmap) }
        }

        override fun onReceiveError(error: Error, code: Int)
        {
            registered.forEach { r -> r.onReceiveError(error, code) }
        }

        override fun onInternetConnected() {
            registered.forEach { r -> r.onInternetConnected() }
        }
    }

    /**
     * The code stored in each constant identifies the error kind, and the separate Int passed with
     * each error callback carries the platform status or result code (0 when there is none).
     */
    enum class Error constructor(val code: Int)
    {
        // Scan errors
        CREATE_SCANNER (1),
        // Peripheral/receive errors
        DOWNLOAD(2),
        DESCRIPTOR_WRITE(3),
        CHARACTERISTIC_NOTIFICATION(4),
        CONNECTION(5),
        // Radio(s) errors
        BLUETOOTH_OFF(6),
        BLUETOOTH_NOT_SUPPORTED(7),
        SCAN_FAILED(8),
        WIFI_OFF(9)
    }

    /**
     * onPeripheralConnecting fires when the link comes up, and onPeripheralConnected fires only
     * later, once the notification descriptor write has succeeded.
     */
    interface HostManagerListener {
        // Scanning Callbacks
        fun onScanStarted()
        fun onScanStopped()
        fun onScanError(error: Error, code: Int)

        // Sprocket Peripheral Callbacks
        fun onPeripheralConnecting()
        fun onPeripheralConnected(name: String)
        fun onPeripheralDisconnected()
        fun onPeripheralError(error: Error, code: Int)

        // Image transfer Callbacks
        fun onUploadProgress(progress: Float)
        fun onDownloadProgress(progress: Float)
        fun onImageReceived(bitmap: Bitmap?)
        fun onReceiveError(error: Error, code: Int)
        fun onInternetConnected()
    }

    /**
     * Counts every tracked GATT client, and connectDevice adds one as soon as connectGatt returns.
     * So isConnected turns true before the link is actually established.
     */
    val connectedCount: Int
        get() {
            synchronized(gattList) {
                return gattList.size
            }
        }

    /** Whether a guest phone is connected to this host. */
    val isConnected: Boolean
        get() = connectedCount > 0

    /**
     * Each precondition that fails reports exactly one scan error and returns without scanning.
     * The checks run in this order: LE support, adapter enabled, network active.
     */
    fun startScanning(context: Application) {
        // Callback handles devices that are already connected, this just handles
        // the scanning
        initializeConnectionState(context)

        // The receiver is registered even if a later check fails, so radio and connectivity
        // changes can call startScanning again later.
        if (broadcastReceiver == null) {
            createBroadcastReceiver(context)
        }
        // This block runs again on any later call while the scanner is still null, for example
        // when the adapter had no LE scanner because Bluetooth was off.
        if (bluetoothScanner == null) {
            // Get all the Bluetooth things ready for use
            val packageManager = context.packageManager
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                listeners.onScanError(Error.BLUETOOTH_NOT_SUPPORTED, 0)
                return
            }
            bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            bluetoothScanner = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner
            scanCallback = createScanCallback(context)
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled)
        {
            listeners.onScanError(Error.BLUETOOTH_OFF, 0)
            return
        }

        // Scanning is not useful without a network, because received images are downloaded through
        // AWSTransfer.
        if (!isNetworkActive(context)) {
            listeners.onScanError(Error.WIFI_OFF, 0)
            return
        }

        // Looks for services of the devices using UUID filtering
        val filters: MutableList<ScanFilter> = ArrayList<ScanFilter>()
        // Only advertisements that carry the shared-queue service UUID produce scan results, so
        // every device passed to connectDevice advertises that service.
        val scanFilter = ScanFilter.Builder().setServiceUuid(serviceUUID).build()
        filters.add(scanFilter)

        // Low latency scan to find guest devices as quickly as possible
        val settings = ScanSettings.Builder().apply {
            setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        }.build()

        // startScan returns Unit, so the run block executes whenever a scanner exists.
        // CREATE_SCANNER is reported only when bluetoothScanner is null.
        bluetoothScanner?.startScan(filters, settings, scanCallback)
                ?.run {
                    scanning = true
                    listeners.onScanStarted()
                }
                ?: listeners.onScanError(Error.CREATE_SCANNER, 0)
    }

    /**
     * Does nothing unless the adapter is enabled and in STATE_ON. When Bluetooth is off, the
     * receiver stays registered and the scanning flag is left as it is.
     */
    fun stopScanning(context: Application) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isEnabled && adapter.state == BluetoothAdapter.STATE_ON) {
            if (broadcastReceiver != null) {
                // Unregistering here means the next startScanning creates and registers a new
                // receiver.
                context.unregisterReceiver(broadcastReceiver)
                broadcastReceiver = null
            }
            bluetoothScanner?.stopScan(scanCallback)
            clearConnections()

            scanning = false
            listeners.onScanStopped()
        }
    }

    /**
     * Each client is asked to disconnect and the list is emptied at once. Their close calls then
     * depend on the later disconnect callbacks reaching disconnectCleanup.
     */
    fun clearConnections()
    {
        synchronized(gattList){
            gattList.forEach { gatt -> gatt.disconnect() }
            gattList.clear()
        }
    }

    private fun createScanCallback(application: Application): ScanCallback
    {
        return object : ScanCallback()
        {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                result?.device?.let{ connectDevice(application, it) }
            }

            override fun onBatchScanResults(results: List<ScanResult>)
            {
                results.forEach { result -> result.device?.let{ connectDevice(application, it) } }
            }

            override fun onScanFailed(errorCode: Int) {
                Log.e(TAG, "ScanCallback::onScanFailed: $errorCode")
                // An already-started failure leaves scanning set to true, since a scan is still
                // running. Every other code clears the flag and is passed on with the platform
                // error code.
                if (errorCode == ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
                    // Do nothing
                } else {
                    scanning = false
                    listeners.onScanError(Error.SCAN_FAILED, errorCode)
                }
            }
        }
    }

    /**
     * Scan results repeat for the same device while scanning continues, so this method is called
     * many times for each guest.
     */
    private fun connectDevice(application: Application, device: BluetoothDevice)
    {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) return

        // Holding the lock across the lookup and the add stops two scan results for the same
        // address from both opening a connection.
        synchronized(this) {
            Log.d(TAG, "Found Device: $device: ${device.name}")

            // Make sure we're not connected to this one already
            if (gattForDevice(device) == null) {
                // This makes a new connection
                Log.d(TAG, "connectDevice: $device: ${device.name}")
                // The client is tracked as soon as connectGatt returns, so later results for this
                // address are skipped. Passing false for autoConnect asks for a direct connection
                // attempt.
                device.connectGatt(application, false, createBluetoothGattCallback(application))
                .apply {
                    addGatt(this)
                    requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
                }
            }
        }
    }

    private fun createBluetoothGattCallback(app: Application): BluetoothGattCallback
    {
        return object : BluetoothGattCallback()
        {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int)
            {
                Log.d(TAG, "BluetoothGattCallback::onConnectionStateChange: status=$status state=$newState name=${gatt.device.name}")
                // Every disconnect ends in disconnectCleanup, whatever the status. This includes
                // disconnects started here after service discovery fails or when a guest asks to
                // disconnect.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    disconnectCleanup(gatt)
                } else {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            // This re-adds a client connectDevice already added. The add replaces
                            // the entry by address, so the list gets no duplicate.
                            addGatt(gatt)
                            listeners.onPeripheralConnecting()
                            gatt.discoverServices()
                        }
                    } else {
                        // Only the GATT_ERROR status removes and closes the client. For any other
                        // failing status the client stays tracked and only the error is reported.
                        if (GATT_ERROR == status) {
                            Log.d(TAG, "BluetoothGattCallback::onConnectionStateChange: GATT_ERROR occurred")
                            removeGatt(gatt)
                            gatt.close()
                        }
                        listeners.onPeripheralError(Error.CONNECTION, status)
                    }
                }
            }

            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int)
            {
                Log.d(TAG, "BluetoothGattCallback::onMtuChanged: $mtu")
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int)
            {
                Log.d(TAG, "BluetoothGattCallback::onServicesDiscovered: status=$status gatt=$gatt")
                val service: BluetoothGattService? = gatt.getService(serviceUUID.uuid)
                // A guest without the shared-queue service is dropped. The disconnect that follows
                // runs disconnectCleanup.
                if (service == null) {
                    Log.e(TAG, "BluetoothGattCallback::onServicesDiscovered: Empty service list found, disconnecting guest device")
                    gatt.disconnect()
                    return
                }

                val characteristic = service!!.getCharacteristic(characteristicUUID.uuid)
                val charaProp = characteristic.properties
                if (charaProp or BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0)
                {
                    Log.d(TAG, "BluetoothGattCallback::onServicesDiscovered: Setting notification property")
                    // Enabling notification locally is not enough by itself. The guest only starts
                    // sending once the subscription descriptor is written with
                    // ENABLE_NOTIFICATION_VALUE, and onDescriptorWrite reports the result of that
                    // write.
                    val success = gatt.setCharacteristicNotification(characteristic, true)
                    if (success)
                    {
                        val descriptor = characteristic.getDescriptor(subscriptionUUID)
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        gatt.writeDescriptor(descriptor)
                    } else {
                        Log.e(TAG, "BluetoothGattCallback::onServicesDiscovered: Unable to subscribe to notification")
                        listeners.onPeripheralError(Error.CHARACTERISTIC_NOTIFICATION, 0)
                    }
                }
            }

            override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int)
            {
                Log.d(TAG, "BluetoothGattCallback::onCharacteristicRead")
            }

            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic)
            {
                // Each notification is one of two fixed markers or a progress packet. A
                // transfer-complete marker cancels any download in progress for this guest.
                if (FileInfo.Identifiers.TRANSFER_COMPLETE.equals(characteristic.value))
                {
                    Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: Received notification all transfers complete or canceled")
                    cancelDownload(app, gatt)
                }
                else if (FileInfo.Identifiers.DISCONNECT_REQUEST.equals(characteristic.value)) {
                    Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: Received request to disconnect")
                    gatt.disconnect()
                }
                else {
                    // Progress is reported as sent divided by size. For example, 50000 bytes sent
                    // of 200000 gives 0.25.
                    val id = FileInfo.Utilities.identifierFromPacket(characteristic.value)
                    val size = FileInfo.Utilities.sizeFromPacket(characteristic.value)
                    val sent = FileInfo.Utilities.sentFromPacket(characteristic.value)
                    Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: Upload progress: id=$id size=$size sent=$sent")

                    // Update Guest Upload Progress UI
                    listeners.onUploadProgress((1.0f * sent) / size)

                    // If the received file size is the same as the data we just received the upload is complete and we can start the download
                    if (size == sent)
                    {
                        // The download uses the same id and size as the finished upload, so the
                        // host fetches exactly the image the guest just uploaded.
                        Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: Upload completed, starting next download")
                        val info = FileInfo(id, size)
                        info.sent = sent
                        downloadImage(app, gatt, info)
                    }

                    // A packet with sent equal to 0 marks a new upload, so any download still
                    // running for this guest is cancelled. The size check runs first.
                    if (0 == sent)
                    {
                        Log.d(TAG, "BluetoothGattCallback::onCharacteristicChanged: New upload started, cancel any pending downloads")
                        cancelDownload(app, gatt)
                    }
                }
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int)
            {
                Log.d(TAG, "BluetoothGattCallback::onCharacteristicWrite: status=$status")
            }

            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int)
            {
                // A successful descriptor write completes the subscription, and only then is the
                // guest reported as connected. A null device name is reported as an empty string.
                if (status == BluetoothGatt.GATT_SUCCESS)
                {
                    listeners.onPeripheralConnected(gatt.device.name ?: "")
                } else {
                    listeners.onPeripheralError(Error.DESCRIPTOR_WRITE, status)
                }
            }
        }
    }

    /**
     * Cancels the guest's earlier download before recording the new id, which keeps one download
     * per device address.
     */
    private fun addDownload(app: Application, gatt: BluetoothGatt, id: Int)
    {
        synchronized(activeDownloads) {
            cancelDownload(app, gatt)
            activeDownloads.put(gatt.device.address, id)
        }
    }

    private fun removeDownload(gatt: BluetoothGatt)
    {
        synchronized(activeDownloads) {
            activeDownloads.remove(gatt.device.address)
        }
    }

    /**
     * When no download is recorded for this guest, nothing is cancelled and the map is left as it
     * is.
     */
    private fun cancelDownload(app: Application, gatt: BluetoothGatt)
    {
        synchronized(activeDownloads) {
            val requestId = activeDownloads[gatt.device.address]
            if (requestId != null) {
                AWSTransfer.getInstance(app).cancelDownload(requestId)
                activeDownloads.remove(gatt.device.address)
            }
        }
    }

    private fun gattForDevice(device: BluetoothDevice): BluetoothGatt?
    {
        synchronized(gattList) {
            // A device matches on address only, so two different devices that share a name
            // are kept apart and each of them gets connected.
            return gattList.find { it.device.address == device.address }
        }
    }

    /**
     * Runs removeGatt inside the same lock, which is reentrant, so the remove and the add happen
     * as one step.
     */
    private fun addGatt(gatt: BluetoothGatt)
    {
        synchronized(gattList) {
            removeGatt(gatt)
            gattList.add(gatt)
        }
    }

    /**
     * Matches by address and not by object, so a client for the same device that was created
     * earlier is also removed.
     */
    private fun removeGatt(gatt: BluetoothGatt)
    {
        synchronized(gattList) {
            gattList.find { it.device.address == gatt.device.address }?.run {
                gattList.remove(this)
            }
        }
    }

    /**
     * A null request id from AWSTransfer means no download was recorded, so this guest has nothing
     * to cancel later.
     */
    private fun downloadImage(app: Application, gatt: BluetoothGatt, info: FileInfo)
    {
        Log.d(TAG, "downloadImage: Start transfer: id=${info.identifier} size=${info.size}")

        // Listener is going to notify progress as the transfer completes
        val requestId = AWSTransfer.getInstance(app).download(info, object : AWSTransfer.AWSDownloadListener
        {
            override fun onDownloadProgress(bytesRecv: Int)
            {
                Log.d(TAG, "AWSDownloadListener::onDownloadProgress: received=$bytesRecv")
                info.received = bytesRecv
                // Progress writes stop once received reaches size. The final write comes from
                // onDownloadComplete.
                if (info.received < info.size) {
                    updateDownloadStats(gatt, info)
                }
            }

            // The map entry is removed before the result is checked, so a later cancelDownload for
            // this guest does nothing whether the download succeeded or failed.
            override fun onDownloadComplete(imageBitmap: Bitmap?, result: AWSTransfer.Result)
            {
                removeDownload(gatt)

                // Update Guest Download Progress UI
                if (result == AWSTransfer.Result.SUCCESS)
                {
                    Log.d(TAG, "AWSDownloadListener::onDownloadComplete: result=SUCCESS")
                    // Marks the packet as finished before the last write to the guest, and then
                    // the bitmap is handed to the listeners.
                    info.sent = info.size
                    updateDownloadStats(gatt, info)
                    listeners.onImageReceived(imageBitmap)
                } else {
                    Log.e(TAG, "AWSDownloadListener::onDownloadComplete: result=ERROR")
                    listeners.onReceiveError(Error.DOWNLOAD, result.code)
                }
            }
        })

        if (requestId != null)
        {
            addDownload(app, gatt, requestId);
        }
    }

    private fun updateDownloadStats(gatt: BluetoothGatt, info: FileInfo)
    {
        setCharacteristicValue(gatt, info.packet())
        // For example, 30000 bytes received of 120000 gives 0.25.
        val progress =  (1.0f * info.received) / info.size
        listeners.onDownloadProgress(progress)
    }

    private fun setCharacteristicValue(gatt: BluetoothGatt, value: ByteArray)
    {
        val service = gatt.getService(serviceUUID.uuid)
        var characteristic = service.getCharacteristic(characteristicUUID.uuid)
        characteristic.value = value

        // writeCharacteristic can return false, for example while another GATT operation is still
        // pending. The result is only logged and the write is not retried.
        val result = gatt.writeCharacteristic(characteristic)
        Log.d(TAG, "setCharacteristicValue: success=$result: value=$value")
    }

    /**
     * Listens for two things: adapter state changes and connectivity changes.
     */
    private fun createBroadcastReceiver(app: Application )
    {
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        broadcastReceiver = object : BroadcastReceiver()
                {
                    override fun onReceive(context: Context?, intent: Intent?)
                    {
                        intent?.run {
                            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                                    // stopScanning unregisters this receiver and clears all
                                    // connections, and startScanning then registers a new receiver
                                    // and starts a new scan.
                                    BluetoothAdapter.STATE_ON -> {
                                        if (isNetworkActive()) {
                                            stopScanning(app)
                                            startScanning(app)
                                        } else {
                                            listeners.onScanError(Error.WIFI_OFF, 0)
                                        }
                                        setBluetoothActive(true)
                                    }
                                    // stopScanning would do nothing here because the adapter is
                                    // off, so the connections are cleared directly and the scan
                                    // error is reported.
                                    BluetoothAdapter.STATE_OFF -> {
                                        clearConnections()
                                        setBluetoothActive(false)
                                        listeners.onScanError(Error.BLUETOOTH_OFF, 0)
                                    }
                                }
                            }
                            else if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                                // When connectivity is lost, scanning stops and connections are
                                // cleared without unregistering the receiver, so the receiver can
                                // restart scanning when the network comes back.
                                if (context != null && !isNetworkActive(context)) {
                                    if (isBluetoothActive()) {
                                        bluetoothScanner?.stopScan(scanCallback)
                                        clearConnections()
                                        scanning = false
                                        listeners.onScanError(Error.WIFI_OFF, 0)
                                    } else {
                                        listeners.onScanError(Error.BLUETOOTH_OFF, 0)
                                    }

                                    setNetworkActive(false)
                                } else if (!isNetworkActive()) {
                                    // Reached when the network check with the context passes, or
                                    // when the context is null. Scanning is restarted only if
                                    // isNetworkActive() without arguments reports false.
                                    if (isBluetoothActive()) {
                                        listeners.onInternetConnected()
                                        stopScanning(app)
                                        startScanning(app)
                                    } else {
                                        listeners.onScanError(Error.BLUETOOTH_OFF, 0)
                                    }

                                    setNetworkActive(true)
                                }
                            }
                        }
                    }
                }

        app.registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Runs for every disconnect, whether the guest ended it or the host did. After closing the
     * client it repeats any Wi-Fi or Bluetooth error, so listeners learn why a guest may not
     * reconnect.
     */
    fun disconnectCleanup(gatt: BluetoothGatt)
    {
        removeGatt(gatt)
        gatt.close()

        listeners.onPeripheralDisconnected()

        if (!isNetworkActive()) {
            Log.d(TAG, "set wifi off error")
            listeners.onScanError(Error.WIFI_OFF, 0)

        }

        if (!isBluetoothActive()) {
            Log.d(TAG, "set bluetooth off error")
            listeners.onScanError(Error.BLUETOOTH_OFF, 0)
        }
    }

    /**
     * Adding a listener that is already registered has no effect.
     */
    fun addListener(listener: HostManagerListener) = listeners.add(listener)
    fun removeListener(listener: HostManagerListener) =  with(listeners)  {
        remove(listener)
    }

    /**
     * Returns true from the first startScanning call until a stopScanning call that runs while the
     * adapter is on.
     */
    fun getAvailableForSharedQueue(): Boolean = broadcastReceiver != null
    fun setAvailableForSharedQueue(availableForSharedQueue: Boolean) {
        this.availableForSharedQueue = availableForSharedQueue
    }
}
