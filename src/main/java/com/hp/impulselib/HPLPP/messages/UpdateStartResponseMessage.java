/*
 * Parses the reply to an update-start request: a file handle byte, then an offset only when at
 * least four bytes remain.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class UpdateStartResponseMessage extends BaseMessage {

    private byte fileHandle;
    private int offset;

    public UpdateStartResponseMessage() {
        super(CommandCode.UPD_START_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {
        fileHandle = buffer.readByte();

        // A one-byte payload leaves offset at its default of zero, while a five-byte payload fills
        // both fields.
        if (buffer.remaining() >= 4) {
            offset = buffer.readInt();
        }
    }

    public byte getFileHandle() {
        return fileHandle;
    }

    public int getOffset() {
        return offset;
    }
}
