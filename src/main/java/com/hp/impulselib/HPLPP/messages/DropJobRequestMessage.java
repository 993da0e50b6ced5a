/*
 * Builds a request asking the printer to drop one job, sent as the command byte followed by the
 * two-byte job id fixed at construction.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class DropJobRequestMessage extends RequestMessage<DropJobResponseMessage> {
    private final short mJobId;

    public DropJobRequestMessage(short jobId) {
        super(CommandCode.DROP_JOB_REQ);
        this.mJobId = jobId;
    }

    @Override
    public void serializeMessage(SprocketByteBuffer sprocketBuffer) {
        super.serializeMessage(sprocketBuffer);

        sprocketBuffer.writeShort(mJobId);
    }
}
