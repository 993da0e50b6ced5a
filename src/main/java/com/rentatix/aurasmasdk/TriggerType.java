/*
 * Lists the trigger kinds and maps the lowercase labels used in JSON and parcels back to
 * constants.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.JniObject;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * Enum defining the types of possible triggers.
 */
@JniObject    @KeepFullSDK
public enum TriggerType {
    @KeepFullSDK Unknown("unknown")
    , @KeepFullSDK Visual("visual")
    , @KeepFullSDK Audio("audio")
    , @KeepFullSDK Geographic("geo");

    /**
     * Label text, which differs from the constant name for Geographic.
     */
    String name;

    TriggerType(String name) {
        this.name = name;
    }
    /**
     * Matches labels case-insensitively: "GEO" gives Geographic, while "Geographic" matches no
     * label and, like null, gives Unknown.
     */
    public static TriggerType fromString(String typeName) {
        if (typeName != null) {
            for (TriggerType s : TriggerType.values()) {
                if (s.name.equalsIgnoreCase(typeName)) {
                    return s;
                }
            }
        }
        return Unknown;
    }

}
