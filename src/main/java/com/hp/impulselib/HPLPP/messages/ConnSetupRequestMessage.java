/*
 * Builds the connection-setup request, which tells the printer the largest message the host
 * accepts: the command byte followed by a two-byte size.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class ConnSetupRequestMessage extends RequestMessage<ConnSetupResponseMessage> {
    private short maxHostMessageSize;

    public ConnSetupRequestMessage() {
        super(CommandCode.CONN_SETUP_REQ);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer sprocketBuffer) {
        super.serializeMessage(sprocketBuffer);

        // Sends 0 if setMaxHostMessageSize was never called.
        sprocketBuffer.writeShort(maxHostMessageSize);
    }

    public void setMaxHostMessageSize(short maxHostMessageSize) {
        this.maxHostMessageSize = maxHostMessageSize;
    }
}
