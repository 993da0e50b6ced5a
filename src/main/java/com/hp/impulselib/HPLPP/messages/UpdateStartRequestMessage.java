/*
 * Builds the request that starts an update transfer: set the length, type and optional UID first,
 * then serialize, which writes the header, the length, the type and, if present, the UID bytes.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class UpdateStartRequestMessage  extends RequestMessage<UpdateStartResponseMessage>{

    private int updateLength;
    private int updateType;
    private byte[] updateUID;

    public UpdateStartRequestMessage() {
        super(CommandCode.UPD_START_REQ);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        buffer.writeInt(updateLength);
        buffer.writeInt(updateType);
        // With a null UID the message simply ends after the type field, and nothing is written in
        // its place.
        if(updateUID != null) {
            buffer.writeByteArray(updateUID);
        }
    }

    public void setUpdateLength(int updateLength) {
        this.updateLength = updateLength;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * The array is stored as given, so changes made to it before serialization appear in the
     * message.
     */
    public void setUpdateUID(byte[] updateUID) {
        this.updateUID = updateUID;
    }
}
