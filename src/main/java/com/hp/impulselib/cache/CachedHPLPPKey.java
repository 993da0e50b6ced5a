/*
 * Holds one cached key: an integer type, the raw key bytes and the owning device's UUID, set once
 * in the constructor and written to JSON under the names type, device and value.
 */
package com.hp.impulselib.cache;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * Model class for storing the device keys in the SprocketCache.
 *
 */
public class CachedHPLPPKey {
    @SerializedName("type")
    private final int mKeyType;
    @SerializedName("device")
    private final @NonNull
    UUID mDeviceUUID;
    @SerializedName("value")
    private final byte[] mKeyValue;

    public CachedHPLPPKey(int keyType, @NonNull UUID deviceUUID, byte[] keyValue) {
        mKeyType = keyType;
        mDeviceUUID = deviceUUID;
        mKeyValue = keyValue;
    }

    public int getKeyType() {
        return mKeyType;
    }


    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getKeyValue() {
        return mKeyValue;
    }


    public @NonNull UUID getDeviceUUID() {
        return mDeviceUUID;
    }
}
