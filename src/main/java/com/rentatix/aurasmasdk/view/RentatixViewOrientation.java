package com.rentatix.aurasmasdk.view;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.annotations.KeepPublicClassMembers;

/**
 * Orientations in which the Rentatix view can be presented.
 *
 */
@KeepPublicClassMembers
public enum RentatixViewOrientation {

    /**
     * Portrait orientation.
     */
    PORTRAIT(0),
    /**
     * Landscape orientation, rotated to the right.
     */
    LANDSCAPE_RIGHT(1),
    /**
     * Reverse portrait orientation.
     */
    REVERSE_PORTRAIT(2),
    /**
     * Landscape orientation, rotated to the left.
     */
    LANDSCAPE_LEFT(3);
    
    private final int value;
    
    /**
     * The value doubles as the unique identifier returned by getValue.
     */
    private RentatixViewOrientation(int value) {
        this.value = value;
    }
    
    /**
     * Get an integer that uniquely identifies this orientation.
     * @return an integer that uniquely identifies this orientation.
     */
    @KeepBasicSDK
    public final int getValue() {
        return value;
    }
    
    /**
     * Get the angle by which this orientation is rotated relative to portrait orientation.
     * @return the angle by which this orientation is rotated relative to portrait orientation.
     */
    @KeepBasicSDK
    public final int getRotationInDegrees() {
       
       // Landscape right is 270 and landscape left is 90. These are not the enum values times 90.
       switch (this)
       {
        case PORTRAIT:
            
            return 0;
            
        case LANDSCAPE_RIGHT:
            
            return 270;         
            
        case REVERSE_PORTRAIT:
            
            return 180;
            
        case LANDSCAPE_LEFT:
            
            return 90;
       }
       
       // Every constant is handled above, so this return only satisfies the compiler.
       return this.value;
    }
}
