/*
 * Contract for a printer connection that can be stopped, given a device option and asked about a
 * feature flag, with callbacks for state changes and I/O errors.
 */
package com.hp.impulselib.bt;

import com.hp.impulselib.device.SprocketDeviceOptions;
import com.hp.impulselib.device.SprocketDeviceState;

import java.io.IOException;

public interface SprocketClient {

    public void stop();
    public void setOption(SprocketDeviceOptions options, SprocketDeviceOptions.sprocketOptionsEnum option);
    public boolean hasFeature(int feature);

    public static interface SprocketListener {
        public void onStateChanged(SprocketDeviceState state);
        public void onError(IOException e);
    }
}
