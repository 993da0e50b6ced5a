/*
 * Keeps one process-wide Wi-Fi connection to a CP4 printer and builds the byte frames used over
 * BLE. init must run first. connectPrinter then closes any earlier connection, hands the new one
 * the stored listeners and ports, and keeps it only if checkModel succeeds and the printer reports
 * CUSTOMER_CODE. With no connection, the other calls do nothing or return false or an empty
 * string.
 */
package com.evbelor.cp4lib

import android.content.Context
import com.evbelor.cp4lib.config.Constant
import com.evbelor.cp4lib.connection.PrinterSocketConnection
import com.evbelor.cp4lib.exception.CustomerCodeException
import com.evbelor.cp4lib.listener.ActiveListener
import com.evbelor.cp4lib.listener.ApprovalListener
import com.evbelor.cp4lib.listener.AuthorizationListener
import com.evbelor.cp4lib.listener.ConnectListener
import com.evbelor.cp4lib.listener.DeviceInfoListener
import com.evbelor.cp4lib.listener.ModelListener
import com.evbelor.cp4lib.listener.PrintListener
import com.evbelor.cp4lib.listener.ResultListener
import com.evbelor.cp4lib.listener.UpdateProgressListener
import com.evbelor.cp4lib.utils.LogUtil
import com.evbelor.cp4lib.utils.MyUtil
import java.io.InputStream

/**
 * Entry point of the CP4 Wi-Fi printer library.
 *
 * Over Wi-Fi the printer listens on two TCP ports: commands and status frames (0x7E, 2-byte
 * length, command, payload) on the command port, print and firmware data on the data port; see
 * PrinterSocketConnection. The ports can be set with the system properties [PROPERTY_PORT] and
 * [PROPERTY_COMMAND_PORT]. Over BLE the printer offers one GATT service ([ServiceUUID]) to read
 * and set its network mode and to send it the credentials of a Wi-Fi network to join (STA mode).
 */
object CP4Helper {
    /**
     * UUIDs of the BLE setup service and its characteristics; nothing in this object reads them,
     * they are only published here.
     */
    const val ServiceUUID = "0000ff00-0000-1000-8000-00805f9b34fb"
    const val notifyUUID = "0000ff01-0000-1000-8000-00805f9b34fb"
    const val configUUID = "0000ff02-0000-1000-8000-00805f9b34fb"
    const val WiFiSecurityUUID = "0000ff03-0000-1000-8000-00805f9b34fb"
    const val WiFiSSIDUUID = "0000ff04-0000-1000-8000-00805f9b34fb"
    const val WiFiPasswordUUID = "0000ff05-0000-1000-8000-00805f9b34fb"

    /** BLE frames use the same layout as the Wi-Fi command frames. */
    const val HEAD: Byte = Constant.HEAD
    /**
     * Command bytes for BLE frames. readMode, setApMode and readSn below hold prebuilt frames for
     * three of them, and frame builds one for any command and payload.
     */
    const val CMD_BT_READ_SN: Byte = 0x31
    const val CMD_BT_READ_MODE: Byte = 0x32
    const val CMD_BT_SET_AP: Byte = 0x33
    const val CMD_CONFIG_NETWORK: Byte = 0x34
    const val CP4_MODE_AP: Byte = 1
    const val CP4_MODE_STA: Byte = 2

    /** The customer code that printers sold for this app report; others are refused. */
    const val CUSTOMER_CODE = "HP"

    /**
     * Names of system properties read in connectPrinter; an unset or non-integer property keeps
     * the connection's own default port.
     */
    const val PROPERTY_PORT = "cp4lib.port"
    const val PROPERTY_COMMAND_PORT = "cp4lib.port2"

    /**
     * Built once when the object loads. These four-byte arrays are shared, so a caller that writes
     * into one changes it for every later use.
     */
    @JvmField
    val readMode: ByteArray = frame(CMD_BT_READ_MODE)

    @JvmField
    val setApMode: ByteArray = frame(CMD_BT_SET_AP)

    @JvmField
    val readSn: ByteArray = frame(CMD_BT_READ_SN)

    /**
     * Application context from init; connectPrinter refuses to run without it.
     */
    private var context: Context? = null
    private var printer: PrinterSocketConnection? = null

    /**
     * Listeners are kept here so each new connection gets them, even when they were set before
     * connectPrinter.
     */
    private var connectListener: ConnectListener? = null
    private var deviceInfoListener: DeviceInfoListener? = null
    private var authorizationListener: AuthorizationListener? = null
    private var approvalListener: ApprovalListener? = null
    private var resultListener: ResultListener? = null
    private var printListener: PrintListener? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** A command frame: head, length (command byte plus payload), command, payload. */
    @JvmStatic
    fun frame(cmd: Byte, payload: ByteArray = ByteArray(0)): ByteArray =
        MyUtil.byteMergerAll(byteArrayOf(HEAD), MyUtil.intTo2Bytes(payload.size + 1), byteArrayOf(cmd), payload)

