/*
 * Stateless static helpers that build and read protocol bytes: hex dumps for the trace log,
 * little-endian conversions between ints and 2- or 4-byte arrays, array concatenation,
 * data-channel framing, and reading a whole file or stream into memory. getSendDataV2 is where the
 * others meet: it joins the length, sum and CRC fields made by intTo4Bytes using byteMergerAll.
 */
package com.evbelor.cp4lib.utils;

import com.evbelor.cp4lib.config.Constant;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Byte helpers of the printer protocols. Multi-byte numbers are little-endian, as the 0x7E frame
 * length is (low byte first).
 */
public class MyUtil {

    /** Byte 0x45 ('E') closes every CMD_HEAD packet. */
    public static final byte END_CODE = 0x45;

    /**
     * Null gives an empty string. Each byte becomes two uppercase hex digits and a space, and trim
     * drops the last space, so {1, -1} gives 01 FF.
     */
    public static String bytetohex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }

    /** Four bytes from offset, low byte first; missing bytes count as 0. */
    public static int bytesToInt(byte[] src, int offset) {
        // Example: bytes 0x01 0x02 at offset 0 with nothing after them give 0x0201, which is 513.
        // A fourth byte of 0x80 or more makes the result negative.
        int value = 0;
        for (int i = 0; i < 4 && offset + i < src.length; i++) {
            value |= (src[offset + i] & 0xff) << (8 * i);
        }
        return value;
    }

    /** Two bytes from offset, low byte first, unsigned. */
    public static int bytes2ToInt_l(byte[] src, int offset) {
        // Masking with 0xff keeps each byte unsigned, so FF FF gives 65535, not -1. offset+1 must
        // lie inside src, or the array access throws.
        return (src[offset] & 0xff) | ((src[offset + 1] & 0xff) << 8);
    }

    public static byte[] intTo2Bytes(int value) {
        // Only the low 16 bits are kept: 513 gives {0x01, 0x02}, and 65536 gives {0, 0}.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] intTo4Bytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * Lengths are summed first so the result is allocated once. A null element throws
     * NullPointerException at value.length.
     */
    public static byte[] byteMergerAll(byte[]... values) {
        int length = 0;
        for (byte[] value : values) {
            length += value.length;
        }
        byte[] all = new byte[length];
        int index = 0;
        for (byte[] value : values) {
            System.arraycopy(value, 0, all, index, value.length);
            index += value.length;
        }
        return all;
    }

    /**
     * Frames data for the data channel: CMD_HEAD, function code, two 4-byte ids, one reserved byte,
     * the data length, the byte sum of the data, the data, its CRC32 and the end code. This is
     * the layout that PrinterSocketConnection.parsePackets reads back.
     */
    public static byte[] getSendDataV2(byte[] data, byte funcode) {
        // The sum adds unsigned byte values in an int, so {0xFF, 0x01} sums to 256. It only wraps
        // past 2^31 for data beyond about eight million bytes.
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        CRC32 crc = new CRC32();
        // CRC32 covers only the data, not the header. getValue's unsigned 32-bit result is cast to
        // int, which keeps the same four bytes for intTo4Bytes.
        crc.update(data);
        // Both 4-byte ids and the reserved byte are sent as zeros. The frame is CMD_HEAD plus 23
        // bytes of fields plus the data itself.
        return byteMergerAll(Constant.CommandByte.CMD_HEAD, new byte[]{funcode},
                new byte[4], new byte[4], new byte[1],
                intTo4Bytes(data.length), intTo4Bytes(sum), data,
                intTo4Bytes((int) crc.getValue()), new byte[]{END_CODE});
    }

    public static byte[] fileToByteArray(String path) {
        // try-with-resources closes the stream even when reading fails.
        try (FileInputStream in = new FileInputStream(path)) {
            return inputStreamToByte(in);
        } catch (IOException e) {
            LogUtil.logFile("fileToByteArray " + path + ": " + e.getMessage());
            // Any IOException, including a missing file, returns zero bytes. An empty file returns
            // the same, and only the log line tells the two apart.
            return new byte[0];
        }
    }

    /**
     * Reads in 8 KB chunks until read returns -1. The stream is left open for the caller to close.
     */
    public static byte[] inputStreamToByte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
