/*
 * Firmware update payloads keyed by UpdateType, with a timing choice that defaults to NOW. The
 * byte-array constructor stores its data under DEFAULT, which getDefaultUpdateData reads back.
 */
package com.hp.impulselib.model;

import java.util.HashMap;
import java.util.Map;

public class SprocketUpdateParameters {

    public enum UpdateType
    {
        DEFAULT,
        CONEXANT,
        TMD
    }

    public enum UpdateTiming
    {
        NOW,
        SHUTDOWN
    }

    private UpdateTiming updateTiming = UpdateTiming.NOW;

    private final Map<UpdateType, byte[]> mUpdateData;

    public SprocketUpdateParameters(byte[] updateBytes) {

        this();

        putUpdateData(UpdateType.DEFAULT, updateBytes);

    }

    public SprocketUpdateParameters() {
        mUpdateData = new HashMap<UpdateType, byte[]>();
    }

    public void putUpdateData(UpdateType type, byte[] data)
    {
        // A second call with the same type replaces the earlier bytes.
        mUpdateData.put(type, data);
    }

    public byte[] getDefaultUpdateData()
    {
        return mUpdateData.get(UpdateType.DEFAULT);
    }

    public byte[] getUpdateData(UpdateType type)
    {
        if (mUpdateData.containsKey(type))
        {
            return mUpdateData.get(type);
        }

        return null;
    }

    public UpdateTiming getUpdateTiming() {
        return updateTiming;
    }

    public void setUpdateTiming(UpdateTiming updateTiming) {
        this.updateTiming = updateTiming;
    }

    public Map<UpdateType, byte[]> getAllData()
    {
        // Returns the live map, so callers can add or remove payloads directly.
        return mUpdateData;
    }
}
