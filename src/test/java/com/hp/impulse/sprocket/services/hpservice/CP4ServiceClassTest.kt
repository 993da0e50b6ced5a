package com.hp.impulse.sprocket.services.hpservice

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothStatusCodes
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.fragment.app.FragmentActivity
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.evbelor.cp4lib.CP4Helper
import com.evbelor.cp4lib.listener.UpdateProgressListener
import com.evbelor.cp4lib.standin.CP4PrinterStandIn
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass
import com.cyvotia.core.Copilot
import com.hp.impulse.sprocket.ApplicationController
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.activity.BaseActivity
import com.hp.impulse.sprocket.activity.CameraAccessActivity
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails
import com.hp.impulse.sprocket.ext.setMtu
import com.hp.impulse.sprocket.livedata.PrinterViewModal
import com.hp.impulse.sprocket.interfaces.SprocketStudioPlusPrinterErrorListener
import com.hp.impulse.sprocket.presenter.PreviewPresenter
import com.hp.impulse.sprocket.services.FirmwareToPrinter
import com.hp.impulse.sprocket.util.hp600.getIp
import com.hp.impulselib.SprocketService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/** The Wi-Fi printer jobs, run through CP4ServiceClass against the CP4 printer stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CP4ServiceClassTest {
    /**
     * Each test instance gets its own printer, started in setUp and stopped in tearDown.
     */
    private val printer = CP4PrinterStandIn()
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var service: CP4ServiceClass
    /**
     * Records connection outcomes in order. Tests check membership or a count, such as two
     * "connected" entries after a switch to STA mode.
     */
    private val setupEvents = mutableListOf<String>()
    /**
     * Only the connected and failed callbacks are recorded; the scanning and BLE-connected
     * callbacks do nothing.
     */
    private val setupListener = object : STAModeFunctionClass {
        override fun onScanningDevice() {}
        override fun onBleConnected() {}
        override fun onPrinterConnected() { setupEvents += "connected" }
        override fun onConnectionFailed() { setupEvents += "failed" }
    }

    @Before
    fun setUp() {
        printer.start()
        printer.pointLibraryHere()
        // What ApplicationController.onCreate does for the printer libraries and the analytics they report to.
        ApplicationController.context = app
        CP4Helper.init(app)
        BleManager.getInstance().init(app)
        Copilot.setup(app, emptyList())
        // No Wi-Fi network object: the library then opens plain sockets to the printer.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        // These fields are static, so they are reset here to keep one test's values out of the
        // next.
        CP4ServiceClass.mSelectedbleDevice = null
        CP4ServiceClass.mPrinterDetails = PrinterDetails()
        BaseActivity.mFWUpdationIsRunning = false
        BaseActivity.mFWUpdationSnackbarVisible = false
        // The Bluetooth printers' service that CP4ServiceClass binds to on creation.
        val sprocket = Robolectric.buildService(SprocketService::class.java).create().get()
        // Registers this binder for SprocketService before CP4ServiceClass is built, because
        // CP4ServiceClass binds on creation and would otherwise find nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SprocketService::class.java), sprocket.onBind(Intent()))
        val created = Robolectric.buildService(CP4ServiceClass::class.java).create().get()
        // The tests drive the service object the binder returns, as an app client would.
        service = (created.onBind(Intent(app, CP4ServiceClass::class.java)) as CP4ServiceClass.HPDiscoveryServiceBinder).service
        // Registered before any connection, so the first "connected" reaches setupEvents.
        service.setPrinterConnectedListeners(setupListener)
    }

    @After
    fun tearDown() {
        CP4Helper.disconnect()
        printer.stop()
    }

    @Test
    fun discoversAndConnectsThePrinter() {
        service.onAPModeScanning(app, printer.name, PrinterDetails().apply { name = printer.name })
        waitFor("connection") { "connected" in setupEvents }
        assertTrue(CP4Helper.isConnect())
        waitFor("active host") { printer.active }
        // The printer records the address of the host that claimed it, and it must match the
        // phone's own IP from getIp, byte for byte.
        assertArrayEquals(getIp(), printer.claimedBy)
    }

    @Test
    fun readsStatusSerialAndModel() {
        connect()
        CP4Helper.getDevStatus()
        // The status handler writes the firmware version and battery level into the shared static
        // mPrinterDetails, so the test polls that object.
        waitFor("status") { CP4ServiceClass.mPrinterDetails.fwVersion == "1.2.3" && CP4ServiceClass.mPrinterDetails.battery == "80" }
        assertEquals(printer.serial, CP4Helper.getSN())
        var model: String? = null
        // getModel answers through a callback, so the test waits for model to become non-null.
        CP4Helper.getModel { model = it }
        waitFor("model") { model != null }
        assertEquals(printer.model, model)
    }

    @Test
    fun switchesBetweenStaAndApMode() {
        connect()
        // The BLE calls need these runtime permissions before initBluetooth and connectPrinter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val device = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:55")
        val ble = CP4PrinterBleLink(printer, device)
        service.initBluetooth(Robolectric.buildActivity(FragmentActivity::class.java).get())
        service.connectPrinter(BleDevice(device))
        waitFor("BLE notifications") { ble.notifying }
        // Registers a network the printer can join, with the same password the setup sends next.
        printer.networks["HomeNet"] = "secret"
        service.configWithWifi("HomeNet", "secret", setupListener)
        waitFor("STA mode") { printer.mode == CP4PrinterStandIn.MODE_STA }
        assertEquals("HomeNet", printer.ssid)
        // The count reaches 2 because the first connect came from connect() and the second from
        // rejoining on the home network.
        waitFor("connected on the home network") { setupEvents.count { it == "connected" } == 2 }
        // Putting the printer back in AP mode must also end the Wi-Fi link, which the test checks
        // by isConnect turning false.
        service.disconnectConnectedPrinters(app)
        waitFor("AP mode") { printer.mode == CP4PrinterStandIn.MODE_AP }
        waitFor("Wi-Fi link closed") { !CP4Helper.isConnect() }
    }

    @Test
    fun wifiSetupReportsFailureWhenThePrinterRefusesAWrite() {
        connectBle()
        // Makes the most recently opened GATT refuse characteristic writes with
        // ERROR_GATT_WRITE_NOT_ALLOWED, so the setup must end in onConnectionFailed.
        shadowOf(shadowOf(bleDevice).bluetoothGatts.last()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED)
        service.configWithWifi("HomeNet", "secret", setupListener)
        waitFor("the setup's failure") { "failed" in setupEvents }
    }

    @Test
    fun mtuRequestThatFailsEndsWithAnError() {
        val unlinked = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:66")
        // test() subscribes an RxJava test observer, which counts errors instead of throwing them.
        val mtu = setMtu(BleDevice(unlinked), 100).test() // no BLE link to this printer: the request fails
        // The request must end with exactly one error rather than hang.
        waitFor("the MTU request to end") { mtu.errorCount() == 1 }
    }

    @Test
    fun wifiSetupStepsEndOnceThePasswordIsWritten() {
        connectBle()
        printer.networks["HomeNet"] = "secret"
        service.configWithWifi("HomeNet", "secret", setupListener)
        // Taken right after configWithWifi. It is the subscription for the setup's BLE steps, and
        // it must become disposed once the printer is in STA mode.
        val steps = service.disposable!!
        waitFor("STA mode") { printer.mode == CP4PrinterStandIn.MODE_STA }
        waitFor("the setup's BLE steps to end") { steps.isDisposed }
    }

    @Test
    fun printsAnImage() {
        connect()
        // Reset so the print is not treated as cancelled by a value left over from another test.
        BaseActivity.isPrintingCancelled = false
        BaseActivity.setIsCollapseClicked(false) // as the preview's print progress sets it
        val started = mutableListOf<String?>()
        service.setPrinterErrorListeners(object : SprocketStudioPlusPrinterErrorListener {
            override fun onPrintingDone() {}
            override fun onPrintingStarted(printerName: String?) { started += printerName }
            override fun onPrinterError(printerName: String, printJobId: Int) {}
            override fun onPrintingFirmwareError(printerName: String?) {}
        })
        // The print reads its image from this static map at key 0: a blank 300 by 200 bitmap.
        PreviewPresenter.SelectedPreviewImageArraylist = hashMapOf(0 to Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888))
        service.checkPrintMode(1)
        // Allows 40 seconds for the job to reach the printer and for the static printerStatus to
        // read "Finish".
        waitFor("print job", 40_000) { printer.jobs.size == 1 && CP4ServiceClass.printerStatus == "Finish" }
        // Runs callbacks still queued on the main looper, so onPrintingStarted has been delivered
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // the screens show their print-started snackbar at the status that equals this string
        assertTrue("statuses $started", app.getString(R.string.hp_600_print_start_steps_names) in started)
        val job = printer.jobs[0]
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, only the size is read and no pixels are decoded.
        BitmapFactory.decodeByteArray(job, 0, job.size, size)
        // Whatever the 300 by 200 source, the printer must receive a 1232 by 1786 image.
        assertEquals(1232, size.outWidth)
        assertEquals(1786, size.outHeight)
    }

    @Test
    fun printerErrorReachesTheScreen() {
        connect()
        val errors = mutableListOf<Pair<String, Int>>()
        service.setPrinterErrorListeners(object : SprocketStudioPlusPrinterErrorListener {
            override fun onPrintingDone() {}
            override fun onPrintingStarted(printerName: String?) {}
            override fun onPrinterError(printerName: String, printJobId: Int) { errors += printerName to printJobId }
            override fun onPrintingFirmwareError(printerName: String?) {}
        })
        // The service must turn the no-paper error into code 1 in mPrinterDetails and pass 1 as
        // the listener's second argument.
        printer.setErrors(CP4PrinterStandIn.ERR_NO_PAPER)
        waitFor("error") { errors.any { it.second == 1 } }
        assertEquals(1, CP4ServiceClass.mPrinterDetails.printerErrorCode)
        assertTrue(errors.first { it.second == 1 }.first.isNotEmpty())
    }

    @Test
    fun uploadsFirmware() {
        connect()
        val image = File(app.cacheDir, "cp4.bin")
        image.writeBytes(CP4PrinterStandIn.FIRMWARE_MAGIC + byteArrayOf(2, 0, 1) + ByteArray(20_000) { it.toByte() })
        val programmed = mutableListOf<Int>()
        var error: String? = null
        val activity = Robolectric.buildActivity(CameraAccessActivity::class.java).get()
        service.onStartFirmwareUpgrade(activity, image, object : FirmwareToPrinter.FirmwareSendListener {
            // Progress is recorded in whole percent, and the test waits for 100.
            override fun onGetProgress(progress: Float) { programmed += progress.toInt() }
            override fun onStartSendToPrinter() {}
            override fun onProgress(progress: Float) {}
            override fun onComplete() {}
            override fun onError(e: Exception?) {}
            override fun onFirmwareError(message: String?) { error = message }
        })
        waitFor("programming") { 100 in programmed }
        assertNull(error)
        assertEquals(1, printer.firmwareImages.size)
        // A fresh status request is needed to read the version the printer reports after
        // programming.
        CP4Helper.getDevStatus()
        waitFor("new version") { CP4ServiceClass.mPrinterDetails.fwVersion == "2.0.1" }
    }

    @Test
    fun firmwareUploadEndsWhenThePrinterReportsNoProgress() {
        connect()
        // The printer now accepts the upload but never reports programming progress.
        printer.programsFirmware = false
        val image = CP4PrinterStandIn.FIRMWARE_MAGIC + byteArrayOf(2, 0, 1) + ByteArray(20_000) { it.toByte() }
        val result = AtomicReference<Boolean>()
        // updateFrameworkV2 blocks, so it runs on a daemon thread that cannot keep the JVM alive
        // if it never returns. The AtomicReference passes its boolean back to the test thread.
        thread(isDaemon = true) { result.set(CP4Helper.updateFrameworkV2(image.inputStream(), object : UpdateProgressListener {
            override fun getProgress(progress: Int) {}
            override fun onVerification(verification: Byte) {}
            override fun sendProgress(progress: Int) {}
        })) }
        // Allows up to 45 seconds for the library to give up.
        waitFor("the upload to end", 45_000) { result.get() != null }
        // false rather than null means the call returned and reported failure.
        assertEquals(false, result.get())
    }

    @Test
    fun savesThePrinterRowWhileTheMainThreadIsBusy() {
        val serial = "SN-SAVED-WHILE-BUSY"
        // The main looper is never idled in this test, so the row can only appear if the insert
        // runs on another thread.
        PrinterViewModal(app).insert(PrinterDetails().apply { name = printer.name; sn = serial })
        // the main thread (this test's) runs nothing meanwhile: the write is the disk thread's
        val end = System.currentTimeMillis() + 5_000
        // Plain sleeps with no looper idling, unlike waitFor.
        while (!saved(serial) && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("the printer's row was not written", saved(serial))
    }

    /**
     * A raw query on the app's database; use closes the cursor after counting.
     */
    private fun saved(serial: String) =
        AppDatabase.getDatabase(app).query("SELECT sn FROM printerdetails WHERE sn = ?", arrayOf(serial)).use { it.count == 1 }

    /**
     * A getter, so each read fetches the device from the adapter again, at the same address
     * switchesBetweenStaAndApMode uses.
     */
    private val bleDevice get() = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:55")

    /** Connects to the printer over BLE as the Wi-Fi setup does, until its notifications are on. */
    private fun connectBle() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val ble = CP4PrinterBleLink(printer, bleDevice)
        service.initBluetooth(Robolectric.buildActivity(FragmentActivity::class.java).get())
        service.connectPrinter(BleDevice(bleDevice))
        waitFor("BLE notifications") { ble.notifying }
    }

    /** Connects as the printer list does, then refreshes the status as the screens do on resume. */
    private fun connect() {
        service.connectDeviceUsingAddress(printer.address(), PrinterDetails())
        waitFor("connection") { "connected" in setupEvents }
        waitFor("active host") { printer.active }
        // The helper returns only after the status request sets mActivePassiveInsertValue, so each
        // test starts from a refreshed status.
        service.getPrinterStatus()
        waitFor("active status") { service.mActivePassiveInsertValue }
    }

    /**
     * Allows 20 seconds by default. On timeout, check throws IllegalStateException naming what was
     * awaited. Each pass moves the main looper on by 50 ms and sleeps 50 ms, so delayed tasks fall
     * due at the pace of real time.
     */
    private fun waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the app's clock runs on with the host's
            Thread.sleep(50)
        }
    }
}
