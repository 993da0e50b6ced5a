/*
 * Reads the printer's job list as a run of two-byte job ids that fills the rest of the packet.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

import java.util.ArrayList;
import java.util.List;

public class ListJobsResponseMessage extends BaseMessage {

    private List<Short> mJobIds;

    public ListJobsResponseMessage() {
        super(CommandCode.LIST_JOBS_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {

        // Each parse starts a fresh list. An empty payload gives an empty list, while getJobIds
        // returns null before any parse.
        mJobIds = new ArrayList<>();

        while(sprocketByteBuffer.remaining() != 0){
            mJobIds.add(sprocketByteBuffer.readShort());
        }
    }

    public List<Short> getJobIds() {
        return mJobIds;
    }
}
