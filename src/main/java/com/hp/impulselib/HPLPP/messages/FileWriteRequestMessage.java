/*
 * Builds one chunk of a file write: the command byte, the target file handle, then an optional
 * slice of the caller's data array.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class FileWriteRequestMessage extends RequestMessage<FileWriteResponseMessage> {
    private byte fileHandle;
    private byte[] fileData;
    private int dataStart;
    private int dataLength;

    public FileWriteRequestMessage() {
        super(CommandCode.FILE_WRITE_REQ);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer sprocketBuffer) {
        super.serializeMessage(sprocketBuffer);

        sprocketBuffer.writeByte(fileHandle);
        if (fileData != null){
            // Writes dataLength bytes starting at dataStart, so a caller can send successive
            // chunks of one large array without copying it.
            sprocketBuffer.writeByteArray(fileData, dataStart, dataLength);
        }
    }

    public void setFileHandle(byte fileHandle) {
        this.fileHandle = fileHandle;
    }

    public void setFileData(byte[] fileData, int dataStart, int dataLength) {
        this.fileData = fileData;
        this.dataStart = dataStart;
        this.dataLength = dataLength;
    }

    @Override
    public int getHeaderByteSize() {
        // Two bytes come before the data: the command code and the file handle.
        return super.getHeaderByteSize() + 1;
    }
}
