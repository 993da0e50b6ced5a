/*
 * Wraps a java.nio ByteBuffer in little-endian order to read and write the fields of Sprocket
 * protocol messages: signed and unsigned integers, byte arrays, strings with a length prefix,
 * UUIDs, MAC addresses stored in reverse, RGB colors and timestamps in whole seconds. Every read
 * and write moves the one shared position, so fields must be read back in the order they were
 * written. Write methods return this so calls can be chained. After writing, flip() resets the
 * position so the same bytes can be read again or copied with copyRemainingData(). Reading or
 * writing past the limit raises the standard ByteBuffer underflow or overflow exceptions.
 */
package com.hp.impulselib.HPLPP;

import com.hp.impulselib.HPLPP.messages.model.RgbColor;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class SprocketByteBuffer {
    private static final int MAC_ADDRESS_LENGTH = 6;

    /**
     * Callback that gets the backing array directly, with a start offset and a byte count, so
     * bytes can be used in place without copying; see getWithReader.
     */
    public interface Reader {
        void read(byte[] bytes, int offset, int length);
    }

    private final ByteBuffer byteBuffer;

    public SprocketByteBuffer(byte[] bytes) {
        // wrap shares the caller's array, so writes through this buffer change that array and
        // changes to the array show up here.
        byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public SprocketByteBuffer(final int capacity) {
        byteBuffer = ByteBuffer.allocate(capacity);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public SprocketByteBuffer(final ByteBuffer byteBuffer) {
        // Sets the order on the caller's own buffer, so that buffer stays little-endian after this
        // call.
        this.byteBuffer = byteBuffer;
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    //INTEGER TYPES
    public byte readByte() throws BufferUnderflowException {
        return byteBuffer.get();
    }

    public short readShort() throws BufferUnderflowException {
        return byteBuffer.getShort();
    }

    public int readInt() throws BufferUnderflowException {
        return byteBuffer.getInt();
    }

    public int readByteAsInt() throws BufferUnderflowException {
        // The mask drops sign extension, so a stored 0xFF reads as 255 rather than -1.
        return readByte() & 0xFF;
    }

    public int readShortAsInt() throws BufferUnderflowException {
        // The mask reads the short as unsigned, e.g. stored bytes FF FF give 65535 instead of -1.
        return readShort() & 0xFFFF;
    }

    public long readIntAsLong() throws BufferUnderflowException {
        // The mask reads the 32-bit value as unsigned, e.g. 0xFFFFFFFF gives 4294967295 instead of
        // -1.
        return readInt() & 0xFFFFFFFFL;
    }

    //BYTES
    public byte[] readByteArray(int length) throws BufferUnderflowException, IndexOutOfBoundsException {
        final byte[] value = new byte[length];
        byteBuffer.get(value, 0, length);
        return value;
    }

    //STRINGS
    //7 bits per byte, low bits first; a set high bit means another byte follows
    //1 byte can represent values 0 - 127, 2 bytes is 128 - 16383, 3 bytes is 16384 - 2097151, 4 bytes is 2097152 - 268435455
    public int readVariableLength() throws BufferUnderflowException {
        byte b = byteBuffer.get();
        int fieldLength = 0;
        int numFieldBytes = 0;
        // Each continuation byte adds its low 7 bits at the next 7-bit shift; e.g. 0xAC 0x02 gives
        // 0x2C | (0x02 << 7) = 44 + 256 = 300.
        while ((b & 0x80) != 0) {
            fieldLength |= (b & 0x7f) << (7 * numFieldBytes);
            numFieldBytes++;
            b = byteBuffer.get();
        }

        // The last byte has its high bit clear but still carries 7 value bits, so it is merged
        // after the loop ends.
        fieldLength |= (b & 0x7f) << (7 * numFieldBytes);
        return fieldLength;
    }

    public String readString() throws BufferUnderflowException, IndexOutOfBoundsException {
        // The prefix counts bytes, not characters; a prefix of 0 gives an empty string and reads
        // nothing more.
        final int length = readVariableLength();
        byte[] stringBytes = new byte[length];
        byteBuffer.get(stringBytes, 0, length);

        return new String(stringBytes);
    }

    public UUID readUUID() throws BufferUnderflowException, IndexOutOfBoundsException {
        // The low half comes first, each half little-endian, in the same order that writeUUID
        // uses.
        long leastSignificantBits = byteBuffer.getLong();
        long mostSignificantBits = byteBuffer.getLong();
        return new UUID(mostSignificantBits, leastSignificantBits);
    }

    public String readMacAddress() throws BufferUnderflowException, IndexOutOfBoundsException {
        final byte[] value = new byte[MAC_ADDRESS_LENGTH];
        byteBuffer.get(value);
        // Bytes are stored last octet first, so value[5] becomes the leading pair; writeMAC stores
        // them in the same reversed order.
        return String.format("%02X:%02X:%02X:%02X:%02X:%02X", value[5], value[4], value[3], value[2], value[1], value[0]);
    }

    public RgbColor readColor() {
        // Java evaluates arguments left to right, so the three bytes are taken in the red, green,
        // blue order that writeRgbColor writes.
        return RgbColor.fromBytes(byteBuffer.get(), byteBuffer.get(), byteBuffer.get());
    }

    public long readJavaTimestamp() throws BufferOverflowException {
        // The stored value is an unsigned count of seconds; multiplying by 1000 gives the
        // milliseconds that writeJavaTimestamp takes.
        long epochTime = readIntAsLong();
        return (epochTime * 1000);
    }

    //INTEGER TYPES
    public SprocketByteBuffer writeByte(byte b) throws BufferOverflowException {
        byteBuffer.put(b);
        return this;
    }

    public SprocketByteBuffer writeShort(short value) throws BufferOverflowException {
        byteBuffer.putShort(value);
        return this;
    }

    public SprocketByteBuffer writeInt(int value) throws BufferOverflowException {
        byteBuffer.putInt(value);
        return this;
    }

    public SprocketByteBuffer writeLong(long value) throws BufferOverflowException {
        byteBuffer.putLong(value);
        return this;
    }

    //BYTES
    public SprocketByteBuffer writeByteArray(byte[] value) throws BufferOverflowException {
        byteBuffer.put(value);
        return this;
    }

    public SprocketByteBuffer writeMAC(String macAddress) throws BufferOverflowException {
        String[] parts = macAddress.split(":");

        // Only colon-separated input with exactly six parts gets past this check; a part that is
        // not hex makes parseInt throw NumberFormatException.
        if (parts.length != MAC_ADDRESS_LENGTH) {
            throw new RuntimeException("Invalid mac address input");
        }
        byte[] bytes = new byte[MAC_ADDRESS_LENGTH];
        //list mac address in reverse order
        for (int i = 0; i < 6; i++) {
            // The reversal matches readMacAddress: "AA:BB:CC:DD:EE:FF" is written as FF EE DD CC
            // BB AA.
            bytes[i] = Integer.valueOf(Integer.parseInt(parts[MAC_ADDRESS_LENGTH - i - 1], 16)).byteValue();
        }
        writeByteArray(bytes);
        return this;
    }

    public SprocketByteBuffer writeJavaTimestamp(final long time) {
        // Integer division drops the remainder, e.g. 1999 ms is written as 1, so anything under a
        // second is lost when read back.
        return writeInt((int) (time / 1000));
    }

    public SprocketByteBuffer writeRgbColor(final RgbColor color) {
        return writeByte(color.getRed())
                .writeByte(color.getGreen())
                .writeByte(color.getBlue());
    }

    public SprocketByteBuffer writeStringVariableLength(String value) {
        // The length prefix is the UTF-8 byte count, e.g. "é" is one character but gets a prefix
        // of 2.
        byte[] stringBytes = stringToBytes(value);
        byte[] variableLength = generateVariableLength(stringBytes.length);
        byteBuffer.put(variableLength);
        byteBuffer.put(stringBytes);
        return this;
    }

    //encode integer in variable format, see decoding at readVariableLength
    private static byte[] generateVariableLength(int value) {
        // The first pass counts 7-bit groups so the output has the exact size: 300 needs 2 bytes
        // because 300 >> 7 = 2, which is at most 127.
        int numBytes = 1;
        int tempValue = value;
        while (tempValue > 127) {
            tempValue >>= 7;
            numBytes++;
        }

        ByteBuffer buffer = getByteBuffer(numBytes);

        while (value > 127) {
            // The low 7 bits go first with the high bit set to mark that more follow; for 300 this
            // writes 0xAC, value becomes 2, and the final byte 0x02 is written without the mark.
            byte b = getByte(value & 0x7f | 0x80);
            buffer.put(b);
            value >>= 7;
        }

        buffer.put(getByte(value));
        return buffer.array();
    }

    private static byte getByte(int i) {
        return (byte) i;
    }

    private static byte[] stringToBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static ByteBuffer getByteBuffer(int length) {
        return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
    }

    public SprocketByteBuffer writeByteArray(byte[] value, int start, int length) throws BufferOverflowException {
        try {
            byteBuffer.put(value, start, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public SprocketByteBuffer writeByteBuffer(SprocketByteBuffer source) throws BufferOverflowException {
        // Copies the source's remaining bytes and moves its position to its limit, so the source
        // must be flipped after writing and is used up by this call.
        byteBuffer.put(source.byteBuffer);
        return this;
    }

    public SprocketByteBuffer writeUUID(UUID uuid) throws BufferOverflowException {
        writeLong(uuid.getLeastSignificantBits());
        writeLong(uuid.getMostSignificantBits());
        return this;
    }

    //UTILS
    public void setPos(int pos) throws IllegalArgumentException {
        byteBuffer.position(pos);
    }

    public boolean hasRemaining() {
        return byteBuffer.hasRemaining();
    }

    public int remaining() {
        return byteBuffer.remaining();
    }

    public void flip() {
        // Sets the limit to the current position and the position to 0, turning a buffer that was
        // just written into one that reads those bytes.
        byteBuffer.flip();
    }

    public void clear() {
        byteBuffer.clear();
    }

    public void compact() {
        byteBuffer.compact();
    }

    public int getPosition() {
        return byteBuffer.position();
    }

    public SprocketByteBuffer slice() {
        // slice() returns a big-endian buffer over the remaining bytes that shares their content;
        // the wrapping constructor puts it back in little-endian order.
        return new SprocketByteBuffer(byteBuffer.slice());
    }

    public void limit(int newLimit) {
        byteBuffer.limit(newLimit);
    }

    public byte[] copyRemainingData() {
        // Copies from position to limit through the backing array, adding arrayOffset so a slice
        // copies only its own bytes; the position does not move.
        return Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position() + byteBuffer.arrayOffset(), byteBuffer.limit() + byteBuffer.arrayOffset());
    }

    public void getWithReader(Reader reader, int length) {
        // The reader gets the raw backing array at the current position, and only then is the
        // position moved past the length bytes it was given.
        reader.read(byteBuffer.array(), byteBuffer.position(), length);
        byteBuffer.position(byteBuffer.position() + length);
    }
}
