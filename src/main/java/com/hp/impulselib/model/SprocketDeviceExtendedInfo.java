/*
 * Stores each value under its key's name string, so SprocketAccessoryKey.Key constants can read
 * and write typed values. The Parcel form is a count followed by pairs of name and Serializable
 * value. Values that are not Serializable are dropped on writing, and pairs with a null name or
 * value are dropped on reading. merge and the copy constructor lay another instance's entries over
 * this one.
 */
package com.hp.impulselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Key/value data about a device, stored by key name.
 */
public class SprocketDeviceExtendedInfo implements Parcelable{
    /**
     * The map key is each constant's name string, not the Key object, so any Key with the same
     * name reaches the same entry.
     */
    public final static SprocketAccessoryKey.Key<Short> SUPERMODEL = new SprocketAccessoryKey.Key<>("supermodel", Short.class);
    public final static SprocketAccessoryKey.Key<Short> SUBMODEL = new SprocketAccessoryKey.Key<>("submodel", Short.class);
    public final static SprocketAccessoryKey.Key<Boolean> OWNED = new SprocketAccessoryKey.Key<>("owned", Boolean.class);
    public final static SprocketAccessoryKey.Key<Boolean> PUBLICLY_AVAILABLE = new SprocketAccessoryKey.Key<>("publicly_avail", Boolean.class);
    public final static SprocketAccessoryKey.Key<Boolean> ACCEPTING_CONNECTIONS = new SprocketAccessoryKey.Key<>("accepting_connections", Boolean.class);
    public final static SprocketAccessoryKey.Key<Integer> RSSI = new SprocketAccessoryKey.Key<>("rssi", Integer.class);
    public final static SprocketAccessoryKey.Key<UUID> UUID = new SprocketAccessoryKey.Key<>("UUID", UUID.class);

    public final static SprocketAccessoryKey.Key<Long> LAST_CONNECTED = new SprocketAccessoryKey.Key<>("last_connected", Long.class);
    public final static SprocketAccessoryKey.Key<Long> LAST_DISCONNECTED = new SprocketAccessoryKey.Key<>("last_disconnected", Long.class);

    private final Map<String, Object> mValues;

    public SprocketDeviceExtendedInfo()
    {
        mValues = new HashMap<>();
    }

    public SprocketDeviceExtendedInfo(SprocketDeviceExtendedInfo copy)
    {
        this();
        // Entries go into a new map, but the value objects themselves are shared with the source.
        merge(copy);
    }

    protected SprocketDeviceExtendedInfo(Parcel in) {
        int count = in.readInt();
        mValues = new HashMap<>();

        // Runs exactly count times, so the stream stays aligned even when a pair is discarded
        // below.
        while (count > 0)
        {
            String key = in.readString();
            Serializable value = (Serializable)in.readSerializable();

            // A pair with a null name or value is not stored, but it has already been read, so
            // later pairs still line up.
            if (value != null && key != null)
            {
                mValues.put(key, value);
            }

            count--;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count written is the number of Serializable values, matching the pairs written below,
        // where non-Serializable values are skipped.
        int count = 0;
        for (Object value : mValues.values())
        {
            if (value instanceof Serializable)
                count++;
        }
        dest.writeInt(count);
        for (String key : mValues.keySet())
        {
            Object value = mValues.get(key);

            // A null value stored through set fails instanceof, so that entry is neither counted
            // above nor written here.
            if (value instanceof Serializable)
            {
                dest.writeString(key);
                dest.writeSerializable((Serializable)value);
            }
        }
    }

    public static final Creator<SprocketDeviceExtendedInfo> CREATOR = new Creator<SprocketDeviceExtendedInfo>() {
        @Override
        public SprocketDeviceExtendedInfo createFromParcel(Parcel in) {
            return new SprocketDeviceExtendedInfo(in);
        }

        @Override
        public SprocketDeviceExtendedInfo[] newArray(int size) {
            return new SprocketDeviceExtendedInfo[size];
        }
    };

    public void merge(SprocketDeviceExtendedInfo from)
    {
        // A null source is ignored; where both have the same name, the source's value replaces
        // this instance's.
        if (from != null)
            mValues.putAll(from.mValues);
    }

    public <T> void set(SprocketAccessoryKey.Key<T> key, T value)
    {
        // A null value is stored as an entry rather than removing the name.
        mValues.put(key.getName(), value);
    }

    public <T> T get(SprocketAccessoryKey.Key<T> key)
    {
        T result = null;

        // containsKey is checked first, so a missing name returns null without calling castValue.
        if (mValues.containsKey(key.getName()))
        {
            result = key.castValue(mValues.get(key.getName()));
        }

        return result;
    }
}