    /**
     * Connects to the printer at ip and checks its customer code. Returns false when the printer
     * cannot be reached or does not answer; throws CustomerCodeException for a printer of another
     * customer.
     */
    @Synchronized
    fun connectPrinter(ip: String?): Boolean {
        val ctx = context ?: throw IllegalStateException("CP4Helper.init was not called")
        // A null or empty ip returns false before touching the current connection, which stays
        // open.
        if (ip.isNullOrEmpty()) return false
        // Any earlier connection is closed before the new one replaces it.
        printer?.disconnect()
        val connection = object : PrinterSocketConnection(ctx) {
            init {
                // This init runs after the superclass constructor, so port and secondaryPort
                // already hold their defaults; Integer.getInteger keeps those defaults when the
                // property is unset.
                port = Integer.getInteger(PROPERTY_PORT, port)
                secondaryPort = Integer.getInteger(PROPERTY_COMMAND_PORT, secondaryPort)
            }
        }
        connection.setConnectListener(connectListener)
        connection.setDeviceInfoListener(deviceInfoListener)
        connection.setAuthorizationListener(authorizationListener)
        connection.setApprovalListener(approvalListener)
        connection.setResultListener(resultListener)
        connection.setPrintListener(printListener)
        // Assigned before the check, so the object refers to this connection while checkModel
        // runs; it is cleared if the check fails.
        printer = connection
        if (!connection.checkModel(ip)) {
            printer = null
            return false
        }
        // The answer is compared with CUSTOMER_CODE. An empty answer counts as no reply and
        // returns false; any other mismatch closes the connection and throws.
        val code = connection.getDeviceName()
        if (code != CUSTOMER_CODE) {
            connection.disconnect()
            printer = null
            if (code.isEmpty()) return false
            throw CustomerCodeException("Printer customer code $code is not supported")
        }
        LogUtil.log("connected to $ip")
        return true
    }

    fun isConnect(): Boolean = printer?.isConnect() == true

    fun disconnect() {
        printer?.disconnect()
        printer = null
    }

    /** Asks for a status frame; the answer reaches the listeners. */
    fun getDevStatus() {
        // A frame with an empty payload; with no connection nothing is sent.
        printer?.sendData(frame(Constant.CMD_QUERY_STATUS))
    }

    /** The serial number, or "" when the printer does not answer within two seconds. */
    fun getSN(): String = printer?.getSerialNumber() ?: ""

    /**
     * Unlike the setters below, this does not keep the listener: with no connection it is dropped,
     * and a later connection will not get it.
     */
    fun getModel(listener: ModelListener) {
        printer?.setModelListener(listener)
    }

    fun setActive(active: Boolean) {
        printer?.setEnabled(active)
    }

    fun getActiveStatus(listener: ActiveListener) {
        printer?.setActiveListener(listener)
    }

    /**
     * Claims the printer for the next job; ip is the last two bytes of the phone's address, which
     * the printer echoes in its status frames while this phone holds it.
     */
    fun requestPrint(ip: ByteArray) {
        printer?.write2(ip)
    }

    /** Sends a JPEG to print over the data channel. */
    fun print(data: ByteArray): Boolean = printer?.checkResponse(data) == true

    /** Sends a firmware image and waits until the printer has programmed it. */
    fun updateFrameworkV2(input: InputStream, listener: UpdateProgressListener): Boolean =
        printer?.upgradeFirmware(input, listener) == true

    /**
     * Each setter stores the listener for later connections and also forwards it to the current
     * one; null clears it in both places.
     */
    fun setConnectListener(listener: ConnectListener?) {
        connectListener = listener
        printer?.setConnectListener(listener)
    }

    fun setDeviceInfoListener(listener: DeviceInfoListener?) {
        deviceInfoListener = listener
        printer?.setDeviceInfoListener(listener)
    }

    fun setAuthorizationListener(listener: AuthorizationListener?) {
        authorizationListener = listener
        printer?.setAuthorizationListener(listener)
    }

    fun setApprovalListener(listener: ApprovalListener?) {
        approvalListener = listener
        printer?.setApprovalListener(listener)
    }

    fun setResultListener(listener: ResultListener?) {
        resultListener = listener
        printer?.setResultListener(listener)
    }

    fun setPrintListener(listener: PrintListener?) {
        printListener = listener
        printer?.setPrintListener(listener)
    }
}
