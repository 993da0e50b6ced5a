package com.hp.impulselib.model.keys;

import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;

/**
 * Abstract collection of all possible values that can be requested from Sprocket
 * Accessory.
 * To get value for key you can use following code:
 * {@code <T> T getValue(SprocketAccessoryKey.Key<T> key);}
 */
public abstract class SprocketAccessoryKey {

    /**
     * Typed key whose identity is its name alone. Type and the configurable flag play no part in
     * equals or hashCode, so two keys with the same name but different types are equal and collide
     * as map keys.
     */
    public static class Key<T> {

        private final String mName;
        private final Class<T> mClass;
        private final boolean mConfigurable;

        /**
         * Each key has:
         * <br>- name (used for equality)
         * <br>- type - class of internal values eg. SprocketAccessoryKey.Key(“setting_x”,
         * Integer.class)
         *
         * @param name  name of the key
         * @param type  class object representing internal type of values associated with the key
         */
        public Key(String name, Class<T> type) {
            // Keys made with this constructor are not configurable.
            this(name, type, false);
        }

        /**
         * @param name         name of the key
         * @param type         class object representing internal type of values associated with the key
         * @param configurable whether the value of the key can be changed
         */
        public Key(String name, Class<T> type, boolean configurable) {
            mName = name;
            mClass = type;
            mConfigurable = configurable;
        }

        public String getName() {
            return mName;
        }

        public boolean isConfigurable() {
            return mConfigurable;
        }

        @Override
        public boolean equals(Object o) {
            // Only another SprocketAccessoryKey.Key can match. A SprocketFeatureKey.Key with the
            // same name is never equal.
            if (o instanceof Key<?>)
                return mName.equals(((Key<?>)o).mName);

            // Reached only for null or non-Key objects, where Object.equals is always false.
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // Must stay derived from mName only, or equal keys would hash apart.
            return mName.hashCode();
        }

        public Class<T> getKeyType() {
            return mClass;
        }

        /**
         * Returns null both for a null value and for a value of the wrong type, so callers cannot
         * tell the two apart. There is no numeric widening: a Key<Integer> given 5L yields null.
         */
        public T castValue(final Object value) {
            // A subclass of the key type is accepted, since isAssignableFrom allows it.
            if (value == null || !mClass.isAssignableFrom(value.getClass()))
                return null;

            return mClass.cast(value);
        }
    }

    /**
     * Firmware Revision Number
     */
    public static final Key<String> FIRMWARE_VERSION = new Key<>("fw_version", String.class);

    /**
     * Hardware Revision Number
     */
    public static final Key<String> HARDWARE_VERSION = new Key<>("hw_version", String.class);

    /**
     * Serial Number
     */
    public static final Key<String> SERIAL_NUMBER = new Key<>("serial_number", String.class);

    /**
     * UUID Number
     */
    public static final Key<String> UUID = new Key<>("uuid", String.class);


    /**
     * Sprocket device power save settings
     */
    public enum EnumeratedTimeValue {
        Never,
        After3min,
        After5min,
        After10min,
        After1hour,
        After2hours,
        After5hours
    }

    /**
     * Auto off
     */
    public static final Key<EnumeratedTimeValue> AUTO_OFF = new Key<>("auto_off", EnumeratedTimeValue.class, true);

    /**
     * Auto sleep / power saving mode
     */
    public static final Key<EnumeratedTimeValue> AUTO_SLEEP = new Key<>("auto_sleep", EnumeratedTimeValue.class, true);

    /**
     * Default name for Sprocket Accessory factory provided
     */
    public static final Key<String> IMMUTABLE_NAME = new Key<>("immutable_name", String.class);

    /**
     * Alphanumeric string for name of the Sprocket.
     */
    public static final Key<String> CUSTOM_NAME = new Key<>("custom_name", String.class, true);

    /**
     * Total number of pages printed.
     */
    public static final Key<Integer> TOTAL_PAGES_PRINTED = new Key<>("total_pages_printed", Integer.class);

    /**
     * total number of smartsheets scanned.
     */
    public static final Key<Integer> TOTAL_SMARTSHEET_SCAN_COUNT = new Key<>("total_smartsheet_scan_count", Integer.class);

    /**
     * Battery status
     * - charging
     * - in use
     * - overtemp
     * - fault
     */
    public enum BatteryStatus {
        InUse,
        Charging,
        Overtemp,
        Fault
    }

    /**
     * Battery level
     */
    public static final Key<Integer> BATTERY_LEVEL = new Key<>("battery_level", Integer.class);

    /**
     * Battery status
     */
    public static final Key<BatteryStatus> BATTERY_STATUS = new Key<>("battery_status", BatteryStatus.class);

    /**
     * Flash mode
     */
    public enum FlashMode {
        Auto,
        AlwaysOn,
        AlwaysOff
    }

    /**
     * Camera LED Flash mode
     */
    public static final Key<FlashMode> FLASH_MODE = new Key<>("flash_mode", FlashMode.class, true);

    /**
     * Sound Level of Sprocket
     */
    public static final Key<Integer> SOUND_LEVEL = new Key<>("sound_level", Integer.class, true);

    /**
     * Total storage capacity
     */
    public static final Key<Long> TOTAL_STORAGE = new Key<>("total_storage", Long.class);

    /**
     * Available storage capacity
     */
    public static final Key<Long> AVAILABLE_STORAGE = new Key<>("available_storage", Long.class);

    /**
     * The device's “born on date”
     */
    public static final Key<Long> BORN_ON_DATE = new Key<>("born_on_date", Long.class);

    /**
     * Pause printing
     */
    public static final Key<Boolean> PAUSE_PRINTING = new Key<>("pause_print", Boolean.class, true);

    /**
     * User Color of Sprocket
     */
    public static final Key<RgbColor> USER_COLOR = new Key<>("user_color", RgbColor.class, true);

    /**
     * Color Map
     */
    public static final Key<MappedColorCollection> COLOR_MAPS = new Key<>("color_maps", MappedColorCollection.class);

    /**
     * Max Length of the Custom Name
     */
    public static final Key<Integer> CUSTOM_NAME_MAX_LENGTH = new Key<>("custom_name_max_len", Integer.class);

    /**
     * Setup State
     */
    public static final Key<Integer> SETUP_VERSION = new Key<>("setup_version", Integer.class);

    /**
     * Job color assigned to Sprocket.
     */
    public static final Key<RgbColor> JOB_COLOR = new Key<>("job_color", RgbColor.class);

    /**
     * Number of active connections to the Sprocket.
     */
    public static final Key<Integer> NUMBER_OF_CONNECTIONS = new Key<>("connections", Integer.class);
}
