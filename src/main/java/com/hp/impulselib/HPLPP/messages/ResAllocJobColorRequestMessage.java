/*
 * Requests allocation of the job-color resource. The base class writes the header and the resource
 * byte, and then an optional color follows.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.Resources;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;

public class ResAllocJobColorRequestMessage extends ResAllocRequestMessage<ResAllocJobColorResponseMessage> {

    private RgbColor mColor;


    public ResAllocJobColorRequestMessage() {
        super(Resources.JOB_COLOR);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        // Without a color, the request ends after the resource byte, so setColor must be called
        // beforehand to include one.
        if (mColor != null) {
            buffer.writeRgbColor(mColor);
        }
    }

    public RgbColor getColor() {
        return mColor;
    }

    public void setColor(RgbColor mColor) {
        this.mColor = mColor;
    }
}
