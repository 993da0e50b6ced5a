package com.talbemex.dms.internal.payload;

import com.talbemex.dms.imported.CpmBase;

/**
 * Chooses the payload info class from the CPM version and type.
 */
public class PayloadInfoFactory {

    /***
     * Factory method that takes a payload's CPM and creates a {@link PayloadInfoBase}.
     * @param cpm the CPM of the detected payload
     * @return Instance {@link PayloadInfoBase}
     */
    public static PayloadInfoBase createPayloadInfo(final CpmBase cpm) {
        // v8, v9 and encoded UPC-E payloads use the extended container
        if (cpm.getVersion().equalsIgnoreCase("v8") || cpm.getVersion().equalsIgnoreCase("v9") || cpm.isEncodedUPCE()) {
            // The version check is case-insensitive, so "V8" and "v8" both select the extended
            // class.
            return new PayloadInfoExtended(cpm);
        }

        return new PayloadInfoBase(cpm);
    }
}
