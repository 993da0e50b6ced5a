/*
 * Version status values, with a parser that falls back to Unknown.
 */
package com.cyvotia.system.model.enums;

public enum VersionStatus {
    OK, NotSupported, NewVersionRecommended, Unknown;

    /**
     * The match is exact and case-sensitive, so "OK" gives OK but "ok", null or any other text
     * gives Unknown.
     */
    public static VersionStatus fromString(String str) {
        if (str != null) {
            try {
                return VersionStatus.valueOf(str);
            } catch (IllegalArgumentException ignored) {
                return Unknown;
            }
        }
        return Unknown;
    }
}
