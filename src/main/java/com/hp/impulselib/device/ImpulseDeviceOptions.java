/*
 * Impulse variant of the device options, translating generic level choices into this device's
 * codes.
 */
package com.hp.impulselib.device;

public class ImpulseDeviceOptions extends SprocketDeviceOptions {

    protected ImpulseDeviceOptions() {
    }

    protected ImpulseDeviceOptions(ImpulseDeviceOptions options) {
        this.primaryOption = options.primaryOption;
        this.secondaryOption = options.secondaryOption;
        this.level = options.level;
    }

    @Override
    public Integer getLevel() {
        return level;
    }

    @Override
    public void setLevel(int l) {
        // Maps -1, 3, 5 and 10 to 0, 4, 8 and 12; any other value keeps the previous level, which
        // stays null if none was set.
        switch (l) {
            case -1:
                this.level = 0;
                break;
            case 3:
                this.level = 4;
                break;
            case 5:
                this.level = 8;
                break;
            case 10:
                this.level = 12;
                break;
        }
    }
}
