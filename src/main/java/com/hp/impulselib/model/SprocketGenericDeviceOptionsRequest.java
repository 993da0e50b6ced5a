/*
 * Map-backed option store, keyed by Key object, returned as the default request by
 * SprocketAccessoryInfo.createOptionsRequest.
 */
package com.hp.impulselib.model;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.HashMap;
import java.util.Map;

public class SprocketGenericDeviceOptionsRequest extends SprocketDeviceOptionsRequest{

    private final Map<SprocketAccessoryKey.Key<?>, Object> mValues;

    public SprocketGenericDeviceOptionsRequest()
    {
        mValues = new HashMap<SprocketAccessoryKey.Key<?>, Object>();
    }

    @Override
    public Object getObject(SprocketAccessoryKey.Key<?> key) {
        Object result = null;

        if (mValues.containsKey(key))
        {
            result = mValues.get(key);
        }

        return result;
    }

    @Override
    public void setObject(SprocketAccessoryKey.Key<?> key, Object value) {
        // Setting null removes the key rather than storing null, so getObject then returns null,
        // and the base get returns null too.
        if (value != null)
        {
            mValues.put(key, value);
        }
        else
        {
            mValues.remove(key);
        }
    }
}
