/*
 * Extracts the low two octets of the device's IPv4 address as bytes, and validates dotted-quad
 * strings.
 */
package com.hp.impulse.sprocket.util.hp600

import com.blankj.utilcode.util.NetworkUtils

// Returns the last two octets of the device's IPv4 address
fun getIp():ByteArray{
    var ssid = ByteArray(2)
    var ip = NetworkUtils.getIPAddress(true)
    if (Isipv4(ip)){
        var ips = ip.split(".")
        ssid[0] = ips[2].toInt().toByte()
        ssid[1] = ips[3].toInt().toByte()
    }
    return ssid
}

fun Isipv4(ipv4 : String?) : Boolean {
    if (ipv4 == null || ipv4.isEmpty()) {
        return false
    }
    var ips = ipv4.split(".")
    if (ips.size != 4) {
        return false
    }
    for (temp in ips) {
        try {
            var ip = temp.toInt()
            if (ip < 0 || ip > 255) {
                return false
            }
        } catch (e : NumberFormatException) {
            return false
        }
    }
    return true
}
