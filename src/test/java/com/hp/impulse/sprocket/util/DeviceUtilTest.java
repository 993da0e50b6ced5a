/*
 * Builds a SprocketAccessoryInfo whose key map holds at most BATTERY_LEVEL and passes it to
 * DeviceUtil.getBatteryState, checking the band boundaries and the cases where no level is
 * reported.
 */
package com.hp.impulse.sprocket.util;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The battery icon's band comes from the level the printer reports (AccessoryHelper reads it). */
public class DeviceUtilTest {

    private static SprocketAccessoryInfo reporting(Integer level) {
        Map<SprocketAccessoryKey.Key<?>, Object> keys = new HashMap<>();
        // A null level leaves the key out altogether rather than mapping it to null.
        if (level != null) keys.put(SprocketAccessoryKey.BATTERY_LEVEL, level);
        // Only getKeys carries data; the enumeration and parcel methods are empty, because the
        // battery state reads only the key map.
        return new SprocketAccessoryInfo() {
            @Override protected Map<SprocketAccessoryKey.Key<?>, Object> getKeys() { return keys; }
            @Override protected List<?> getEnumeration(SprocketAccessoryKey.Key<?> key) { return null; }
            @Override public int describeContents() { return 0; }
            @Override public void writeToParcel(Parcel dest, int flags) { }
        };
    }

    @Test
    public void batteryBandsCloseAtTheirTopAndAMissingLevelCountsAsFull() {
        // A level of 25 is still in the lowest band shown and 26 moves to the next, so a band ends
        // at its top value.
        assertEquals(DeviceUtil.BatteryState.SPROCKET_25, DeviceUtil.getBatteryState(null, reporting(25)));
        assertEquals(DeviceUtil.BatteryState.SPROCKET_50, DeviceUtil.getBatteryState(null, reporting(26)));
        // A missing key and a missing info object both give the full band.
        assertEquals(DeviceUtil.BatteryState.SPROCKET_100, DeviceUtil.getBatteryState(null, reporting(null)));
        assertEquals(DeviceUtil.BatteryState.SPROCKET_100, DeviceUtil.getBatteryState(null, null));
    }
}
