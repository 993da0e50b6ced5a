/*
 * Runs as a bound, sticky Android service that finds, connects to and drives a CP4 printer, over
 * Wi-Fi through CP4Helper and over Bluetooth LE through BleManager, and keeps a shared
 * PrinterDetails record in step with the database. A Wi-Fi connection starts from LAN discovery or
 * a known address. On success it resets flags held in BaseActivity, saves the printer and
 * registers CP4Helper listeners in getPrinterStatus. From then on, those listeners turn battery,
 * serial, error and print-progress callbacks into record updates, database writes and calls on the
 * registered error listener. The BLE path scans by service UUID, raises the MTU, subscribes to
 * notifications and writes Wi-Fi credentials or mode requests, and getModeData parses the reply
 * and hands the printer's IP to the connect-by-IP step. Most state sits in the companion object
 * and BaseActivity statics, and the main thread, io schedulers, coroutines and raw threads all
 * read and write it.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.cyvotia.analytics.predifined.ConsumableUsageAnalyticsEvent
import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent
import com.cyvotia.analytics.predifined.ThingConnectedAnalyticsEvent
import com.cyvotia.analytics.predifined.ThingInfoAnalyticsEvent
import com.cyvotia.core.Copilot
import com.cyvotia.core.network.interfaces.RequestListener
import com.cyvotia.thing.model.CanAssociateModel
import com.cyvotia.thing.model.ThingModel
import com.cyvotia.thing.model.ThingReportedStatusModel
import com.cyvotia.thing.model.ThingStatusModel
import com.cyvotia.thing.model.ThingsModel
import com.cyvotia.thing.model.enums.CanAssociateThingError
import com.cyvotia.thing.model.enums.FetchThingError
import com.cyvotia.thing.model.enums.UpdateThingError
import com.hp.impulse.sprocket.ApplicationController
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.activity.BaseActivity
import com.hp.impulse.sprocket.activity.BaseActivity.isFwNotRightNowClicked
import com.hp.impulse.sprocket.activity.BaseActivity.isFwUpdateDialogNeedToShow
import com.hp.impulse.sprocket.activity.BaseActivity.isPrintingCancelled
import com.hp.impulse.sprocket.activity.BaseActivity.isPrintingDone
import com.hp.impulse.sprocket.activity.BaseActivity.mErrorSnackBarDismiss
import com.hp.impulse.sprocket.activity.BaseActivity.mFWUpdationIsRunning
import com.hp.impulse.sprocket.activity.BaseActivity.mFWUpdationSnackbarVisible
import com.hp.impulse.sprocket.activity.PreviewActivity
import com.hp.impulse.sprocket.controller.PreviewImageController
import com.hp.impulse.sprocket.controller.copilotAnalytics.ErrorReportEvent
import com.hp.impulse.sprocket.controller.copilotAnalytics.PrintFailedEvent
import com.hp.impulse.sprocket.database.DAO.PrinterSaveDao
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails
import com.hp.impulse.sprocket.ext.readData
import com.hp.impulse.sprocket.ext.setMtu
import com.hp.impulse.sprocket.ext.writeData
import com.hp.impulse.sprocket.fragment.hp_600_fragments.hotspot_fragement.HotspotModeFragment
import com.hp.impulse.sprocket.interfaces.SprocketStudioPlusPrinterErrorListener
import com.hp.impulse.sprocket.livedata.PrinterViewModal
import com.hp.impulse.sprocket.model.PrinterError
import com.hp.impulse.sprocket.presenter.PreviewPresenter
import com.hp.impulse.sprocket.services.FirmwareToPrinter
import com.hp.impulse.sprocket.util.DeviceUtil
import com.hp.impulse.sprocket.util.DialogUtils
import com.hp.impulse.sprocket.util.Log
import com.hp.impulse.sprocket.util.StoreUtil
import com.hp.impulse.sprocket.util.hp600.ByteUtils
import com.hp.impulse.sprocket.util.hp600.getIp
import com.hp.impulselib.SprocketService
import com.evbelor.cp4lib.CP4Helper
import com.evbelor.cp4lib.CP4Printer
import com.evbelor.cp4lib.data.ErrStatus
import com.evbelor.cp4lib.data.ResultData
import com.evbelor.cp4lib.exception.CustomerCodeException
import com.evbelor.cp4lib.listener.ConnectListener
import com.evbelor.cp4lib.listener.DeviceInfoListener
import com.evbelor.cp4lib.utils.CP4Discovery
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.UUID

import kotlin.concurrent.thread

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.hp.impulse.sprocket.services.hpservice.onAPModeConnected as apModeConnectedWork
import com.hp.impulse.sprocket.services.hpservice.onSTAConfiguredUpdateValues as staConfiguredMainWork
import com.hp.impulse.sprocket.services.hpservice.multiPrintPrintFunction as multiPrintWork
import com.hp.impulse.sprocket.services.hpservice.multiCopyPrintFunction as multiCopyPrintWork
import com.hp.impulse.sprocket.services.hpservice.connectByIpCoroutine as connectByIpWorkWithContext
import com.hp.impulse.sprocket.services.hpservice.firmwareVersionCoroutine as firmwareVersionWork
import com.hp.impulse.sprocket.services.hpservice.printerStatusCoroutine as printerDetailsMainWork
import com.hp.impulse.sprocket.services.hpservice.activePassiveStatusCoroutine as activePassiveMainWork
import com.hp.impulse.sprocket.services.hpservice.printerModeTypeCoroutine as printerModeMainWork
import com.hp.impulse.sprocket.services.hpservice.disconnectConnectedPrintersStep as disconnectMainWork

class CP4ServiceClass : Service(), STAModeFunctionClass, APModeFunctionClass {

    /**
     * Filled by getModeData from a BLE mode reply with the SSID bytes the printer reports;
     * compared against the phone's current Wi-Fi name.
     */
    private var ssidArray = byteArrayOf()
    /**
     * IP bytes from the same reply. getModeData replaces them only when the reply carries a
     * trailing IP field, so otherwise they stay from an earlier reply.
     */
    private var ipArray = byteArrayOf()
    /**
     * Acquired in onCreate and released in onDestroy, so it is held for the whole life of the
     * service.
     */
    var multicastLock: WifiManager.MulticastLock? = null
    private var mCP4Discovery = CP4Discovery()
    /**
     * Holds the latest connect or Wi-Fi-config subscription; each new call replaces the reference.
     */
    var disposable: Disposable? = null
    /**
     * Many methods replace this with a new PrinterViewModal before use; it must be set, as
     * onCreate does, before any coroutine here touches it.
     */
    lateinit var mViewModel: PrinterViewModal
    var mPrinterSave: PrinterSaveDao? = null
    /**
     * Gate for the result and print listeners: while it is false, error results are ignored and
     * print counters store an empty status.
     */
    var mActivePassiveInsertValue: Boolean = false
    var mDB: AppDatabase? = null
    var mPrefs: SharedPreferences? = null
    private var mCP4Printer: CP4Printer? = null
    /**
     * Passed to PrinterError.getDeviceStatusMessage to build the message shown when the printer
     * reports an empty error list.
     */
    var mDefaultStringErrorCode = 21
    /**
     * Written as a single byte to the Wi-Fi security characteristic in configWithWifi.
     */
    private var mSecurity_type = 64
    var printStatusCheck: String = ""
    /**
     * Scan filter used by initBluetooth, so only devices advertising the CP4 service UUID are
     * reported.
     */
    var uuids: Array<UUID> = arrayOf(UUID.fromString(CP4Helper.ServiceUUID))
    private var imageController: PreviewImageController = PreviewImageController.getInstance()

    /**
     * Companion state is shared by every instance and read by other classes. mSelectedbleDevice is
     * the target of every BLE read, write, notify and disconnect here, and several methods
     * dereference it with !!, so one of the connect or select methods must set it first.
     */
    companion object {
        var mSelectedbleDevice: BleDevice? = null
        var sprocketService: SprocketService? = null
        var mNumberOfCopies: Int = 0
        var mCurrentPosition: Int = 0
        var bleGattCallback: BleGattCallback? = null
        var sprocketStudioPlusPrinterErrorListener: SprocketStudioPlusPrinterErrorListener? = null
        var mSTAModeFunctionClass: STAModeFunctionClass? = null
        var mListeners: HotspotModeFragment.Listener? = null
        // @JvmField exposes this to Java callers as a plain static field; the print listener
        // writes the latest print stage name here.
        @JvmField
        var printerStatus = ""
        // Default error code attached to printer records and to error-listener calls that carry no
        // code of their own.
        var mDefaultErrorCode = 12
        // Single shared record of the current printer. Callbacks on the main thread, io threads
        // and coroutines all mutate it, and the view model persists it.
        var mPrinterDetails = PrinterDetails()
    }

    /**
     * These overrides are empty: the service implements both callback interfaces, but the listener
     * stored in mSTAModeFunctionClass is the one that receives connection events.
     */
    override fun onBleConnected() {
    }

    override fun onConnectFailedPrinter() {
    }

    override fun onPrinterConnected() {
    }

    override fun onConnectPrinter() {
    }

    override fun onPrinterError(deviceStatusMessage: String) {
    }

    override fun onScanningDevice() {

    }

    /**
     * Local binder: a client that binds gets this object and reads service to reach the running
     * instance directly, in the same process.
     */
    inner class HPDiscoveryServiceBinder : Binder() {
        val service: CP4ServiceClass
            get() = this@CP4ServiceClass
    }

    private val mBinder = HPDiscoveryServiceBinder()

    /**
     * Every bind returns the same binder instance.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return mBinder
    }

    /**
     * Sets up storage, the view model and the DAO, takes the multicast lock, registers the printer
     * listeners and binds SprocketService. Binding is asynchronous, so sprocketService stays null
     * until serviceConnection is called back.
     */
    override fun onCreate() {
        mContext = this
        mDB = AppDatabase.getDatabase(this)
        mPrefs = getSharedPreferences(getString(R.string.preferences_file_key), Context.MODE_PRIVATE)
        mViewModel = PrinterViewModal(application)
        mPrinterSave = mDB?.printerSave()
        mCP4Discovery = CP4Discovery()
        mViewModel = PrinterViewModal(application);
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // While the lock is held, the Wi-Fi stack passes multicast packets on to the app.
        multicastLock = wifi.createMulticastLock("HP600")
        multicastLock?.acquire()
        getPrinterStatus();
        bindService(Intent(mContext, SprocketService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Releases the lock taken in onCreate and drops the SprocketService binding; the unbind runs
     * after super.onDestroy().
     */
    override fun onDestroy() {
        multicastLock?.release()
        com.hp.impulse.sprocket.util.Log.e("SPROCKET_LOG", "BaseActivity:showDeviceStatusSnackbar:1122 Destroy ")
        super.onDestroy()
        unbindService(serviceConnection)
    }

    var mContext: Context? = null

    /**
     * START_STICKY asks the system to recreate the service after it is killed. Each start
     * re-registers the CP4 listeners, asks the printer for its status and refreshes the stored
     * mode type.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mContext = this
        mViewModel = PrinterViewModal(application);
        getPrinterStatus();
        CP4Helper.getDevStatus()
        updatePrinterModeType();
        return START_STICKY
    }

    fun setContext(context: Context) {
        mContext = context
    }


    /** Discovers printers on the network and connects to the one matching the given or selected BLE printer. */
    fun onAPModeScanning(context: Context, mPrinterName: String, printerDetails: PrinterDetails) {
        mContext = context
        // A fresh discovery object replaces the old one, so the stopDiscovery calls below and in
        // connectDevice reach only this discovery.
        mCP4Discovery = CP4Discovery()
        // With no BLE printer selected, the printer whose name equals mPrinterName is taken. With
        // one selected, only a name match with it connects; other discovered printers are skipped
        // and discovery goes on until a printer is connected.
        mCP4Discovery.startDiscovery { printer ->
            if (mSelectedbleDevice == null) {
                if (!CP4Helper.isConnect() && mPrinterName == printer.name) {
                    mCP4Printer = printer
                    connectDevice(printer, printer.addr)
                    mCP4Discovery.stopDiscovery()
                }
            } else if (!CP4Helper.isConnect() && mSelectedbleDevice != null && mSelectedbleDevice!!.name == printer.name) {
                mCP4Discovery.stopDiscovery()
                mCP4Printer = printer
                connectDevice(printer, printer.addr)
            } else if (CP4Helper.isConnect()) {
                mCP4Discovery.stopDiscovery()
            }
            // Runs for every discovered printer, matched or not: a non-empty name in
            // printerDetails makes it the shared record.
            if (!(printerDetails.name.equals(""))) {
                mPrinterDetails = printerDetails
            }
        }
    }

    fun onSetAPModeListeners(listener: HotspotModeFragment.Listener) {
        mListeners = listener
    }

    /**
     * Calls inActiveSprocketPrinter on the bound SprocketService; does nothing until
     * serviceConnection has stored it.
     */
    internal fun switchingPrinterMethod() {
        if (getSprocketService() != null) {
            getSprocketService()?.inActiveSprocketPrinter()
        }
    }

    fun getSprocketService(): SprocketService? = sprocketService

    /**
     * Registers the listener that receives printer errors and printing progress.
     *
     * @param mSprocketStudioPlusPrinterErrorListener SprocketStudioPlusPrinterErrorListener
     */
    fun setPrinterErrorListeners(mSprocketStudioPlusPrinterErrorListener: SprocketStudioPlusPrinterErrorListener) {
        sprocketStudioPlusPrinterErrorListener = mSprocketStudioPlusPrinterErrorListener
    }

    /**
     * Registers the listener that receives connection state callbacks.
     *
     * @param staModeFunctionClass STAModeFunctionClass
     */
    fun setPrinterConnectedListeners(staModeFunctionClass: STAModeFunctionClass) {
        mSTAModeFunctionClass = staModeFunctionClass
    }

  /**
   * Sends the current print status to the listener again while a print is marked in progress
   * (isPrintingDone) and a status is known.
   */
  fun showSnackbarIfPrintingInProgress() {
    if (isPrintingDone && mPrinterDetails.printerStatus != null && mPrinterDetails.printerStatus != "") {
      updateSnackBarViewForPrintStarted(mPrinterDetails.printerStatus)
    }
  }

    /**
     * Connects to a discovered CP4 printer using its network address.
     */
    private fun connectDevice(device: CP4Printer, ipAddress: String?) {
        // Already connected: stop discovery and skip a second connect.
        if (CP4Helper.isConnect()) {
            mCP4Discovery.stopDiscovery()
            return
        }

        // connectPrinter is called inside the emitter, which runs on an io thread. True completes
        // the stream. False emits one item; the failure callbacks run here and again in the onNext
        // handler on the main thread. A CustomerCodeException errors the stream, whose error
        // handler is empty, so its failure callbacks and toast run only here on the io thread.
        disposable = Observable.create<Any> { emitter ->
            try {
                if (CP4Helper.connectPrinter(device.addr)) {
                    emitter.onComplete()
                } else {
                    emitter.onNext("")
                    mSTAModeFunctionClass?.onConnectionFailed()
                    onConnectFailedPrinter()
                }
            } catch (e: CustomerCodeException) {
                emitter.onError(e)
                mSTAModeFunctionClass?.onConnectionFailed()
                onConnectFailedPrinter()
                ToastUtils.showShort(e.message)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ o -> // on next: the connection failed
                mSTAModeFunctionClass?.onConnectionFailed()
                onErrorReportEvent(o.toString(), o.toString())
                onConnectFailedPrinter()
            }, { }, {
                //on complete
                mCP4Printer = device
                updateStaticValueForNewConnectionPrinter()
                updateActivePassiveStatus("true")
                apObjectCreation()
                getPrinterStatus()
                setPrinterActiveStatus(true)
                switchingPrinterMethod()
                CP4Helper.requestPrint(getIp())
                onAPModeConnected()
                CP4Helper.getDevStatus()

                //generate copilot Event for Printer Connected
               copilotEventPrinterConnected ()

            })
    }

    /**
     * Logs an ErrorReportEvent with the given name and message through Copilot's Report.
     */
    internal fun onErrorReportEvent(error_name: String, error_message: String) {
       Copilot.getInstance().Report.logEvent(ErrorReportEvent(error_name, error_message))
    }

    /**
     * Resets BaseActivity flags for a newly connected printer. No firmware-update snackbar is
     * shown and no update is running. The update dialog may show again, an earlier "not right now"
     * choice is cleared, and no print is marked in progress.
     */
    private fun updateStaticValueForNewConnectionPrinter() {
        mFWUpdationSnackbarVisible = false
        mFWUpdationIsRunning = false
        isFwUpdateDialogNeedToShow = true
        isFwNotRightNowClicked = false
        isPrintingDone = false
    }

    /**
     * Uses the same connect stream as connectDevice, with three differences. The caller's
     * printerDetails stay the record instead of one built by apObjectCreation. mCP4Printer is not
     * set. No connected event is logged.
     */
    fun connectDeviceUsingAddress(deviceAddress: String, printerDetails: PrinterDetails) {
        mPrinterDetails = printerDetails

        if (CP4Helper.isConnect()) {
            mCP4Discovery.stopDiscovery()
            return
        }
        disposable = Observable.create<Any> { emitter ->
            try {
                if (CP4Helper.connectPrinter(deviceAddress)) {
                    emitter.onComplete()
                } else {
                    emitter.onNext("")
                    mSTAModeFunctionClass?.onConnectionFailed()
                    onConnectFailedPrinter()
                }
            } catch (e: CustomerCodeException) {
                emitter.onError(e)
                mSTAModeFunctionClass?.onConnectionFailed()
                onConnectFailedPrinter()
                ToastUtils.showShort(e.message)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ o -> // on next: the connection failed
                mSTAModeFunctionClass?.onConnectionFailed()
                onConnectFailedPrinter()
            }, { }, {
                //on complete
                mFWUpdationSnackbarVisible = false
                mFWUpdationIsRunning = false
                isFwUpdateDialogNeedToShow = true
                isFwNotRightNowClicked = false
                isPrintingDone = false
                updateActivePassiveStatus("true")
                getPrinterStatus()
                setPrinterActiveStatus(true)
                switchingPrinterMethod()
                CP4Helper.requestPrint(getIp())
                onAPModeConnected()
                CP4Helper.getDevStatus()
            })
    }

    /**
     * Runs after the printer joins a Wi-Fi network in STA mode. It resets the same flags as a new
     * connection, rebuilds and saves the record from the BLE device and CP4Helper, and marks the
     * printer active. The main-thread step runs last.
     */
    internal fun onSTAConfiguredUpdateValues() {
        GlobalScope.launch(IO) {
            mFWUpdationSnackbarVisible = false
            mFWUpdationIsRunning = false
            isFwUpdateDialogNeedToShow = true
            isFwNotRightNowClicked = false
            isPrintingDone = false
            objectCreationSTA()
            setPrinterActiveStatus(true)
            switchingPrinterMethod()
            updateActivePassiveStatus("true")
            withContext(Main) {
                staConfiguredMainWork()
            }
        }
    }

    /**
     * Runs the AP-mode follow-up on an IO coroutine; the caller returns at once.
     */
    private fun onAPModeConnected() {
        GlobalScope.launch(IO) {
            apModeConnectedWork()
        }
    }


    /**
     * Reads the phone's current Wi-Fi connection info; the context must be non-null for the cast
     * to WifiManager.
     */
    private fun getDeviceWifiInfo(application: Context?): WifiInfo? {
        var info: WifiInfo? = null
        val wifiManager = application?.getSystemService(Context.WIFI_SERVICE) as WifiManager
        info = wifiManager.connectionInfo
        return info
    }

    /**
     * Classifies by the phone's current SSID. An SSID that contains the hotspot-name resource or
     * the second hard-coded hotspot name means CONSTANT_PRINTER_AP_MODE; any other SSID means
     * CONSTANT_PRINTER_STA_MODE. With no info, the previous printerType is returned unchanged.
     */
    private fun getPrinterTypeMode(application: Context?): String {
        val info = getDeviceWifiInfo(application)
        if (info != null && application != null) {
            if (info.ssid.contains(application.getString(R.string.printer_hotspot_name))
                || info.ssid.contains("HP Sprocket Studio Plus")) { //AP mode
                mPrinterDetails.printerType = ByteUtils.CONSTANT_PRINTER_AP_MODE
            } else {//STA mode
                mPrinterDetails.printerType = ByteUtils.CONSTANT_PRINTER_STA_MODE
            }
        }
        return mPrinterDetails.printerType
    }

    /**
     * Forwards the active flag to CP4Helper; the connect paths pass true.
     */
    internal fun setPrinterActiveStatus(activeStatus: Boolean) {
        CP4Helper.setActive(activeStatus)
    }

    /**
     * Stores the record only when it has a name plus either a serial number or a MAC.
     * Connected-printer rows are deleted first, so the new record replaces them. With neither id,
     * nothing is written and the old rows stay.
     */
    private fun savePrinterBasicData() {
        mViewModel = PrinterViewModal(application)
        if ((mPrinterDetails.name != null) && (mPrinterDetails.name != "") && (mPrinterDetails.sn != null) && (mPrinterDetails.sn != "")) {
            mViewModel.deleteConnectedPrinters()
            mViewModel.insert(mPrinterDetails)
        } else if ((mPrinterDetails.name != null) && (mPrinterDetails.name != "") && (mPrinterDetails.mac != null) && (mPrinterDetails.mac != "")) {
            mViewModel.deleteConnectedPrinters()
            mViewModel.insert(mPrinterDetails)
        }
    }

    /**
     * Fills the record for an AP-mode connection: name and MAC come from the selected BLE device,
     * and address, serial and SSID from mCP4Printer. Each is null when its source is unset.
     */
    fun apObjectCreation() {
        isPrintingDone = false
        mPrinterDetails.name = mSelectedbleDevice?.name
        mPrinterDetails.ip = mCP4Printer?.addr
        mPrinterDetails.mac = mSelectedbleDevice?.mac
        mPrinterDetails.sn = mCP4Printer?.sn
        mPrinterDetails.ssid = mCP4Printer?.ssid
        mPrinterDetails.printerType = getPrinterTypeMode(mContext)
        mPrinterDetails.connectedStatus = "true"
        mPrinterDetails.setIsFirmwareUpdating(false)
        mPrinterDetails.printerErrorCode = mDefaultErrorCode
        // Overwrites the SSID taken from mCP4Printer above, so the saved value is the phone's
        // current Wi-Fi name.
        mPrinterDetails.ssid = DeviceUtil.getCurrentConnectedDeviceWifiInfo(mContext)
        savePrinterBasicData()
    }


    /**
     * Registers every CP4Helper listener for the connected printer and is skipped entirely while a
     * firmware update runs. It is called on start, after each connect and again from the
     * empty-error branch below, so each call sets the listeners anew and then persists the current
     * status.
     */
    fun getPrinterStatus() {
        if (!mFWUpdationIsRunning) {
            //if Cp4 firmware update  in progress, do not check the printer status
            mViewModel = PrinterViewModal(application)
            // The active/passive answer is handled off the callback thread, on an IO coroutine.
            CP4Helper.getActiveStatus { active ->
                GlobalScope.launch(IO) {
                    applyActivePassiveStatus(active)
                }
            }

            // A battery level is stored on the UI thread; a version report is handled on an IO
            // coroutine by updateFirmwareVersion.
            CP4Helper.setDeviceInfoListener(object : DeviceInfoListener {
                override fun onElectricity(electricity: String?) {
                    ThreadUtils.runOnUiThread {
                        mPrinterDetails.battery = electricity
                    }
                }

                override fun onVersion(version: String?) {
                    GlobalScope.launch(IO) {
                        updateFirmwareVersion(version)
                    }
                }

            })

            CP4Helper.setAuthorizationListener {
            }

            CP4Helper.setApprovalListener { ipAddress ->
                if (ipAddress.size != 2 || ipAddress[0] != getIp()[0]) {
                } else if (ipAddress[1] != getIp()[1]) {
                }
            }
            // Dispatches on the result code: battery, firmware result, serial number, a single
            // error string or a list of error statuses. The two error branches run on the UI
            // thread and act only while mActivePassiveInsertValue is true.
            CP4Helper.setResultListener { data ->
                val code = data.code.toInt()
                // Get battery level
                if (code == -0x40.toByte()) {
                    mPrinterDetails.battery = data.data.toString()
                } else if (code == -0x3f.toByte()) {
                    GlobalScope.launch(IO) {
                        updateFirmwareFromResult(data)
                    }
                }// Get serial number
                else if (code == 0x01) {
                    mPrinterDetails.sn = data.data.toString()
                }
                else if (code == -0x3e.toByte()) {
                    // The string goes to the listener only while mErrorSnackBarDismiss is true,
                    // and any non-empty string sets the flag to false, so one string is reported
                    // until an error list sets the flag back to true.
                    ThreadUtils.runOnUiThread {
                        if (mActivePassiveInsertValue && data.data != null) {
                            val strErrorCodeLast = data.data as String
                            if (strErrorCodeLast.isNotEmpty()) {
                                if (sprocketStudioPlusPrinterErrorListener != null && mErrorSnackBarDismiss) {
                                    (sprocketStudioPlusPrinterErrorListener)?.onPrinterError(strErrorCodeLast, mDefaultErrorCode)
                                }
                                mErrorSnackBarDismiss = false
                            }
                        }
                    }
                } else if (code == -0x3d.toByte()) {
                    ThreadUtils.runOnUiThread {
                        if (mActivePassiveInsertValue) {
                            val errStatusArray = data.data as ArrayList<ErrStatus>
                            // An empty list means no error. The default message is reported only
                            // if mErrorSnackBarDismiss is true, and the flag then goes false. The
                            // code resets to mDefaultErrorCode and the status becomes Normal.
                            // Status is requested again and the listeners are registered again.
                            if (errStatusArray.size == 0) {
                                if (sprocketStudioPlusPrinterErrorListener != null && mErrorSnackBarDismiss && !mFWUpdationIsRunning) {
                                    (sprocketStudioPlusPrinterErrorListener)?.onPrinterError(PrinterError.getDeviceStatusMessage(mDefaultStringErrorCode), mDefaultErrorCode)
                                }
                                mPrinterDetails.printerErrorCode = mDefaultErrorCode
                                mErrorSnackBarDismiss = false
                                CP4Helper.getDevStatus()
                                mPrinterDetails.printerStatus = "Normal"
                                getPrinterStatus()
                                updatePrinterStatusAndPDetails()
                            } else if (errStatusArray.size > 0) {
                                if (errStatusArray[0].code == 1) {
                                    if (errStatusArray[0].code == 0) {
                                        isPrintingDone = true
                                    }
                                }
                                // The first entry's code becomes the error code that
                                // PreviewActivity reads and that the record stores. The flag is
                                // set to true so this list is reported below.
                                PreviewActivity.HP600_PRINTER_ERROR = errStatusArray[0].code
                                mPrinterDetails.printerErrorCode = errStatusArray[0].code
                                Log.e("CMD_PRINTER_ERROR- ", "Printer Error Code List -" + errStatusArray)
                                mErrorSnackBarDismiss = true
                                // Joins each entry's message with ", ". For example, a two-entry
                                // list yields "first message, second message", and the first
                                // entry's code goes to the listener.
                                var strErrorCode = ""
                                for (errSt in errStatusArray) {
                                    if (strErrorCode == "") {
                                        strErrorCode = strErrorCode + PrinterError.getDeviceStatusMessage(errSt.code)
                                    } else {
                                        strErrorCode = strErrorCode + ", " + PrinterError.getDeviceStatusMessage(errSt.code)
                                    }
                                }
                                mPrinterDetails.printerStatus = strErrorCode
                                updatePrinterStatusAndPDetails()
                                // No error is reported to the listener while a firmware update
                                // runs or its snackbar is visible, though the status is still
                                // saved above.
                                if (!mFWUpdationIsRunning && !mFWUpdationSnackbarVisible) {
                                    if (sprocketStudioPlusPrinterErrorListener != null && mErrorSnackBarDismiss) {
                                        (sprocketStudioPlusPrinterErrorListener)?.onPrinterError(strErrorCode, errStatusArray[0].code)
                                    }
                                    Log.e("CMD_PRINTER_ERROR- ", "Printer Error Code -" + errStatusArray[0].code)
                                }

                            }
                        }
                    }
                }
            }

            // Maps the print counter to a stage name. Counters 0, 1, 2, 6, 7 to 10 and 15 update
            // printerStatus; 3 to 5 only set the local status. Counters 1, 2 and 6 mark printing
            // in progress and refresh the snackbar, while 7 to 10 and 15 clear the in-progress
            // mark.
            CP4Helper.setPrintListener { counter ->
                var status = ""
                if (mActivePassiveInsertValue) {
                    Log.e("setPrintListener- ", "Printing Status -" + counter)
                    if (counter == 15) {
                        status = "Cancel"
                        printerStatus = status
                        isPrintingDone = false
                    } else if (counter == 0) {
                        status = "Normal"
                        printerStatus = status
                    } else if (counter == 1) {
                        status = "Ready"
                        printerStatus = status
                        isPrintingDone = true
                        updateSnackBarViewForPrintStarted(status)
                    } else if (counter == 2) {
                        status = "Start"
                        printerStatus = status
                        isPrintingDone = true
                        updateSnackBarViewForPrintStarted(status)
                    } else if (counter == 3) {
                        status = "Print_Y"
                    } else if (counter == 4) {
                        status = "Print_M"
                    } else if (counter == 5) {
                        status = "Print_C"
                    } else if (counter == 6) {
                        status = "Print_P"
                        printerStatus = status
                        isPrintingDone = true
                        android.util.Log.e("robin1", "CP4Services:  " + 721 + "  " + status)
                        updateSnackBarViewForPrintStarted(status)
                    } else if (counter == 7) {
                        status = "Finish"
                        printerStatus = status
                        isPrintingDone = false
                        // Compares against the status before this callback's own write at the end,
                        // so a repeated Finish does not update the text twice. With
                        // mCurrentPosition 1 and mNumberOfCopies 3, the text becomes Printing 1 of
                        // 3....
                        if (mCurrentPosition < mNumberOfCopies && mPrinterDetails.printerStatus != "Finish") {
                            updatePrintCountText(mCurrentPosition, mNumberOfCopies)
                        }
                        updatePrinterPrintingStatus()
                    } else if (counter == 8) {
                        status = "Failed"
                        printerStatus = status
                        isPrintingDone = false
                        // Counters 8, 9 and 10 store the counter itself as the error code
                        // PreviewActivity reads; 9 and 10 also log a print-failed event.
                        PreviewActivity.HP600_PRINTER_ERROR = 8
                        updateSnackBarView(status)
                    } else if (counter == 9) {
                        status = "Ribbon Failed"
                        printerStatus = status
                        updateSnackBarView(status)
                        isPrintingDone = false
                        PreviewActivity.HP600_PRINTER_ERROR = 9
                        onPrintFailedCopilotEvent(status, 9)
                    } else if (counter == 10) {
                        status = "Paper Failed"
                        printerStatus = status
                        updateSnackBarView(status)
                        isPrintingDone = false
                        PreviewActivity.HP600_PRINTER_ERROR = 10
                        onPrintFailedCopilotEvent(status, 10)
                    }
                }

                // Runs for every counter, so the record always ends with this callback's status.
                // It is empty when mActivePassiveInsertValue is false or the counter is unmapped.
                mPrinterDetails.printerStatus = status
            }

            // Only a disconnect is acted on; it goes to onCp4PrinterDisconnect.
            CP4Helper.setConnectListener(object : ConnectListener {
                override fun onResult(resultData: ResultData<Any>) {}
                override fun onConnectChange(bluetoothDevice: BluetoothDevice, connected: Boolean) {
                    if (connected) {
                        android.util.Log.v("cpp4_connect", "Connected")
                    } else {
                        android.util.Log.v("cpp4_connect", "Disconnectd")
                        onCp4PrinterDisconnect()
                    }
                }
            })
            updatePrinterStatusAndPDetails()
        }
    }

    //generate copilot Event for Printer Connected
    internal fun copilotEventPrinterConnected() {

        // Logs a thing-connected event with the BLE MAC. The onboarding-ended event is logged only
        // if onboarding was flagged as started, and the flag is then cleared, so that event fires
        // once per onboarding.
        Copilot.getInstance().Report.logEvent(ThingConnectedAnalyticsEvent(mSelectedbleDevice?.mac, "thing_connected"))
        if (StoreUtil.getValue("IS_ONBOARDING_STARTED", false, ApplicationController.context)) {
            Copilot.getInstance().Report.logEvent(OnBoardingEndedAnalyticsEvent("registration", "thing_connected"))
            StoreUtil.savePair("IS_ONBOARDING_STARTED", false, ApplicationController.context)
        }
    }

    /**
     * Posts to the main thread and reports only while mErrorSnackBarDismiss is false, then sets it
     * to true. Repeated failures therefore give one report until onPrinterErrorFalse resets the
     * flag. The code sent is always 10.
     */
    private fun updateSnackBarView(printStatus: String) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            if (sprocketStudioPlusPrinterErrorListener != null && !mErrorSnackBarDismiss) {
                (sprocketStudioPlusPrinterErrorListener)?.onPrinterError(printStatus, 10)
                mErrorSnackBarDismiss = true
            }
        }
    }

    /**
     * Waits 3000 ms on the main thread, then checks two cases. When all copies are done
     * (mCurrentPosition equals mNumberOfCopies), the connect string is sent as a print-started
     * status. When printing was cancelled, the printing snackbar is dismissed. Each case logs a
     * paper-consumed event, and both can happen in one run.
     */
    private fun updatePrinterPrintingStatus() {
        ThreadUtils.runOnUiThread {
            val handler = Handler()
            handler.postDelayed({
                if (mNumberOfCopies == mCurrentPosition) {
                    if (mContext != null && mContext!!.getString(R.string.connect) != null) {
                        updateSnackBarViewForPrintStarted(mContext!!.getString(R.string.connect))
                    }
                    //generate copilot Event for Paper Consume
                    Copilot.getInstance().Report.logEvent(ConsumableUsageAnalyticsEvent("preview_screen", "paper", mPrinterDetails?.mac))
                }
                if (isPrintingCancelled) {
                    if (mContext != null && mContext!!.getString(R.string.connect) != null) {
                        dismissPrintingSnackBar(mContext!!.getString(R.string.connect))
                    }
                    //generate copilot Event for Paper Consume
                    Copilot.getInstance().Report.logEvent(ConsumableUsageAnalyticsEvent("preview_screen", "paper", mPrinterDetails?.mac))
                }
            }, 3000)
        }
    }

    /**
     * onPrintingDone is called only for the connect string, which is what
     * updatePrinterPrintingStatus passes.
     */
    private fun dismissPrintingSnackBar(printStatus: String) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            if (printStatus == mContext?.getString(R.string.connect)) {
                (sprocketStudioPlusPrinterErrorListener)?.onPrintingDone()
            }
        }
    }

    /**
     * A status equal to the connect string calls onPrintingStarted. The second check can call it
     * again for the same status whenever a listener is set and getIsCollapseClicked() returns
     * non-null.
     */
    internal fun updateSnackBarViewForPrintStarted(printStatus: String) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            if (printStatus == mContext?.getString(R.string.connect)) {
                (sprocketStudioPlusPrinterErrorListener)?.onPrintingStarted(printStatus)
            }
            if (sprocketStudioPlusPrinterErrorListener != null && BaseActivity.getIsCollapseClicked() != null) {
                (sprocketStudioPlusPrinterErrorListener)?.onPrintingStarted(printStatus)
            }
        }
    }

    /**
     * Saves the record only when it has a non-empty status, refreshing the serial number from
     * CP4Helper first; an exception there is dropped. The main-thread step runs either way.
     */
    fun updatePrinterStatusAndPDetails() {
        GlobalScope.launch(IO) {
            try {
                if (mPrinterDetails.printerStatus != null && mPrinterDetails.printerStatus.toString().length > 0) {
                    mPrinterDetails.sn = CP4Helper.getSN()
                    mViewModel.updateHWIPDetails(mPrinterDetails)
                }
            } catch (e: Exception) {
            }
            withContext(Main) {
                printerDetailsMainWork()
            }
        }
    }

    /**
     * Hands the version string to the firmware step on an IO coroutine.
     */
    internal fun updateFirmwareVersionDetails(mfwVersion: String) {
        GlobalScope.launch(IO) {
            firmwareVersionWork(mfwVersion, this@CP4ServiceClass)
        }
    }

    /**
     * Stores the connected flag as a string such as "true", together with the current serial
     * number from CP4Helper, then runs the main-thread step.
     */
    fun updateActivePassiveStatus(mactivePassiveStatus: String) {
        GlobalScope.launch(IO) {
            mViewModel = PrinterViewModal(application)
            mPrinterDetails.connectedStatus = mactivePassiveStatus
            mPrinterDetails.sn = CP4Helper.getSN()
            mViewModel.updateActivePassiveStatus(mPrinterDetails)
            withContext(Main) {
                activePassiveMainWork()
            }
        }
    }

    /**
     * Recomputes AP or STA mode from the phone's current SSID and saves it with the current serial
     * number.
     */
    private fun updatePrinterModeType() {
        GlobalScope.launch(IO) {
            mPrinterDetails.printerType = getPrinterTypeMode(mContext)
            mPrinterDetails.sn = CP4Helper.getSN()
            mViewModel.updatePrinterModeType(mPrinterDetails)
            withContext(Main) {
                printerModeMainWork()
            }
        }
    }

    /**
     * Removes the notify callback from the selected BLE device; does nothing when none is
     * selected.
     */
    override fun onConnectionFailed() {
        if (mSelectedbleDevice != null) {
            BleManager.getInstance().removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
        }
    }

    /**
     * Sets mErrorSnackBarDismiss to false, so the next updateSnackBarView call reports again and
     * the empty-error branch stays silent until an error list sets the flag to true.
     */
    fun onPrinterErrorFalse() {
        mErrorSnackBarDismiss = false
    }


    /**
     * This is used for checking whether the print command having single image or multiple images
     */
    fun checkPrintMode(numberOfCopies: Int) {
        // Runs on a new thread. With more than one selected image, multi-print is used and the
        // image count is the total; otherwise the single image is printed numberOfCopies times.
        // For 3 images the text shows Printing 0 of 3...; for 1 image and 2 copies, Printing 0 of
        // 2.... SelectedPreviewImageArraylist must be non-null.
        thread {
            val PrintingImagesBitmapHashmap = PreviewPresenter.SelectedPreviewImageArraylist
            mCurrentPosition = 0
            if (PrintingImagesBitmapHashmap!!.size > 1) {
                multiPrintPrintFunction(PrintingImagesBitmapHashmap)
                mNumberOfCopies = PrintingImagesBitmapHashmap.size
                updatePrintCountText(mCurrentPosition, PrintingImagesBitmapHashmap.size)
            } else {
                multiCopyPrintFunction(numberOfCopies, PrintingImagesBitmapHashmap)
                mNumberOfCopies = numberOfCopies
                mCurrentPosition = 0
                updatePrintCountText(mCurrentPosition, numberOfCopies)
            }
        }
    }

    /**
     * The map must be non-null; the copy loop runs in the aliased helper on an IO coroutine.
     */
    private fun multiCopyPrintFunction(numberOfCopies: Int, PrintingImagesBitmapHashmap: HashMap<Int, Bitmap>?) {
        GlobalScope.launch(IO) {
            multiCopyPrintWork(PrintingImagesBitmapHashmap!!, numberOfCopies)
        }
    }

    // generate copilot Event on print failed
    internal fun onPrintFailedCopilotEvent(printStatus: String, errorCode: Int) {
        // Logs the failure with the selected BLE MAC; the error code is sent as a string.
        Copilot.getInstance().Report.logEvent(PrintFailedEvent(printStatus, mSelectedbleDevice?.mac, "" + errorCode))
    }

    private fun multiPrintPrintFunction(PrintingImagesBitmapHashmap: HashMap<Int, Bitmap>?) {
        GlobalScope.launch(IO) {
            multiPrintWork(PrintingImagesBitmapHashmap!!)
        }
    }


    /*BLE connectivity logic start*/
    fun initBluetooth(activity: FragmentActivity) {
        // Must run before connectPrinter, which returns without connecting while bleGattCallback
        // is null. It turns Bluetooth on if needed and limits scans to the CP4 service UUID for
        // SCAN_TIME.
        mContext = activity
        if (!BleManager.getInstance().isBlueEnable) {
            BleManager.getInstance().enableBluetooth()
        }
        val scanRuleConfig: BleScanRuleConfig = BleScanRuleConfig.Builder()
            .setServiceUuids(uuids)      // Only scan devices of specified service
            .setScanTimeOut(SCAN_TIME)              // Set scan timeout
            .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        initialiseBleCallBack()
    }


    /**
     * Scan timeout in milliseconds, that is 60 seconds.
     */
    private val SCAN_TIME: Long = 60000
    private fun initialiseBleCallBack() {
        bleGattCallback = object : BleGattCallback() {
            override fun onStartConnect() {
              mSTAModeFunctionClass?.onScanningDevice()

            }

            // Each failure reports to the listener and retries at once with the same device, with
            // no limit on attempts.
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                mSTAModeFunctionClass?.onConnectionFailed()
                //retry the BLE connection
                connectPrinter(bleDevice)
            }

            // Stores the device and notifies both the listener and this class, then starts the MTU
            // and notification setup.
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                mSelectedbleDevice = bleDevice
                mSTAModeFunctionClass?.onBleConnected()
                onBleConnected()
                bleNotify()
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                // Removes the notification from mSelectedbleDevice, which may differ from the
                // device passed in.
                BleManager.getInstance().removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
               mSTAModeFunctionClass?.onConnectionFailed()
            }
        }
    }

    /**
     * Returns without storing the device when initBluetooth has not run. Otherwise the device
     * becomes the shared selection, and its callbacks arrive through bleGattCallback.
     */
    fun connectPrinter(bleDevice: BleDevice) {
        if (bleGattCallback == null ) return
        mSelectedbleDevice = bleDevice
        BleManager.getInstance().connect(bleDevice, bleGattCallback)
    }

    /**
     * Selects a device without connecting to it.
     */
    fun addBleDevice(bleDevice: BleDevice) {
        mSelectedbleDevice = bleDevice
    }


    /**
     * Requests an MTU of 100 and, once that emits, subscribes to the notify characteristic;
     * mSelectedbleDevice must be set. CP4NotifyCallback handles each notification. With a
     * connection listener set, the BaseActivity record gets the MAC, onApMode fires and the stream
     * completes. Errors are only logged, and the subscription is not kept.
     */
    fun bleNotify() {
        val observeMtu: Observable<Any> = setMtu(mSelectedbleDevice!!, 100)
        val observeNotify: Observable<Any> = Observable.create { emitter ->
            BleManager.getInstance().notify(
                mSelectedbleDevice,
                CP4Helper.ServiceUUID,
                CP4Helper.notifyUUID,
                object : BleNotifyCallback() {
                    override fun onCharacteristicChanged(data: ByteArray) {
                        try {
                            CP4NotifyCallback(this@CP4ServiceClass, emitter).onCharacteristicChanged(detailedInspection(data))
                            if (null != mSTAModeFunctionClass) {
                                // Creates the BaseActivity record when it is null before writing
                                // the MAC into it.
                                if (null == BaseActivity.BaseActivityPrinterDetails) {
                                    BaseActivity.BaseActivityPrinterDetails = PrinterDetails()
                                }
                                BaseActivity.BaseActivityPrinterDetails.mac = mSelectedbleDevice?.mac
                              mSTAModeFunctionClass?.onApMode()

                                emitter.onComplete()
                            }
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }

                    override fun onNotifySuccess() {

                    }

                    override fun onNotifyFailure(exception: BleException) {
                        emitter.onError(IllegalStateException(exception.description))
                    }
                })
        }
        observeMtu.observeOn(Schedulers.io())
            .concatMap { observeNotify }
            .observeOn(Schedulers.io())
            .subscribe({ o ->
                //do nothing
            }, { e ->
                Log.e("bleNotify", "BLE notify error - " + e)
            })
    }

    /**
     * Same MTU and notify chain as bleNotify, but each notification goes to
     * commandGetModeDataAutoConnection with the given record and context. The stream is not
     * completed here, only errored.
     */
    fun bluetoothResultCallbackListenersAutoConnection(baseActivityPrinterDetails: PrinterDetails, context: Context) {
        val observeMtu: Observable<Any> = setMtu(mSelectedbleDevice!!, 100)
        val observeNotify: Observable<Any> = Observable.create { emitter ->
            BleManager.getInstance().notify(
                mSelectedbleDevice,
                CP4Helper.ServiceUUID,
                CP4Helper.notifyUUID,
                object : BleNotifyCallback() {
                    override fun onCharacteristicChanged(data: ByteArray) {
                        try {
                            commandGetModeDataAutoConnection(detailedInspection(data), baseActivityPrinterDetails, context)
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }

                    override fun onNotifySuccess() {
                    }

                    override fun onNotifyFailure(exception: BleException) {
                        emitter.onError(IllegalStateException(exception.description))
                    }
                })
        }
        observeMtu.observeOn(Schedulers.io()).concatMap { observeNotify }.observeOn(  Schedulers.io()).subscribe({ o -> }, { e ->
            Log.e("bleNotify", "BLE notify error - " + e)
        })
    }

    /**
     * Connects with its own callback instead of bleGattCallback, so a failure is not retried. On
     * success it sets up notifications and, 500 ms later, writes the mode request, so the request
     * follows the start of the notify setup. A CustomerCodeException from connect is ignored.
     */
    fun autoConnectPrinter(
        bleDevice: BleDevice,
        baseActivityPrinterDetails: PrinterDetails,
        context: Context
    ) {
        mSelectedbleDevice = bleDevice
        try {
            BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {
                override fun onStartConnect() {
                }

                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                  mSTAModeFunctionClass?.onConnectionFailed()
                }

                override fun onConnectSuccess(
                    bleDevice: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    mSelectedbleDevice = bleDevice
                    bluetoothResultCallbackListenersAutoConnection(
                        baseActivityPrinterDetails,
                        context
                    )
                    val handler = Handler()
                    handler.postDelayed(
                        {
                            commandGetWifiMode(baseActivityPrinterDetails, context)
                        }, 500
                    )
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    device: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    BleManager.getInstance().removeNotifyCallback(
                        mSelectedbleDevice,
                        CP4Helper.notifyUUID
                    )
                    mSTAModeFunctionClass?.onConnectionFailed()
                }
            })
        } catch (e: CustomerCodeException) {
        }
    }

    /**
     * Writes readMode to the config characteristic. The reply arrives through the notification set
     * up by bluetoothResultCallbackListenersAutoConnection, and write errors are ignored.
     */
    private fun commandGetWifiMode(baseActivityPrinterDetails: PrinterDetails, context: Context) {
        writeData(mSelectedbleDevice!!, CP4Helper.ServiceUUID, CP4Helper.configUUID, CP4Helper.readMode)
            .observeOn(
                Schedulers.io()
            )
            .subscribe({ o -> }, { })
    }


    fun getIpArray() = ipArray

    fun setIpArray(ipArray: ByteArray) {
        this.ipArray = ipArray
    }

    fun getSsidArray() = ssidArray

    fun setSsidArray(ssidArray: ByteArray) {
        this.ssidArray = ssidArray
    }

    /**
     * After parsing, removes the notification and disconnects all BLE devices, so BLE is dropped
     * once the Wi-Fi details are known. A short or malformed reply returns early and leaves BLE
     * connected. Any length byte over 127 reads as negative and also ends parsing.
     */
    fun getModeData(result: ByteArray, baseActivityPrinterDetails: PrinterDetails, context: Context) {
        // The response holds length-prefixed fields from index 5: the SSID, two further fields, then optionally the IP
        if (result.size < 6) return
        // Worked layout for s_count 3, m_count 1 and p_count 2: SSID at 6 to 8, m_count at 9, its
        // byte at 10, p_count at 11, p bytes at 12 and 13, then an optional IP length at 14 with
        // the IP from 15.
        val s_count = result[5].toInt()
        if (s_count < 0 || result.size < s_count + 7) return
        // The middle field is only skipped over, never copied.
        val m_count = result[s_count + 6].toInt()
        if (m_count < 0 || result.size < s_count + 8 + m_count) return
        val p_count = result[s_count + 7 + m_count].toInt()
        val p_index = s_count + 8 + m_count
        if (p_count < 0 || result.size < p_index + p_count) return

        val s_array = ByteArray(s_count)
        val p_array = ByteArray(p_count)

        // The SSID array is stored before it is filled; the copy on the next line fills that same
        // array object.
        setSsidArray(s_array)
        System.arraycopy(result, 6, s_array, 0, s_count)
        System.arraycopy(result, p_index, p_array, 0, p_count)
        val index = p_index + p_count

        // With no bytes after the p field, ipArray keeps its earlier value.
        if (result.size > index) {
            val ilen = result[index].toInt()
            if (ilen < 0 || result.size < index + 1 + ilen) return
            ipArray = ByteArray(ilen)
            System.arraycopy(result, index + 1, ipArray, 0, ilen)
        }

        mPrinterDetails.ip = String(ipArray)

        // The connect-by-IP step starts only when the phone is already on the SSID the printer
        // reported.
        if (DeviceUtil.getCurrentConnectedDeviceWifiInfo(mContext).equals(String(getSsidArray()))) {
            //"DEVICE SSID matched with selected device"
             showConnectByIpDialog(String(ipArray), context, baseActivityPrinterDetails)
        }


        BleManager.getInstance().removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
        BleManager.getInstance().disconnectAllDevice()
    }

    /*BLE connectivity logic END*/

    fun showConnectByIpDialog(ip: String) {
        // Runs ConnectByIpAction with this service on a new thread.
        thread {
            ConnectByIpAction(ip, this@CP4ServiceClass)()

        }
    }

    /**
     * Builds the record for a printer joined to a Wi-Fi network. Name and MAC come from the BLE
     * device, the serial number straight from CP4Helper and the mode from the phone's SSID; the IP
     * is left as it was. The printer is marked active before the record is saved.
     */
    fun objectCreationSTA() {
        mPrinterDetails.name = mSelectedbleDevice?.name
        mPrinterDetails.sn = CP4Helper.getSN()
        mPrinterDetails.mac = mSelectedbleDevice?.mac
        mPrinterDetails.printerType = getPrinterTypeMode(mContext)
        mPrinterDetails.setIsFirmwareUpdating(false)
        mPrinterDetails.connectedStatus = "true"
        mPrinterDetails.printerErrorCode = mDefaultErrorCode
        mPrinterDetails.ssid = DeviceUtil.getCurrentConnectedDeviceWifiInfo(mContext)
        setPrinterActiveStatus(true)
        savePrinterBasicData()
    }

    /**
     * With a BLE device selected, writes setApMode; only after that write succeeds are the MTU,
     * RSSI and notify callbacks removed and the devices disconnected. The write is asynchronous,
     * so CP4Helper.disconnect and the main-thread step do not wait for it.
     */
    fun disconnectConnectedPrinters(context: Context) {
        GlobalScope.launch(IO) {
            if (mSelectedbleDevice != null) {
                writeData(mSelectedbleDevice!!, CP4Helper.ServiceUUID, CP4Helper.configUUID, CP4Helper.setApMode)
                    .observeOn(Schedulers.io())
                    .subscribe({
                        BleManager.getInstance().removeMtuChangedCallback(mSelectedbleDevice)
                        BleManager.getInstance().removeRssiCallback(mSelectedbleDevice)
                        BleManager.getInstance()
                            .removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
                        BleManager.getInstance().disconnect(mSelectedbleDevice)
                        BleManager.getInstance().disconnectAllDevice()
                    }, { })
            }
            CP4Helper.disconnect()
            mContext = context
            withContext(Main) {
                disconnectMainWork()
            }
        }
    }

    /**
     * Stores the bound SprocketService in the companion object; a disconnect leaves the old
     * reference in place.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {}

        override fun onServiceConnected(className: ComponentName?, service: IBinder) {
            val binder = service as SprocketService.SprocketPrinterServiceBinder
            sprocketService = binder.service
        }
    }


    /**
     * Sends Wi-Fi credentials over BLE in a fixed order: read the security characteristic, write
     * mSecurity_type, write the SSID, write the password. concatMap starts each step only after
     * the previous one emits, so a step that emits nothing halts the chain. Any error calls
     * onConnectionFailed on the given listener on the main thread.
     */
    fun configWithWifi(ssid: String, password: String, mSTAModeFunctionClass: STAModeFunctionClass) {
        // The parameter shadows the companion field, so the Companion prefix is needed to store
        // it. It is stored even when the method then returns for lack of a BLE device.
        Companion.mSTAModeFunctionClass = mSTAModeFunctionClass
        if (mSelectedbleDevice == null) {
            return
        }

        val mConfigWithWifiObservable: Observable<Any> = readData(
            mSelectedbleDevice!!,
            CP4Helper.ServiceUUID,
            CP4Helper.WiFiSecurityUUID
        )

        val mConfigWithWifi2Observable: Observable<Any> = writeData(
            mSelectedbleDevice!!,
            CP4Helper.ServiceUUID,
            CP4Helper.WiFiSecurityUUID,
            byteArrayOf((mSecurity_type.toByte()))
        )

        // toByteArray uses UTF-8 by default, so the SSID and the password are sent as UTF-8 bytes.
        val mConfigWithWifi3Observable: Observable<Any> = writeData(
            mSelectedbleDevice!!,
            CP4Helper.ServiceUUID,
            CP4Helper.WiFiSSIDUUID,
            ssid.toByteArray()
        )

        val mConfigWithWifi4Observable: Observable<Any> = writeData(
            mSelectedbleDevice!!,
            CP4Helper.ServiceUUID,
            CP4Helper.WiFiPasswordUUID,
            password.toByteArray()
        )

        disposable = mConfigWithWifiObservable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .concatMap { mConfigWithWifi2Observable }
            .observeOn(Schedulers.io())
            .concatMap { mConfigWithWifi3Observable }
            .observeOn(Schedulers.io())
            .concatMap { mConfigWithWifi4Observable }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ // do nothing
            }, {
                mSTAModeFunctionClass.onConnectionFailed()
            }) { // do nothing
            }
    }


    /**
     * Runs FirmwareUploadAction on a new thread with the file, this service and mListener.
     */
    fun onStartFirmwareUpgrade(baseActivity: BaseActivity, mFirmwareFile: File, mListener: FirmwareToPrinter.FirmwareSendListener) {
        thread {
            FirmwareUploadAction(mFirmwareFile, this@CP4ServiceClass, mListener)()
        }
    }

    /**
     * Stops BLE scanning through DialogUtils, enables Bluetooth if it is off, applies the
     * service-UUID filter with a 60-second timeout, then starts the auto-connect scan.
     */
    internal fun initBluetoothScannerForAutoConnectivity(baseActivityPrinterDetails: PrinterDetails?, context: Context) {
        DialogUtils.onDestroyBleScanning()
        if (!BleManager.getInstance().isBlueEnable()) {
            BleManager.getInstance().enableBluetooth()
        }
        val serviceUUID = UUID.fromString(CP4Helper.ServiceUUID)
        val serviceUuids = arrayOf(serviceUUID)
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setServiceUuids(serviceUuids) // Only scan devices of specified service
            .setScanTimeOut(60000) // Set scan timeout
            .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        startSprocketStudioPlusBluetoothScanning(baseActivityPrinterDetails, context)
    }

    /**
     * Scans for nearby printers and auto-connects to the first one found, then stops scanning.
     */
    private fun startSprocketStudioPlusBluetoothScanning(baseActivityPrinterDetails: PrinterDetails?, context: Context) {
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {}
            override fun onLeScan(bleDevice: BleDevice) {
                super.onLeScan(bleDevice)
            }

            // baseActivityPrinterDetails must be non-null here; autoConnectPrinter is called
            // before cancelScan, so the connect begins while the scan is still being stopped.
            override fun onScanning(bleDevice: BleDevice) {
                    bleDevice?.let {
                        // autoConnect if needed
                        autoConnectPrinter(bleDevice, baseActivityPrinterDetails!!, context)
                        BleManager.getInstance().cancelScan()
                    }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {}
        })
    }

    /**
     * Connects to the printer at the given IP address.
     */
    fun showConnectByIpDialog(s: String, context: Context, device: PrinterDetails) {
        // Replaces the shared record and the context before launching the connect on an IO
        // coroutine.
        mPrinterDetails = device
        mContext = context
        GlobalScope.launch(IO) {
            connectByIpWorkWithContext(s, this@CP4ServiceClass, context)
        }
    }

    /**
     * Updates the multiple-print progress text with the current and total print count
     */
    fun updatePrintCountText(currentPrintCount: Int, totalPrintCount: Int) {
        // A single print shows no count; for current 2 and total 3 the text reads Printing 2 of
        // 3..., which updateText then pushes to BaseActivity.
        if (totalPrintCount > 1) {
            BaseActivity.setMultiplePrintText("Printing $currentPrintCount of $totalPrintCount...")
            BaseActivity.updateText(BaseActivity.getMultiplePrintText())
        }
    }

    /**
     * The physical id is the text after the last space of printerName, or the whole name when
     * there is no space: lastIndexOf gives -1, so substring starts at 0. For Printer 7F3A the id
     * is 7F3A. The fetched list itself is not read; success only moves on to the association
     * check, and a fetch error ends the flow.
     */
    fun reportCopilotThingInfoEvent(printerName: String, firmwareVersion: String, address: String) {
        Copilot.getInstance().Report.logEvent(ThingInfoAnalyticsEvent(firmwareVersion, printerName, printerName.substring(printerName.lastIndexOf(" ") + 1)))
        val physicalId = printerName.substring(printerName.lastIndexOf(" ") + 1)
        android.util.Log.e("MORGAN", "HP600 device address1759> $physicalId")
        Copilot.getInstance().Manage.CopilotConnect.Thing.fetchThings().build()
            .execute(object : RequestListener<ThingsModel?, FetchThingError?> {
                override fun success(thingsModel: ThingsModel?) {
                   checkIfCanAssociate(physicalId, firmwareVersion, printerName)
                }

                override fun error(fetchThingError: FetchThingError?) {
                }
            })
    }

    /**
     * An approved association updates the thing with a battery status of 100; otherwise the thing
     * is associated. Every error case is ignored, and a null model on success throws at !!.
     */
    internal fun checkIfCanAssociate(physicalId: String, firmwareVersion: String?, printerName: String?) {
        android.util.Log.e("MORGAN", "HP600 device address1819> $physicalId")
        Copilot.getInstance().Manage.CopilotConnect.Thing.checkIfCanAssociate(physicalId).build()
            .execute(object : RequestListener<CanAssociateModel?, CanAssociateThingError?> {
                override fun success(canAssociateModel: CanAssociateModel?) {
                    if (canAssociateModel?.isAssociationApproved()!!) {
                        updateThingId(physicalId, firmwareVersion, printerName, 100)
                    } else {
                        setAssociateThing(physicalId, firmwareVersion, printerName)
                    }
                }

                override fun error(canAssociateThingError: CanAssociateThingError?) {
                    when (canAssociateThingError) {
                        CanAssociateThingError.InvalidParameters -> {}
                        CanAssociateThingError.RequiresRelogin -> {}
                        CanAssociateThingError.ConnectivityError -> {}
                        CanAssociateThingError.GeneralError -> {}
                        else -> {}
                    }
                }
            })
    }

    /**
     * Associates the thing with its firmware version and name; the result goes to
     * AssociateThingListener.
     */
    private fun setAssociateThing(physicalId: String, firmwareVersion: String?, printerName: String?) {
        android.util.Log.e("MORGAN", "HP600 device address1852> $physicalId")
        Copilot.getInstance().Manage.CopilotConnect.Thing.associateThing(physicalId, firmwareVersion, printerName).build().execute(AssociateThingListener())
    }

    /**
     * finalFwCode is used as the thing's name, and callers here pass the printer name. The status
     * carries one battery_status entry stamped with the current time. If the thing is not found or
     * not associated, the flow falls back to setAssociateThing with the same values.
     */
    internal fun updateThingId(physicalId: String, firmwareVersion: String?, finalFwCode: String?, batteryStatus: Int) {
        android.util.Log.e("MORGAN", "HP600 device address1882> $physicalId")
        val lstLogs = ArrayList<ThingReportedStatusModel>()
        lstLogs.add(ThingReportedStatusModel(Date(System.currentTimeMillis()), "battery_status", batteryStatus.toString()))
        Copilot.getInstance().Manage.CopilotConnect.Thing
            .updateThing(physicalId).withName(finalFwCode).withFirmware(firmwareVersion)
            .withStatus(ThingStatusModel(Date(System.currentTimeMillis()), lstLogs)).build()
            .execute(object : RequestListener<ThingModel?, UpdateThingError?> {
                override fun error(updateThingError: UpdateThingError?) {
                    when (updateThingError) {
                        UpdateThingError.ThingNotFound, UpdateThingError.ThingIsNotAssociated ->                             //user is not associate with the thing so proceed with the associate the thing method
                            setAssociateThing(physicalId, firmwareVersion, finalFwCode)
                        else -> {}
                    }
                }

                override fun success(thingModel: ThingModel?) {}
            })
    }

}
