/*
 * Holds the color returned for a job-color allocation. createConcreteResponse creates it with the
 * resource already known.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.model.Resources;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;

public class ResAllocJobColorResponseMessage extends ResAllocResponseMessage {

    private RgbColor mColor;

    public ResAllocJobColorResponseMessage(Resources resource) {
        super(resource);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) throws DeserializeParseException{
        // Does not call super, so no resource byte is read here, and the buffer is expected to
        // start at the color.
        mColor = buffer.readColor();
    }

    public RgbColor getColor() {
        return mColor;
    }
}
