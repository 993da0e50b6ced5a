/*
 * Holds the option values shared by all device variants, plus a Builder that picks the concrete
 * subclass from the device type. Builder constructors choose ImpulseDeviceOptions or
 * MauiDeviceOptions, with Impulse as the fallback. Setters then fill the shared fields, and build
 * hands back that same instance. Level values go through each subclass's setLevel mapping, while
 * primary and secondary options are stored as given.
 */
package com.hp.impulselib.device;

/**
 * Collects options to be set on a Sprocket device.
 */
public abstract class SprocketDeviceOptions {

    protected Integer primaryOption;
    protected Integer secondaryOption;
    protected Integer level;

    public static class Builder {

        private final SprocketDeviceOptions options;

        /**
         * Copies the given options into a new instance of the matching subclass; options of the
         * other subclass fail the cast with ClassCastException, and null options throw
         * NullPointerException in the copy constructor.
         */
        public Builder(SprocketDeviceOptions options, SprocketDevice device) {
            SprocketDevice.DeviceType type = SprocketDevice.getDeviceType(device);
            switch (type) {
                case IMPULSE:
                    this.options = new ImpulseDeviceOptions((ImpulseDeviceOptions) options);
                    break;
                case MAUI:
                    this.options = new MauiDeviceOptions((MauiDeviceOptions) options);
                    break;
                default:
                    this.options = new ImpulseDeviceOptions((ImpulseDeviceOptions) options);
                    break;
            }
        }

        public Builder(SprocketDevice device) {
            SprocketDevice.DeviceType type = SprocketDevice.getDeviceType(device);
            switch (type) {
                case IMPULSE:
                    this.options = new ImpulseDeviceOptions();
                    break;
                case MAUI:
                    this.options = new MauiDeviceOptions();
                    break;
                default:
                    this.options = new ImpulseDeviceOptions();
                    break;
            }
        }

        public Builder setLevel(final Integer level) {
            // Unboxes level, so null throws NullPointerException; the subclass maps it to its own
            // code.
            this.options.setLevel(level);
            return this;
        }

        public Builder setSecondaryOption(final Integer option) {
            this.options.secondaryOption = option;
            return this;
        }

        public Builder setPrimaryOption(final Integer option) {
            this.options.primaryOption = option;
            return this;
        }

        public SprocketDeviceOptions build() {
            // Returns the builder's own instance, so later setter calls still change the built
            // options.
            return this.options;
        }
    }

    public Integer getPrimaryOption() {
        return primaryOption;
    }

    public Integer getSecondaryOption() {
        return secondaryOption;
    }

    public enum sprocketOptionsEnum {
        printMode(0),
        autoExposure(1),
        autoPowerOff(2),
        soundLevel(3),
        flashMode(4),
        dateTime(5);

        private final int value;

        /**
         * Each constant's code equals its declaration position, 0 through 5.
         */
        private sprocketOptionsEnum(int newValue) {
            this.value = newValue;
        }

        public int getValue() {
            return this.value;
        }
    }

    /*
        Returns the device-specific code for the current level selection.
     */
    public abstract Integer getLevel();

    /*
        Maps a level (-1, 3, 5 or 10) to the device-specific code; other values are ignored.
     */
    public abstract void setLevel(final int l);
}
