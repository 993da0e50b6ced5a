/*
 * Mutable holder for a notify frame's raw bytes and the fields parsed from it.
 */
package com.hp.impulse.sprocket.ext

data class NotifyData(
    var sn: String? = null,
    var mode: Int? = 1,
    var apResult: Int? = 1,
    var configNetResult: Int? = 0,
    var version: String? = null,
    var result: ByteArray? = null
)
