package com.hp.impulselib.model.metrics;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.hp.impulselib.exception.SprocketException;

/**
 * Simple factory to convert HPLPP dataset (datasets) into ASCII representation
 */

public interface SprocketDeviceMetricsConversionFactory {
    /**
     * Converts single HPLPP value into string key-value pair
     *
     * @param value HPLPP value
     * @return key-value pair or null if could not be converted at ease
     */
    @Nullable
    Pair<String, String> convertValue(SprocketDeviceMetricsValue value) throws SprocketException;
}
