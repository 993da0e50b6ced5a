/*
 * Reads the settings a caller placed in the generic options request and returns them in HPLPP
 * form, turning AUTO_OFF and AUTO_SLEEP enumerations into short device values through
 * HPLPPConfigurations.getAutoOffValue. Unset keys come back as null, and the two has methods tell
 * which message groups hold at least one value.
 */
package com.hp.impulselib.bt.hplpp;

import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.model.SprocketGenericDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

public class HPLPPDeviceOptionsRequest extends SprocketGenericDeviceOptionsRequest {
    /**
     * Package-private, so code outside this package obtains instances through
     * HPLPPAccessoryInfo.createOptionsRequest.
     */
    HPLPPDeviceOptionsRequest() {
    }

    public Short getAutoPowerOff() {
        SprocketAccessoryKey.EnumeratedTimeValue value = get(SprocketAccessoryKey.AUTO_OFF);
        if (value == null)
            return null;
        return HPLPPConfigurations.getAutoOffValue(value);
    }

    public String getCustomName() {
        return get(SprocketAccessoryKey.CUSTOM_NAME);
    }

    public Integer getSetup() {
        return get(SprocketAccessoryKey.SETUP_VERSION);
    }

    public Short getSleepTimer() {
        SprocketAccessoryKey.EnumeratedTimeValue value = get(SprocketAccessoryKey.AUTO_SLEEP);
        if (value == null)
            return null;
        return HPLPPConfigurations.getAutoOffValue(value);
    }

    public RgbColor getUserColor() {
        return get(SprocketAccessoryKey.USER_COLOR);
    }

    public Boolean getPausePrinting() {
        return get(SprocketAccessoryKey.PAUSE_PRINTING);
    }

    /**
     * True when at least one of sleep timer, auto-off, pause printing or user color was set.
     */
    public boolean hasSysConfig() {
        return getSleepTimer() != null ||
                getAutoPowerOff() != null ||
                getPausePrinting() != null ||
                getPausePrinting() != null ||
                getUserColor() != null;
    }

    /**
     * True when a custom name or a setup version was set.
     */
    public boolean hasSysAttribute() {
        return getCustomName() != null ||
                getSetup() != null;
    }
}
