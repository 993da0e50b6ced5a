/*
 * Reads one chunk of a file read: the handle, a four-byte count of bytes still to come, and
 * whatever data bytes fill the rest of the packet.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

public class FileReadResponseMessage extends BaseMessage {

    private byte mFileHandle;
    private byte[] mFileData;
    private int mRemainingLength;

    public FileReadResponseMessage() {
        super(CommandCode.FILE_READ_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
        mFileHandle = sprocketByteBuffer.readByte();
        mRemainingLength = sprocketByteBuffer.readInt();

        // We may have simply received a remaining length > 0
        if(sprocketByteBuffer.remaining() != 0) {
            // When no bytes follow the count, mFileData stays null, so getData can return null
            // even when the read succeeded.
            mFileData = sprocketByteBuffer.copyRemainingData();
        }
    }

    public byte[] getData() {
        return mFileData;
    }

    public byte getFileHandle() {
        return mFileHandle;
    }

    public int getRemainingLength() {
        return mRemainingLength;
    }

    public boolean hasRemaining() {
        // Based on the count the printer reported, not on whether this packet held any data.
        return (getRemainingLength() != 0);
    }
}
