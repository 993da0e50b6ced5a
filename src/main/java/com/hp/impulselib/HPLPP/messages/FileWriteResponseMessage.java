/*
 * Reads the printer's reply to a file-write chunk: the handle, a status byte, then the four-byte
 * received and total lengths.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

public class FileWriteResponseMessage extends BaseMessage {
    /**
     * Status values 1 to 4 as they appear in the reply; any other byte is stored unchanged in
     * status.
     */
    public static final byte STATUS_OK = 0x1;
    public static final byte STATUS_COMPLETE = 0x2;
    public static final byte STATUS_CANCELLED = 0x3;
    public static final byte STATUS_FAILED = 0x4;

    private byte fileHandle;
    private byte status;
    private int receivedLength;
    private int totalLength;

    public byte getFileHandle() {
        return fileHandle;
    }

    public byte getStatus() {
        return status;
    }

    public int getReceivedLength() {
        return receivedLength;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public FileWriteResponseMessage() {
        super(CommandCode.FILE_WRITE_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
        // The four reads must stay in wire order; swapping the two ints would exchange the
        // received and total counts without raising any error.
        fileHandle = sprocketByteBuffer.readByte();

        status = sprocketByteBuffer.readByte();
        receivedLength = sprocketByteBuffer.readInt();
        totalLength = sprocketByteBuffer.readInt();
    }
}
