/*
 * Holds printer-mode string constants and byte helpers for decoding and logging raw data.
 */
package com.hp.impulse.sprocket.util.hp600

class ByteUtils {
    companion object{
        var CONSTANT_PRINTER_TYPE ="printerMode"
        var  CONSTANT_PRINTER_STA_MODE="STA"
        var  CONSTANT_PRINTER_AP_MODE="AP"
        fun bytes2ToInt_l(src: ByteArray, offset: Int): Int {
            // Reads a little-endian pair of unsigned bytes.
            var value: Int = (src[offset].toInt() and 0xFF) + (src[offset + 1].toInt() and 0xFF) * 256
            return value
        }
        fun bytetohex(data : ByteArray):String{
            val string = StringBuilder(data.size)
            for (b in data) {
                // Each byte becomes two uppercase hex digits followed by a space, with negative
                // bytes shown unsigned, so 0x0A, 0xFF gives "0A FF ".
                val hexString = String.format("%02X ",b)
                string.append(hexString)
            }
            return string.toString()
        }
    }


}
