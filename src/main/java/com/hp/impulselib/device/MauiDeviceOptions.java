/*
 * Maui variant of the device options, adding a scaled value, flash mode and date to the shared
 * fields and mapping levels to its own codes.
 */
package com.hp.impulselib.device;

import java.util.Date;

public class MauiDeviceOptions extends SprocketDeviceOptions {


    public enum mFlashModeEnum {
        auto(0),
        alwaysOn(1),
        alwaysOff(2);

        private final int value;

        mFlashModeEnum(int newValue) {
            this.value = newValue;
        }

        public int getValue() {
            return this.value;
        }
    }

    protected MauiDeviceOptions() {
    }

    protected MauiDeviceOptions(MauiDeviceOptions options) {
        this.primaryOption = options.primaryOption;
        this.secondaryOption = options.secondaryOption;
        this.level = options.level;
        this.scaledValue = options.scaledValue;
        this.flashMode = options.flashMode;
        // Assigns the same Date object, so both options share it.
        this.date = options.date;
    }

    protected Integer scaledValue;
    protected mFlashModeEnum flashMode;
    protected Date date;

    @Override
    public Integer getLevel() {
        return level;
    }

    @Override
    public void setLevel(int l) {
        // Maps -1, 3, 5 and 10 to 3, 0, 1 and 2.
        switch (l) {
            case -1:
                this.level = 3;
                break;
            case 3:
                this.level = 0;
                break;
            case 5:
                this.level = 1;
                break;
            case 10:
                this.level = 2;
                break;
        }
    }

    public void setScaledValue(int scaledValue) {
        // Rescales 0-100 to 0-20 with truncation: 50 gives 10, and 99 gives 19.8, truncated to 19.
        this.scaledValue = (int) (((double) scaledValue / 100) * 20);
    }

    public int getScaledValue() {
        return this.scaledValue;
    }

    public void setFlashMode(int flashMode) {
        // Uses the argument as an array index: 0 is auto, 1 is alwaysOn and 2 is alwaysOff;
        // anything else throws ArrayIndexOutOfBoundsException.
        this.flashMode = mFlashModeEnum.values()[flashMode];
    }

    public int getFlashModeValue() {
        return this.flashMode.getValue();
    }
}
