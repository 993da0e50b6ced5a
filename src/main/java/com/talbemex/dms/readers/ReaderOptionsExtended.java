/*
 * Adds a second map of byte-array values next to the inherited string entries. The two maps are
 * kept apart, and getKeys merges both key sets.
 */
package com.talbemex.dms.readers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ReaderOptionsExtended extends ReaderOptions {
    private final HashMap<String, byte[]> mEntriesEx;

    public ReaderOptionsExtended() {
        super();
        mEntriesEx = new HashMap<>();
    }

    public byte[] getValueBytes(String id) {
        return mEntriesEx.get(id);
    }

    /**
     * Stored apart from string values, so one id can hold both a String and a byte[]
     * independently.
     */
    public void setValue(String id, byte[] val) {
        mEntriesEx.put(id, val);
    }

    /**
     * Returns the stored bytes, or null when options is null or the name has no byte entry.
     */
    public static byte[] isOptionSet(ReaderOptionsExtended options, String name) {
        if (options == null) {
            return null;
        }

        return options.getValueBytes(name);
    }

    @Override
    public Set<String> getKeys() {
        // Builds a new set, so a key present in both maps appears once and the caller cannot
        // change either map through it.
        HashSet<String> keys = new HashSet<>(super.getKeys());
        keys.addAll(mEntriesEx.keySet());
        return keys;
    }
}
