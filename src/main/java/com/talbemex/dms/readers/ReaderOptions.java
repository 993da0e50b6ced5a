package com.talbemex.dms.readers;

import java.util.HashMap;
import java.util.Set;

/**
 * String options keyed by name; setting a key again replaces its earlier value.
 */
public class ReaderOptions {
    /*----------------------------------------------------------------------------------
    * String keys for ReaderOptions
    */

    /**
     * Determines the interval, in frames, at which the reader alternates between reading normal
     * and inverted barcodes.
     * <p>
     * Use the following method to set this option:
     *
     * {@code
     *                ReaderOptions readerOptions = new ReaderOptions();
     *
     *                readerOptions.setValue(ReaderOptions.InvertedBarcodeInterval, "10");
     * }
     *
     * Alternatively, the value can be passed as an integer:
     *
     * {@code
     *                ReaderOptions readerOptions = new ReaderOptions();
     *
     *                final int InvertedFrequency = 10;
     *                readerOptions.setValue(ReaderOptions.InvertedBarcodeInterval, InvertedFrequency);
     * }
     *
     */
    public static final String InvertedBarcodeInterval = "InvertedReadInterval";

    /**
     * <b>Holds the key to be used for Image Recognition.</b><p>
     *
     * Use the following method to set this option in ReaderOptions:
     *
     * {@code
     *                ReaderOptions readerOptions = new ReaderOptions();
     *
     *                readerOptions.setValue(ReaderOptions.ImageRecognitionKey, "key_to_be_used_for_image_recognition");
     * }
     *
     */
    @Deprecated
    public static final String ImageRecognitionKey = "ImageRecognitionKey";

    /**
     * <b>Holds the server to be used for Image Recognition.</b><p>
     *
     * Use the following method to set this option in ReaderOptions:
     *
     * {@code
     *                ReaderOptions readerOptions = new ReaderOptions();
     *
     *                readerOptions.setValue(ReaderOptions.ImageRecognitionServer, "image_recognition_server");
     * }
     *
     */
    @Deprecated
    public static final String ImageRecognitionServer = "ImageRecognitionServer";

    /**
     * Specifies the production Image Recognition Server.
     */
    @Deprecated
    public static final String IR_Server_Production = "IR_Server_Production";

    /**
     * Specifies the labs Image Recognition Server.
     */
    @Deprecated
    public static final String IR_Server_Labs = "IR_Server_Labs";
    /**
     * Enables the extended read range.
     * <p> Use the following method to set this option in ReaderOptions:
     *
     * {@code
     *                ReaderOptions readerOptions = new ReaderOptions();
     *
     *                readerOptions.setValue(ReaderOptions.ExtendedReadRange, "true");
     * }
     *
     */
    @Deprecated
    public static final String ExtendedReadRange = "ExtendedReadRange";


    private final HashMap<String, String> mEntries;

    public ReaderOptions() {
        mEntries = new HashMap<>();
    }

    /**
     * Returns the map's live key view, so changes to the options show up in it.
     */
    public Set<String> getKeys() {
        return mEntries.keySet();
    }

    public String getValue(String id) {
        return mEntries.get(id);
    }

    public void setValue(String id, String val) {
        mEntries.put(id, val);
    }

    /**
     * Stored as decimal text, so setValue(key, 10) and setValue(key, "10") are the same.
     */
    public void setValue(String id, int val) {
        mEntries.put(id, Integer.toString(val));
    }

    /**
     * Returns true if this option is present in the specified ReaderOptions.
     */
    public static boolean isOptionPresent(ReaderOptions opts, String name) {
        return opts != null && (opts.getValue(name) != null);
    }

    /**
     * This function is recognizing two cases. Absence of option and false value for the same option
     * mean the same thing - falsity.
     *
     * @param options - control options
     * @param name    - name of the interested option
     * @return - true if option was set and it value was the same as passed value
     */
    public static boolean isOptionSet(ReaderOptions options, String name, String value) {
        if (options == null) {
            return false;
        }

        // A missing option counts as not set, same as a different value.
        String v = options.getValue(name);
        if (v == null) {
            return false;
        }

        // Match is exact and case-sensitive: "True" does not match "true".
        if (v.compareTo(value) == 0) {
            return true;
        }

        return false;
    }

    public static int getIntegerValue(ReaderOptions options, String name, int defaultValue) {
        if (options == null) {
            return defaultValue;
        }

        String v = options.getValue(name);
        if (v == null) {
            return defaultValue;
        }

        // Non-numeric text such as "ten" or "" falls back to the default rather than throwing.
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}
