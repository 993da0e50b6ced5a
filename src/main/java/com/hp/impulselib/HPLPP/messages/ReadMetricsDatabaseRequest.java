/*
 * Builds a request for one page of a metrics dataset, with a dataset byte and an iterator short
 * written after the base header. The response reports a next iterator of the same short type.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class ReadMetricsDatabaseRequest extends RequestMessage<ReadMetricsDatabaseResponse> {

    /**
     * Zero is the iterator the one-argument constructor uses to start at the beginning.
     */
    public static final short INITIAL_ITERATOR = 0;

	private byte mDataset;
	private short mIterator;

    public ReadMetricsDatabaseRequest() {
        super(CommandCode.RD_METRICS_DB_REQ);
    }

    public void setDataset(byte dataset) {
        mDataset = dataset;
    }

    public void setIterator(short iterator) {
        mIterator = iterator;
    }

	public ReadMetricsDatabaseRequest(byte dataset, short iterator) {
        // Delegates to the no-argument constructor so the command code is set before the fields
        // are assigned.
        this();
        mDataset = dataset;
        mIterator = iterator;
	}

    public ReadMetricsDatabaseRequest(byte dataset) {
        this(dataset, INITIAL_ITERATOR);
    }


    @Override
	public void serializeMessage(SprocketByteBuffer buffer) {
		super.serializeMessage(buffer);
        // The dataset byte comes before the iterator short, and this order must match what the
        // device reads.
        buffer.writeByte(mDataset);
        buffer.writeShort(mIterator);

	}

}
