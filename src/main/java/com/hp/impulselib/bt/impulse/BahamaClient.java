/*
 * Reuses the Impulse client logic, casts the stored device to BahamaDevice, and builds its
 * controller with the shared controller listener.
 */
package com.hp.impulselib.bt.impulse;

import com.hp.impulselib.device.BahamaDevice;
import com.hp.impulselib.device.ImpulseDevice;

public class BahamaClient extends ImpulseClient {

    @Override
    BahamaDevice getImpulseDevice() {
        return (BahamaDevice) super.getDevice();
    }

    public BahamaClient(ImpulseDevice device) {
        super(device);
        mController = new ImpulseController(device, new ImpulseClient.ControllerListener());
    }
}
