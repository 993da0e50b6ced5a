/*
 * Builds the byte values for an Impulse options request. Auto-off comes from the stored AUTO_OFF
 * entry, while auto exposure and print mode always return 0 and 1.
 */
package com.hp.impulselib.bt.impulse;

import com.hp.impulselib.model.SprocketGenericDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

public class ImpulseDeviceOptionsRequest extends SprocketGenericDeviceOptionsRequest {
    ImpulseDeviceOptionsRequest() { }

    public byte getAutoPowerOff() {
        SprocketAccessoryKey.EnumeratedTimeValue autoOff = get(SprocketAccessoryKey.AUTO_OFF);
        // An unset AUTO_OFF falls back to the Impulse default before it is converted to its byte
        // value.
        if (autoOff == null) {
            autoOff = ImpulseConfigurations.DEFAULT_AUTO_OFF;
        }
        return ImpulseConfigurations.getAutoOffValue(autoOff);
    }

    public byte getAutoExposure() {
        return 0;
    }

    public byte getPrintMode() {
        return 1;
    }
}
