/*
 * Sends a timestamp and an int offset to the device, written after the base header in that order.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class SetTimeRequestMessage extends RequestMessage<SetTimeResponseMessage> {

	private final long timestamp;
	private final int offset;


	public SetTimeRequestMessage(long timestamp, int offset) {
		super(CommandCode.SET_TIME_REQ);

		this.timestamp = timestamp;
		this.offset = offset;
	}

	@Override
	public void serializeMessage(SprocketByteBuffer buffer) {
		super.serializeMessage(buffer);
        // Uses writeJavaTimestamp, the counterpart of the readJavaTimestamp that the replies here
        // use for dates.
        buffer.writeJavaTimestamp(timestamp);
		buffer.writeInt(offset);
	}

}
