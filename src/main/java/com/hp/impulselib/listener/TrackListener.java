/*
 * Callback for state tracking: each new SprocketDeviceState snapshot, or an error through
 * ErrorListener.
 */
package com.hp.impulselib.listener;

import com.hp.impulselib.ErrorListener;
import com.hp.impulselib.device.SprocketDeviceState;

/** Gets each new state of a tracked printer; failures come as an error code. */
public interface TrackListener extends ErrorListener {
    void onStateChanged(SprocketDeviceState state);
}
