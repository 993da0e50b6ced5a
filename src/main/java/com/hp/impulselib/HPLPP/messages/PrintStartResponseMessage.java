/*
 * Holds the reply to a print-start request, which is the file handle and job id the device
 * returned, read by deserializeMessage and exposed through getters.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class PrintStartResponseMessage extends BaseMessage {


    // Fields returned from the Sprocket

    private byte fileHandle;
    private short jobID;



    public PrintStartResponseMessage() {
        super(CommandCode.PRINT_START_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {
        // The handle byte comes before the job-id short, and this order must match the reply.
        fileHandle = buffer.readByte();
        jobID = buffer.readShort();
    }

    public short getJobID() {
        return jobID;
    }

    public byte getFileHandle() {
        return fileHandle;
    }

}
