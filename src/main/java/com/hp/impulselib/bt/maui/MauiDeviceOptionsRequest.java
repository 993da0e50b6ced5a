/*
 * Reads auto-off, flash and sound options from the generic request and converts them to device
 * byte codes through MauiConfigurations. An option that was never set comes back as null, so
 * callers can leave it out.
 */
package com.hp.impulselib.bt.maui;

import com.hp.impulselib.model.SprocketGenericDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

public class MauiDeviceOptionsRequest extends SprocketGenericDeviceOptionsRequest {
    /**
     * The package-private constructor means only code in this package creates these requests.
     */
    MauiDeviceOptionsRequest() {
    }

    public Byte getAutoOff() {
        SprocketAccessoryKey.EnumeratedTimeValue autoOffEnumeration = get(SprocketAccessoryKey.AUTO_OFF);
        if (autoOffEnumeration == null) {
            return null;
        }
        return (byte) MauiConfigurations.getAutoOffValue(autoOffEnumeration);
    }

    public Byte getFlashMode() {
        SprocketAccessoryKey.FlashMode flashMode = get(SprocketAccessoryKey.FLASH_MODE);
        if (flashMode == null) {
            return null;
        }
        return (byte) MauiConfigurations.getFlashModeValue(flashMode);
    }

    public Byte getSoundLevel() {
        Integer soundLevelPercent = get(SprocketAccessoryKey.SOUND_LEVEL);
        if (soundLevelPercent == null) {
            return null;
        }
        // The percentage is clamped and scaled to the device range, e.g. 50 gives 10.
        return (byte) MauiConfigurations.soundLevelPercentToDevice(soundLevelPercent);
    }

}
