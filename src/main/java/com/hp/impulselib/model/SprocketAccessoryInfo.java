/*
 * Abstract base for reading typed values from a map of accessory keys that a subclass supplies.
 * get, supportsKey and supportedKeys all go through getKeys, so a subclass provides only that map
 * and the per-key enumeration lists. createOptionsRequest returns a new generic request on each
 * call.
 */
package com.hp.impulselib.model;

import android.os.Parcelable;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SprocketAccessoryInfo implements Parcelable
{

    public <T> boolean supportsKey(SprocketAccessoryKey.Key<T> key)
    {
        return getKeys().containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(SprocketAccessoryKey.Key<T> key)
    {
        T result = null;
        Map<SprocketAccessoryKey.Key<?>, Object> values = getKeys();

        // An absent key yields null; a present key's value is converted by that key's own
        // castValue.
        if (values.containsKey(key))
        {
            result = key.castValue(values.get(key));
        }

        return result;
    }

    public SprocketAccessoryKey.Key<?>[] supportedKeys()
    {
        SprocketAccessoryKey.Key<?>[] result;
        Set<SprocketAccessoryKey.Key<?>> keys = getKeys().keySet();

        result = keys.toArray(new SprocketAccessoryKey.Key<?>[keys.size()]);

        return result;
    }

    protected abstract Map<SprocketAccessoryKey.Key<?>, Object> getKeys();

    abstract protected List<?> getEnumeration(SprocketAccessoryKey.Key<?> key);

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getSupportedEnumerationValues(SprocketAccessoryKey.Key<T> key)
    {
        List<?> enumObjects = getEnumeration(key);
        // This cast is unchecked: element types are not verified, so a list of the wrong type
        // fails only when its elements are used as T.
        return (Collection<T>)enumObjects;
    }

    public SprocketDeviceOptionsRequest createOptionsRequest()
    {
        return new SprocketGenericDeviceOptionsRequest();
    }
}
