/*
 * Holds a Long timestamp and reads it back as a Date, taking the number as milliseconds since the
 * epoch, as Date(long) does.
 */
package com.hp.impulselib.model.metrics.concrete;

import com.hp.impulselib.exception.SprocketException;

import java.util.Date;

public class SprocketDeviceMetricsTimestampValue extends SprocketDeviceMetricsValueBase<Long> {

    public SprocketDeviceMetricsTimestampValue(int datasetIdentifier, int keyIdentifier, Long value) {
        super(datasetIdentifier, keyIdentifier, value);
    }

    @Override
    public Date getDate() throws SprocketException {
        return new Date(mValue);
    }
}
