package com.hp.impulselib.model.keys;

/**
 * Abstract collection of all possible Feature Keys & their support status ( supported or not supported )
 * that can be requested for Sprocket Accessory.
 * To get value for key you can use following code:
 * {@code <T> T getValue(SprocketFeatureKey.Key<T> key);}
 */
public abstract class SprocketFeatureKey {
    /**
     * Identity is by name alone, as with accessory keys, but with no configurable flag. Matches
     * only other SprocketFeatureKey.Key instances, never an accessory key with the same name.
     */
    public static class Key<T> {

        private final String mName;
        private final Class<T> mClass;

        /**
         * Each key has:
         * <br>- name (used for equality)
         * <br>- type - class of internal values eg. SprocketFeatureKey.Key(“setting_x”,
         * Boolean.class)
         *
         * @param name  name of the key
         * @param type  class object representing internal type of values associated with the key
         */
        public Key(String name, Class<T> type) {
            mName = name;
            mClass = type;
        }

        public String getName() {
            return mName;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key<?>)
                return mName.equals(((Key<?>)o).mName);

            // Reached only for null or non-Key objects, and false for both.
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return mName.hashCode();
        }

        /**
         * Returns null on null or type mismatch instead of throwing. A Boolean key given the
         * String "true" yields null.
         */
        public T castValue(final Object value) {
            if (value == null || !mClass.isAssignableFrom(value.getClass()))
                return null;

            return mClass.cast(value);
        }
    }

    /**
     * Device support Remote Printing Queue.
     */
    public static final Key<Boolean> REMOTE_QUEUE = new Key<>("remote_queue", Boolean.class);

    /**
     * The print job queue is hosted by the host application instead of device.
     */
    public static final Key<Boolean> SW_SHARED_QUEUE = new Key<>("sw_shared_queue", Boolean.class);

    /**
     * Device support send_action, get setting. Even if device supports set setting it might not support meaningful set values.
     */
    public static final Key<Boolean> ACTIONS = new Key<>("actions", Boolean.class);

    /**
     * Device supports background fw update
     */
    public static final Key<Boolean> BACKGROUND_FW_UPDATE = new Key<>("background_fw_update", Boolean.class);

    /**
     * Devices supports having fw updated on graceful shutdown
     */
    public static final Key<Boolean> UPDATE_ON_SHUTDOWN = new Key<>("update_on_shutdown", Boolean.class);
}
