/*
 * Declares four service level constants; the enum holds no data or logic.
 */
package com.hp.linkreadersdk.enums;

public enum LinkReaderSDKServiceLevel {
    UNKNOWN,
    PARTNER,
    DENIED,
    NETWORK_ERROR
}
