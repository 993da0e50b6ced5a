/*
 * Widens a signed Byte to its unsigned 0–255 value as an Int.
 */
package com.hp.sprocket.sharedqueue

fun Byte.toUnsigned() = toInt() and 0xFF
