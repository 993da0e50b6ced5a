package com.hp.impulselib.model.metrics;

import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;

import java.io.Reader;
import java.io.Writer;
import java.util.Map;

/**
 * Used SprocketDeviceMetrics* classes as a layer separating client source and the database.
 */
public interface SprocketDeviceMetrics {
    /**
     * Device identifier (BLE address on Android)
     * @return device identifier
     */
    String getDeviceIdentifier();

    /**
     * Device type enum
     * @return the device type
     */
    SprocketDeviceType getDeviceType();

    /**
     * Firmware version string
     * @return firmware version
     */
    String getFwVersion();

    /**
     * Serial number of the device
     * @return serial number
     */
    String getSerialNumber();

    /**
     * Metric data capture timestamp
     * @return capture timestamp
     */
    String getCollectedAt();

    /**
     * Returns smart sheets scan count metric
     * @return smart sheets scan count
     */
    int getSmartSheetScanCount();

    /**
     * Serializes instance into writer
     * @param writer character-stream writer
     * @throws com.hp.impulselib.exception.SprocketException when unable to serialize
     */
    void serializeToWriter(Writer writer) throws SprocketException;

    /**
     * Converts the datasets of the device into key-value pairs
     * @param factory converter of single values
     * @return raw key-value pairs in a map
     */
    Map<String, String> convertKeyValuePairs(SprocketDeviceMetricsConversionFactory factory);

    /**
     * Serialize instance from stream (partial - updates existing object)
     * @param reader reader positioned above metric specific instance
     * @return this instance with changes applied via reader
     * @throws SprocketException when unable to deserialize
     */
    SprocketDeviceMetrics deserializeWithReader(Reader reader) throws SprocketException;

    /**
     * Objects know best what data they work with so this delegates comparing to them
     * @param obj instance to compare with
     * @return true if instance is fresher / more fitting as a source (taking immutable values into account)
     */
    boolean isFresherThan(SprocketDeviceMetrics obj);
}
