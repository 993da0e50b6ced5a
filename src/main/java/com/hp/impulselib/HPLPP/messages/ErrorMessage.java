package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

/**
 * Error response sent from the printer to indicate that there is an issue.
 *
 */

public class ErrorMessage extends BaseMessage {

    /**
     * Command code being responded to
     */
    CommandCode command;
    /**
     * Error code in the response
     */
    byte error;

    public ErrorMessage() {
        super(CommandCode.ERROR);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) {
        // This is null if the echoed command byte matches no known code.
        command = CommandCode.valueOf(sprocketByteBuffer.readByte());
        // The error byte follows the echoed command byte.
        error = sprocketByteBuffer.readByte();
    }

    public CommandCode getCommand() {
        return command;
    }

    public byte getError() {
        return error;
    }
}
