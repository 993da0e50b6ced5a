/*
 * Builds a SprocketDevice from a scan result; a null return lets BLEScanner try the next factory.
 */
package com.hp.impulselib.scan;

import androidx.annotation.Nullable;

import com.hp.impulselib.device.SprocketDevice;

public interface BLEScannerDeviceFactory {
    @Nullable
    public SprocketDevice createDeviceFromAdvertisementInfo(BLEScannerResult scan);
}
