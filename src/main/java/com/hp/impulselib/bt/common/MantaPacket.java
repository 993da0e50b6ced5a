/*
 * Builds and reads protocol packets over one byte array. Host packets get the start code, customer
 * code and command written at creation with the flag 0, and the payload is added afterwards;
 * received packets are copied and read through the same offsets. Two-byte fields are big-endian,
 * and payloads are cut to fit the packet's fixed size. getBytes hands out the backing array, so it
 * should be read only once the packet is complete.
 */
package com.hp.impulselib.bt.common;

import java.util.Arrays;

/**
 * The packet of the Impulse and Maui serial protocols. Every packet starts with an 8-byte header:
 * start code 0x1B 0x2A, the 2-byte customer code, a direction flag (0 from the host, 1 from the
 * printer), a reserved byte and the 2-byte command, all big-endian; the payload follows. Command
 * packets are 34 bytes long; bulk packets carry a 2-byte length and then the data.
 */
public class MantaPacket {

    public static final int PACKET_SIZE = 34;
    public static final int HEADER_SIZE = 8;
    public static final byte START_CODE_0 = 0x1B;
    public static final byte START_CODE_1 = 0x2A;
    private static final int OFFSET_CUSTOMER_CODE = 2;
    private static final int OFFSET_FLAG = 4;
    private static final int OFFSET_COMMAND = 6;
    private static final int OFFSET_BULK_LENGTH = HEADER_SIZE;
    private static final int OFFSET_BULK_DATA = HEADER_SIZE + 2;
    /** START_SEND replies: classification, status, then the largest payload the printer takes. */
    private static final int OFFSET_MAX_PAYLOAD = HEADER_SIZE + 2;

    private final byte[] mData;

    /** Wraps a packet received from the printer. */
    protected MantaPacket(byte[] packet) {
        // The incoming array is copied, so later changes to the caller's buffer do not alter the
        // packet.
        mData = Arrays.copyOf(packet, packet.length);
    }

    /** A 34-byte command packet. */
    protected MantaPacket(int command, short customerCode) {
        this(command, customerCode, PACKET_SIZE);
    }

    /** A packet of the given total size, header included. */
    protected MantaPacket(int command, short customerCode, int size) {
        // At least HEADER_SIZE bytes are allocated, so a size below 8 still leaves room for the
        // header.
        mData = new byte[Math.max(size, HEADER_SIZE)];
        mData[0] = START_CODE_0;
        mData[1] = START_CODE_1;
        putShort(OFFSET_CUSTOMER_CODE, customerCode);
        mData[OFFSET_FLAG] = 0;
        putShort(OFFSET_COMMAND, command);
    }

    /**
     * Writes the low 16 bits big-endian; for example 0x1234 becomes 0x12, 0x34, and higher bits
     * are dropped.
     */
    private void putShort(int offset, int value) {
        mData[offset] = (byte) ((value >> 8) & 0xFF);
        mData[offset + 1] = (byte) (value & 0xFF);
    }

    /**
     * Reads an unsigned value from 0 to 65535; getCustomerCode casts it back to a signed short.
     */
    private int getShort(int offset) {
        return ((mData[offset] & 0xFF) << 8) | (mData[offset + 1] & 0xFF);
    }

    public int getCommand() {
        return getShort(OFFSET_COMMAND);
    }

    public short getCustomerCode() {
        return (short) getShort(OFFSET_CUSTOMER_CODE);
    }

    public boolean isFromPrinter() {
        return mData[OFFSET_FLAG] != 0;
    }

    public byte[] getPayload() {
        return Arrays.copyOfRange(mData, HEADER_SIZE, mData.length);
    }

    /** Copies the payload after the header; the packet keeps its size. */
    public void setPayload(byte[] payload) {
        // Payload bytes beyond the packet's size are dropped; a 34-byte command packet keeps at
        // most 26.
        System.arraycopy(payload, 0, mData, HEADER_SIZE, Math.min(payload.length, mData.length - HEADER_SIZE));
    }

    /** The error code of an error message: the first payload byte. */
    public int getErrorCode() {
        // Needs a packet longer than the header, otherwise ArrayIndexOutOfBoundsException is
        // thrown.
        return mData[HEADER_SIZE] & 0xFF;
    }

    /** The largest payload the printer accepts, carried by its start-of-send reply. */
    public int getMaxPayloadSize() {
        // Reads bytes 10 and 11, after the classification and status bytes of the reply.
        return getShort(OFFSET_MAX_PAYLOAD);
    }

    public void setBulkPayloadLength(int length) {
        putShort(OFFSET_BULK_LENGTH, length);
    }

    public void setBulkPayload(byte[] data) {
        // Data starts at byte 10, after the 2-byte length, and is cut to the packet's size.
        System.arraycopy(data, 0, mData, OFFSET_BULK_DATA, Math.min(data.length, mData.length - OFFSET_BULK_DATA));
    }

    public byte[] getBytes() {
        // Returns the backing array itself, so writes to it change the packet.
        return mData;
    }
}
