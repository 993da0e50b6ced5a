/*
 * Typed layer over an untyped option store: get and set wrap the abstract getObject and setObject,
 * and stored objects are converted with the key's castValue.
 */
package com.hp.impulselib.model;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

public abstract class SprocketDeviceOptionsRequest {

    @SuppressWarnings("unchecked")
    public <T> T get(SprocketAccessoryKey.Key<T> key)
    {
        Object result = getObject(key);

        // A missing or null value returns null before castValue is reached.
        if (result == null)
        {
            return null;
        }
        else
        {
            return key.castValue(result);
        }
    }

    public <T> void set(SprocketAccessoryKey.Key<T> key, T value)
    {
        this.setObject(key, value);
    }

    public abstract Object getObject(SprocketAccessoryKey.Key<?> key);
    public abstract void setObject(SprocketAccessoryKey.Key<?> key, Object value);
}
