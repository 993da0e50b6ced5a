/*
 * Base for resource-allocation requests. The base header is followed by one byte naming the
 * resource, and subclasses append data specific to that resource after it.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.Resources;

public class ResAllocRequestMessage<T extends ResAllocResponseMessage> extends RequestMessage<T> {


    private final Resources mResource;

    public ResAllocRequestMessage(Resources resource) {
        super(CommandCode.RES_ALLOC_REQ);
        mResource = resource;
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        // The resource byte must come right after the header, because subclasses such as the
        // job-color request write their data after calling this method.
        buffer.writeByte(mResource.getValue());
    }
}
