/*
 * Base for one metric value tagged by a dataset and a key identifier. Each typed accessor throws
 * SprocketException unless a subclass overrides it for the type it holds, so a caller such as a
 * conversion factory picks the accessor that matches the value's kind and treats the exception as
 * a type mismatch.
 */
package com.hp.impulselib.model.metrics;

import com.hp.impulselib.exception.SprocketException;

import java.util.Date;

/**
 * Source interface for metric values
 */
public abstract class SprocketDeviceMetricsValue {
    protected int mDatasetIdentifier;
    protected int mKeyIdentifier;

    protected SprocketDeviceMetricsValue(int datasetIdentifier, int keyIdentifier) {
        this.mDatasetIdentifier = datasetIdentifier;
        this.mKeyIdentifier = keyIdentifier;
    }

    public int getKeyIdentifier() {
        return mKeyIdentifier;
    }

    public int getDatasetIdentifier() {
        return mDatasetIdentifier;
    }

    /**
     * Used to support comparing
     * @param value value to compare with
     * @return true/false depending on value/source class
     */
    abstract public boolean valueEquals(SprocketDeviceMetricsValue value);

    /**
     * All four accessors share this default: the value cannot be read in this form.
     */
    public String getString() throws SprocketException {
        throw new SprocketException("Incorrect value format");
    }

    public int getInt() throws SprocketException {
        throw new SprocketException("Incorrect value format");
    }

    public long getLong() throws SprocketException {
        throw new SprocketException("Incorrect Value Format");
    }

    public Date getDate() throws SprocketException {
        throw new SprocketException("Incorrect Value Format");
    }
}
