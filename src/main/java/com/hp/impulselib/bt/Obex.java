/*
 * Builds and parses OBEX packets: a type byte, a 16-bit big-endian total length, an optional
 * fixed-size body and a run of headers. The top two bits of each header id choose its encoding:
 * 0x00 UTF-16BE text and 0x40 raw bytes, both with a 2-byte length, 0x80 one byte and 0xc0 a
 * 4-byte int. Packet.toBytes writes headers through Header.write and each subclass's writeValue,
 * and Packet.read splits a received frame and hands the header bytes to Header.parse until it
 * returns null.
 */
package com.hp.impulselib.bt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Obex {
    /**
     * The header list grows through addHeader; the shorter constructors start with an empty list
     * and, for the one-argument form, a null body.
     */
    static class Packet {
        private final int type;
        private final byte[] body;
        private final List<Header> headers;

        protected Packet(int type, byte[] body, List<Header> headers) {
            this.type = type;
            this.body = body;
            this.headers = headers;
        }

        protected Packet(int type, byte[] body) {
            this(type, body, new ArrayList<Header>());
        }

        protected Packet(int type) {
            this(type, null);
        }

        public int getType() {
            return type;
        }

        public byte[] getBody() {
            return body;
        }

        public Packet addHeader(Header header) {
            headers.add(header);
            return this;
        }

        /**
         * Bytes left within maxLen after the 3-byte prefix, the body and all headers; e.g. maxLen
         * 255, no body and one IntHeader gives 255 - 3 - 5 = 247. The result can go negative.
         */
        public int bodyLength(int maxLen) {
            int len = maxLen - 3;
            len -= (body != null ? body.length : 0);
            for (Header header : headers)
                len -= header.getLength();
            return len;
        }

        /**
         * Returns null when fewer than 3 bytes are available, when the frame is not yet complete,
         * when the length cannot hold bodyLen, or on IOException. bodyLen is the caller's fixed
         * body size, since the frame does not mark where the body ends.
         */
        static Packet read(InputStream stream, int bodyLen) {
            Packet packet = null;
            try {
                if (stream.available() >= 3) {
                    byte[] bytes = new byte[3];
                    // The mark lets an incomplete frame be rewound so a later call rereads the
                    // prefix; the stream must support mark.
                    stream.mark(65535);
                    stream.read(bytes);
                    ByteBuffer buffer = ByteBuffer.wrap(bytes);
                    int type = buffer.get() & 0xFF;
                    int len = buffer.getShort() & 0xFFFF;
                    if (stream.available() < len - 3) {
                        stream.reset();
                    } else if (len < 3 + bodyLen) {
                        // length field too short to hold the packet prefix and body
                        packet = null;
                    } else {
                        byte[] body = null;
                        if (bodyLen > 0) {
                            body = new byte[bodyLen];
                            stream.read(body);
                        }
                        // E.g. a prefix of A0 00 08 with bodyLen 0 leaves 5 header bytes, room for
                        // one IntHeader.
                        ByteBuffer headerBuffer = ByteBuffer.allocate(len - 3 - bodyLen);
                        stream.read(headerBuffer.array());
                        List<Header> headers = new ArrayList<>();
                        Header header;
                        // Parsing stops at the first truncated header or when fewer than 2 bytes
                        // remain; any bytes after that point are dropped.
                        do {
                            header = Header.parse(headerBuffer);
                            if (header != null)
                                headers.add(header);
                        } while (header != null);
                        packet = new Packet(type, body, headers);
                    }
                }
            } catch (IOException e) {
            }
            return packet;
        }

        public byte[] toBytes() {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ByteBuffer buffer = ByteBuffer.allocate((body != null ? body.length : 0) + 3);
            buffer.put((byte)type);
            // The length is written as 0 first and patched at offset 1 once the header size is
            // known.
            buffer.putShort((short)0);
            if (body != null)
                buffer.put(body);

            int headerLen = 0;
            for (Header header : headers)
                headerLen += header.getLength();
            ByteBuffer headerBuffer = ByteBuffer.allocate(headerLen);
            for (Header header : headers)
                header.write(headerBuffer);

            // The total counts prefix, body and headers; e.g. no body plus one IntHeader gives 3 +
            // 5 = 8. Totals above 65535 wrap in the short cast.
            int len = buffer.position() + headerBuffer.position();
            buffer.putShort(1, (short)len);
            try {
                stream.write(buffer.array());
                stream.write(headerBuffer.array(), 0, headerBuffer.position());
            } catch (IOException e) {
            }
            return stream.toByteArray();
        }
    }

    /**
     * The length is id byte + 2 length bytes + payload, and writeValue stores that same total,
     * matching what Header.parse subtracts.
     */
    static class BytesHeader extends Header {
        private final byte[] bytes;

        public BytesHeader(int id, byte[] bytes) {
            super(id);
            this.bytes = bytes;
        }

        @Override
        public int getLength() {
            return bytes.length + 3;
        }

        @Override
        protected void writeValue(ByteBuffer buffer) {
            buffer.putShort((short)(bytes.length + 3));
            buffer.put(bytes);
        }
    }

    static class StringHeader extends BytesHeader {
        private final String text;

        public StringHeader(int id, byte[] bytes) {
            super(id, bytes);
            // Text decoded from received bytes keeps any trailing zero bytes as NUL characters.
            this.text = new String(bytes, StandardCharsets.UTF_16BE);
        }

        public StringHeader(int id, String str) {
            super(id, encode(str));
            this.text = str;
        }

        /**
         * Appends two zero bytes as a UTF-16 terminator; e.g. "hi" becomes 6 bytes, for a header
         * length of 9.
         */
        private static byte[] encode(String str) {
            byte[] encoded = str.getBytes(StandardCharsets.UTF_16BE);
            byte[] ret = new byte[encoded.length + 2];
            System.arraycopy(encoded, 0, ret, 0, encoded.length);
            return ret;
        }
    }

    static class IntHeader extends Header {
        private final int value;

        public IntHeader(int id, int value) {
            super(id);
            this.value = value;
        }

        @Override
        public int getLength() {
            // Id byte plus the 4-byte big-endian int.
            return 5;
        }

        @Override
        protected void writeValue(ByteBuffer buffer) {
            buffer.putInt(value);
        }
    }

    static class ByteHeader extends Header {
        private final byte value;

        public ByteHeader(int id, byte value) {
            super(id);
            this.value = value;
        }

        @Override
        public int getLength() {
            // Id byte plus the value byte.
            return 1 + 1;
        }

        @Override
        protected void writeValue(ByteBuffer buffer) {
            buffer.put(value);
        }
    }

    static abstract class Header {
        private final int code;

        protected Header(int code) {
            this.code = code;
        }

        public abstract int getLength();

        /**
         * Reads the id and value at the buffer's position and advances it; the 2-byte minimum
         * guarantees an id and at least one more byte.
         */
        public static Header parse(ByteBuffer buffer) {
            Header header = null;
            if (buffer.remaining() >= 2) {
                int code = buffer.get() & 0xFF;
                switch (code & 0xc0) {
                    case 0x00: // string
                    case 0x40: // bytes
                        if (buffer.remaining() >= 2) {
                            int len = buffer.getShort() & 0xFFFF;
                            // the length field counts the header id and the length field itself
                            int valueLen = Math.max(len - 3, 0);
                            byte[] bytes = new byte[valueLen];
                            // A length claiming more bytes than remain yields null, which ends the
                            // header loop in Packet.read.
                            if (buffer.remaining() >= valueLen) {
                                buffer.get(bytes);
                                header = ((code & 0xc0) == 0 ? new StringHeader(code, bytes) : new BytesHeader(code, bytes));
                            }
                        }
                        break;

                    case 0xc0: // int
                        if (buffer.remaining() >= 4)
                            header = new IntHeader(code, buffer.getInt());
                        break;

                    case 0x80: // value
                        // The remaining check above guarantees this byte is present.
                        header = new ByteHeader(code, buffer.get());
                        break;
                }
            }
            return header;
        }

        protected abstract void writeValue(ByteBuffer buffer);

        /**
         * Writes only the id; each subclass adds its own value bytes, so its getLength must match
         * what it writes.
         */
        public void write(ByteBuffer buffer) {
            buffer.put((byte)code);
            writeValue(buffer);
        }
    }

}
