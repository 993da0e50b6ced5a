/*
 * Builds a request to read from a printer file handle, or to cancel that read: the command byte,
 * the handle, then a status byte.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class FileReadRequestMessage extends RequestMessage<FileReadResponseMessage> {
    private static final byte STATUS_OK = 1;
    private static final byte STATUS_CANCELLED = 3;

    private final byte mFileHandle;
    private final boolean mOk;

    public FileReadRequestMessage(byte fileHandle, boolean ok) {
        super(CommandCode.FILE_READ_REQ);

        this.mFileHandle = fileHandle;
        this.mOk = ok;
    }

    public FileReadRequestMessage(byte fileHandle) {
        // Defaults to continuing the read rather than cancelling it.
        this(fileHandle, true);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer sprocketBuffer) {
        super.serializeMessage(sprocketBuffer);

        sprocketBuffer.writeByte(mFileHandle);
        // true sends STATUS_OK (1) and false sends STATUS_CANCELLED (3); no other status value can
        // be produced.
        sprocketBuffer.writeByte(mOk ? STATUS_OK : STATUS_CANCELLED);
    }
}
