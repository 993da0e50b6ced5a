/*
 * Decodes a metrics reply: a dataset byte, then a next-iterator short, then every byte that is
 * left, kept as raw key data.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

public class ReadMetricsDatabaseResponse extends BaseMessage {
	

	private byte mDataset;
	private short mNextIterator;
	private byte[] mKeyData;

	public ReadMetricsDatabaseResponse() {
		super(CommandCode.RD_METRICS_DB_RSP);
	}


	@Override
	public void deserializeMessage(SprocketByteBuffer buffer) throws DeserializeParseException {
		mDataset = buffer.readByte();
		mNextIterator = buffer.readShort();
        // Takes all bytes left after the two leading fields, so it has to be the last read here.
        mKeyData = buffer.copyRemainingData();
	}

	public byte getDataset() {
		return mDataset;
	}

    public short getNextIterator() {
        return mNextIterator;
    }


	public byte[] getKeyData() {
		return mKeyData;
	}


}
