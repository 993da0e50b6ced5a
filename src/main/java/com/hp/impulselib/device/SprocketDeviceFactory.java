package com.hp.impulselib.device;

/**
 * SprocketDevice factory.
 *
 */
public class SprocketDeviceFactory {
    /**
     * Fixed at construction; every device this factory creates is of this type.
     */
    private final SprocketDeviceType mDeviceType;

    /**
     * Creates a sprocket device factory.
     *
     * @param deviceType device type for the generated sprockets.
     */
    public SprocketDeviceFactory(SprocketDeviceType deviceType) {
        mDeviceType = deviceType;
    }

    /**
     * Creates a sprocket device.
     *
     * @param options device options.
     * @return sprocket device, or null for an unsupported device type.
     */
    public SprocketDevice createDevice(SprocketDevice.Options options) {
        // Each supported type maps to its own subclass; a type with no case here gets null, so
        // callers must check the result.
        switch(mDeviceType) {
            case IMPULSE:
                return new ImpulseDevice(options);
            case MAUI:
                return new MauiDevice(options);
            case BAHAMA:
                return new BahamaDevice(options);
            case IBIZA:
                return new IbizaDevice(options);
            case GRAND_BAHAMA:
                return new GrandBahamaDevice(options);
            case LUZON:
                return new LuzonDevice(options);
            case HP200:
                return new HP200Device(options);
            case HP400:
                return new HP400Device(options);
            default:
                return null;
        }
    }
}
