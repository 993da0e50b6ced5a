/*
 * Collects metric values read from an HPLPP printer, with at most one value per dataset and key,
 * and saves and loads the device identity through Gson. Only the non-transient fields are written:
 * type, identifier, firmware, serial number, collection time and value count. The values list is
 * transient, so mValueCount keeps the size in the saved form and isFresherThan can still compare
 * loaded copies. convertKeyValuePairs turns the values into strings through a caller-supplied
 * factory.
 */
package com.hp.impulselib.HPLPP.messages.model;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsConversionFactory;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsValue;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Metrics read from an HPLPP printer's metrics databases: the device identity plus every value
 * read, each tagged with its dataset and key. The values themselves are not persisted; the saved
 * form keeps the identity, the collection time and the value count.
 */
public class HPLPPMetrics implements SprocketDeviceMetrics {

    @SerializedName("deviceType")
    private SprocketDeviceType mDeviceType;
    @SerializedName("deviceIdentifier")
    private String mDeviceIdentifier;
    @SerializedName("fwVersion")
    private String mFwVersion;
    @SerializedName("serialNumber")
    private String mSerialNumber;
    /**
     * Whole seconds since the epoch as a string, fixed when the object is created: 5,999 ms gives
     * "5".
     */
    @SerializedName("collectedAt")
    private final String mCollectedAt = String.valueOf(System.currentTimeMillis() / 1000);
    /**
     * This mirrors mValues.size(), because the values themselves are never saved.
     */
    @SerializedName("valueCount")
    private int mValueCount;
    /**
     * Gson skips transient fields, so an instance that Gson builds through the no-argument
     * constructor starts with an empty list.
     */
    private final transient List<SprocketDeviceMetricsValue> mValues = new ArrayList<>();

    public HPLPPMetrics() {
    }

    /** Adds a value, replacing one with the same dataset and key. */
    public void putValue(SprocketDeviceMetricsValue value) {
        // A linear search on the dataset and key pair. A replacement returns early and leaves the
        // count unchanged, since the size did not change.
        for (int i = 0; i < mValues.size(); i++) {
            SprocketDeviceMetricsValue v = mValues.get(i);
            if (v.getDatasetIdentifier() == value.getDatasetIdentifier() && v.getKeyIdentifier() == value.getKeyIdentifier()) {
                mValues.set(i, value);
                return;
            }
        }
        mValues.add(value);
        mValueCount = mValues.size();
    }

    public List<SprocketDeviceMetricsValue> getValues() {
        return mValues;
    }

    public void setDeviceType(SprocketDeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        mDeviceIdentifier = deviceIdentifier;
    }

    public void setFwVersion(String fwVersion) {
        mFwVersion = fwVersion;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    @Override
    public String getDeviceIdentifier() {
        return mDeviceIdentifier;
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return mDeviceType;
    }

    @Override
    public String getFwVersion() {
        return mFwVersion;
    }

    @Override
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @Override
    public String getCollectedAt() {
        return mCollectedAt;
    }

    @Override
    public int getSmartSheetScanCount() {
        // HPLPP metrics carry no scan count, so this is always 0.
        return 0;
    }

    @Override
    public void serializeToWriter(Writer writer) throws SprocketException {
        try {
            new Gson().toJson(this, writer);
        } catch (JsonIOException e) {
            throw new SprocketException(null, "Can't serialize to stream", e);
        }
    }

    /** Each value the factory accepts becomes one pair; rejected or failing values are skipped. */
    @Override
    public Map<String, String> convertKeyValuePairs(SprocketDeviceMetricsConversionFactory factory) {
        // If two values convert to the same key, the later one in mValues wins.
        Map<String, String> map = new HashMap<>();
        for (SprocketDeviceMetricsValue value : mValues) {
            try {
                Pair<String, String> pair = factory.convertValue(value);
                if (pair != null) {
                    map.put(pair.first, pair.second);
                }
            } catch (SprocketException ignored) {
                // a value of the wrong type for its key is left out
            }
        }
        return map;
    }

    @Override
    public SprocketDeviceMetrics deserializeWithReader(Reader reader) throws SprocketException {
        try {
            // This returns a new object rather than filling this one, and its values list is
            // empty.
            return new Gson().fromJson(reader, HPLPPMetrics.class);
        } catch (JsonParseException e) {
            throw new SprocketException(null, "Can't deserialize input", e);
        }
    }

    /** Fresher when it holds more values or was collected later than the other HPLPP metrics. */
    @Override
    public boolean isFresherThan(SprocketDeviceMetrics obj) {
        // Metrics of any other kind never count as older.
        if (!(obj instanceof HPLPPMetrics)) {
            return false;
        }
        HPLPPMetrics o = (HPLPPMetrics) obj;
        // Either test alone is enough: 5 values collected earlier still beat 3 values collected
        // later.
        return mValueCount > o.mValueCount || Long.parseLong(mCollectedAt) > Long.parseLong(o.mCollectedAt);
    }
}
