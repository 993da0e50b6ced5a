/*
 * Describes one queued file and encodes or reads a 16-byte header made of four big-endian 4-byte
 * fields: identifier, size, sent and received. packet builds the header from the fields, and the
 * companion's readers take it apart by offset, so both sides depend on the same layout.
 * Identifiers 0 and 1 are reserved for control messages rather than file ids.
 */
package com.hp.sprocket.sharedqueue

import kotlin.math.pow

class FileInfo(val identifier: Long, val size: Int) {
    /**
     * Size is taken from the data length; this is the only constructor that sets data.
     */
    constructor(identifier: Long, data: ByteArray) : this(identifier, data.size) {
        this.data = data
    }

    /**
     * Control-message form, with size 0 and no data.
     */
    constructor(identifier: Identifiers) : this(identifier.id, 0)

    enum class Identifiers(val id: Long) {
        TRANSFER_COMPLETE(0),
        DISCONNECT_REQUEST(1);

        // An overload that compares a packet's first four bytes with this id; it does not override
        // Any.equals.
        fun equals(packet: ByteArray):Boolean {
            return Utilities.identifierFromPacket(packet) == this.id
        }
    }

    companion object Utilities {
        fun identifierFromPacket(packet: ByteArray): Long {
            // packet must hold at least 4 bytes here (16 for receivedFromPacket), or copyOfRange
            // throws.
            return valueForBytes(packet.copyOfRange(0, 4))
        }
        fun sizeFromPacket(packet: ByteArray): Int {
            // toInt keeps the low 32 bits, so values from 0x80000000 upward become negative; for
            // example, FF FF FF FF reads as -1.
            return valueForBytes(packet.copyOfRange(4, 8)).toInt()
        }
        fun sentFromPacket(packet: ByteArray): Int {
            return valueForBytes(packet.copyOfRange(8, 12)).toInt()
        }
        fun receivedFromPacket(packet: ByteArray): Int {
            return valueForBytes(packet.copyOfRange(12, 16)).toInt()
        }

        // big-endian value of the first four bytes
        private fun valueForBytes(bytes: ByteArray): Long {
            // Example: bytes 00 00 01 02 give 1*256 + 2 = 258.
            return ((bytes[0].toUnsigned() * 256.0.pow(3.0)) + (bytes[1].toUnsigned() * 256.0.pow(2.0)) + (bytes[2].toUnsigned() * 256) + bytes[3].toUnsigned()).toLong()
        }

        fun isReserved(identifier: Long): Boolean {
            return identifier == Identifiers.TRANSFER_COMPLETE.id || identifier == Identifiers.DISCONNECT_REQUEST.id
        }

        fun isPacketEqual(packet: ByteArray, identifier: Identifiers):Boolean {
            return identifierFromPacket(packet) == identifier.id
        }
    }

    var data: ByteArray? = null
        private set
    var sent = 0
    var received = 0

    // 16-byte header: identifier, size, sent and received, each 4 bytes big-endian
    fun packet():ByteArray {
        val packet = ByteArray(16)
        // Only the low 32 bits of the Long identifier are written; any higher bits are dropped.
        packet[0] = ((identifier shr 24) and 0xFF).toByte()
        packet[1] = ((identifier shr 16) and 0xFF).toByte()
        packet[2] = ((identifier shr 8) and 0xFF).toByte()
        packet[3] = ((identifier) and 0xFF).toByte()
        packet[4] = ((size shr 24) and 0xFF).toByte()
        packet[5] = ((size shr 16) and 0xFF).toByte()
        packet[6] = ((size shr 8) and 0xFF).toByte()
        packet[7] = ((size) and 0xFF).toByte()
        // 8 * 3 is evaluated before shr, because infix calls bind more loosely than *, which gives
        // a shift of 24.
        packet[8] = ((sent shr 8 * 3) and 0xFF).toByte()
        packet[9] = ((sent shr 8 * 2) and 0xFF).toByte()
        packet[10] = ((sent shr 8) and 0xFF).toByte()
        packet[11] = ((sent) and 0xFF).toByte()
        packet[12] = ((received shr 8 * 3) and 0xFF).toByte()
        packet[13] = ((received shr 8 * 2) and 0xFF).toByte()
        packet[14] = ((received shr 8) and 0xFF).toByte()
        packet[15] = ((received) and 0xFF).toByte()
        return packet
    }
}
