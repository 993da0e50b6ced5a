/*
 * Picks the device class for a super model value read from advertisement data and builds it from
 * the given options. A super model of 0 is treated the same as the Ibiza value. Any value not
 * listed yields null, and the scan factory passes that on as no device.
 */
package com.hp.impulselib.HPLPP;

import com.hp.impulselib.device.GrandBahamaDevice;
import com.hp.impulselib.device.HP200Device;
import com.hp.impulselib.device.HP400Device;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.IbizaDevice;
import com.hp.impulselib.device.LuzonDevice;
import com.hp.impulselib.device.SprocketDevice;

public class HPLPPSuperModelDeviceFactory {
    private static final short UNDEFINED_SUPER_MODEL = 0x0000;
    private static final short GRAND_BAHAMA_SUPER_MODEL = 0x48D3;
    private static final short IBIZA_SUPER_MODEL = 0x4962;
    private static final short HP200_MODEL = 0x48D4;
    private static final short HP400_MODEL = 0x48D5;
    private static final short LUZON_SUPER_MODEL = 0x4C75;

    private final short mSuperModel;

    HPLPPSuperModelDeviceFactory(short superModel) {
        mSuperModel = superModel;
    }

    public HPLPPDevice createDeviceWithOptions(SprocketDevice.Options options) {
        HPLPPDevice ret = null;

        // The short constants are compile-time values, so they can serve as case labels; a value
        // without a case leaves ret null.
        switch (mSuperModel) {
            case GRAND_BAHAMA_SUPER_MODEL:
                ret = new GrandBahamaDevice(options);
                break;
            case IBIZA_SUPER_MODEL:
            case UNDEFINED_SUPER_MODEL:
                ret = new IbizaDevice(options);
                break;
            case HP200_MODEL:
                ret = new HP200Device(options);
                break;
            case HP400_MODEL:
                ret = new HP400Device(options);
                break;
            case LUZON_SUPER_MODEL:
                ret = new LuzonDevice(options);
                break;
        }

        return ret;
    }
}
