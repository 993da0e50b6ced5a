/*
 * The three ways configuration can be managed, parsed from manifest text.
 */
package com.cyvotia.core.configuration;

public enum ManageType {
    Sphere, CopilotConnect, YourOwn;

    /**
     * Matching ignores case, so "yourown" gives YourOwn; any other text, and null, gives null.
     */
    public static ManageType fromString(String value) {
        if (YourOwn.name().equalsIgnoreCase(value)) {
            return YourOwn;
        }
        if (CopilotConnect.name().equalsIgnoreCase(value)) {
            return CopilotConnect;
        }
        if (Sphere.name().equalsIgnoreCase(value)) {
            return Sphere;
        }
        return null;
    }
}
