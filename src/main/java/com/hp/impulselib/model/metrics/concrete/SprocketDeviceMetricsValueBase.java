package com.hp.impulselib.model.metrics.concrete;

import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsValue;

import java.util.Date;
import java.util.Objects;

/**
 * Handles string, int, long, and date types
 *
 */
public class SprocketDeviceMetricsValueBase<T> extends SprocketDeviceMetricsValue {
    protected T mValue;

    public SprocketDeviceMetricsValueBase(int datasetIdentifier, int keyIdentifier, T value) {
        super(datasetIdentifier, keyIdentifier);
        this.mValue = value;
    }

    /**
     * Class.cast lets null through, so a null mValue returns null here. getInt and getLong then
     * fail when unboxing it.
     */
    private <U> U forcedCast(Class<U> target) throws SprocketException {
        try {
            return target.cast(mValue);
        } catch (ClassCastException e) {
            throw new SprocketException(null, "Conversion failed", e);
        }
    }

    @Override
    public String getString() throws SprocketException {
        return forcedCast(String.class);
    }

    @Override
    public int getInt() throws SprocketException {
        return forcedCast(Integer.class);
    }

    @Override
    public long getLong() throws SprocketException {
        return forcedCast(Long.class);
    }

    @Override
    public Date getDate() throws SprocketException {
        // Succeeds only when mValue is itself a Date. Long timestamps rely on the timestamp
        // subclass override.
        return forcedCast(Date.class);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean valueEquals(SprocketDeviceMetricsValue value) {
        // True only when the argument is a SprocketDeviceMetricsValueBase whose class is this class
        // or a superclass of it and both values match under Objects.equals. A null argument is not handled.
        return value.getClass().isAssignableFrom(this.getClass())
                && value instanceof SprocketDeviceMetricsValueBase
                && Objects.equals(((SprocketDeviceMetricsValueBase) value).mValue, mValue);
    }
}
