package com.talbemex.dms.internal;

/**
 * Helper values for keys to be used within the readers.
 * Implementations of Readers and listeners can use these constants to identify reader options.
 */
public class ReaderOptionsInternal {

    /**
     * Options entry used by both the Thread and AsyncTask Readers to set the segment scale.
     */
    public static final String OptionEntry1 = "OptionEntry1";

    /**
     * Options entry used by the Tracker.
     */
    public static final String OptionEntry2 = "OptionEntry2";

    /**
     * Options entry used by the Tracker.
     */
    public static final String OptionEntry3 = "OptionEntry3";

    /**
     * Options entry for the SDK level used by the expander reader.
     */
    public static final String OptionEntry4 = "OptionEntry4";

    /**
     * Options entry for the SDK level used by the fingerprint reader.
     */
    public static final String OptionEntry5 = "OptionEntry5";

    /**
     * Options entry for the SDK level used by the fingerprint reader.
     */
    public static final String OptionEntry6 = "OptionEntry6";

    /**
     * Options entry for the SDK level used by the fingerprint reader.
     */
    public static final String OptionEntry7 = "OptionEntry7";

    /**
     * Options entry for the SDK level used by the fingerprint reader.
     */
    public static final String OptionEntry8 = "OptionEntry8";

    /**
     * Options entry for the SDK level used by the fingerprint reader.
     */
    public static final String OptionEntry9 = "OptionEntry9";

    /**
     * Options entry for the SDK level used by the fingerprint reader.
     */
    @Deprecated
    public static final String OptionEntry10 = "OptionEntry10";

    /**
     * Options entry for the SDK level used by the fingerprint reader.
     */
    public static final String OptionEntry11 = "OptionEntry11";

    /**
     * Specific entry key for use as a unique identifier for each reader.
     */
    public static final String OptionEntryUN = "OptionEntryUN";

    /**
     * Specific entry key for use as a unique identifier for each reader.
     */
    public static final String OptionEntryPS = "OptionEntryPS";

    /**
     * Specific entry key for use as a unique identifier for each reader.
     */
    public static final String OptionEntryKB = "OptionEntryKB";

    /**
     * Specific entry key for use as a unique identifier for each reader.
     */
    public static final String CameraKbJson = "CameraKbJson";

    /**
     * Specific SDK entry key.
     */
    public static final String OptionEntry13 = "OptionEntry13";

    /**
     * Min float available through camera
     */
    public static final String OptionEntry14 = "OptionEntry14";

    /**
     * Max float available through camera.
     */
    public static final String OptionEntry15 = "OptionEntry15";

    /**
     * Max float available through camera.
     */
    public static final String OptionEntry16 = "OptionEntry16";

    /**
     * Max float available through camera.
     */
    public static final String OptionEntry17 = "OptionEntry17";

    /**
     * Max float available through camera.
     */
    public static final String OptionEntry18 = "OptionEntry18";

    /**
     * Shared option values with no documented meaning; keep the strings stable since readers match
     * them as literal keys.
     */
    public static final String OptionValue1 = "OptionValue1";
    public static final String OptionValue2 = "OptionValue2";
    public static final String OptionValue3 = "OptionValue3";

    /**
     * Flag to indicate that we've already used the KB file between different readers used. Used by the camera
     */
    public static final String OptionEntry19 = "OptionEntry19";
}
