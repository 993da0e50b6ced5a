/*
 * Maps type strings to constants by case-insensitive match on each constant's value, falling back
 * to Unknown.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

@KeepFullSDK
public enum ObjectType
{
    @KeepFullSDK
    Unknown("unknown"),
    @KeepFullSDK
    Aura("aura"),
    @KeepFullSDK
    Channel("channel");
    final String value;

    ObjectType(String value) {
        this.value = value;
    }
    /**
     * Null or unmatched input, such as "user", returns Unknown instead of throwing; "AURA" matches
     * Aura.
     */
    static public ObjectType fromString(String id)
    {
        if (id != null)
        {
            for (ObjectType e : values())
            {
                if (e.value.equalsIgnoreCase(id))
                {
                    return e;
                }
            }
        }
        return Unknown;
    }
}
