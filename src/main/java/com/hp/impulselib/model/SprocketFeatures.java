/*
 * Map from feature keys to values, filled by addKey and read back as typed values through each
 * key's castValue. Adding the same key again replaces its value.
 */
package com.hp.impulselib.model;

import com.hp.impulselib.model.keys.SprocketFeatureKey;

import java.util.HashMap;
import java.util.Map;

public class SprocketFeatures {

    private final Map<SprocketFeatureKey.Key<?>, Object> mKeys;

    public SprocketFeatures()
    {
        mKeys = new HashMap<>();
    }

    public void addKey(SprocketFeatureKey.Key<?> key, Object value)
    {
        mKeys.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(SprocketFeatureKey.Key<T> key)
    {
        T result = null;

        // An unknown key returns null without calling castValue.
        if (mKeys.containsKey(key))
        {
            Object value = mKeys.get(key);
            result = key.castValue(value);
        }

        return result;
    }


    public <T> boolean supportsKey(SprocketFeatureKey.Key<T> key)
    {
        return mKeys.containsKey(key);
    }


}
