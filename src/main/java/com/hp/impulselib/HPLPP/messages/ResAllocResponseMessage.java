/*
 * Parses the resource byte of an allocation reply. Through createConcreteResponse, it then picks
 * the subclass that reads that resource's own data. deserializeMessage or the resource constructor
 * must set mResource before createConcreteResponse runs, because the choice depends on it.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.model.Resources;

public class ResAllocResponseMessage extends BaseMessage {

    /**
     * Set either from the constructor argument or from the byte read in deserializeMessage.
     */
    private Resources mResource;

    public ResAllocResponseMessage() {
        super(CommandCode.RES_ALLOC_RSP);
    }

    protected ResAllocResponseMessage(Resources resource) {
        this();
        mResource = resource;
    }


    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) throws DeserializeParseException {
        // The base class read comes first, and the resource byte that follows decides the
        // subclass.
        super.deserializeMessage(buffer);
        byte b = buffer.readByte();
        mResource = Resources.valueOf(b);
    }

    public Resources getResource() {
        return mResource;
    }

    public ResAllocResponseMessage createConcreteResponse() {

        ResAllocResponseMessage message = null;

        // Only JOB_COLOR has a subclass, so any other resource returns null. The new message
        // receives the resource, which keeps getResource working on it.
        switch (mResource) {
            case JOB_COLOR:
                message = new ResAllocJobColorResponseMessage(mResource);
                break;
        }

        return message;
    }
}
