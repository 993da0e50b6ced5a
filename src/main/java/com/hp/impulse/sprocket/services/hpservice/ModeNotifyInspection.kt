/*
 * Two helpers for the printer's BLE notify stream: a frame check that passes a valid frame through
 * unchanged, and a handler that sends a read-mode reply on to getModeData on the UI thread.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context
import com.blankj.utilcode.util.ThreadUtils
import com.evbelor.cp4lib.CP4Helper
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails
import com.hp.impulse.sprocket.util.hp600.ByteUtils

/**
 * Checks a BLE notification from the printer: it must start with the frame head and hold as many
 * bytes as its length field (bytes 1-2) declares plus the three before the command. Returns the
 * frame; a broken one throws, which fails the notify stream.
 */
internal fun detailedInspection(data: ByteArray): ByteArray {
    // Four bytes is the least that holds the head, the two-byte length and the command byte at
    // index 3.
    require(data.size >= 4 && data[0] == CP4Helper.HEAD) { "notify data error" }
    // If the length field reads 10, the frame needs at least 13 bytes; longer data also passes, so
    // trailing bytes are not rejected.
    require(data.size >= ByteUtils.bytes2ToInt_l(data, 1) + 3) { "notify data error" }
    return data
}

/**
 * Handles the printer's answer to the read-mode command: its network data (SSID and IP) is
 * parsed by getModeData, which connects over Wi-Fi when the phone is on the same network.
 */
internal fun CP4ServiceClass.commandGetModeDataAutoConnection(result: ByteArray, printerDetails: PrinterDetails, context: Context) {
    // Any other command byte at index 3, or a reply of 5 bytes or fewer, is ignored here.
    if (result[3] == CP4Helper.CMD_BT_READ_MODE && result.size > 5) {
        // getModeData is run on the UI thread through ThreadUtils rather than on the thread that
        // delivered the notification.
        ThreadUtils.runOnUiThread {
            getModeData(result, printerDetails, context)
        }
    }
}
