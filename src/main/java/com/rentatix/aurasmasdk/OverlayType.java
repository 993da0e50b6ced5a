package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.JniObject;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * The possible overlay types, used to differentiate the content-bearing object: image, video, animation, etc.
 */
@JniObject
@KeepFullSDK public enum OverlayType
{
    @KeepFullSDK Unknown(0, "unknown"),
    @KeepFullSDK Empty(11, "empty"),
    @KeepFullSDK Image(1, "image"),
    @KeepFullSDK Video(2, "video"),
    @KeepFullSDK Animation(6, "animation"),
    @KeepFullSDK Model(8, "modelagf"),
    @KeepFullSDK Web(10, "web"),
    @KeepFullSDK Audio(12, "audio"),
    @KeepFullSDK Script(13, "script");

    final String name;
    private final int cVal;

    OverlayType(final int cVal, final String name)
    {
        this.cVal = cVal;
        this.name = name;
    }

    /**
     * Looks up the overlay type for a native C value.
     * 
     * @param cVal
     * @return the overlay type for the native value, or Unknown
     */
    public static OverlayType getFromCVal(final int cVal)
    {
        // Linear search over the nine constants; the native values are not ordinal positions. For
        // example Animation has ordinal 4 but value 6, so values() order cannot be used as an
        // index.
        for (OverlayType t : OverlayType.values())
        {
            if (t.getcVal() == cVal)
            {
                return t;
            }
        }
        // Any native value with no matching constant falls back to Unknown.
        return Unknown;
    }
    

    /**
     * Used by the core API when deserializing request responses
     * 
     * @param name
     * @return the matching overlay type, or Unknown
     */
    public static OverlayType fromString(String name){
        // The match is case-insensitive against the label, not the constant name, so "MODELAGF"
        // gives Model, but "model" does not.
        if (name != null) {
            for (OverlayType t : OverlayType.values())
            {
                if (t.name.equalsIgnoreCase(name))
                {
                    return t;
                }
            }
        }
        return OverlayType.Unknown;
        
    }
    
    /**
     * Gets the corresponding cPP enum value, suitable for integration with the JNI only.
     * 
     * @return Native C value equiv to the augmentation type
     */
    final public int getcVal()
    {
        return cVal;
    }
    
}
