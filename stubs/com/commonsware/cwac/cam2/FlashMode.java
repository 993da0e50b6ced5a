// Stand-in for CWAC-Cam2's FlashMode (com.commonsware.cwac:cam2, not served by any registry): the flash modes the app asks for.
package com.commonsware.cwac.cam2;

import android.hardware.Camera;

public enum FlashMode {
    OFF(Camera.Parameters.FLASH_MODE_OFF), ALWAYS(Camera.Parameters.FLASH_MODE_ON);

    private final String classicMode;

    FlashMode(String classicMode) {
        this.classicMode = classicMode;
    }

    /** The mode's name in android.hardware.Camera's parameters. */
    public String getClassicMode() {
        return classicMode;
    }
}
